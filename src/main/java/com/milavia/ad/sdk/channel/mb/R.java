package com.milavia.ad.sdk.channel.mb;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int mbridge_anim_bottom_dialog_in = 2130772032;
        public static final int mbridge_anim_bottom_dialog_out = 2130772033;
        public static final int mbridge_reward_activity_open = 2130772034;
        public static final int mbridge_reward_activity_stay = 2130772035;
    }

    public static final class color {
        private color() {
        }

        public static final int mbridge_black_alpha_50 = 2131034705;
        public static final int mbridge_common_white = 2131034706;
        public static final int mbridge_cpb_blue = 2131034707;
        public static final int mbridge_cpb_blue_dark = 2131034708;
        public static final int mbridge_cpb_complete_state_selector = 2131034709;
        public static final int mbridge_cpb_error_state_selector = 2131034710;
        public static final int mbridge_cpb_green = 2131034711;
        public static final int mbridge_cpb_green_dark = 2131034712;
        public static final int mbridge_cpb_grey = 2131034713;
        public static final int mbridge_cpb_idle_state_selector = 2131034714;
        public static final int mbridge_cpb_red = 2131034715;
        public static final int mbridge_cpb_red_dark = 2131034716;
        public static final int mbridge_cpb_white = 2131034717;
        public static final int mbridge_interstitial_black = 2131034718;
        public static final int mbridge_interstitial_white = 2131034719;
        public static final int mbridge_reward_black = 2131034720;
        public static final int mbridge_reward_cta_bg = 2131034721;
        public static final int mbridge_reward_desc_textcolor = 2131034722;
        public static final int mbridge_reward_endcard_hor_bg = 2131034723;
        public static final int mbridge_reward_endcard_land_bg = 2131034724;
        public static final int mbridge_reward_endcard_line_bg = 2131034725;
        public static final int mbridge_reward_endcard_vast_bg = 2131034726;
        public static final int mbridge_reward_kiloo_background = 2131034727;
        public static final int mbridge_reward_minicard_bg = 2131034728;
        public static final int mbridge_reward_six_black_transparent = 2131034729;
        public static final int mbridge_reward_title_textcolor = 2131034730;
        public static final int mbridge_reward_white = 2131034731;
        public static final int mbridge_splash_count_time_skip_text_color = 2131034732;
        public static final int mbridge_video_common_alertview_bg = 2131034733;
        public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131034734;
        public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131034735;
        public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131034736;
        public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131034737;
        public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131034738;
        public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131034739;
        public static final int mbridge_video_common_alertview_content_textcolor = 2131034740;
        public static final int mbridge_video_common_alertview_title_textcolor = 2131034741;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int mbridge_video_common_alertview_bg_padding = 2131100217;

        public static final int mbridge_video_common_alertview_button_height = 2131100218;

        public static final int mbridge_video_common_alertview_button_margintop = 2131100219;

        public static final int mbridge_video_common_alertview_button_radius = 2131100220;
        public static final int mbridge_video_common_alertview_button_textsize = 2131100221;

        public static final int mbridge_video_common_alertview_button_width = 2131100222;

        public static final int mbridge_video_common_alertview_content_margintop = 2131100223;

        public static final int mbridge_video_common_alertview_content_size = 2131100224;

        public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131100225;

        public static final int mbridge_video_common_alertview_contentview_minwidth = 2131100226;
        public static final int mbridge_video_common_alertview_title_size = 2131100227;
    }

    public static final class style {
        private style() {
        }

        public static final int mbridge_common_activity_style = 2131756077;
        public static final int mbridge_dialog_fullscreen_bottom = 2131756078;
        public static final int mbridge_download_bottom_dialog_style = 2131756079;
        public static final int mbridge_reward_theme = 2131756080;
        public static final int mbridge_transparent_common_activity_style = 2131756081;
        public static final int mbridge_transparent_theme = 2131756082;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int mbridge_cm_alertview_bg = 2131165817;
        public static final int mbridge_cm_alertview_cancel_bg = 2131165818;
        public static final int mbridge_cm_alertview_cancel_bg_nor = 2131165819;
        public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131165820;
        public static final int mbridge_cm_alertview_confirm_bg = 2131165821;
        public static final int mbridge_cm_alertview_confirm_bg_nor = 2131165822;
        public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131165823;
        public static final int mbridge_cm_backward = 2131165824;
        public static final int mbridge_cm_backward_disabled = 2131165825;
        public static final int mbridge_cm_backward_nor = 2131165826;
        public static final int mbridge_cm_backward_selected = 2131165827;
        public static final int mbridge_cm_circle_50black = 2131165828;
        public static final int mbridge_cm_end_animation = 2131165829;
        public static final int mbridge_cm_exits = 2131165830;
        public static final int mbridge_cm_exits_nor = 2131165831;
        public static final int mbridge_cm_exits_selected = 2131165832;
        public static final int mbridge_cm_forward = 2131165833;
        public static final int mbridge_cm_forward_disabled = 2131165834;
        public static final int mbridge_cm_forward_nor = 2131165835;
        public static final int mbridge_cm_forward_selected = 2131165836;
        public static final int mbridge_cm_head = 2131165837;
        public static final int mbridge_cm_highlight = 2131165838;
        public static final int mbridge_cm_progress = 2131165839;
        public static final int mbridge_cm_progress_drawable = 2131165840;
        public static final int mbridge_cm_progress_icon = 2131165841;
        public static final int mbridge_cm_refresh = 2131165842;
        public static final int mbridge_cm_refresh_nor = 2131165843;
        public static final int mbridge_cm_refresh_selected = 2131165844;
        public static final int mbridge_cm_tail = 2131165845;
        public static final int mbridge_cpb_background = 2131165846;
        public static final int mbridge_download_message_dialog_button_shape = 2131165847;
        public static final int mbridge_download_message_dialog_close = 2131165848;
        public static final int mbridge_download_message_dialog_expand = 2131165849;
        public static final int mbridge_download_message_dialog_hide = 2131165850;
        public static final int mbridge_download_message_dialog_line_shape = 2131165851;
        public static final int mbridge_download_message_dialog_star_sel = 2131165852;
        public static final int mbridge_download_message_dilaog_star_nor = 2131165853;

        public static final int mbridge_download_notice_content_icon_download = 2131165854;

        public static final int mbridge_download_progress_drawable = 2131165855;
        public static final int mbridge_downlod_diaolog_background = 2131165856;
        public static final int mbridge_ic_action_accept = 2131165857;
        public static final int mbridge_ic_action_cancel = 2131165858;
        public static final int mbridge_interstitial_close = 2131165859;
        public static final int mbridge_interstitial_over = 2131165860;
        public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131165861;
        public static final int mbridge_reward_close = 2131165862;
        public static final int mbridge_reward_close_ec = 2131165863;
        public static final int mbridge_reward_end_close_shape_oval = 2131165864;
        public static final int mbridge_reward_end_land_shape = 2131165865;
        public static final int mbridge_reward_end_pager_logo = 2131165866;
        public static final int mbridge_reward_end_shape_oval = 2131165867;
        public static final int mbridge_reward_flag_cn = 2131165868;
        public static final int mbridge_reward_flag_en = 2131165869;
        public static final int mbridge_reward_notice = 2131165870;
        public static final int mbridge_reward_shape_end_pager = 2131165871;
        public static final int mbridge_reward_shape_progress = 2131165872;
        public static final int mbridge_reward_sound_close = 2131165873;
        public static final int mbridge_reward_sound_open = 2131165874;
        public static final int mbridge_reward_user = 2131165875;
        public static final int mbridge_reward_vast_end_close = 2131165876;
        public static final int mbridge_reward_vast_end_ok = 2131165877;
        public static final int mbridge_shape_btn = 2131165878;
        public static final int mbridge_shape_corners_bg = 2131165879;
        public static final int mbridge_shape_line = 2131165880;
        public static final int mbridge_splash_ad = 2131165881;
        public static final int mbridge_splash_ad_en = 2131165882;
        public static final int mbridge_splash_close_bg = 2131165883;
        public static final int mbridge_splash_popview_close = 2131165884;
        public static final int mbridge_splash_popview_default = 2131165885;
        public static final int mbridge_video_common_full_star = 2131165886;
        public static final int mbridge_video_common_full_while_star = 2131165887;
        public static final int mbridge_video_common_half_star = 2131165888;
    }

    public static final class id {
        private id() {
        }

        public static final int mbridge_bt_container = 2131232098;
        public static final int mbridge_bt_container_root = 2131232099;
        public static final int mbridge_center_view = 2131232100;

        public static final int mbridge_cta_layout = 2131232101;
        public static final int mbridge_download_notify_continue = 2131232102;
        public static final int mbridge_download_notify_download_icon = 2131232103;
        public static final int mbridge_download_notify_parent_view = 2131232104;
        public static final int mbridge_download_notify_pause = 2131232105;
        public static final int mbridge_download_notify_progress = 2131232106;
        public static final int mbridge_download_notify_progress_progess = 2131232107;
        public static final int mbridge_download_notify_progress_status = 2131232108;
        public static final int mbridge_download_notify_target_icon = 2131232109;
        public static final int mbridge_download_notify_target_name = 2131232110;
        public static final int mbridge_interstitial_iv_close = 2131232111;
        public static final int mbridge_interstitial_pb = 2131232112;
        public static final int mbridge_interstitial_wv = 2131232113;
        public static final int mbridge_iv_adbanner = 2131232114;
        public static final int mbridge_iv_adbanner_bg = 2131232115;
        public static final int mbridge_iv_appicon = 2131232116;
        public static final int mbridge_iv_close = 2131232117;
        public static final int mbridge_iv_flag = 2131232118;
        public static final int mbridge_iv_icon = 2131232119;
        public static final int mbridge_iv_iconbg = 2131232120;
        public static final int mbridge_iv_link = 2131232121;
        public static final int mbridge_iv_logo = 2131232122;
        public static final int mbridge_iv_vastclose = 2131232123;
        public static final int mbridge_iv_vastok = 2131232124;
        public static final int mbridge_jscommon_checkBox = 2131232125;
        public static final int mbridge_jscommon_okbutton = 2131232126;
        public static final int mbridge_jscommon_webcontent = 2131232127;
        public static final int mbridge_native_ec_controller = 2131232128;
        public static final int mbridge_native_ec_layout = 2131232129;
        public static final int mbridge_playercommon_ll_loading = 2131232130;
        public static final int mbridge_playercommon_ll_sur_container = 2131232131;
        public static final int mbridge_playercommon_rl_root = 2131232132;

        public static final int mbridge_rl_content = 2131232133;
        public static final int mbridge_rl_playing_close = 2131232134;
        public static final int mbridge_same_download_mbprogress_progress = 2131232135;
        public static final int mbridge_same_download_mbprogress_status_desc = 2131232136;
        public static final int mbridge_same_download_mbprogress_status_icon = 2131232137;
        public static final int mbridge_same_download_mbprogress_status_layout = 2131232138;
        public static final int mbridge_sound_switch = 2131232139;
        public static final int mbridge_sv_starlevel = 2131232140;
        public static final int mbridge_temp_container = 2131232141;
        public static final int mbridge_title_layout = 2131232142;
        public static final int mbridge_top_control = 2131232143;
        public static final int mbridge_tv_appdesc = 2131232144;
        public static final int mbridge_tv_apptitle = 2131232145;
        public static final int mbridge_tv_count = 2131232146;
        public static final int mbridge_tv_cta = 2131232147;
        public static final int mbridge_tv_desc = 2131232148;
        public static final int mbridge_tv_install = 2131232149;
        public static final int mbridge_tv_number = 2131232150;
        public static final int mbridge_tv_number_layout = 2131232151;
        public static final int mbridge_tv_vasttag = 2131232152;
        public static final int mbridge_tv_vasttitle = 2131232153;
        public static final int mbridge_vfpv = 2131232154;
        public static final int mbridge_video_common_alertview_cancel_button = 2131232155;
        public static final int mbridge_video_common_alertview_confirm_button = 2131232156;
        public static final int mbridge_video_common_alertview_contentview = 2131232157;
        public static final int mbridge_video_common_alertview_titleview = 2131232158;
        public static final int mbridge_video_templete_container = 2131232159;
        public static final int mbridge_video_templete_progressbar = 2131232160;
        public static final int mbridge_video_templete_videoview = 2131232161;
        public static final int mbridge_video_templete_webview_parent = 2131232162;
        public static final int mbridge_viewgroup_ctaroot = 2131232163;
        public static final int mbridge_windwv_close = 2131232164;
        public static final int mbridge_windwv_content_rl = 2131232165;

    }

    public static final class layout {
        private layout() {
        }

        public static final int mbridge_bt_container = 2131427701;
        public static final int mbridge_cm_alertview = 2131427702;
        public static final int mbridge_download_notify_layout = 2131427703;
        public static final int mbridge_interstitial_activity = 2131427704;
        public static final int mbridge_jscommon_authoritylayout = 2131427705;
        public static final int mbridge_more_offer_activity = 2131427706;
        public static final int mbridge_playercommon_player_view = 2131427707;
        public static final int mbridge_reward_activity_video_templete = 2131427708;
        public static final int mbridge_reward_activity_video_templete_transparent = 2131427709;
        public static final int mbridge_reward_clickable_cta = 2131427710;
        public static final int mbridge_reward_endcard_h5 = 2131427711;
        public static final int mbridge_reward_endcard_native_hor = 2131427712;
        public static final int mbridge_reward_endcard_native_land = 2131427713;
        public static final int mbridge_reward_endcard_vast = 2131427714;
        public static final int mbridge_reward_videoview_item = 2131427715;
        public static final int mbridge_same_download_progress_bar_layout = 2131427716;
    }

    public static final class string {
        private string() {
        }

        public static final int mbridge_cm_progress_status_descri_default = 2131689794;
        public static final int mbridge_cm_progress_status_descri_ins = 2131689795;
        public static final int mbridge_cm_progress_status_descri_open = 2131689796;
        public static final int mbridge_cm_progress_status_descri_pause = 2131689797;
        public static final int mbridge_download_notify_cancel = 2131689798;
        public static final int mbridge_download_notify_continue = 2131689799;
        public static final int mbridge_download_notify_download_failed = 2131689800;
        public static final int mbridge_download_notify_download_finish_to_install = 2131689801;
        public static final int mbridge_download_notify_download_interrupt = 2131689802;
        public static final int mbridge_download_notify_downloading = 2131689803;
        public static final int mbridge_download_notify_ins = 2131689804;
        public static final int mbridge_download_notify_ins_progress_des = 2131689805;
        public static final int mbridge_download_notify_network_error = 2131689806;
        public static final int mbridge_download_notify_open = 2131689807;
        public static final int mbridge_download_notify_open_progress_des = 2131689808;
        public static final int mbridge_download_notify_pause = 2131689809;
        public static final int mbridge_download_notify_prefix_download = 2131689810;
        public static final int mbridge_download_notify_prefix_pause = 2131689811;
        public static final int mbridge_download_notify_start_download = 2131689812;
        public static final int mbridge_download_notify_update_finish_to_install = 2131689813;
        public static final int mbridge_download_notify_update_package = 2131689814;
        public static final int mbridge_reward_appdesc = 2131689815;
        public static final int mbridge_reward_apptitle = 2131689816;
        public static final int mbridge_reward_clickable_cta_btntext = 2131689817;
        public static final int mbridge_reward_endcard_ad = 2131689818;
        public static final int mbridge_reward_endcard_vast_notice = 2131689819;
        public static final int mbridge_reward_install = 2131689820;
        public static final int mbridge_splash_count_time_can_skip = 2131689821;
        public static final int mbridge_splash_count_time_can_skip_not = 2131689822;
        public static final int mbridge_splash_count_time_can_skip_s = 2131689823;
    }
}
