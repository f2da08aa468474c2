package com.project.tapthehuzz;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int icon_background = 2131034223;
        public static int purple_200 = 2131035059;
    }

    public static final class drawable {
        private drawable() {}

        public static int card_design_abstract = 2131165313;
        public static int card_design_four = 2131165314;
        public static int card_design_modern = 2131165315;
        public static int card_design_one = 2131165316;
        public static int card_design_premium = 2131165317;
        public static int card_design_three = 2131165318;
        public static int card_design_two = 2131165319;
        public static int ic_contactless_symbol = 2131165355;
        public static int ic_credit_card_chip = 2131165356;
        public static int ic_launcher_foreground_scaled = 2131165360;
        public static int tap_the_huzz_circle_logo = 2131165446;
    }

    public static final class font {
        private font() {}

        public static int share_tech_mono = 2131230720;
        public static int valorant_font = 2131230721;
    }

    public static final class id {
        private id() {}

        public static int main = 2131296520;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820574;
        public static int default_web_client_id = 2131820615;
        public static int gcm_defaultSenderId = 2131820625;
        public static int google_api_key = 2131820626;
        public static int google_app_id = 2131820627;
        public static int google_crash_reporting_api_key = 2131820628;
        public static int google_storage_bucket = 2131820629;
        public static int project_id = 2131820806;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_TapTheHuzz = 2131886199;
        public static int Theme_TapTheHuzz = 2131886784;
    }

    public static final class xml {
        private xml() {}

        public static int apduservice = 2132017152;
        public static int backup_rules = 2132017153;
        public static int data_extraction_rules = 2132017154;
    }
}
