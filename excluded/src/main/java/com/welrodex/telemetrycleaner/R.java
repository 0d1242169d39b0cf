package com.welrodex.telemetrycleaner;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
    }

    public static final class style {
        private style() {}

        public static int Theme_TelemetryCleaner = 2131689742;
    }

    public static final class string {
        private string() {}

        public static int action_failed = 2131623963;
        public static int app_name = 2131623967;
        public static int authorize = 2131623968;
        public static int auto_cleanup_channel = 2131623969;
        public static int auto_cleanup_check_failed = 2131623970;
        public static int auto_cleanup_checking = 2131623971;
        public static int auto_cleanup_enable_confirm = 2131623972;
        public static int auto_cleanup_enable_message = 2131623973;
        public static int auto_cleanup_enable_title = 2131623974;
        public static int auto_cleanup_history_check_complete = 2131623975;
        public static int auto_cleanup_history_check_incomplete = 2131623976;
        public static int auto_cleanup_history_check_interrupted = 2131623977;
        public static int auto_cleanup_history_check_no_spaces = 2131623978;
        public static int auto_cleanup_history_date_time = 2131623979;
        public static int auto_cleanup_history_last_check = 2131623980;
        public static int auto_cleanup_history_no_checks = 2131623981;
        public static int auto_cleanup_history_no_removals = 2131623982;
        public static int auto_cleanup_history_removals = 2131623983;
        public static int auto_cleanup_history_title = 2131623984;
        public static int auto_cleanup_monitoring = 2131623985;
        public static int auto_cleanup_notification_title = 2131623986;
        public static int auto_cleanup_off = 2131623987;
        public static int auto_cleanup_start_failed = 2131623988;
        public static int auto_cleanup_starting = 2131623989;
        public static int auto_cleanup_stop = 2131623990;
        public static int auto_cleanup_waiting_for_shizuku = 2131623991;
        public static int batch_restore = 2131623992;
        public static int batch_uninstall = 2131623993;
        public static int cancel = 2131624001;
        public static int carrier_mobile = 2131624002;
        public static int carrier_telecom = 2131624003;
        public static int carrier_unicom = 2131624004;
        public static int changing = 2131624005;
        public static int confirm_restore = 2131624008;
        public static int confirm_uninstall = 2131624009;
        public static int copy_uninstall_denial_logs = 2131624010;
        public static int current_space = 2131624011;
        public static int deselect_all = 2131624014;
        public static int details_carriers = 2131624015;
        public static int details_installation = 2131624016;
        public static int details_overview_tab = 2131624017;
        public static int details_package = 2131624018;
        public static int details_permission_dangerous = 2131624019;
        public static int details_permission_denied = 2131624020;
        public static int details_permission_granted = 2131624021;
        public static int details_permission_other = 2131624022;
        public static int details_permission_privileged = 2131624023;
        public static int details_permission_signature = 2131624024;
        public static int details_permission_space = 2131624025;
        public static int details_permission_uninstalled = 2131624026;
        public static int details_permission_unknown = 2131624027;
        public static int details_permissions_empty = 2131624028;
        public static int details_permissions_explanation = 2131624029;
        public static int details_permissions_tab = 2131624030;
        public static int details_permissions_unavailable = 2131624031;
        public static int details_select_spaces = 2131624032;
        public static int details_system_path = 2131624033;
        public static int details_title = 2131624034;
        public static int details_version = 2131624035;
        public static int disabled_instead_result = 2131624036;
        public static int done = 2131624037;
        public static int get_shizuku = 2131624039;
        public static int main_space = 2131624110;
        public static int navigate_back = 2131624111;
        public static int open_shizuku = 2131624114;
        public static int operation_results = 2131624115;
        public static int package_directory_feedback = 2131624116;
        public static int package_directory_title = 2131624117;
        public static int package_family_color_os = 2131624118;
        public static int package_family_cross_vendor = 2131624119;
        public static int package_family_flyme = 2131624120;
        public static int package_family_honor = 2131624121;
        public static int package_family_huawei = 2131624122;
        public static int package_family_nubia = 2131624123;
        public static int package_family_vivo = 2131624124;
        public static int package_family_xiaomi = 2131624125;
        public static int permission_explanation = 2131624126;
        public static int refresh = 2131624129;
        public static int restore = 2131624130;
        public static int restore_description = 2131624131;
        public static int restored_result = 2131624132;
        public static int scan = 2131624133;
        public static int scan_current_space_missing = 2131624134;
        public static int scan_failed = 2131624135;
        public static int scan_package_permission_denied = 2131624136;
        public static int scan_package_query_failed = 2131624137;
        public static int scan_package_response_invalid = 2131624138;
        public static int scan_package_space_state_missing = 2131624139;
        public static int scan_preparing = 2131624140;
        public static int scan_ready = 2131624141;
        public static int scan_ready_description = 2131624142;
        public static int scan_space_permission_denied = 2131624143;
        public static int scan_space_query_failed = 2131624144;
        public static int scan_space_response_invalid = 2131624145;
        public static int scan_unavailable = 2131624146;
        public static int scanning = 2131624147;
        public static int scope_empty = 2131624148;
        public static int scope_space_unavailable = 2131624149;
        public static int scope_spaces = 2131624150;
        public static int scope_unavailable = 2131624151;
        public static int section_candidate_components = 2131624153;
        public static int section_components = 2131624154;
        public static int section_previous_results = 2131624155;
        public static int select_all = 2131624156;
        public static int select_component = 2131624157;
        public static int settings = 2131624159;
        public static int settings_auto_cleanup_description = 2131624160;
        public static int settings_auto_cleanup_interval = 2131624161;
        public static int settings_auto_cleanup_interval_error = 2131624162;
        public static int settings_auto_cleanup_interval_unit = 2131624163;
        public static int settings_directory_description = 2131624164;
        public static int settings_disable_on_uninstall_failure = 2131624165;
        public static int settings_disable_on_uninstall_failure_description = 2131624166;
        public static int settings_group_about = 2131624167;
        public static int settings_group_appearance = 2131624168;
        public static int settings_group_cleanup = 2131624169;
        public static int settings_history_description = 2131624170;
        public static int settings_open_link_failed = 2131624171;
        public static int settings_project = 2131624172;
        public static int settings_project_description = 2131624173;
        public static int settings_save = 2131624174;
        public static int settings_save_failed = 2131624175;
        public static int settings_theme = 2131624176;
        public static int settings_version = 2131624177;
        public static int settings_version_checking = 2131624178;
        public static int settings_version_description = 2131624179;
        public static int setup_explanation = 2131624180;
        public static int shizuku_connected = 2131624181;
        public static int shizuku_connecting = 2131624182;
        public static int shizuku_disconnected = 2131624183;
        public static int shizuku_error = 2131624184;
        public static int shizuku_missing = 2131624185;
        public static int shizuku_not_installed = 2131624186;
        public static int shizuku_permission = 2131624187;
        public static int shizuku_stopped = 2131624188;
        public static int shizuku_unauthorized = 2131624189;
        public static int space_id = 2131624191;
        public static int start_explanation = 2131624192;
        public static int status_disabled = 2131624197;
        public static int status_disabled_by_system = 2131624198;
        public static int status_in_space = 2131624199;
        public static int status_installation_recheck = 2131624200;
        public static int status_installed = 2131624201;
        public static int status_known_components_not_found = 2131624202;
        public static int status_not_found = 2131624203;
        public static int status_restorable = 2131624204;
        public static int status_uninstall_not_restorable = 2131624205;
        public static int status_unknown = 2131624206;
        public static int summary_scan_incomplete = 2131624207;
        public static int summary_scan_incomplete_description = 2131624208;
        public static int system_clone = 2131624210;
        public static int theme_palette_amber = 2131624213;
        public static int theme_palette_blue = 2131624214;
        public static int theme_palette_cyan = 2131624215;
        public static int theme_palette_green = 2131624216;
        public static int theme_palette_orange = 2131624217;
        public static int theme_palette_purple = 2131624218;
        public static int theme_palette_rose = 2131624219;
        public static int theme_palette_slate = 2131624220;
        public static int theme_palette_system = 2131624221;
        public static int theme_palette_teal = 2131624222;
        public static int try_again = 2131624225;
        public static int uninstall = 2131624226;
        public static int uninstall_denial_feedback_hint = 2131624227;
        public static int uninstall_denial_logs_copied = 2131624228;
        public static int uninstall_description = 2131624229;
        public static int uninstall_untested_warning = 2131624230;
        public static int uninstalled_result = 2131624231;
        public static int unverified_result = 2131624232;
        public static int update_available_message = 2131624233;
        public static int update_available_title = 2131624234;
        public static int update_close = 2131624235;
        public static int update_failed_message = 2131624236;
        public static int update_failed_title = 2131624237;
        public static int update_no_release_message = 2131624238;
        public static int update_no_release_title = 2131624239;
        public static int update_open_release = 2131624240;
        public static int update_open_releases = 2131624241;
        public static int update_up_to_date_message = 2131624242;
        public static int update_up_to_date_title = 2131624243;
        public static int view_details = 2131624244;
        public static int waiting_for_shizuku = 2131624245;
    }

    public static final class plurals {
        private plurals() {}

        public static int installed_components = 2131558400;
        public static int selected_components = 2131558401;
        public static int settings_auto_cleanup_interval_minutes = 2131558402;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
    }

    public static final class drawable {
        private drawable() {}

        public static int carrier_logo_mobile = 2131165271;
        public static int carrier_logo_telecom = 2131165272;
        public static int carrier_logo_unicom = 2131165273;
        public static int ic_arrow_back = 2131165274;
        public static int ic_copy = 2131165281;
        public static int ic_launcher_background = 2131165282;
        public static int ic_launcher_foreground = 2131165283;
        public static int ic_refresh = 2131165284;
        public static int ic_settings = 2131165285;
        public static int ic_settings_check = 2131165286;
        public static int ic_settings_directory = 2131165287;
        public static int ic_settings_expand = 2131165288;
        public static int ic_settings_history = 2131165289;
        public static int ic_settings_palette = 2131165290;
        public static int ic_settings_project = 2131165291;
        public static int ic_settings_schedule = 2131165292;
        public static int ic_settings_space = 2131165293;
        public static int ic_settings_version = 2131165294;
    }

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int purple_200 = 2131034188;
        public static int purple_500 = 2131034189;
        public static int purple_700 = 2131034190;
        public static int teal_200 = 2131034203;
        public static int teal_700 = 2131034204;
        public static int white = 2131034209;
    }
}
