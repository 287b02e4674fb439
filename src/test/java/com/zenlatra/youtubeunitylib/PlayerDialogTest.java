/*
 * Checks PlayerDialog as Unity drives it through UnityInterop: a created dialog shows with an
 * initialized PlayerFragment and replaces any earlier one. Its window starts see-through to
 * touches and can be made interactable. Positions set in pixels or in screen fractions reach the
 * window. Dialog changes and player events go through the main looper, so the tests idle it before
 * reading the window or the Unity messages.
 */
package com.zenlatra.youtubeunitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogTest {
    private Activity activity;

    @Before
    public void startUnity() {
        activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        // These are static and a test changes them, so without this reset one test's activity or
        // mode would carry into the next; PlayerFragmentTest turns useUnityMode off.
        UnityInterop.activityOverride = null;
        UnityInterop.useUnityMode = true;
    }

    /**
     * Runs every task posted to the main looper; PlayerFragmentTest also uses this helper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Idling lets the dialog show and its player initialize, so the first Unity message is
     * OnYoutubeInitialize for this name.
     */
    static PlayerDialog showDialog(String objectName) {
        PlayerDialog dialog = UnityInterop.CreateYoutubeDialog();
        dialog.setUnityObjectName(objectName);
        idle();
        return dialog;
    }

    private static WindowManager.LayoutParams window(PlayerDialog dialog) {
        return dialog.getDialog().getWindow().getAttributes();
    }

    private static boolean hasFlags(PlayerDialog dialog, int flags) {
        // True only if every bit in flags is set, so passing several flags checks all of them
        // together.
        return (window(dialog).flags & flags) == flags;
    }

    @Test
    public void showsADialogWithItsPlayerAndEachCallReplacesTheLast() {
        PlayerDialog first = showDialog("Video");
        assertTrue(first.getDialog().isShowing());
        assertSame(first, activity.getFragmentManager().findFragmentByTag("dialog"));
        PlayerFragment firstPlayer = first.getPlayer();
        assertTrue(firstPlayer.isInitialized());
        assertEquals(List.of("Video.OnYoutubeInitialize(true)"), unityMessages());

        // Through activityOverride, with no Unity activity at all.
        UnityPlayer.currentActivity = null;
        UnityInterop.activityOverride = activity;
        PlayerDialog second = showDialog("Video2");
        // num grows by one for each created dialog.
        assertEquals(first.getArguments().getInt("num") + 1, second.getArguments().getInt("num"));
        assertFalse(first.isAdded());
        assertSame(second, activity.getFragmentManager().findFragmentByTag("dialog"));
        // The first dialog is removed, yet both transactions stay on the back stack, giving 2.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        assertNotSame(firstPlayer, second.getPlayer());
        assertTrue(second.getPlayer().isInitialized());
        // Index 1 because the first dialog's message is still in the log.
        assertEquals("Video2.OnYoutubeInitialize(true)", unityMessages().get(1));
    }

    @Test
    public void theWindowIsSeeThroughAndPassesTouchesUntilInteractable() {
        PlayerDialog dialog = showDialog("Video");
        // Neither back nor a tap outside dismisses the dialog.
        assertFalse(shadowOf(dialog.getDialog()).isCancelable());
        assertFalse(shadowOf(dialog.getDialog()).isCancelableOnTouchOutside());
        // At first the window takes neither touches nor focus, and NOT_TOUCH_MODAL lets outside
        // touches pass; no dimming covers Unity behind it.
        assertTrue(hasFlags(dialog, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        assertFalse(hasFlags(dialog, WindowManager.LayoutParams.FLAG_DIM_BEHIND));

        dialog.setInteractable(true);
        idle();
        assertFalse(hasFlags(dialog, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
        assertFalse(hasFlags(dialog, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        // Only touch and focus change; NOT_TOUCH_MODAL stays, so touches outside the dialog still
        // reach Unity.
        assertTrue(hasFlags(dialog, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL));

        dialog.setInteractable(false);
        idle();
        assertTrue(hasFlags(dialog, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
    }

    @Test
    public void setInteractableWithoutADialogOnlyLogs() {
        // A PlayerDialog that was never shown has no window, so the call only logs under ZenlaTra
        // and does not throw.
        new PlayerDialog().setInteractable(true);
        assertEquals("Cannot set interactable flags when window is null!!",
                ShadowLog.getLogsForTag("ZenlaTra").get(0).msg);
    }

    @Test
    public void setRectBeforeTheDialogIsAddedIsKeptUntilItIs() {
        PlayerDialog dialog = UnityInterop.CreateYoutubeDialog();
        dialog.setRect(10, 20, 300, 200);
        // Of two calls before the dialog exists, only the later rect (15, 25, 320 by 240) is
        // applied.
        dialog.setRect(15, 25, 320, 240);
        idle();
        WindowManager.LayoutParams params = window(dialog);
        // LEFT|TOP gravity makes x and y offsets from the top-left corner.
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        assertEquals(List.of(15, 25, 320, 240), List.of(params.x, params.y, params.width, params.height));

        dialog.setRect(1, 2, 3, 4);
        idle();
        params = window(dialog);
        assertEquals(List.of(1, 2, 3, 4), List.of(params.x, params.y, params.width, params.height));
    }

    @Test
    public void setRectNormalizedTakesFractionsOfTheScreenOnceThereIsAnActivity() {
        PlayerDialog dialog = UnityInterop.CreateYoutubeDialog();
        // With no activity yet, the fractions are dropped with a log line rather than kept like
        // setRect's, so x is still 0 after idling.
        dialog.setRectNormalized(0.5f, 0.5f, 0.5f, 0.5f);
        assertEquals("setRetNormalized cannot be called before activity is created.",
                ShadowLog.getLogsForTag("ZenlaTra").get(0).msg);
        idle();
        assertEquals(0, window(dialog).x);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.setRectNormalized(0.25f, 0.1f, 0.333f, 0.5f);
        idle();
        WindowManager.LayoutParams params = window(dialog);
        // Each fraction scales the display width (x, width) or height (y, height) and the int cast
        // truncates: on a 320-pixel-wide display, 0.333 gives 106.56, stored as 106.
        assertEquals(List.of((int) (0.25f * metrics.widthPixels), (int) (0.1f * metrics.heightPixels),
                        (int) (0.333f * metrics.widthPixels), (int) (0.5f * metrics.heightPixels)),
                List.of(params.x, params.y, params.width, params.height));
    }
}
