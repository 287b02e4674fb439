// Stand-in for the YouTube player service's fragment. It shows a plain view and plays nothing:
// its player keeps the loaded video and position and reports, on the main looper, the events
// that each call implies. It knows no video's length.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Any non-empty key succeeds here without any YouTube app or service, unlike the YouTube
     * Android Player API.
     */
    public void initialize(final String key, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerFragment.this,
                            YouTubeInitializationResult.MISSING_KEY);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerFragment.this, new Player(), false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank View; the real fragment shows the video.
        return new View(inflater.getContext());
    }

    private class Player implements YouTubePlayer {
        private YouTubePlayer.PlaybackEventListener playback;
        private YouTubePlayer.PlayerStateChangeListener state;
        private int positionMillis;

        /**
         * Ignored here; the real player changes its controls by style.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            cueVideo(videoId, timeMillis);
            play();
        }

        @Override
        public void cueVideo(String videoId) {
            cueVideo(videoId, 0);
        }

        @Override
        public void cueVideo(final String videoId, int timeMillis) {
            positionMillis = timeMillis;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != null) state.onLoaded(videoId);
                }
            });
        }

        @Override
        public void play() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playback != null) playback.onPlaying();
                }
            });
        }

        @Override
        public void pause() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playback != null) playback.onPaused();
                }
            });
        }

        @Override
        public void seekToMillis(final int millis) {
            positionMillis = millis;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playback != null) playback.onSeekTo(millis);
                }
            });
        }

        @Override
        public int getCurrentTimeMillis() {
            return positionMillis;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }

        /**
         * Ignored here; the real player switches to fullscreen.
         */
        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void release() {
            playback = null;
            state = null;
        }
    }
}
