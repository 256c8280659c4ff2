/*
 * Reacts to MIDI devices appearing and disappearing so that the activity works with one open
 * device at a time. An added device is opened only when none is held, with the result delivered to
 * the given open listener; removing the held device closes its input port and the device and
 * clears both fields. Both handlers lock on the activity, the same lock the open listener takes,
 * so these three handlers do not change the fields at the same time.
 */
package nl.bellenia.beatonal;

import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;

import java.io.IOException;

class MidiDeviceCallback extends MidiManager.DeviceCallback {
    final BeatonalMain activity;
    final MidiManager.OnDeviceOpenedListener openListener;

    MidiDeviceCallback(BeatonalMain activity,
                       MidiManager.OnDeviceOpenedListener openListener) {
        this.activity = activity;
        this.openListener = openListener;
    }

    @Override
    public void onDeviceAdded(MidiDeviceInfo info) {
        BeatonalMain.log(BeatonalMain.LOG_INFO, "midiManager.onDeviceAdded():" + info.toString());
        synchronized (activity) {
            if (activity.midiDevice == null) {
                BeatonalMain.log(BeatonalMain.LOG_INFO, "opening device");
                // With a null handler the open result arrives on a thread the MIDI manager
                // chooses; a second device added before the first has opened is also opened, and
                // the open listener closes the extra one.
                activity.midiManager.openDevice(info, openListener, null /* handler */);
            }
        }
    }

    @Override
    public void onDeviceRemoved(MidiDeviceInfo info) {
        BeatonalMain.log(BeatonalMain.LOG_INFO, "midiManager.onDeviceRemoved():" + info.toString());
        synchronized (activity) {
            // Only the active device is closed and forgotten, with its input port; removing any
            // other device leaves it in place.
            if (activity.midiDevice != null && activity.midiDevice.getInfo().equals(info)) {
                BeatonalMain.log(BeatonalMain.LOG_INFO, "disconnecting active device");
                try {
                    if (activity.inputPort != null) {
                        activity.inputPort.close();
                    }
                    activity.midiDevice.close();
                } catch (IOException e) {
                    BeatonalMain.log(BeatonalMain.LOG_ERROR, "midiDevice.close(): " + e);
                }
                // The fields are cleared even when a close throws, so a later added device can be
                // opened.
                activity.inputPort = null;
                activity.midiDevice = null;
            }
        }
    }
}
