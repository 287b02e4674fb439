/*
 * Checks PlayerFragment, the player inside the dialog: how its controls reach the YouTubePlayer,
 * how times convert between seconds and milliseconds, and which events go to Unity under which
 * callback. Each test shows a new dialog named Video, whose player initializes with
 * YouTubePlayerFragment's player. Some tests then replace that player with a proxy that records
 * each call and returns fixed times. Unity messages are read through PlayerDialogTest's helpers.
 */
package com.zenlatra.youtubeunitylib;

import static com.zenlatra.youtubeunitylib.PlayerDialogTest.idle;
import static com.zenlatra.youtubeunitylib.PlayerDialogTest.showDialog;
import static com.zenlatra.youtubeunitylib.PlayerDialogTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.youtube.player.YouTubePlayer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    private PlayerFragment player;
    /** Calls that reach the test's own YouTubePlayer, as "name[args]". */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void showPlayer() {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        UnityInterop.activityOverride = null;
        UnityInterop.useUnityMode = true;
        player = showDialog("Video").getPlayer();
    }

    /** Hands the player a YouTubePlayer that records each call and knows the given times. */
    private void initializeWithRecorder(final int durationMillis, final int currentMillis) {
        // The proxy answers only the two time getters with a value and returns null for every
        // other method.
        YouTubePlayer recorder = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {YouTubePlayer.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    switch (method.getName()) {
                        case "getDurationMillis": return durationMillis;
                        case "getCurrentTimeMillis": return currentMillis;
                        default: return null;
                    }
                });
        // Calls the success callback directly, as the fragment would after initialize, with the
        // player itself as the provider.
        player.onInitializationSuccess(player, recorder, false);
    }

    @Test
    public void controlsDriveThePlayerAndItsEventsReachUnity() {
        player.setVideo("abc");
        idle();
        // 1.2345 s is 1234.5 ms, truncated to 1234, so seconds read back as 1.234.
        player.setTimeInSeconds(1.2345f);
        assertEquals(1234, player.getTimeInMilliseconds());
        assertEquals(1.234f, player.getTimeInSeconds(), 0f);
        player.stop();
        idle();
        assertEquals(0, player.getTimeInMilliseconds());
        assertEquals("abc", player.getLastVideoId());
        // setVideo yields onLoaded then onPlaying; the seek yields one onSeekTo, and stop yields
        // another, back to 0, followed by onPaused.
        assertEquals(List.of("Video.OnYoutubeInitialize(true)", "Video.OnPlayerStateChange(onLoaded)",
                "Video.OnPlaybackEvent(onPlaying)", "Video.OnPlaybackEvent(onSeekTo)",
                "Video.OnPlaybackEvent(onSeekTo)", "Video.OnPlaybackEvent(onPaused)"), unityMessages());
    }

    @Test
    public void eachListenerEventReachesUnityUnderItsCallbackOnlyInUnityMode() {
        player.onAdStarted();
        player.onVideoStarted();
        player.onVideoEnded();
        player.onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
        player.onStopped();
        player.onBuffering(true);
        // With Unity mode off, nothing is forwarded, so neither onPlaying nor the failure that
        // follows adds a message.
        UnityInterop.useUnityMode = false;
        player.onPlaying();
        player.onInitializationFailure(player, null);
        // Ad start, video start and end, and error go to OnPlayerStateChange; stopped and
        // buffering go to OnPlaybackEvent.
        assertEquals(List.of("Video.OnYoutubeInitialize(true)", "Video.OnPlayerStateChange(onAdStarted)",
                "Video.OnPlayerStateChange(onVideoStarted)", "Video.OnPlayerStateChange(onVideoEnded)",
                "Video.OnPlayerStateChange(onError)", "Video.OnPlaybackEvent(onStopped)",
                "Video.OnPlaybackEvent(onBuffering)"), unityMessages());
        // The error is kept by its enum name.
        assertEquals("NOT_PLAYABLE", player.getLastError());
    }

    @Test
    public void afterAFailedInitNothingIsControlledAndTheGettersGiveZero() {
        player.onInitializationFailure(player, null);
        assertFalse(player.isInitialized());
        assertEquals("Video.OnYoutubeInitialize(false)", unityMessages().get(1));
        player.setVideo("abc");
        player.play();
        player.setTimeInMilliseconds(500);
        idle();
        // After the failure, controls send nothing: only the two initialize messages remain, and
        // the getters give 0 or null.
        assertEquals(2, unityMessages().size());
        assertEquals(0, player.getTimeInMilliseconds());
        assertEquals(0, player.getDurationInMilliseconds());
        assertEquals(0f, player.getTimeInSeconds() + player.getDurationInSeconds(), 0f);
        assertNull(player.getLastVideoId());
    }

    @Test
    public void theInitialVideoLoadsOnInitAndEmptyLoadsNothing() {
        player.setInitialVideo("");
        initializeWithRecorder(0, 0);
        // An empty initial video counts as none: initialization sets only the chromeless style and
        // both listeners.
        assertEquals(List.of("setPlayerStyle[CHROMELESS]", "setPlaybackEventListener[" + player + "]",
                "setPlayerStateChangeListener[" + player + "]"), calls);

        calls.clear();
        player.setInitialVideo("intro");
        initializeWithRecorder(0, 0);
        // The load comes right after setPlayerStyle, before either listener is set.
        assertEquals("loadVideo[intro]", calls.get(1));
    }

    @Test
    public void timesConvertByTruncatingAndEachControlReachesThePlayer() {
        // Milliseconds are divided by 1000: 90500 gives 90.5 s and 1999 gives 1.999 s.
        initializeWithRecorder(90500, 1999);
        assertEquals(90.5f, player.getDurationInSeconds(), 0f);
        assertEquals(90500, player.getDurationInMilliseconds());
        assertEquals(1.999f, player.getTimeInSeconds(), 0f);
        calls.clear();
        // 2.0009 s is 2000.9 ms, truncated to seekToMillis(2000).
        player.setTimeInSeconds(2.0009f);
        // The WithWait variants pass their start time as the second argument to loadVideo and
        // cueVideo.
        player.setVideoWithWait("a", 300);
        player.cueVideo("b");
        player.cueVideoWithWait("c", 400);
        player.setFullscreen(true);
        player.release();
        player.play();
        player.release();
        // After the first release the player stops forwarding, so play and the second release
        // never reach it. releasenull is Arrays.toString of the null args the proxy gets for a
        // no-argument method.
        assertEquals(List.of("seekToMillis[2000]", "loadVideo[a, 300]", "cueVideo[b]", "cueVideo[c, 400]",
                "setFullscreen[true]", "releasenull"), calls);
    }
}
