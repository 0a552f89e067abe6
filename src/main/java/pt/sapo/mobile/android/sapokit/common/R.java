package pt.sapo.mobile.android.sapokit.common;

public final class R {
    public static final class bool {
        public static final int sapokit_config_use_analytics=0x7f070000;
        public static final int sapokit_config_use_errors=0x7f070003;
        public static final int sapokit_config_use_notification=0x7f070001;
        public static final int sapokit_config_use_update=0x7f070002;
    }
    public static final class string {
        public static final int pt_sapo_mobile_android_sapokit_common_Log_level=0x7f060000;
        public static final int sapokit_no_network_connection=0x7f060002;
        public static final int sapokit_no_server_connection=0x7f060003;
        public static final int sapokit_token=0x7f060001;
        public static final int sapokit_unknown_error=0x7f060004;
    }
}
