package androidx.coordinatorlayout;

public final class R {

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static int SelsaBex = 5;
        public static int DsttDats = 0;
        public static int aaotaaotts = 1;
        public static int olDBoatoot = 3;
        public static int otBBstDtBo = 6;
        public static int cyreDex = 4;
        public static int tloDBBo = 2;
        public static int[] llstotaBoD = {16843173, 16843551, 16844359, 2130968658, 2130968889};
        public static int[] olDatDo = {2130968888, 2130969116};
        public static int[] DBoslBa = {16842931, 2130968895, 2130968896, 2130968897, 2130968944, 2130968954, 2130968955};
        public static int[] DtoBo = {2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851};
        public static int[] ralneDex = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968843, 2130968852, 2130968853, 2130968854, 2130969199};
        public static int[] dalleRa = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] toalDoot = {16843173, 16844052};
    }
}
