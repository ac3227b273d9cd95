/*
 * Public static int ids, declared in ascending value order, which here is also alphabetical name
 * order, from bg_label 2131230844 to thumb_seek_bar 2131231010. The fields are not final, so they
 * are not compile-time constants and cannot serve as switch case labels.
 */
package app.resources;

public abstract class DrawableIds {

    public static int bg_label = 2131230844;

    public static int bg_seek_bar = 2131230845;

    public static int ic_add = 2131230880;

    public static int ic_arrow_back = 2131230881;

    public static int ic_camera = 2131230890;

    public static int ic_close = 2131230893;

    public static int ic_folder = 2131230894;

    public static int ic_forward = 2131230895;

    public static int ic_image = 2131230896;

    public static int ic_info = 2131230897;

    public static int ic_list = 2131230899;

    public static int ic_more = 2131230903;

    public static int ic_movie = 2131230904;

    public static int ic_music = 2131230909;

    public static int ic_next = 2131230910;

    public static int ic_pause = 2131230911;

    public static int ic_pip = 2131230912;

    public static int ic_placeholder = 2131230913;

    /**
     * ic_play, ic_player and ic_playlist run from 2131230914 to 2131230916, so picking a
     * neighbouring name by mistake still compiles and yields a nearby id.
     */
    public static int ic_play = 2131230914;

    public static int ic_player = 2131230915;

    public static int ic_playlist = 2131230916;

    public static int ic_playlist_add = 2131230917;

    public static int ic_playlist_remove = 2131230918;

    public static int ic_previous = 2131230919;

    public static int ic_remove = 2131230920;

    public static int ic_repeat = 2131230921;

    /**
     * Sits between ic_repeat 2131230921 and ic_repeat_one 2131230923 because d sorts before o.
     */
    public static int ic_repeat_disabled = 2131230922;

    public static int ic_repeat_one = 2131230923;

    public static int ic_replay = 2131230924;

    public static int ic_rewind = 2131230925;

    public static int ic_settings = 2131230927;

    public static int ic_shuffle = 2131230928;

    public static int ic_subtitle = 2131230929;

    public static int ic_unknown_file = 2131230930;

    public static int ic_zoom_in = 2131230931;

    public static int ic_zoom_out = 2131230932;

    public static int thumb_seek_bar = 2131231010;

}
