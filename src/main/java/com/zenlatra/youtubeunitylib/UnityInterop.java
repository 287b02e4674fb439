package com.zenlatra.youtubeunitylib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

/**
 * Static entry points that Unity calls to show the player dialog.
 */
public class UnityInterop {
    public static boolean useUnityMode = true;
    /**
     * When set, used instead of UnityPlayer.currentActivity for fragment managers and the UI
     * thread.
     */
    public static Activity activityOverride;

    private static int spawnedYoutubeCount;

    private static FragmentTransaction BeginTransaction()
    {
        if (activityOverride == null)
        {
            return UnityPlayer.currentActivity.getFragmentManager().beginTransaction();
        }
        else
        {
            return activityOverride.getFragmentManager().beginTransaction();
        }
    }

    private static void KillExistingFrags(FragmentTransaction transaction)
    {
        Fragment prev = null;
        if (activityOverride == null)
        {
            prev = UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("dialog");
        }
        else
        {
            prev = activityOverride.getFragmentManager().findFragmentByTag("dialog");
        }
        if (prev != null)
        {
            // The old player sits in the activity's fragment manager, not in the dialog, and the
            // new dialog's player would clash with its id. It is removed first, in a transaction
            // off the back stack, which the new dialog's may not be reordered before (API 26+).
            Fragment player = ((PlayerDialog) prev).getPlayer();
            player.getFragmentManager().beginTransaction().remove(player).commit();
            transaction.remove(prev);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                transaction.setReorderingAllowed(false);
        }
    }

    /**
     * Removes any fragment tagged "dialog", adds the change to the back stack and shows a new
     * dialog. It is numbered by a running count that starts at 1.
     */
    public static PlayerDialog CreateYoutubeDialog()
    {
        spawnedYoutubeCount++;
        FragmentTransaction ft = BeginTransaction();

        KillExistingFrags(ft);

        ft.addToBackStack(null);

        PlayerDialog dialog = PlayerDialog.createInstance(spawnedYoutubeCount);
        dialog.show(ft, "dialog");

        return dialog;
    }
}
