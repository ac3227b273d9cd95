/*
 * Declares a click and touch listener that can also look up a view by name and return the hosting
 * layout, maps and JSON objects.
 */
package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import org.json.JSONObject;

public interface ll1 extends View.OnClickListener, View.OnTouchListener {
    void I0(String name, View view, boolean value);

    View R(String name);

    View e();

    FrameLayout g();

    qo h();

    com.google.android.gms.dynamic.ObjectWrapper j();

    String k();

    Map l();

    Map m();

    Map n();

    JSONObject o();

    JSONObject p();
}
