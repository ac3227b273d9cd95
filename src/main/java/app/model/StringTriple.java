/*
 * Holds three strings and writes them to a Parcel in safe-parcel form: an object header, then each
 * string under field ids 1 to 3. StringTripleCreator reads the same ids back.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * String triple like {@link android.util.Pair}.
 */
public final class StringTriple extends AbstractSafeParcelable {

    public final String first;

    public final String second;

    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        // With writeNull false, a null string writes no field, so the creator leaves it null.
        SafeParcelWriter.writeString(dest, 1, first, false);
        SafeParcelWriter.writeString(dest, 2, second, false);
        SafeParcelWriter.writeString(dest, 3, third, false);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

}
