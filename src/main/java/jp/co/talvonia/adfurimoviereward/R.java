package jp.co.talvonia.adfurimoviereward;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020031;
    }
    public static final class string {
        public static final int app_name=0x7f050011;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060015;
        public static final int AppTheme=0x7f060016;
    }
}
