package com.quarador.android.widget.iosdialog;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int iossheet_in = 2130771997;
        public static final int iossheet_out = 2130771998;

        private anim() {
        }
    }

    public static final class color {
        public static final int ios_bg = 2131034206;
        public static final int ios_blue = 2131034207;
        public static final int ios_btn_normal = 2131034208;
        public static final int ios_btn_press = 2131034209;
        public static final int ios_grey = 2131034211;
        public static final int ios_red = 2131034212;

        private color() {
        }
    }

    public static final class drawable {
        public static final int iosdialog_bg = 2131165369;
        public static final int iosdialog_left_btn_normal = 2131165370;
        public static final int iosdialog_left_btn_press = 2131165371;
        public static final int iosdialog_left_btn_selector = 2131165372;
        public static final int iosdialog_right_btn_normal = 2131165373;
        public static final int iosdialog_right_btn_press = 2131165374;
        public static final int iosdialog_right_btn_selector = 2131165375;
        public static final int iosdialog_sigle_btn_normal = 2131165376;
        public static final int iosdialog_sigle_btn_press = 2131165377;
        public static final int iosdialog_sigle_btn_selector = 2131165378;
        public static final int iossheet_bottom_btn_normal = 2131165379;
        public static final int iossheet_bottom_btn_press = 2131165380;
        public static final int iossheet_bottom_btn_selector = 2131165381;
        public static final int iossheet_middle_btn_normal = 2131165382;
        public static final int iossheet_middle_btn_press = 2131165383;
        public static final int iossheet_middle_btn_selector = 2131165384;
        public static final int iossheet_sigle_btn_normal = 2131165385;
        public static final int iossheet_sigle_btn_press = 2131165386;
        public static final int iossheet_sigle_btn_selector = 2131165387;
        public static final int iossheet_top_btn_normal = 2131165388;
        public static final int iossheet_top_btn_press = 2131165389;
        public static final int iossheet_top_btn_selector = 2131165390;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int ios_dialog_radius = 2131099810;
        public static final int ios_sheet_dialog_radius = 2131099811;

        private dimen() {
        }
    }

    public static final class id {
        public static final int btn_cancel = 2131296336;
        public static final int btn_item = 2131296337;
        public static final int btns_panel = 2131296340;
        public static final int cancel_btn = 2131296351;
        public static final int confirm_btn = 2131296363;
        public static final int dialog_layout = 2131296380;
        public static final int horizontal_line = 2131296418;
        public static final int line = 2131296472;
        public static final int message = 2131296494;
        public static final int message_layout = 2131296495;
        public static final int title = 2131296655;
        public static final int vertical_line = 2131296743;

        private id() {
        }
    }

    public static final class layout {
        public static final int ios_dialog = 2131492939;
        public static final int ios_sheet_dialog = 2131492941;
        public static final int ios_sheet_item = 2131492942;

        private layout() {
        }
    }

    public static final class string {
        public static final int ios_dialog_default_ok = 2131689653;
        public static final int iossheet_cancel = 2131689654;

        private string() {
        }
    }

    public static final class style {
        public static final int ios_dialog_style = 2131755537;
        public static final int ios_sheet_anim = 2131755538;
        public static final int ios_sheet_style = 2131755539;

        private style() {
        }
    }
}
