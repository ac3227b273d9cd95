package app.media;

import android.content.Context;

/**
 * What the player engine is created with: the folder it may keep its files in.
 */
public abstract class PlayerContext {

    public static String wrap(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
