// Stand-in for an internal type of the Google Mobile Ads SDK, named by l11, ll1 or o00: a plain type.
package com.google.android.gms.internal.ads;

public interface nx2 {
}
