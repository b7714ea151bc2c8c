package com.android.volley;

public final class R {

    public static final class color {
        public static final int photo_crop_dim_color = 2131099795;
        public static final int photo_crop_highlight_color = 2131099796;
        public static final int solid_black = 2131099826;
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 2131165371;
        public static final int photo_crop_width = 2131165372;
        public static final int photo_preview_size = 2131165373;
    }

    public static final class string {
        public static final int auth_failed = 2131689509;
        public static final int generic_error = 2131689590;
        public static final int generic_server_down = 2131689591;
        public static final int generic_server_timeout = 2131689592;
        public static final int no_internet = 2131689618;
        public static final int no_network_connection = 2131689620;
        public static final int parsing_failed = 2131689622;
    }
}
