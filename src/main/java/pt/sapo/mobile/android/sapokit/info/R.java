package pt.sapo.mobile.android.sapokit.info;

/**
 * Wrapper class for managing SAPOKit module resources
 * 
 */
public final class R {
	
	public static final class bool {
		public static final int sapokit_config_use_analytics = 0x7f050000;
		public static final int sapokit_config_use_notification = 0x7f050001;
		public static final int sapokit_config_use_update = 0x7f050002;
		public static final int sapokit_config_use_errors = 0x7f050003;
	}
	
	public static final class drawable {
		public static final int icon = 0x7f02000d;
	}
	
	public static final class string {
		public static final int pt_sapo_mobile_android_sapokit_common_Log_level = 0x7f040000;
		public static final int sapokit_token = 0x7f040001;
		public static final int sapokit_no_network_connection = 0x7f040002;
		public static final int sapokit_no_server_connection = 0x7f040003;
		public static final int sapokit_unknown_error = 0x7f040004;
	}
}
