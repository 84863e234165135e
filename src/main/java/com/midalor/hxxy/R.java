package com.midalor.hxxy;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int hxxy = 2131099755;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_launch = 2131296282;

        private layout() {
        }
    }

    public static final class id {
        public static final int webView = 2131165335;

        private id() {
        }
    }

    public static final class string {
        public static final int game_exitcfm = 2131361851;
        public static final int launch_dialog_cancel = 2131361853;
        public static final int launch_dialog_ok = 2131361854;
        public static final int launch_dialog_title = 2131361855;
        public static final int launch_loading_checkresdiff = 2131361856;
        public static final int launch_loading_checkresmiss = 2131361857;
        public static final int launch_loading_checkupdate = 2131361858;
        public static final int launch_loading_downloadtext = 2131361859;
        public static final int launch_net_error = 2131361860;
        public static final int launch_newapp = 2131361861;
        public static final int launch_permission_error = 2131361862;

        private string() {
        }
    }
}
