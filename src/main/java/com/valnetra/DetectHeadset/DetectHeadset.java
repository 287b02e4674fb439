package com.valnetra.DetectHeadset;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

public class DetectHeadset {

    /**
     * Static, so every new instance replaces the manager that all instances use in _Detect.
     */
    static AudioManager myAudioManager;

    public DetectHeadset(Context context) {
        myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    // return 0 : no headset connected
    // return 1 : wired headset connected
    // return 2 : bluetooth headset connected
    public int _Detect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AudioDeviceInfo[] devices = myAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            // Returns on the first matching output device, so the device order decides between
            // wired and bluetooth.
            for (int i = 0; i < devices.length; i++) {
                int itype = devices[i].getType();
                // The BLE device types exist only from API 31, hence this inner guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (itype == AudioDeviceInfo.TYPE_BLE_HEADSET || itype == AudioDeviceInfo.TYPE_BLE_SPEAKER) {
                        return 2; // headphone is connected
                    }
                }
                if (itype == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || itype == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return 2; // headphone is connected
                } else if (itype == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || itype == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return 1; // headset is connected
                }
            }
        } else {
            // Before API 23, wired wins when both are on.
            if (myAudioManager.isWiredHeadsetOn()) {
                return 1; // headset is connected
            } else if (myAudioManager.isBluetoothA2dpOn()) {
                return 2; // headphone is connected
            }
        }

        return 0; // no headset connected
    }
}
