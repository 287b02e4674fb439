package com.zenlatra.youtubeunitylib;

public final class R {
    private R() {}

    public static final class string {
        public static final int hello_blank_fragment = 2131492885;

        private string() {
        }
    }

    public static final class layout {
        public static final int fragment_player_dialog = 2131296258;

        private layout() {
        }
    }

    public static final class id {
        public static final int zenlatra_player_fragment = 2131165236;

        private id() {
        }
    }
}
