/*
 * Stand-in for Android's MIDI service and a MIDI device: Robolectric publishes no MIDI service.
 * install() publishes one, before an activity is built, that the real MidiManager talks to; attach
 * and detach add and remove virtual devices with one input port, and received reads what reached
 * a device's input port.
 */
package nl.bellenia.beatonal.host;

import android.content.Context;
import android.media.midi.IMidiDeviceListener;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadows.ShadowServiceManager;

public class VirtualMidi {
    static IMidiDeviceListener listener;
    /** The pipe of each device's opened input port, by device id. */
    static final Map<Integer, ParcelFileDescriptor[]> ports = new ConcurrentHashMap<>();

    public static void install() {
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class,
                proxy(IMidiManager.class, (manager, method, arguments) -> {
                    if (method.getName().equals("registerListener")) {
                        listener = (IMidiDeviceListener) arguments[1];
                    } else if (method.getName().equals("openDevice")) {
                        int id = ((MidiDeviceInfo) arguments[1]).getId();
                        IMidiDeviceServer server = proxy(IMidiDeviceServer.class, (device, call, values) -> {
                            if (!call.getName().equals("openInputPort")) {
                                return null;
                            }
                            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                            ports.put(id, pipe);
                            return pipe[1].getFileDescriptor();
                        });
                        ((IMidiDeviceOpenCallback) arguments[2]).onDeviceOpened(server, new Binder());
                    }
                    return null;
                }));
    }

    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        Binder binder = new Binder();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, arguments) -> method.getName().equals("asBinder")
                        ? binder : handler.invoke(proxy, method, arguments)));
    }

    /** Adds a device with one input port. */
    public static MidiDeviceInfo attach(int id) throws Exception {
        MidiDeviceInfo info = new MidiDeviceInfo(MidiDeviceInfo.TYPE_VIRTUAL, id, 1, 0, new String[] {"in"},
                new String[0], new Bundle(), false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
        listener.onDeviceAdded(info);
        return info;
    }

    public static void detach(MidiDeviceInfo info) throws Exception {
        listener.onDeviceRemoved(info);
    }

    /** The message that reached the device's input port since the last read. */
    public static byte[] received(int id) throws IOException {
        byte[] packet = new byte[256];
        int length = new FileInputStream(ports.get(id)[0].getFileDescriptor()).read(packet);
        // A packet is 0x01, the message, and an 8-byte timestamp.
        return Arrays.copyOfRange(packet, 1, length - 8);
    }
}
