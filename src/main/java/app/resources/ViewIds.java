/*
 * Int view ids whose values rise in alphabetical name order, from add_btn 2131296325 to web_view
 * 2131296844, so declaration order is not value order. That range lies apart from the ranges of
 * the other id classes, so no ViewIds value equals one of theirs, though eleven names repeat in
 * StringIds.
 */
package app.resources;

public abstract class ViewIds {

    public static int root_container = 2131296685;

    public static int empty_tv = 2131296436;

    /**
     * Shares its name with StringIds.list (2131820671). Static on-demand imports of both classes
     * make an unqualified list ambiguous, and that fails to compile.
     */
    public static int list = 2131296518;

    public static int settings = 2131296719;

    /**
     * Each *_container id is exactly one below its matching *_et id, for host, name, password,
     * port, url and username alike; host_container 2131296487 and host_et 2131296488 are one such
     * pair.
     */
    public static int host_container = 2131296487;

    public static int host_et = 2131296488;

    public static int name_container = 2131296587;

    public static int name_et = 2131296588;

    public static int name_tv = 2131296589;

    public static int password_container = 2131296637;

    public static int password_et = 2131296638;

    public static int port_container = 2131296655;

    public static int port_et = 2131296656;

    public static int username_container = 2131296831;

    public static int username_et = 2131296832;

    public static int tip_tv = 2131296804;

    public static int playing_view = 2131296650;

    public static int playlist_btn = 2131296652;

    public static int audio = 2131296338;

    /**
     * audio_img is 2131296340, not 2131296339, because audio_coexistence_switch sorts between
     * audio and audio_img.
     */
    public static int audio_img = 2131296340;

    public static int desc_tv = 2131296404;

    public static int add_btn = 2131296325;

    public static int cover_img = 2131296390;

    public static int delete_btn = 2131296402;

    public static int duration_tv = 2131296426;

    public static int filetype_img = 2131296450;

    public static int gesture_tv = 2131296470;

    public static int orientation_img = 2131296628;

    public static int playlist_add_img = 2131296651;

    public static int title_tv = 2131296808;

    public static int progress_bar = 2131296665;

    public static int last_connected_tv = 2131296509;

    public static int size_tv = 2131296725;

    public static int feedback_tv = 2131296447;

    public static int filename_tv = 2131296449;

    public static int version_tv = 2131296833;

    public static int resolution_tv = 2131296676;

    public static int file_desc_tv = 2131296448;

    public static int operation_container = 2131296625;

    public static int operation_img = 2131296626;

    public static int operation_tv = 2131296627;

    public static int streaming_name_tv = 2131296758;

    public static int streaming_url_tv = 2131296759;

    public static int decode_radio_group = 2131296399;

    public static int display_spinner = 2131296418;

    public static int effect_spinner = 2131296433;

    public static int filter_spinner = 2131296455;

    public static int flip_spinner = 2131296463;

    public static int protocol_spinner = 2131296668;

    public static int rotate_spinner = 2131296686;

    public static int theme_spinner = 2131296801;

    public static int toolbar = 2131296810;

    public static int font_size_slider = 2131296465;

    public static int volume_slider = 2131296843;

    public static int navigation_bar = 2131296590;

    public static int browse = 2131296354;

    public static int fragment_container = 2131296467;

    /**
     * One above hardware_acceleration_switch 2131296479, while its partner software_radio_btn is
     * 2131296733.
     */
    public static int hardware_radio_btn = 2131296480;

    public static int software_radio_btn = 2131296733;

    public static int scan_tv = 2131296695;

    public static int subtitle = 2131296763;

    public static int media = 2131296550;

    public static int screenshot = 2131296697;

    /**
     * play_order_img 2131296648 comes before playing_time_tv 2131296649 because an underscore
     * precedes i.
     */
    public static int play_order_img = 2131296648;

    public static int pause_play_img = 2131296642;

    public static int next_img = 2131296599;

    public static int previous_img = 2131296663;

    public static int replay_img = 2131296674;

    public static int track_spinner = 2131296815;

    public static int speed_slider = 2131296739;

    public static int pitch_slider = 2131296647;

    public static int audio_coexistence_switch = 2131296339;

    public static int background_playback_switch = 2131296346;

    public static int hardware_acceleration_switch = 2131296479;

    public static int resume_playback_switch = 2131296678;

    public static int sync_switch = 2131296768;

    public static int sync_delay_slider = 2131296767;

    public static int cancel_btn = 2131296362;

    public static int confirm_btn = 2131296381;

    public static int pip_img = 2131296646;

    /**
     * surface_view 2131296764 and swipe_refresh_layout 2131296765 directly follow subtitle
     * 2131296763.
     */
    public static int surface_view = 2131296764;

    public static int swipe_refresh_layout = 2131296765;

    /**
     * theme_container 2131296800, theme_spinner 2131296801 and theme_tv 2131296802 are consecutive
     * in alphabetical order, not in declaration order.
     */
    public static int theme_tv = 2131296802;

    public static int theme_container = 2131296800;

    public static int recycler_view = 2131296673;

    /**
     * sort_by_name, sort_by_size and sort_by_time are consecutive, 2131296734 to 2131296736, right
     * after software_radio_btn 2131296733.
     */
    public static int sort_by_name = 2131296734;

    public static int sort_by_size = 2131296735;

    public static int sort_by_time = 2131296736;

    public static int tab_container = 2131296770;

    /**
     * playing_time_tv and playing_view, 2131296649 and 2131296650, are adjacent in value though
     * declared far apart.
     */
    public static int playing_time_tv = 2131296649;

    public static int playlist_img = 2131296653;

    public static int view_pager = 2131296836;

    public static int url_et = 2131296829;

    public static int privacy_policy_tv = 2131296664;

    public static int url_container = 2131296828;

    public static int web_view = 2131296844;

    public static int hue_slider = 2131296489;

    public static int info_tv = 2131296500;

    public static int luma_slider = 2131296524;

    public static int more_img = 2131296561;

    public static int quality_slider = 2131296669;

    /**
     * Follows rotate_spinner 2131296686 in value; the slider ids are spread by name, not grouped
     * together.
     */
    public static int saturation_slider = 2131296690;

    public static int seek_bar = 2131296713;

    public static int toolbar_container = 2131296811;

    /**
     * Sits between version_tv and view_pager; StringIds.video is 2131820878.
     */
    public static int video = 2131296834;

}
