/*
 * Checks that the activity opens an attached MIDI device, sends the engine's bytes to its input
 * port, and holds only the first device until that one is removed.
 */
package nl.bellenia.beatonal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.midi.MidiDeviceInfo;

import nl.bellenia.beatonal.host.VirtualMidi;

import org.junit.Test;

public class MidiTest extends AppTestBase {
    @Test
    public void playsThroughTheAddedDevicesInputPort() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        MidiDeviceInfo device = VirtualMidi.attach(1);
        assertEquals(device, activity.midiDevice.getInfo());
        assertNotNull(activity.inputPort);
        activity.javaSendMidi(new byte[] {(byte) 0x90, 60, 100});
        // The three bytes, a note-on, must arrive unchanged.
        assertArrayEquals(new byte[] {(byte) 0x90, 60, 100}, VirtualMidi.received(1));
    }

    @Test
    public void holdsOneDeviceUntilItIsRemoved() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        MidiDeviceInfo first = VirtualMidi.attach(1);
        MidiDeviceInfo second = VirtualMidi.attach(2);
        // Opening the second device through the listener itself must not replace the held one.
        activity.midiManager.openDevice(second, new MidiDeviceOpenedListener(activity), null);
        assertEquals(first, activity.midiDevice.getInfo());
        VirtualMidi.detach(second);
        assertEquals(first, activity.midiDevice.getInfo());
        VirtualMidi.detach(first);
        // Only removing the held device clears it.
        assertNull(activity.midiDevice);
    }
}
