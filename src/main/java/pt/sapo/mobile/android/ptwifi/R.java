package pt.sapo.mobile.android.ptwifi;

/**
 * Central class with constants and identifiers used by the application.
 */
public final class R {
	/**
	 * This class contains all the animation resources of the application.
	 */
    public static final class anim {
        public static final int determinate_animation=0x7f040000;
        public static final int indeterminate_animation=0x7f040001;
        public static final int layout_ad_anim=0x7f040002;
        public static final int layout_ad_anim_top=0x7f040003;
        public static final int pop_up_grow_from_bottom=0x7f040004;
        public static final int pop_up_grow_from_top=0x7f040005;
        public static final int pop_up_grow_from_topleft_to_bottomright=0x7f040006;
        public static final int pop_up_shrink_from_bottom=0x7f040007;
        public static final int pop_up_shrink_from_bottomright_to_topleft=0x7f040008;
        public static final int pop_up_shrink_from_top=0x7f040009;
        public static final int slide_down=0x7f04000a;
        public static final int slide_up=0x7f04000b;
    }
    /**
     * This class contains all the array resources of the application.
     */
    public static final class array {
        public static final int harcoded_data_months=0x7f0b0000;
        public static final int harcoded_data_shortMonths=0x7f0b0001;
        public static final int harcoded_data_shortWeekdays=0x7f0b0002;
        public static final int harcoded_data_weekdays=0x7f0b0003;
        public static final int preference_session_init_method_entries=0x7f0b0004;
        public static final int preference_session_init_method_values=0x7f0b0005;
    }
    /**
     * This class contains all the attribute resources of the application.
     */
    public static final class attr {
        public static final int allow_background=0x7f010001;
        public static final int allow_open_browser=0x7f010007;
        public static final int clickable=0x7f010004;
        public static final int hideable=0x7f010005;
        public static final int parental_control=0x7f010006;
        public static final int temporal=0x7f010002;
        public static final int temporal_value_in_seconds=0x7f010003;
        public static final int transparent=0x7f010000;
    }
    /**
     * This class contains all the boolean resources of the application.
     */
    public static final class bool {
        public static final int sapokit_about_clear_cookies_on_exit=0x7f070005;
        public static final int sapokit_about_clear_data_on_exit=0x7f070004;
        public static final int sapokit_config_use_analytics=0x7f070000;
        public static final int sapokit_config_use_errors=0x7f070003;
        public static final int sapokit_config_use_notification=0x7f070001;
        public static final int sapokit_config_use_update=0x7f070002;
    }
    /**
     * This class contains all the color resources of the application.
     */
    public static final class color {
        public static final int default_color_light=0x7f0a0000;
        public static final int title_bar_separator_color=0x7f0a0001;
    }
    /**
     * This class contains all the dimension resources of the application.
     */
    public static final class dimen {
        public static final int doublethinline=0x7f0c0001;
        public static final int doublethinline_minus=0x7f0c0003;
        public static final int thinline=0x7f0c0000;
        public static final int thinline_minus=0x7f0c0002;
    }
    /**
     * This class contains all the drawable resources of the application.
     */
    public static final class drawable {
        public static final int add_account=0x7f020000;
        public static final int app_status_icon=0x7f020001;
        public static final int app_status_icon_gray=0x7f020002;
        public static final int app_status_icon_wall=0x7f020003;
        public static final int app_status_icon_yellow=0x7f020004;
        public static final int cell_add_account=0x7f020005;
        public static final int cell_pt_wifi=0x7f020006;
        public static final int cell_pt_wifi_desligado=0x7f020007;
        public static final int cell_pt_wifi_ligado=0x7f020008;
        public static final int cell_pt_wifi_restrito=0x7f020009;
        public static final int cell_pt_wifi_wrong_connection=0x7f02000a;
        public static final int hover_state=0x7f02000b;
        public static final int ic_launcher_pt_wifi=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int loading_wheel_background=0x7f02000e;
        public static final int login_symbol=0x7f02000f;
        public static final int login_symbol_blue=0x7f020010;
        public static final int login_symbol_logged_in=0x7f020011;
        public static final int login_symbol_logged_off=0x7f020012;
        public static final int logo_about=0x7f020013;
        public static final int menuicon_reload=0x7f020014;
        public static final int notification_icon=0x7f020015;
        public static final int notification_symbol=0x7f020016;
        public static final int notification_symbol_off=0x7f020017;
        public static final int notification_symbol_on=0x7f020018;
        public static final int preference_category_background=0x7f020019;
        public static final int preference_cell_background=0x7f02001a;
        public static final int pressed_state=0x7f02001b;
        public static final int quick_action_refresh=0x7f02001c;
        public static final int quick_action_sapo=0x7f02001d;
        public static final int sapo=0x7f02001e;
        public static final int sapokit_ads_interstitial_close_btn=0x7f02001f;
        public static final int table_cell_background=0x7f020020;
        public static final int table_cell_background_focused=0x7f020021;
        public static final int table_cell_background_focused_test=0x7f020022;
        public static final int table_cell_background_normal=0x7f020023;
        public static final int table_cell_background_normal_transparent=0x7f020024;
        public static final int table_cell_background_pressed=0x7f020025;
        public static final int table_cell_background_pressed_test=0x7f020026;
        public static final int table_cell_background_transparent=0x7f020027;
        public static final int title_bar_background=0x7f020028;
        public static final int title_bar_icon=0x7f020029;
        public static final int title_bar_icon_normal=0x7f02002a;
        public static final int title_bar_icon_pressed=0x7f02002b;
        public static final int title_pt_wifi_logo=0x7f02002c;
        public static final int widget__manual=0x7f02002d;
        public static final int widget_amarelo=0x7f02002e;
        public static final int widget_auto=0x7f02002f;
        public static final int widget_automatico=0x7f020030;
        public static final int widget_configurar=0x7f020031;
        public static final int widget_connected=0x7f020032;
        public static final int widget_disconnected=0x7f020033;
        public static final int widget_ligado=0x7f020034;
        public static final int widget_ligado_new=0x7f020035;
        public static final int widget_ligado_outra=0x7f020036;
        public static final int widget_ligar=0x7f020037;
        public static final int widget_manual=0x7f020038;
        public static final int widget_preview=0x7f020039;
        public static final int widget_progress_container=0x7f02003a;
        public static final int widget_walled=0x7f02003b;
        public static final int window_background=0x7f02003c;
    }
    /**
     * This class contains all the id resources of the application.
     */
    public static final class id {
        public static final int account_name=0x7f080008;
        public static final int ad_interstitial_popup=0x7f080005;
        public static final int ad_interstitial_popup_image_close=0x7f080006;
        public static final int buttonCloseAd=0x7f080004;
        public static final int cancelButton=0x7f08000d;
        public static final int createButton=0x7f08000c;
        public static final int fl_action_competition=0x7f08000e;
        public static final int fl_action_optional=0x7f080012;
        public static final int fl_action_refresh=0x7f080010;
        public static final int ib_widget=0x7f080014;
        public static final int iv_action_competition=0x7f08000f;
        public static final int iv_action_optional=0x7f080013;
        public static final int iv_action_refresh=0x7f080011;
        public static final int iv_ad_container=0x7f080001;
        public static final int iv_ad_full_container=0x7f080003;
        public static final int iv_ad_full_root=0x7f080002;
        public static final int login=0x7f080009;
        public static final int password=0x7f08000a;
        public static final int sapokit_menu_item_about=0x7f080000;
        public static final int show_password=0x7f08000b;
        public static final int webviewAbout=0x7f080007;
        public static final int widget_text=0x7f080015;
    }
    /**
     * This class contains all the xml layout resources of the application.
     */
    public static final class layout {
        public static final int ad_banner_default=0x7f030000;
        public static final int ad_banner_hideable=0x7f030001;
        public static final int ad_banner_rotation=0x7f030002;
        public static final int ad_banner_rotation_fixed=0x7f030003;
        public static final int ad_banner_temporal=0x7f030004;
        public static final int ad_banner_temporal_10s=0x7f030005;
        public static final int ad_interstitial_fullpage=0x7f030006;
        public static final int ad_interstitial_popup=0x7f030007;
        public static final int custom_title_bar=0x7f030008;
        public static final int fragment_about=0x7f030009;
        public static final int main_about=0x7f03000a;
        public static final int preference_category=0x7f03000b;
        public static final int register=0x7f03000c;
        public static final int sapokit_main=0x7f03000d;
        public static final int title_bar=0x7f03000e;
        public static final int widget=0x7f03000f;
        public static final int widget_progress=0x7f030010;
    }
    /**
     * This class contains all the string resources of the application.
     */
    public static final class string {
        public static final int app_name=0x7f060021;
        public static final int authorized=0x7f060022;
        public static final int bo_dev_messaging_url=0x7f06001c;
        public static final int bo_messaging_url=0x7f06001b;
        public static final int dialog_close=0x7f060042;
        public static final int dialog_credential_error_desc=0x7f060038;
        public static final int dialog_credential_error_neutral_button=0x7f06003a;
        public static final int dialog_credential_error_positive_button=0x7f060039;
        public static final int dialog_credential_error_title=0x7f060037;
        public static final int dialog_server_com_error_desc=0x7f06003d;
        public static final int dialog_server_com_error_positive_button=0x7f06003e;
        public static final int dialog_server_com_error_title=0x7f06003c;
        public static final int dialog_wifi_settings_neutral_button=0x7f06003b;
        public static final int empty_initial_state=0x7f060016;
        public static final int empty_press_refresh=0x7f060018;
        public static final int empty_refreshing=0x7f060017;
        public static final int error_communications=0x7f060015;
        public static final int error_no_network=0x7f060014;
        public static final int launcher_toast_no_wifipt=0x7f060041;
        public static final int login_auto=0x7f060026;
        public static final int login_manual=0x7f060025;
        public static final int no_network=0x7f060024;
        public static final int not_authorized=0x7f060023;
        public static final int notification_communication_error_desc=0x7f060034;
        public static final int notification_communication_error_title=0x7f060033;
        public static final int notification_credential_error_desc=0x7f060036;
        public static final int notification_credential_error_title=0x7f060035;
        public static final int notification_wrong_ssl_desc=0x7f060032;
        public static final int notification_wrong_ssl_title=0x7f060031;
        public static final int password_error=0x7f06007a;
        public static final int password_error_desc=0x7f06007b;
        public static final int preference_add_account_category=0x7f06006d;
        public static final int preference_add_account_key=0x7f06006c;
        public static final int preference_add_account_summary=0x7f06006f;
        public static final int preference_add_account_title=0x7f06006e;
        public static final int preference_credentials_category=0x7f060068;
        public static final int preference_credentials_dialog_title=0x7f06006b;
        public static final int preference_credentials_key=0x7f060067;
        public static final int preference_credentials_summary=0x7f06006a;
        public static final int preference_credentials_title=0x7f060069;
        public static final int preference_private_network_key=0x7f060076;
        public static final int preference_private_network_summary_off=0x7f060079;
        public static final int preference_private_network_summary_on=0x7f060078;
        public static final int preference_private_network_title=0x7f060077;
        public static final int preference_session_init_method_auto_value=0x7f06005e;
        public static final int preference_session_init_method_category=0x7f060058;
        public static final int preference_session_init_method_default_value=0x7f06005d;
        public static final int preference_session_init_method_dialog_title=0x7f06005c;
        public static final int preference_session_init_method_key=0x7f060057;
        public static final int preference_session_init_method_manual_value=0x7f06005f;
        public static final int preference_session_init_method_summary_auto=0x7f06005a;
        public static final int preference_session_init_method_summary_manual=0x7f06005b;
        public static final int preference_session_init_method_title=0x7f060059;
        public static final int preference_show_notification_category=0x7f060071;
        public static final int preference_show_notification_key=0x7f060070;
        public static final int preference_show_notification_summary_off=0x7f060075;
        public static final int preference_show_notification_summary_on=0x7f060074;
        public static final int preference_show_notification_title_checked=0x7f060072;
        public static final int preference_show_notification_title_unchecked=0x7f060073;
        public static final int preference_wifi_connected_to_category=0x7f060061;
        public static final int preference_wifi_connected_to_key=0x7f060060;
        public static final int preference_wifi_connected_to_summary_net=0x7f060065;
        public static final int preference_wifi_connected_to_summary_nonet=0x7f060064;
        public static final int preference_wifi_connected_to_summary_walled=0x7f060066;
        public static final int preference_wifi_connected_to_title_nowifi=0x7f060062;
        public static final int preference_wifi_connected_to_title_wifi=0x7f060063;
        public static final int priority_normal=0x7f06007d;
        public static final int priority_private=0x7f06007c;
        public static final int pt_sapo_mobile_android_sapokit_common_Log_level=0x7f060000;
        public static final int register_layout_account_name_hint=0x7f06002d;
        public static final int register_layout_account_name_label=0x7f06002c;
        public static final int register_layout_cancel=0x7f060030;
        public static final int register_layout_connect=0x7f06002e;
        public static final int register_layout_login_hint=0x7f060028;
        public static final int register_layout_login_label=0x7f060027;
        public static final int register_layout_password_hint_edit=0x7f06002a;
        public static final int register_layout_password_hint_insert=0x7f06002b;
        public static final int register_layout_password_label=0x7f060029;
        public static final int register_layout_save=0x7f06002f;
        public static final int sapokit_about_copyright=0x7f06003f;
        public static final int sapokit_about_error_page_button=0x7f060007;
        public static final int sapokit_about_error_page_text_connection=0x7f060008;
        public static final int sapokit_about_error_page_text_token=0x7f060009;
        public static final int sapokit_about_forced_package_name=0x7f060040;
        public static final int sapokit_about_icon_title=0x7f06000c;
        public static final int sapokit_about_mail_chooser=0x7f06000a;
        public static final int sapokit_about_share_chooser=0x7f06000b;
        public static final int sapokit_about_url=0x7f060005;
        public static final int sapokit_about_url_lang_id=0x7f060006;
        public static final int sapokit_backoffice_error_tracking_service_url=0x7f06000f;
        public static final int sapokit_backoffice_notification_service_url=0x7f06000e;
        public static final int sapokit_backoffice_update_service_url=0x7f06000d;
        public static final int sapokit_dev_update_url=0x7f06001a;
        public static final int sapokit_no_network_connection=0x7f060002;
        public static final int sapokit_no_server_connection=0x7f060003;
        public static final int sapokit_notification_ticker_text=0x7f060012;
        public static final int sapokit_token=0x7f060001;
        public static final int sapokit_unknown_error=0x7f060004;
        public static final int sapokit_update_description=0x7f060011;
        public static final int sapokit_update_title=0x7f060010;
        public static final int sapokit_update_url=0x7f060019;
        public static final int service_fake_user_agent=0x7f060020;
        public static final int service_ptwifi_getstateresponse=0x7f06001d;
        public static final int service_ptwifi_login=0x7f06001e;
        public static final int service_ptwifi_logout=0x7f06001f;
        public static final int services=0x7f060013;
        public static final int state_auto_dialog_action=0x7f060047;
        public static final int state_auto_dialog_message=0x7f060046;
        public static final int state_auto_dialog_title=0x7f060045;
        public static final int state_auto_notification_summary=0x7f060044;
        public static final int state_auto_notification_title=0x7f060043;
        public static final int state_connected_dialog_action=0x7f060056;
        public static final int state_connected_dialog_message=0x7f060055;
        public static final int state_connected_dialog_title=0x7f060054;
        public static final int state_connected_notification_summary=0x7f060053;
        public static final int state_connected_notification_title=0x7f060052;
        public static final int state_manual_dialog_action=0x7f06004c;
        public static final int state_manual_dialog_message=0x7f06004b;
        public static final int state_manual_dialog_title=0x7f06004a;
        public static final int state_manual_notification_summary=0x7f060049;
        public static final int state_manual_notification_title=0x7f060048;
        public static final int state_walled_dialog_action=0x7f060051;
        public static final int state_walled_dialog_message=0x7f060050;
        public static final int state_walled_dialog_title=0x7f06004f;
        public static final int state_walled_notification_summary=0x7f06004e;
        public static final int state_walled_notification_title=0x7f06004d;
    }
    /**
     * This class contains all the style resources of the application.
     */
    public static final class style {
        public static final int Animations=0x7f090000;
        public static final int Animations_GrowFromBottom=0x7f090001;
        public static final int Animations_GrowFromTop=0x7f090002;
        public static final int Animations_PopDownMenu=0x7f090003;
        public static final int ListView=0x7f090005;
        public static final int PreferenceCategory=0x7f090007;
        public static final int PreferenceTextAppearanceCategory=0x7f090008;
        public static final int PreferenceTextAppearanceSummary=0x7f09000a;
        public static final int PreferenceTextAppearanceTitle=0x7f090009;
        public static final int PtwifiLight=0x7f090004;
        public static final int WindowTitleBackground=0x7f090006;
    }
	/**
	 * This class contains all the styleable properties in the <declare-styleable> tag resources of the application.
	 */
    public static final class styleable {
        public static final int AdLinearLayout_allow_background = 1;
        public static final int AdLinearLayout_allow_open_browser = 7;
        public static final int AdLinearLayout_clickable = 4;
        public static final int AdLinearLayout_hideable = 5;
        public static final int AdLinearLayout_parental_control = 6;
        public static final int AdLinearLayout_temporal = 2;
        public static final int AdLinearLayout_temporal_value_in_seconds = 3;
        public static final int AdLinearLayout_transparent = 0;
        public static final int[] AdLinearLayout = {
			pt.sapo.mobile.android.ptwifi.R.attr.transparent, pt.sapo.mobile.android.ptwifi.R.attr.allow_background, pt.sapo.mobile.android.ptwifi.R.attr.temporal, pt.sapo.mobile.android.ptwifi.R.attr.temporal_value_in_seconds, pt.sapo.mobile.android.ptwifi.R.attr.clickable, pt.sapo.mobile.android.ptwifi.R.attr.hideable, pt.sapo.mobile.android.ptwifi.R.attr.parental_control, pt.sapo.mobile.android.ptwifi.R.attr.allow_open_browser
        };
    }
	/**
	 * This class contains all the xml files resources of the application.
	 * It refers to xml files in the res/xml folder, such as preferences.xml.
	 */
    public static final class xml {
        public static final int preferences=0x7f050000;
        public static final int ptwifi=0x7f050001;
    }
}
