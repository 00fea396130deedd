package com.mivatia.astopup;

public final class R {

    private R() {}

    public static final class id {
        private id() {}

        public static int main = 0x7f080104;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
        public static int activity_splash = 0x7f0b001d;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;
        public static int website_url = 0x7f0f00c8;
        public static int hello_astopup = 0x7f0f003d;
        public static int loading = 0x7f0f0041;
        public static int no_internet = 0x7f0f00ba;
        public static int retry = 0x7f0f00c0;
    }

    public static final class style {
        private style() {}

        public static int Theme_AsTopUp = 0x7f1002a8;
        public static int Base_Theme_AsTopUp = 0x7f100058;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f070093;
        public static int ic_launcher_foreground = 0x7f070094;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0002;
        public static int ic_launcher_foreground = 0x7f0d0001;
    }

    public static final class color {
        private color() {}

        public static int purple_500 = 0x7f0503b8;
        public static int purple_700 = 0x7f0503b9;
        public static int gray = 0x7f050063;
        public static int white = 0x7f0503c8;
        public static int black = 0x7f050021;
        public static int colorPrimary = 0x7f050034;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
    }
}
