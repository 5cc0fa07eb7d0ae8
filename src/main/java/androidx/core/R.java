package androidx.core;

public final class R {

    public static final class attr {
        public static int DBoslBa = 2130969024;
        public static int llstotaBoD = 2130968658;
        public static int olDatDo = 2130968889;
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
        public static int BBatD = 2131361832;
        public static int BBlat = 2131361834;
        public static int BDsDsDDsast = 2131361820;
        public static int BlloDlDDa = 2131362660;
        public static int BlttDstoos = 2131361826;
        public static int BsDtalDaDla = 2131361825;
        public static int DBoslBa = 2131361805;
        public static int SelsaBex = 2131361811;
        public static int DollD = 2131362667;
        public static int DsttDats = 2131361806;
        public static int DtDsaolss = 2131361819;
        public static int DtoBo = 2131361813;
        public static int aaBDaoDsDl = 2131361817;
        public static int aaDaDDBtos = 2131361823;
        public static int aaotaaotts = 2131361807;
        public static int aatBtlatDot = 2131362656;
        public static int dalleRa = 2131361815;
        public static int lDtlsattoot = 2131362665;
        public static int lattsttl = 2131362657;
        public static int llBasltlso = 2131361824;
        public static int llstotaBoD = 2131361803;
        public static int looaol = 2131362666;
        public static int lstolB = 2131361827;
        public static int ltDtD = 2131361828;
        public static int ltaBtDtoB = 2131361831;
        public static int oBtBtlt = 2131361830;
        public static int oDoaB = 2131361833;
        public static int olDBoatoot = 2131361809;
        public static int olDatDo = 2131361804;
        public static int oolslDtBBaD = 2131362659;
        public static int otBBstDtBo = 2131361812;
        public static int otasBls = 2131361821;
        public static int otlDlatDB = 2131361822;
        public static int sstBBsDB = 2131362661;
        public static int ralneDex = 2131361814;
        public static int cyreDex = 2131361810;
        public static int tBllslD = 2131361818;
        public static int tatDtaDllBD = 2131362663;
        public static int tlDaDottoDo = 2131362655;
        public static int tloDBBo = 2131361808;
        public static int tltlatoass = 2131362658;
        public static int toalDoot = 2131361816;
        public static int ttBBDs = 2131361835;
        public static int ttoBt = 2131361829;
        public static int ttslltt = 2131362662;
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
        public static int BBatD = 2;
        public static int BBlat = 4;
        public static int BDsDsDDsast = 1;
        public static int BlloDlDDa = 11;
        public static int BlttDstoos = 7;
        public static int BsDtalDaDla = 6;
        public static int DBoslBa = 0;
        public static int SelsaBex = 0;
        public static int DsttDats = 1;
        public static int DtDsaolss = 0;
        public static int DtoBo = 2;
        public static int aaBDaoDsDl = 6;
        public static int aaDaDDBtos = 4;
        public static int aaotaaotts = 2;
        public static int aatBtlatDot = 7;
        public static int dalleRa = 4;
        public static int lattsttl = 8;
        public static int llBasltlso = 5;
        public static int lstolB = 8;
        public static int ltDtD = 9;
        public static int ltaBtDtoB = 1;
        public static int oBtBtlt = 0;
        public static int oDoaB = 3;
        public static int olDBoatoot = 4;
        public static int oolslDtBBaD = 10;
        public static int otBBstDtBo = 1;
        public static int otasBls = 2;
        public static int otlDlatDB = 3;
        public static int ralneDex = 3;
        public static int tatDtaDllBD = 1;
        public static int tlDaDottoDo = 6;
        public static int tloDBBo = 3;
        public static int tltlatoass = 9;
        public static int toalDoot = 5;
        public static int ttBBDs = 5;
        public static int ttslltt = 0;
        public static int[] llstotaBoD = {2130969063, 2130969094};
        public static int[] olDatDo = {16843173, 16843551, 16844359, 2130968658, 2130968889};
        public static int[] cyreDex = {2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851};
        public static int[] tBllslD = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968843, 2130968852, 2130968853, 2130968854, 2130969199};
        public static int[] ttoBt = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] sstBBsDB = {16843173, 16844052};
    }
}
