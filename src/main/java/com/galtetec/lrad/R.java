package com.galtetec.lrad;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int anythink_browser_close_icon = 2131165269;
        public static final int anythink_browser_left_icon = 2131165270;
        public static final int anythink_browser_refresh_icon = 2131165271;
        public static final int anythink_browser_right_icon = 2131165272;
        public static final int anythink_browser_unleft_icon = 2131165273;
        public static final int anythink_browser_unright_icon = 2131165274;
        public static final int anythink_core_icon_close = 2131165275;
        public static final int anythink_core_loading = 2131165276;
        public static final int anythink_myoffer_bg_banner = 2131165277;
        public static final int anythink_myoffer_bg_banner_ad_choice = 2131165278;
        public static final int anythink_myoffer_bg_bottom_banner = 2131165279;
        public static final int anythink_myoffer_bg_btn_cta = 2131165280;
        public static final int anythink_myoffer_bg_btn_cta_banner = 2131165281;
        public static final int anythink_myoffer_btn_close = 2131165282;
        public static final int anythink_myoffer_btn_close_pressed = 2131165283;
        public static final int anythink_myoffer_loading = 2131165284;
        public static final int anythink_myoffer_splash_ad_bg = 2131165285;
        public static final int anythink_myoffer_splash_btn = 2131165286;
        public static final int anythink_myoffer_splash_land_bottom_bg = 2131165287;
        public static final int anythink_myoffer_splash_skip_bg = 2131165288;
        public static final int anythink_myoffer_splash_star = 2131165289;
        public static final int anythink_myoffer_splash_star_gray = 2131165290;
        public static final int anythink_myoffer_video_close = 2131165291;
        public static final int anythink_myoffer_video_mute = 2131165292;
        public static final int anythink_myoffer_video_no_mute = 2131165293;
        public static final int anythink_plugin_banner_ad_bg = 2131165294;
        public static final int anythink_plugin_banner_cta_bg = 2131165295;
        public static final int anythink_plugin_banner_icon_close = 2131165296;
        public static final int anythink_plugin_splash_ad_bg = 2131165297;
        public static final int anythink_plugin_splash_ad_logo = 2131165298;
        public static final int anythink_plugin_splash_btn = 2131165299;
        public static final int anythink_plugin_splash_btn_bg = 2131165300;
        public static final int anythink_plugin_splash_default_bg = 2131165301;
        public static final int anythink_plugin_splash_skip_bg = 2131165302;
        public static final int anythink_plugin_splash_star = 2131165303;
        public static final int anythink_plugin_splash_star_gray = 2131165304;

        private drawable() {}
    }

    public static final class id {
        public static final int anythink_gdpr_btn_area = 2131230756;
        public static final int anythink_myoffer_banner_ad_install_btn = 2131230757;
        public static final int anythink_myoffer_banner_ad_text = 2131230758;
        public static final int anythink_myoffer_banner_ad_title = 2131230759;
        public static final int anythink_myoffer_banner_close = 2131230760;
        public static final int anythink_myoffer_banner_desc = 2131230761;
        public static final int anythink_myoffer_banner_icon = 2131230762;
        public static final int anythink_myoffer_banner_main_image = 2131230763;
        public static final int anythink_myoffer_banner_root = 2131230764;
        public static final int anythink_myoffer_banner_self_ad_logo = 2131230765;
        public static final int anythink_myoffer_banner_view_id = 2131230766;
        public static final int anythink_myoffer_bg_blur_id = 2131230767;
        public static final int anythink_myoffer_btn_banner_cta = 2131230768;
        public static final int anythink_myoffer_btn_close_id = 2131230769;
        public static final int anythink_myoffer_btn_mute_id = 2131230770;
        public static final int anythink_myoffer_count_down_view_id = 2131230771;
        public static final int anythink_myoffer_end_card_id = 2131230772;
        public static final int anythink_myoffer_full_screen_view_id = 2131230773;
        public static final int anythink_myoffer_iv_banner_icon = 2131230774;
        public static final int anythink_myoffer_iv_logo = 2131230775;
        public static final int anythink_myoffer_loading_id = 2131230776;
        public static final int anythink_myoffer_main_image_id = 2131230777;
        public static final int anythink_myoffer_player_view_id = 2131230778;
        public static final int anythink_myoffer_rating_view = 2131230779;
        public static final int anythink_myoffer_rl_root = 2131230780;
        public static final int anythink_myoffer_splash_ad_content_image_area = 2131230781;
        public static final int anythink_myoffer_splash_ad_install_btn = 2131230782;
        public static final int anythink_myoffer_splash_ad_logo = 2131230783;
        public static final int anythink_myoffer_splash_ad_title = 2131230784;
        public static final int anythink_myoffer_splash_bg = 2131230785;
        public static final int anythink_myoffer_splash_bottom_area = 2131230786;
        public static final int anythink_myoffer_splash_desc = 2131230787;
        public static final int anythink_myoffer_splash_icon = 2131230788;
        public static final int anythink_myoffer_splash_root = 2131230789;
        public static final int anythink_myoffer_splash_self_ad_logo = 2131230790;
        public static final int anythink_myoffer_splash_skip = 2131230791;
        public static final int anythink_myoffer_tv_banner_desc = 2131230792;
        public static final int anythink_myoffer_tv_banner_title = 2131230793;
        public static final int anythink_plugin_320_banner_adchoice_icon = 2131230794;
        public static final int anythink_plugin_320_banner_adfrom_view = 2131230795;
        public static final int anythink_plugin_320_banner_cta = 2131230796;
        public static final int anythink_plugin_320_banner_desc = 2131230797;
        public static final int anythink_plugin_320_banner_icon = 2131230798;
        public static final int anythink_plugin_320_banner_title = 2131230799;
        public static final int anythink_plugin_640_banner_adchoice_icon = 2131230800;
        public static final int anythink_plugin_640_banner_adfrom_view = 2131230801;
        public static final int anythink_plugin_640_banner_cta = 2131230802;
        public static final int anythink_plugin_640_banner_desc = 2131230803;
        public static final int anythink_plugin_640_banner_from = 2131230804;
        public static final int anythink_plugin_640_banner_title = 2131230805;
        public static final int anythink_plugin_640_image_area = 2131230806;
        public static final int anythink_plugin_auto_banner_adchoice_icon = 2131230807;
        public static final int anythink_plugin_auto_banner_adfrom_view = 2131230808;
        public static final int anythink_plugin_auto_banner_cta = 2131230809;
        public static final int anythink_plugin_auto_banner_desc = 2131230810;
        public static final int anythink_plugin_auto_banner_icon = 2131230811;
        public static final int anythink_plugin_auto_banner_title = 2131230812;
        public static final int anythink_plugin_rating_view = 2131230813;
        public static final int anythink_plugin_splash_ad_content_image_area = 2131230814;
        public static final int anythink_plugin_splash_ad_express_area = 2131230815;
        public static final int anythink_plugin_splash_ad_from = 2131230816;
        public static final int anythink_plugin_splash_ad_install_btn = 2131230817;
        public static final int anythink_plugin_splash_ad_logo = 2131230818;
        public static final int anythink_plugin_splash_ad_title = 2131230819;
        public static final int anythink_plugin_splash_bg = 2131230820;
        public static final int anythink_plugin_splash_desc = 2131230821;
        public static final int anythink_plugin_splash_native = 2131230822;
        public static final int anythink_plugin_splash_right_area = 2131230823;
        public static final int anythink_plugin_splash_self_ad_logo = 2131230824;
        public static final int anythink_plugin_splash_skip = 2131230825;
        public static final int anythink_policy_agree_view = 2131230826;
        public static final int anythink_policy_content_view = 2131230827;
        public static final int anythink_policy_loading_view = 2131230828;
        public static final int anythink_policy_reject_view = 2131230829;
        public static final int anythink_policy_webview_area = 2131230830;
        public static final int anythink_tips = 2131230831;
        public static final int anythink_tips_area = 2131230832;
        public static final int native_ad_content_image_area = 2131230954;
        public static final int native_ad_desc = 2131230955;
        public static final int native_ad_from = 2131230956;
        public static final int native_ad_image = 2131230957;
        public static final int native_ad_install_btn = 2131230958;
        public static final int native_ad_title = 2131230959;
        public static final int native_self_adlogo = 2131230960;

        private id() {}
    }

    public static final class layout {
        public static final int anythink_myoffer_activity_ad = 2131361822;
        public static final int anythink_myoffer_banner_ad_layout_300x250 = 2131361823;
        public static final int anythink_myoffer_banner_ad_layout_320x50 = 2131361824;
        public static final int anythink_myoffer_banner_ad_layout_320x90 = 2131361825;
        public static final int anythink_myoffer_banner_ad_layout_728x90 = 2131361826;
        public static final int anythink_myoffer_banner_ad_layout_pure_picture = 2131361827;
        public static final int anythink_myoffer_bottom_banner = 2131361828;
        public static final int anythink_myoffer_splash_ad_land_layout = 2131361829;
        public static final int anythink_myoffer_splash_ad_layout = 2131361830;
        public static final int anythink_plugin_banner_320x50 = 2131361831;
        public static final int anythink_plugin_banner_640x150 = 2131361832;
        public static final int anythink_plugin_banner_auto = 2131361833;
        public static final int anythink_plugin_splash_ad_layout = 2131361834;
        public static final int anythink_plugin_splash_view_layout = 2131361835;
        public static final int anythink_privace_policy_layout = 2131361836;
        public static final int native_ad_item = 2131361861;

        private layout() {}
    }

    public static final class string {
        public static final int anythink_basead_click_empty = 2131492903;
        public static final int anythink_basead_click_fail = 2131492904;
        public static final int anythink_myoffer_splash_skip_text = 2131492905;
        public static final int anythink_plugin_splash_skip_text = 2131492906;

        private string() {}
    }

    public static final class xml {
        public static final int anythink_file_paths = 2131689472;
        public static final int network_security_config = 2131689474;

        private xml() {}
    }
}
