package me.bravanex.android.rvhelper;

public final class R {

    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int rvhelper_adapter_default_empty = 0x7f0c02a1;
        public static final int rvhelper_adapter_default_error = 0x7f0c02a2;
        public static final int rvhelper_adapter_default_foot_view = 0x7f0c02a3;
        public static final int rvhelper_adapter_default_loading = 0x7f0c02a4;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int rvhelper_ic_empty = 0x7f08041a;
        public static final int rvhelper_ic_fail = 0x7f08041b;
    }

    public static final class string {
        private string() {
        }

        public static final int rv_helper_error = 0x7f1101f1;
        public static final int rv_helper_loading_more = 0x7f1101f2;
        public static final int rv_helper_loading_more_fail = 0x7f1101f3;
        public static final int rv_helper_loading_no_more = 0x7f1101f4;
        public static final int rv_helper_no_data = 0x7f1101f5;
    }
}
