/*
 * Drives the library the way a game's scripts would through UnityInterop: it creates the dialog,
 * names the Unity object that gets its callbacks, places it, makes it touchable, then loads,
 * plays, seeks, pauses and stops a video and reads the headset code. Between groups of calls it
 * idles the main looper, because the player reports its events through tasks posted there. It then
 * prints the messages logged under the tag "Unity", along with the dialog window's position, size
 * and touch flags.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.valnetra.DetectHeadset.DetectHeadset;
import com.zenlatra.youtubeunitylib.PlayerDialog;
import com.zenlatra.youtubeunitylib.PlayerFragment;
import com.zenlatra.youtubeunitylib.UnityInterop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: the calls a game's C# scripts make through AndroidJavaClass, in their
 * usual order, then prints what Unity received. Robolectric hosts the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Lets the Android main thread run what the calls posted, as it would between Unity frames. */
    private static void nextFrame() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playUnitysPart() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // CreateYoutubeDialog needs an activity, so this must be set before the first call;
        // PlayerDialogTest shows UnityInterop.activityOverride also works.
        UnityPlayer.currentActivity = activity;

        PlayerDialog dialog = UnityInterop.CreateYoutubeDialog();
        dialog.setUnityObjectName("YoutubePlayer");
        // Set before the dialog is added; PlayerDialogTest shows the last such rect is applied
        // once it is, with left/top gravity.
        dialog.setRect(40, 60, 640, 360);
        nextFrame();
        // Clears FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE, which the window starts with.
        dialog.setInteractable(true);
        nextFrame();

        PlayerFragment player = dialog.getPlayer();
        player.setVideo("exampleVideo");
        player.play();
        // 12.5 s is a seek to 12500 ms, and it is read back right away, before the looper runs.
        player.setTimeInSeconds(12.5f);
        player.pause();
        nextFrame();
        float seekedTo = player.getTimeInSeconds();
        // PlayerFragmentTest expects stop to return the position to 0 and to report onSeekTo and
        // onPaused.
        player.stop();
        nextFrame();
        int headset = new DetectHeadset(activity)._Detect();

        System.out.println("Unity received:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  " + item.msg);
        }
        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        // num counts created dialogs: each new one is one higher.
        System.out.println("dialog #" + dialog.getArguments().getInt("num") + " showing: "
                + dialog.getDialog().isShowing() + ", player: " + player);
        System.out.println("window x=" + window.x + " y=" + window.y + " width=" + window.width
                + " height=" + window.height + " touchable="
                + ((window.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) + " focusable="
                + ((window.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0));
        System.out.println("video " + player.getLastVideoId() + ": seeked to " + seekedTo
                + " s, after stop " + player.getTimeInMilliseconds() + " ms");
        System.out.println("headset: " + headset + " (0 none, 1 wired, 2 bluetooth)");
    }
}
