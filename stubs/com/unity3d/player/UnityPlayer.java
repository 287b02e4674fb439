// Stand-in for the Unity engine's UnityPlayer, which Unity brings at run time. It holds the
// activity that Unity runs in and logs each message Unity would receive, under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String objectName, String methodName, String param) {
        Log.i("Unity", objectName + "." + methodName + "(" + param + ")");
    }
}
