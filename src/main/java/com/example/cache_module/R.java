package com.example.cache_module;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131427357;

        private string() {
        }
    }
}
