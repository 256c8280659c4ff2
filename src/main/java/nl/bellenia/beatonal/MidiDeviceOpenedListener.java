/*
 * Receives the outcome of an asynchronous MIDI device open and, under the activity's lock, keeps
 * the first device that opens and opens its input port 0. A null device is only logged. If the
 * activity already holds a device, the new one is logged and closed, so several opens started at
 * once still leave a single held device. The port layout is written to the log only.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.log;

import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;

import java.io.IOException;

class MidiDeviceOpenedListener implements MidiManager.OnDeviceOpenedListener {
    final BeatonalMain activity;

    MidiDeviceOpenedListener(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceOpened(MidiDevice device) {
        synchronized (activity) {
            // A null device means the open failed; no activity field is touched.
            if (device == null) {
                log(LOG_ERROR, "midiManager.onDeviceOpened(): could not open device");
            } else {
                // If a device is already held, the newly opened one is not stored: the info of both
                // is logged and the new one is closed.
                if (activity.midiDevice != null) {
                    log(LOG_INFO, "midiDevice.getInfo(): " + activity.midiDevice.getInfo().toString());
                    log(LOG_INFO, "device.getInfo(): " + device.getInfo().toString());
                    log(LOG_ERROR, "midiManager.onDeviceOpened(): device was already set!");
                    try {
                        device.close();
                    } catch (IOException e) {
                        log(LOG_ERROR, "device.close(): " + e);
                    }
                } else {
                    log(LOG_INFO, "midiDevice opened, getInfo(): " + device.getInfo().toString());
                    activity.midiDevice = device;
                    // log number of ports
                    MidiDeviceInfo.PortInfo[] ports = activity.midiDevice.getInfo().getPorts();
                    log(LOG_INFO, "midiDevice numPorts:" + ports.length);
                    // log port names
                    for (MidiDeviceInfo.PortInfo port : ports) {
                        log(LOG_INFO,
                                "port name:" + port.getName()
                                        + ", type:" + (port.getType() == MidiDeviceInfo.PortInfo.TYPE_INPUT ? "input" : "output")
                                        + ", number:" + port.getPortNumber());
                    }
                    // use first port
                    int portNumber = 0;
                    // An input port is the side the app writes MIDI data into; on a null return
                    // the device stays stored while inputPort is null.
                    activity.inputPort = activity.midiDevice.openInputPort(portNumber);
                    if (activity.inputPort == null) {
                        log(LOG_ERROR, "midiDevice openInputPort failed, index:" + portNumber);
                    } else {
                        log(LOG_INFO, "midiDevice inputPort opened, index:" + portNumber);
                    }
                }
            }
        }
    }
}
