package com.talvavia.adbase;

public final class R {
    public static final class string {
        public static final int app_name = 2131492891;

        private string() {}
    }
}
