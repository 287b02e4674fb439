// Stand-in for the YouTube player service's initialization result; only the failure that the
// stand-in YouTubePlayerFragment reports.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    MISSING_KEY
}
