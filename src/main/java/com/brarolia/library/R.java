package com.brarolia.library;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int cc_app_name = 0x7f100040;
    }
}
