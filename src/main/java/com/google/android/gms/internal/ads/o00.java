/*
 * Binder-style interface with a single call that takes an f00.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface o00 extends IInterface {
    void y6(f00 value);
}
