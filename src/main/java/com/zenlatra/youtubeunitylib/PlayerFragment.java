/*
 * A YouTube player fragment that starts player setup when it is created and forwards each player
 * and playback event to a Unity GameObject through UnitySendMessage. The object's name comes from
 * the parent PlayerDialog. The youTubePlayer field is set only in onInitializationSuccess and acts
 * as the readiness flag: each control and query method is a no-op, or returns zero, while it is
 * null. A video id given before setup finishes is loaded once setup succeeds. The last loaded id
 * and the last error are kept so Unity can read them after a bare event name arrives.
 */
package com.zenlatra.youtubeunitylib;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.unity3d.player.UnityPlayer;

public class PlayerFragment extends YouTubePlayerFragment implements
        YouTubePlayer.PlaybackEventListener, YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlayerStateChangeListener {

    /**
     * Loaded only at the moment setup succeeds, so it must be set before then; setting it later
     * loads nothing by itself.
     */
    private String initialVideoId = null;
    private YouTubePlayerFragment youTubePlayerFragment;
    private YouTubePlayer youTubePlayer;
    /**
     * Set by PlayerDialog.onViewCreated and read on every Unity callback for the target object
     * name.
     */
    private PlayerDialog parentDialog;

    private String lastVideoId = null;
    private String lastError = null;

    public void setParentDialog(PlayerDialog dialog) {
        parentDialog = dialog;
    }

    /**
     * callback is the Unity method name and param its single string argument; when useUnityMode is
     * false, nothing is sent.
     */
    private void callbackToUnity(String callback, String param) {
        if (UnityInterop.useUnityMode) {
            UnityPlayer.UnitySendMessage(parentDialog.getUnityObjectName(), callback, param);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                        boolean wasRestored) {
        this.youTubePlayer = youTubePlayer;
        // CHROMELESS hides the player's own controls, so playback is driven only through this
        // class's methods.
        this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        // The player is stored above before this call because setVideo checks isInitialized; a
        // null or empty id loads nothing.
        if (initialVideoId != null && !initialVideoId.isEmpty())
            setVideo(initialVideoId);
        this.youTubePlayer.setPlaybackEventListener(this);
        this.youTubePlayer.setPlayerStateChangeListener(this);
        // Unity receives "true" here or "false" from the failure handler, under the same method
        // name.
        callbackToUnity("OnYoutubeInitialize", "true");
        Log.i("ZenlaTra", "Youtube Player View initialization success!");
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Clearing the player turns every control method into a no-op.
        this.youTubePlayer = null;
        callbackToUnity("OnYoutubeInitialize", "false");
        Log.e("ZenlaTra", "Youtube Player View initialization failed");
    }

    /**
     * The only state event that sends nothing to Unity.
     */
    @Override
    public void onLoading() {
    }

    /** YouTubePlayer.PlayerStateChangeListener implementation */
    @Override
    public void onLoaded(String videoId) {
        // The id is stored before Unity is told, so getLastVideoId already returns it when the
        // callback is sent.
        lastVideoId = videoId;
        callbackToUnity("OnPlayerStateChange", "onLoaded");
    }

    @Override
    public void onAdStarted() {
        callbackToUnity("OnPlayerStateChange", "onAdStarted");
    }

    @Override
    public void onVideoStarted() {
        callbackToUnity("OnPlayerStateChange", "onVideoStarted");
    }

    @Override
    public void onVideoEnded() {
        callbackToUnity("OnPlayerStateChange", "onVideoEnded");
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        // Unity only receives "onError", so the reason has to be read through getLastError. The
        // value is replaced by the next error and is never cleared.
        lastError = reason.toString();
        callbackToUnity("OnPlayerStateChange", "onError");
    }

    public String getLastError() {
        return lastError;
    }

    public String getLastVideoId() {
        return lastVideoId;
    }

    /**
     * Does nothing before successful initialization. Afterwards the player counts as uninitialized.
     */
    public void release() {
        if (isInitialized()) {
            youTubePlayer.release();
            youTubePlayer = null;
        }
    }

    public void setInitialVideo(String videoId)
    {
        initialVideoId = videoId;
    }

    /**
     * Every control method checks this. Before success, after a failure or after release they are
     * no-ops.
     */
    public boolean isInitialized()
    {
        return youTubePlayer != null;
    }

    public void setFullscreen(boolean value) {
        if (isInitialized()) {
            youTubePlayer.setFullscreen(value);
        }
    }

    public void setVideo(String value) {
        if (isInitialized()) {
            youTubePlayer.loadVideo(value);
        }
    }

    /**
     * millis is passed to loadVideo as the start position in milliseconds.
     */
    public void setVideoWithWait(String value, int millis) {
        if (isInitialized()) {
            youTubePlayer.loadVideo(value, millis);
        }
    }

    /**
     * Cueing prepares the video without starting playback, unlike setVideo.
     */
    public void cueVideo(String value) {
        if (isInitialized()) {
            youTubePlayer.cueVideo(value);
        }
    }

    public void cueVideoWithWait(String value, int millis) {
        if (isInitialized()) {
            youTubePlayer.cueVideo(value, millis);
        }
    }

    public void pause() {
        if (isInitialized()) {
            youTubePlayer.pause();
        }
    }

    public void play() {
        if (isInitialized()) {
            youTubePlayer.play();
        }
    }

    /**
     * Stopping means seeking to zero and pausing, so the video stays loaded and play resumes from
     * the start.
     */
    public void stop() {
        if (isInitialized()) {
            youTubePlayer.seekToMillis(0);
            youTubePlayer.pause();
        }
    }

    public float getDurationInSeconds() {
        if (isInitialized()) {
            // Milliseconds are divided by 1000, so 90500 becomes 90.5. The 0 returned before setup
            // cannot be told apart from a zero-length video.
            return youTubePlayer.getDurationMillis() / 1000.0f;
        }
        return 0.0f;
    }

    public int getDurationInMilliseconds() {
        if (isInitialized()) {
            return youTubePlayer.getDurationMillis();
        }
        return 0;
    }

    public float getTimeInSeconds() {
        if (isInitialized()) {
            return youTubePlayer.getCurrentTimeMillis() / 1000.0f;
        }
        return 0.0f;
    }

    public int getTimeInMilliseconds() {
        if (isInitialized()) {
            return youTubePlayer.getCurrentTimeMillis();
        }
        return 0;
    }

    public void setTimeInSeconds(float value) {
        if (isInitialized()) {
            // Seconds are converted to milliseconds and truncated, so 2.75 becomes 2750.
            youTubePlayer.seekToMillis((int)(value * 1000));
        }
    }

    public void setTimeInMilliseconds(int value) {
        if (isInitialized()) {
            youTubePlayer.seekToMillis(value);
        }
    }

    /** YouTubePlayer.PlaybackEventListener implementation */
    @Override
    public void onPlaying() {
        callbackToUnity("OnPlaybackEvent", "onPlaying");
    }

    @Override
    public void onPaused() {
        callbackToUnity("OnPlaybackEvent", "onPaused");
    }

    @Override
    public void onStopped() {
        callbackToUnity("OnPlaybackEvent", "onStopped");
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        // The same string is sent whether buffering starts or stops, because isBuffering is not
        // forwarded.
        callbackToUnity("OnPlaybackEvent", "onBuffering");
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
        // The new position is not forwarded; Unity can query it with getTimeInMilliseconds.
        callbackToUnity("OnPlaybackEvent", "onSeekTo");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment PlayerFragment.
     */
    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    public PlayerFragment()
    {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is asynchronous, and its outcome arrives later on this object through
        // onInitializationSuccess or onInitializationFailure.
        initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The player is released before the fragment's own teardown.
        if (youTubePlayer != null)
        {
            youTubePlayer.release();
        }
        super.onDestroy();
    }

}
