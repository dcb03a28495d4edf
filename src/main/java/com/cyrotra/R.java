package com.cyrotra;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int logo=0x7f020001;
        public static final int pro=0x7f020002;
        public static final int rate=0x7f020003;
        public static final int settings=0x7f020004;
        public static final int start=0x7f020005;
        public static final int stop=0x7f020006;
    }
    public static final class id {
        public static final int advertising_banner_view=0x7f060000;
        public static final int btn_exit=0x7f060009;
        public static final int btn_extension=0x7f060003;
        public static final int btn_forgetme=0x7f06000b;
        public static final int btn_gopro=0x7f060008;
        public static final int btn_rateme=0x7f060007;
        public static final int btn_service=0x7f060004;
        public static final int btn_wifimanager=0x7f060006;
        public static final int ckbx_disableautorun=0x7f06000a;
        public static final int imageView1=0x7f060001;
        public static final int textView1=0x7f060002;
        public static final int tv_service=0x7f060005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int popup=0x7f030001;
        public static final int rating=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040003;
        public static final int btn_exit=0x7f040009;
        public static final int btn_gopro=0x7f04000b;
        public static final int btn_rateme=0x7f04000a;
        public static final int btn_settings=0x7f04000c;
        public static final int btn_startservice=0x7f04000d;
        public static final int btn_stopservice=0x7f04000e;
        public static final int ckbx_disableautorun=0x7f04000f;
        public static final int congratz=0x7f040002;
        public static final int dev=0x7f040000;
        public static final int dot=0x7f040006;
        public static final int extended=0x7f040008;
        public static final int extension=0x7f040007;
        public static final int forgetme=0x7f040004;
        public static final int forgotten=0x7f040005;
        public static final int note=0x7f040001;
    }
    public static final class style {
        public static final int Theme_DialogNoTitle=0x7f050001;
        public static final int Theme_Transparent=0x7f050000;
    }
}
