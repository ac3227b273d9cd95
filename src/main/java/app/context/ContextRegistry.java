/*
 * Holds one Context and a set of listeners: a listener added once a context is set is called at
 * once, and setContext calls every registered listener.
 */
package app.context;

import android.content.Context;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class ContextRegistry {

    public volatile Context context;

    /**
     * Adding an equal listener twice keeps one entry, and setContext iterates over a snapshot, so
     * a listener added during notification is skipped in that pass.
     */
    public final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(OnContextAvailableListener listener) {
        Context current = context;
        if (current != null) {
            listener.onContextAvailable(current);
        }

        listeners.add(listener);
    }

    public final void clear() {
        // Registered listeners are kept and are called again by the next setContext.
        context = null;
    }

    public final void setContext(Context context) {
        this.context = context;
        Iterator<OnContextAvailableListener> iterator = listeners.iterator();

        while(iterator.hasNext()) {
            OnContextAvailableListener listener = iterator.next();
            listener.onContextAvailable(context);
        }

    }
}
