package androidx.browser;

public final class R {

    public static final class color {
    }

    public static final class dimen {
        public static int llstotaBoD = 2131165311;
        public static int olDatDo = 2131165312;
    }

    public static final class id {
        public static int llstotaBoD = 2131361976;
        public static int olDatDo = 2131361977;
    }

    public static final class layout {
        public static int llstotaBoD = 2131558576;
    }

    public static final class string {
        public static int llstotaBoD = 2131886239;
    }

    public static final class xml {
    }
}
