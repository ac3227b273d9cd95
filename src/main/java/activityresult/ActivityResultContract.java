package activityresult;

import android.content.Context;
import android.content.Intent;

/**
 * Describes how to build the intent for a request and how to parse its result.
 *
 * @param <I> type of the input
 * @param <O> type of the result
 */
public abstract class ActivityResultContract<I, O> {

    /** A result that is available without launching an activity. */
    public static final class SynchronousResult {
        /**
         * The value is untyped, so the caller casts it to the contract's result type.
         */
        public final Object value;

        public SynchronousResult(final Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return this.value;
        }
    }

    /**
     * Used only when getSynchronousResult returns null and an activity has to be launched.
     */
    public abstract Intent createIntent(Context context, I input);

    /** Returns a result right away when no activity has to be launched; {@code null} by default. */
    public SynchronousResult getSynchronousResult(final Context context, final I input) {
        return null;
    }

    /**
     * The intent may be null, for example when the launched activity returns no data.
     */
    public abstract O parseResult(int resultCode, Intent intent);
}
