/*
 * Int layout ids under the prefixes activity_, dialog_, fragment_ and item_. Values rise in
 * alphabetical name order, from activity_ftp 2131492892 to item_video 2131492952. As a result no
 * two fields share a value, and declaration order is not value order.
 */
package app.resources;

public abstract class LayoutIds {

    public static int activity_ftp = 2131492892;

    public static int activity_local = 2131492893;

    public static int activity_main = 2131492894;

    public static int activity_player = 2131492895;

    public static int activity_privacy_policy = 2131492896;

    public static int activity_smb = 2131492897;

    public static int dialog_connection = 2131492917;

    public static int dialog_feedback = 2131492918;

    public static int dialog_info = 2131492919;

    public static int dialog_operation = 2131492920;

    public static int dialog_play_file = 2131492921;

    public static int dialog_player_media = 2131492923;

    public static int dialog_player_subtitle = 2131492924;

    /**
     * Declared after dialog_player_subtitle yet lower in value: 2131492922 against 2131492924.
     */
    public static int dialog_player_audio = 2131492922;

    public static int dialog_player_video = 2131492925;

    public static int dialog_playlist = 2131492926;

    /**
     * One above dialog_streaming (2131492927), though declared before it.
     */
    public static int dialog_theme = 2131492928;

    public static int dialog_streaming = 2131492927;

    /**
     * One above dialog_theme 2131492928, the highest dialog_ id.
     */
    public static int fragment_audio = 2131492930;

    public static int fragment_browse = 2131492931;

    public static int fragment_ftp = 2131492932;

    public static int fragment_image = 2131492933;

    public static int fragment_list = 2131492934;

    public static int fragment_local = 2131492935;

    public static int fragment_network = 2131492936;

    public static int fragment_settings = 2131492937;

    public static int fragment_smb = 2131492938;

    public static int fragment_streaming = 2131492939;

    public static int fragment_video = 2131492940;

    public static int item_audio = 2131492944;

    public static int item_connection = 2131492945;

    public static int item_file = 2131492946;

    public static int item_image = 2131492947;

    public static int item_operation = 2131492948;

    /**
     * item_play_file sorts before item_playlist because an underscore comes before lowercase
     * letters, giving 2131492949 and 2131492950.
     */
    public static int item_play_file = 2131492949;

    public static int item_playlist = 2131492950;

    public static int item_streaming = 2131492951;

    public static int item_video = 2131492952;

}
