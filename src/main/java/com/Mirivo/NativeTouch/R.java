package com.Mirivo.NativeTouch;

public final class R {
    private R() {}
    
    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0e0021;
    }
    
    public static final class layout {
        private layout() {}
        public static final int fulloverlay = 0x7f0b001f;
    }
}
