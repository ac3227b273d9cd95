/*
 * Turns an array of permission names into a request intent that carries them under the PERMISSIONS
 * extra, and reads the answer back as a map from each name to a granted flag. It skips the request
 * when the array is empty or when every permission is already held. createIntent and
 * getSynchronousResult only delegate to buildIntent and checkPermissions, and the one static
 * builder creates every intent.
 */
package activityresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    public static final PermissionRequestBuilder builder = new PermissionRequestBuilder();

    @Override
    public Intent createIntent(final Context context, final String[] input) {
        return buildIntent(context, input);
    }

    @Override
    public SynchronousResult getSynchronousResult(final Context context, final String[] input) {
        return checkPermissions(context, input);
    }

    public Intent buildIntent(final Context context, final String[] input) {
        return builder.createRequestIntent(input);
    }

    /**
     * Returns an empty result for an empty input, a result with every permission granted when all
     * of them are held already, and {@code null} when the permissions have to be requested.
     */
    public SynchronousResult checkPermissions(final Context context, final String[] input) {
        SynchronousResult result;
        // An empty request is answered at once with an empty map, so no activity is started for
        // it.
        if (input.length == 0) {
            result = new SynchronousResult(MapsKt.emptyMap());
        } else {
            int i = 0;
            for (int count = input.length; i < count; ++i) {
                // If any single permission is missing, null is returned so that all of them are
                // requested.
                if (ContextCompat.checkSelfPermission(context, input[i]) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }

            // Sizes the map for the number of names, with a floor of 16; for example, three
            // permissions still get a capacity of 16.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            // LinkedHashMap keeps the input order, and a name that appears twice becomes a single
            // entry.
            LinkedHashMap granted = new LinkedHashMap(capacity);
            int index = 0;

            for (int count = input.length; index < count; ++index) {
                granted.put(input[index], true);
            }

            result = new SynchronousResult(granted);
        }

        return result;
    }

    @Override
    public Map<String, Boolean> parseResult(final int resultCode, final Intent intent) {
        // A canceled or failed request, or one with no returned intent, gives an empty map rather
        // than null.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        } else if (intent == null) {
            return MapsKt.emptyMap();
        } else {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            // Both arrays must be present; if either extra is missing, the result is an empty map.
            if (grantResults != null && permissions != null) {
                Collection<Boolean> grantState = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    // Only PERMISSION_GRANTED counts as granted.
                    grantState.add(grantResult == PackageManager.PERMISSION_GRANTED);
                }
                // zip stops at the shorter list, so extra names or extra results are dropped; for
                // example, three names and two results give two entries. toMap keeps the last
                // value for a repeated name.
                return MapsKt.toMap(CollectionsKt.zip(ArraysKt.toList(permissions), grantState));
            }
            return MapsKt.emptyMap();
        }
    }

    public static final class PermissionRequestBuilder {
        public PermissionRequestBuilder() {}

        public final Intent createRequestIntent(final String[] input) {
            // Only the action and the names are set here; parseResult expects the grant codes in
            // the returned intent's PERMISSION_GRANT_RESULTS extra.
            return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
        }
    }
}
