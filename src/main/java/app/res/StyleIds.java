/*
 * Exposes the app's generated R.style resource IDs as static int fields, which are non-final and
 * so read at runtime rather than inlined.
 */
package app.res;

import com.tordaza.player.R;

public abstract class StyleIds {

    /**
     * Field names copy the R.style names, where the dots in the style names appear as underscores.
     */
    public static int TextAppearance_Compat_Notification = R.style.TextAppearance_Compat_Notification;

    public static int TextAppearance_Compat_Notification_Info = R.style.TextAppearance_Compat_Notification_Info;

    public static int TextAppearance_Compat_Notification_Line2 = R.style.TextAppearance_Compat_Notification_Line2;

    public static int TextAppearance_Compat_Notification_Time = R.style.TextAppearance_Compat_Notification_Time;

    public static int TextAppearance_Compat_Notification_Title = R.style.TextAppearance_Compat_Notification_Title;

    public static int Widget_Compat_NotificationActionContainer = R.style.Widget_Compat_NotificationActionContainer;

    public static int Widget_Compat_NotificationActionText = R.style.Widget_Compat_NotificationActionText;

    public static int Widget_Support_CoordinatorLayout = R.style.Widget_Support_CoordinatorLayout;

}
