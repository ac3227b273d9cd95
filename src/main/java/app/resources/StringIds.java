/*
 * Int string ids whose values rise in character-code order of the names, from add 2131820571 to
 * volume 2131820890, so declaration order says nothing about value order. An underscore sorts
 * after digits but before lowercase letters, which explains several of the orderings below. The
 * fields are not final, so they are not compile-time constants.
 */
package app.resources;

/**
 * String ids. theme, display, rotate, flip and protocol also appear in ArrayIds, and several names
 * also appear in ViewIds, each with a different value. All are plain ints, so a mix-up compiles
 * but resolves the wrong resource.
 */
public abstract class StringIds {

    /**
     * Declared first but third in value, since add 2131820571 and album 2131820572 come before it.
     */
    public static int app_name = 2131820574;

    public static int album = 2131820572;

    public static int artist = 2131820576;

    public static int bitrate = 2131820578;

    public static int channels = 2131820594;

    public static int date = 2131820624;

    public static int duration = 2131820640;

    public static int fps = 2131820659;

    public static int genre = 2131820661;

    public static int pitch = 2131820802;

    /**
     * Followed in value by flip_horizontal 2131820655, flip_horizontal_vertical 2131820656 and
     * flip_vertical 2131820657.
     */
    public static int flip = 2131820654;

    public static int rotate = 2131820820;

    public static int sample_rate = 2131820828;

    public static int speed = 2131820852;

    public static int subtitle = 2131820859;

    public static int volume = 2131820890;

    public static int hue = 2131820665;

    public static int luma = 2131820673;

    public static int saturation = 2131820829;

    public static int quality = 2131820817;

    public static int font_size = 2131820658;

    public static int playlist_type = 2131820811;

    /**
     * Same name as ViewIds.audio but a different value: 2131820577 here against 2131296338 there.
     */
    public static int audio = 2131820577;

    public static int image = 2131820667;

    public static int video = 2131820878;

    public static int none = 2131820782;

    public static int protocol = 2131820816;

    public static int host = 2131820663;

    public static int password = 2131820796;

    public static int port = 2131820813;

    public static int port_format = 2131820814;

    public static int username = 2131820875;

    public static int url = 2131820873;

    public static int display = 2131820630;

    public static int name_exits = 2131820776;

    public static int unknown = 2131820872;

    public static int language = 2131820670;

    public static int not_connected = 2131820783;

    public static int network = 2131820781;

    public static int filter = 2131820653;

    public static int scanning = 2131820831;

    /**
     * scan_tip 2131820830 sorts before scanning 2131820831 because an underscore precedes n.
     */
    public static int scan_tip = 2131820830;

    public static int name_empty = 2131820775;

    public static int name_too_long = 2131820777;

    public static int host_empty = 2131820664;

    public static int url_empty = 2131820874;

    public static int connect_failed = 2131820618;

    public static int effect = 2131820641;

    /**
     * playlist and its eight playlist_ ids fill 2131820804 to 2131820812 with no gaps, and play at
     * 2131820803 sits directly below.
     */
    public static int playlist = 2131820804;

    public static int playlist_remove = 2131820810;

    public static int playlist_add = 2131820805;

    public static int browse = 2131820585;

    public static int general = 2131820660;

    public static int settings = 2131820838;

    public static int theme = 2131820863;

    public static int decode = 2131820625;

    public static int local = 2131820672;

    public static int list = 2131820671;

    public static int playlist_default = 2131820807;

    public static int disable = 2131820629;

    public static int replay = 2131820818;

    public static int play = 2131820803;

    public static int sync_delay = 2131820862;

    public static int sync = 2131820861;

    public static int streaming = 2131820854;

    public static int streaming_add = 2131820855;

    public static int streaming_edit = 2131820856;

    public static int streaming_name = 2131820857;

    public static int delete = 2131820628;

    public static int display_original = 2131820639;

    public static int display_full = 2131820638;

    /**
     * display_16_9 2131820632 comes before display_1_1 2131820633 because a digit sorts before an
     * underscore.
     */
    public static int display_16_9 = 2131820632;

    public static int screenshot_save = 2131820833;

    public static int resolution = 2131820819;

    public static int playlist_audio = 2131820806;

    public static int playlist_image = 2131820808;

    public static int playlist_video = 2131820812;

    public static int display_1_1 = 2131820633;

    public static int display_4_3 = 2131820635;

    public static int display_3_4 = 2131820634;

    public static int display_5_12 = 2131820636;

    public static int display_9_16 = 2131820637;

    /**
     * Declared last of the ratio ids but lowest in value, 2131820631, since 2 sorts before both 6
     * and an underscore.
     */
    public static int display_12_5 = 2131820631;

    public static int theme_follow_system = 2131820865;

    /**
     * theme_follow_system 2131820865 lies between theme_dark 2131820864 and theme_light
     * 2131820866, despite being declared before both.
     */
    public static int theme_dark = 2131820864;

    public static int theme_light = 2131820866;

    public static int screenshot = 2131820832;

    public static int media = 2131820712;

    public static int info = 2131820668;

    public static int streaming_tip = 2131820858;

    public static int settings_feedback = 2131820841;

    public static int settings_privacy_policy = 2131820844;

    public static int add = 2131820571;

    public static int settings_version = 2131820846;

    public static int settings_feedback_content = 2131820842;

    public static int connection_add = 2131820619;

    public static int connection_edit = 2131820620;

    public static int connection_tip = 2131820621;

    public static int playlist_name = 2131820809;

    public static int settings_resume_playback = 2131820845;

    public static int settings_hardware_acceleration = 2131820843;

    public static int settings_background_playback = 2131820840;

    public static int settings_audio_coexistence = 2131820839;

    public static int cancel = 2131820593;

    public static int confirm = 2131820617;

    /**
     * decode_hardware 2131820626 and decode_software 2131820627 follow decode 2131820625 directly.
     */
    public static int decode_hardware = 2131820626;

    public static int decode_software = 2131820627;

    public static int track = 2131820868;

    /**
     * track_video 2131820871 is declared first of the track_ ids but is the highest; track_audio
     * is 2131820869 and track_subtitle 2131820870.
     */
    public static int track_video = 2131820871;

    public static int track_audio = 2131820869;

    public static int track_subtitle = 2131820870;

    /**
     * The video_effect_ ids fill 2131820879 to 2131820885 and the video_filter_ ids fill
     * 2131820886 to 2131820889, both ordered by name, not by declaration.
     */
    public static int video_effect_shake = 2131820881;

    public static int video_effect_split = 2131820884;

    public static int video_effect_soul_out = 2131820883;

    public static int video_effect_blue_line = 2131820879;

    public static int video_effect_water = 2131820885;

    public static int video_effect_painting = 2131820880;

    public static int video_effect_sketch = 2131820882;

    public static int video_filter_beautify = 2131820886;

    public static int video_filter_color_negative = 2131820887;

    public static int video_filter_thermal_vision = 2131820889;

    public static int video_filter_sharpen = 2131820888;

    public static int flip_horizontal = 2131820655;

    public static int flip_vertical = 2131820657;

    public static int flip_horizontal_vertical = 2131820656;

    public static int empty = 2131820642;

    public static int encode = 2131820643;

    /**
     * sort_by_name, sort_by_size and sort_by_time are 2131820849 to 2131820851 here, but
     * 2131296734 to 2131296736 in ViewIds.
     */
    public static int sort_by_name = 2131820849;

    public static int sort_by_size = 2131820850;

    public static int sort_by_time = 2131820851;

    /**
     * title 2131820867 sits between theme_light and track, not at the end of the range.
     */
    public static int title = 2131820867;

}
