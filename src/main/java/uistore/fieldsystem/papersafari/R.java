package uistore.fieldsystem.papersafari;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg0=0x7f020000;
        public static final int bg1=0x7f020001;
        public static final int bg2=0x7f020002;
        public static final int bird0=0x7f020003;
        public static final int bird1=0x7f020004;
        public static final int bush0=0x7f020005;
        public static final int bush1=0x7f020006;
        public static final int bush2=0x7f020007;
        public static final int bush3=0x7f020008;
        public static final int chiter=0x7f020009;
        public static final int dial=0x7f02000a;
        public static final int hand_h=0x7f02000b;
        public static final int hand_m=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int kaba0=0x7f02000e;
        public static final int kaba1=0x7f02000f;
        public static final int kirin0=0x7f020010;
        public static final int kirin1=0x7f020011;
        public static final int kozo0=0x7f020012;
        public static final int kozo1=0x7f020013;
        public static final int kumo=0x7f020014;
        public static final int lion0=0x7f020015;
        public static final int lion1=0x7f020016;
        public static final int lion2=0x7f020017;
        public static final int maru=0x7f020018;
        public static final int moon=0x7f020019;
        public static final int pond=0x7f02001a;
        public static final int sai0=0x7f02001b;
        public static final int sai1=0x7f02001c;
        public static final int saru_l=0x7f02001d;
        public static final int saru_r=0x7f02001e;
        public static final int sika0=0x7f02001f;
        public static final int sika1=0x7f020020;
        public static final int star=0x7f020021;
        public static final int sun=0x7f020022;
        public static final int sun1=0x7f020023;
        public static final int thumbs=0x7f020024;
        public static final int tree0=0x7f020025;
        public static final int tree1=0x7f020026;
        public static final int tree2=0x7f020027;
        public static final int uistore=0x7f020028;
        public static final int wani0=0x7f020029;
        public static final int wani1=0x7f02002a;
        public static final int zo0=0x7f02002b;
        public static final int zo1=0x7f02002c;
        public static final int zo2=0x7f02002d;
    }
    public static final class id {
        public static final int analogclock=0x7f060000;
    }
    public static final class layout {
        public static final int analog_clock_widget_layout=0x7f030000;
        public static final int uistore=0x7f030001;
    }
    public static final class string {
        public static final int app_description=0x7f050000;
        public static final int app_name=0x7f050003;
        public static final int author=0x7f050002;
        public static final int category_uistore=0x7f05000a;
        public static final int shortcut=0x7f050007;
        public static final int shortcut_summary=0x7f050009;
        public static final int shortcut_title=0x7f050008;
        public static final int toast1=0x7f050005;
        public static final int toast2=0x7f050006;
        public static final int uistore=0x7f05000b;
        public static final int wallpaper_settings=0x7f050004;
        public static final int widget_name=0x7f050001;
    }
    public static final class xml {
        public static final int analog_clock_widget_provider=0x7f040000;
        public static final int settings=0x7f040001;
        public static final int wallpaper=0x7f040002;
    }
}
