/*
 * A dialog fragment that shows the player fragment from its layout in a borderless, transparent
 * window placed on screen by a pixel or screen-fraction rectangle. Its flow is: createInstance,
 * then show, then onCreate sets the style, onCreateView inflates the layout and onViewCreated
 * finishes the setup. onViewCreated posts the window flag setup to the view's queue, replays any
 * rectangle that setRect queued before the fragment was added, and links the player fragment back
 * to this dialog. The player then reads the Unity object name from here for its callbacks. After
 * setup, setInteractable decides whether taps and key input reach the player or fall through to
 * the window underneath.
 */
package com.zenlatra.youtubeunitylib;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class PlayerDialog extends DialogFragment {
    /**
     * Name of the Unity GameObject that PlayerFragment.callbackToUnity sends messages to; it stays
     * null until setUnityObjectName is called.
     */
    private String unityObjectName = null;

    public PlayerDialog()
    {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Stores num under the "num" key of the arguments bundle, so the value is kept if the
     * framework recreates the fragment.
     */
    public static PlayerDialog createInstance(int num)
    {
        PlayerDialog frag = new PlayerDialog();
        Bundle args = new Bundle();
        args.putInt("num", num);
        frag.setArguments(args);
        return frag;
    }

    public PlayerFragment getPlayer()
    {
        // Looks up the player by the layout's id, first in the manager that holds this dialog,
        // then in this dialog's child manager, and returns null if neither has it.
        PlayerFragment fragment = (PlayerFragment)getFragmentManager().findFragmentById(R.id.zenlatra_player_fragment);
        if (fragment == null)
        {
            fragment = (PlayerFragment)getChildFragmentManager().findFragmentById(R.id.zenlatra_player_fragment);
        }
        return fragment;
    }

    public String getUnityObjectName() {
        return unityObjectName;
    }

    public void setUnityObjectName(String unityObjectName) {
        this.unityObjectName = unityObjectName;
    }

    /**
     * Each argument is a fraction of the display, scaled and truncated to pixels. For example,
     * width 0.5 on a 1080-pixel-wide display gives 540, and top 0.1 on a 1920-pixel-high display
     * gives 192.
     */
    public void setRectNormalized(float left, float top, float width, float height)
    {
        DisplayMetrics metrics = new DisplayMetrics();

        Activity activity = getActivity();
        // Unlike setRect, a call made before the activity exists is dropped rather than queued.
        if (activity == null)
        {
            Log.e("ZenlaTra", "setRetNormalized cannot be called before activity is created.");
            return;
        }

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int finalHeight = (int) (height * metrics.heightPixels);
        int finalWidth = (int) (width * metrics.widthPixels);
        int finalTop = (int) (top * metrics.heightPixels);
        int finalLeft = (int) (left * metrics.widthPixels);

        setRect(finalLeft, finalTop, finalWidth, finalHeight);
    }

    /**
     * These fields hold the latest rectangle passed to setRect before isAdded. sizeChangeQueued
     * marks it as pending until the runnable posted in onViewCreated replays it and clears the
     * flag.
     */
    private boolean sizeChangeQueued;
    private int queuedX;
    private int queuedY;
    private int queuedWidth;
    private int queuedHeight;

    /**
     * Pixel rect measured from the top-left corner. If the fragment is not yet added, the values
     * are stored and applied once onViewCreated has the window laid out. A later early call
     * overwrites an earlier one.
     */
    public void setRect(final int x, final int y, final int width, final int height)
    {
        if (!isAdded())
        {
            sizeChangeQueued = true;
            queuedX = x;
            queuedY = y;
            queuedWidth = width;
            queuedHeight = height;
            Log.w("ZenlaTraLTD", "Tried setRect without isAdded!! This size change will be " +
                    "cached and attempted again in onCreateView.");
            return;
        }

        // Window attributes are changed through runOnUiThread, so callers on other threads can use
        // this method. The activity is the override when one is set, otherwise Unity's current
        // activity, which matches UnityInterop.
        Activity activity = UnityInterop.activityOverride != null ? UnityInterop.activityOverride : UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window win = getDialog().getWindow();

                WindowManager.LayoutParams params = win.getAttributes();
                // With LEFT|TOP gravity, params.x and params.y are offsets from the screen's
                // top-left corner instead of from the default centered position of a dialog.
                win.setGravity(Gravity.LEFT | Gravity.TOP);
                params.x = x;
                params.y = y;
                params.width = width;
                params.height = height;
                win.setAttributes(params);
            }
        });
    }

    /**
     * Switches touch and focus together. True lets the player window take taps and keys. False
     * passes them to the window below, which is the state onViewCreated starts with.
     * FLAG_NOT_TOUCH_MODAL is left set in both cases, so touches outside the window always pass
     * through.
     */
    public void setInteractable(final boolean interactable) {
        final Dialog dialog = getDialog();
        if (dialog == null) {
            Log.e("ZenlaTra", "Cannot set interactable flags when window is null!!");
            return;
        }

        final Window window = dialog.getWindow();
        // The flag change is posted to the view's queue so it runs on the UI thread after the
        // view's pending work.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (interactable) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE removes the dialog's title area; the Holo light dialog theme supplies the
        // rest of the window styling.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.e("????", "onCreateView from Dialog");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_player_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Dialog dialog = getDialog();
        final Window win = dialog.getWindow();
        View rootView = getView();

        // Use FLAG_NOT_TOUCHABLE and FLAG_NOT_TOUCH_MODAL for passing through touches.
        rootView.post(new Runnable() {
            public void run() {
                // Back presses and outside taps cannot dismiss the dialog. The transparent
                // background and the cleared dim leave the content behind visible, and
                // FLAG_NOT_FOCUSABLE leaves key input with the activity.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                win.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                win.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                win.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                // Replays a size change requested before the fragment was added, here so that the
                // window's own layout does not undo it. isAdded() is true here, so setRect applies
                // it instead of queuing it again.
                if (sizeChangeQueued)
                {
                    setRect(queuedX, queuedY, queuedWidth, queuedHeight);
                    sizeChangeQueued = false;
                }
            }
        });

        // Linking gives the player the object name it needs for Unity callbacks; if the lookup
        // fails, nothing is linked and only an error is logged.
        PlayerFragment fragment = getPlayer();
        if (fragment == null)
        {
            Log.e("ZenlaTra", "getPlayer NULL!");
        }
        else
        {
            fragment.setParentDialog(this);
        }

    }

}
