/*
 * Checks how DetectHeadset turns the audio output devices into a code: 0 when none is a headset, 1
 * for wired, 2 for Bluetooth or BLE. Each case gives Robolectric's AudioManager a new device list
 * and runs a new detector on the application context.
 */
package com.valnetra.DetectHeadset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectHeadsetTest {

    private int detectWith(int... types) {
        Context context = RuntimeEnvironment.getApplication();
        List<AudioDeviceInfo> devices = new ArrayList<>();
        for (int type : types) {
            devices.add(AudioDeviceInfoBuilder.newBuilder().setType(type).build());
        }
        // This replaces the whole output list, so each call sees only the types passed; an empty
        // list is allowed and gives 0.
        shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setOutputDevices(devices);
        return new DetectHeadset(context)._Detect();
    }

    @Test
    public void eachKindOfDeviceGivesItsCode() {
        assertEquals(0, detectWith());
        assertEquals(0, detectWith(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER));
        assertEquals(1, detectWith(AudioDeviceInfo.TYPE_WIRED_HEADSET));
        assertEquals(1, detectWith(AudioDeviceInfo.TYPE_WIRED_HEADPHONES));
        assertEquals(2, detectWith(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP));
        assertEquals(2, detectWith(AudioDeviceInfo.TYPE_BLUETOOTH_SCO));
        assertEquals(2, detectWith(AudioDeviceInfo.TYPE_BLE_HEADSET));
        assertEquals(2, detectWith(AudioDeviceInfo.TYPE_BLE_SPEAKER));
    }

    @Test
    public void theFirstMatchingDeviceDecides() {
        // The speaker is skipped and the wired headset decides before the Bluetooth device is
        // reached; the next case reverses the order and gets 2, so list order wins, not a
        // preferred kind.
        assertEquals(1, detectWith(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP));
        assertEquals(2, detectWith(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_WIRED_HEADSET));
    }
}
