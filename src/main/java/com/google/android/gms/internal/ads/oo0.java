/*
 * Dialog button listener that confirms the wrapped JavaScript result.
 */
package com.google.android.gms.internal.ads;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class oo0 implements DialogInterface.OnClickListener {
    public final JsResult f;

    public oo0(JsResult jsResult) {
        this.f = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is never checked, so pressing any dialog button confirms the result.
        this.f.confirm();
    }
}
