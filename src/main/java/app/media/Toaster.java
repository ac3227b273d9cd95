/*
 * Shows toast messages through one reused Toast, at most once per 3000 ms.
 */
package app.media;

import android.widget.Toast;

import com.tordaza.player.App;

/**
 * @description: toast helper
 */
public abstract class Toaster {

    public static long lastShownTime;
    public static Toast toast;

    public static void show(String message) {
        long currentTime = System.currentTimeMillis();
        final int minInterval = 3000;
        // Calls inside the interval are dropped, not queued. For example, after a toast shown at
        // t=0, a call at 2500 ms is ignored and one at 3001 ms is shown.
        if (currentTime - lastShownTime > minInterval) {
            lastShownTime = currentTime;
            if (toast == null) {
                toast = Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            toast.show();
        }
    }
}
