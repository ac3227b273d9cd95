/*
 * Passes the caller's intent through unchanged as the request, and wraps whatever result code and
 * intent come back in an ActivityResult, so any prepared intent can be launched through this
 * contract.
 */
package activityresult;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class PassThroughContract extends ActivityResultContract<Intent, ActivityResult> {

    public static final PassThroughContractFactory factory = new PassThroughContractFactory();

    @Override
    public Intent createIntent(final Context context, final Intent input) {
        return passThrough(context, input);
    }

    public Intent passThrough(final Context context, final Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(final int resultCode, final Intent intent) {
        // Nothing is filtered here: a canceled code or a null intent is wrapped just as it
        // arrives.
        return new ActivityResult(resultCode, intent);
    }

    public static final class PassThroughContractFactory {
        public PassThroughContractFactory() {}
    }
}
