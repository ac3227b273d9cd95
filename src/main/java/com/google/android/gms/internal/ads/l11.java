/*
 * Groups nine component references that are passed in at construction. Each one is exposed through
 * a static accessor that takes the holder as its argument. Accessor letters do not follow field
 * letters: a(...) returns field f, b(...) returns c, c(...) returns d, d(...) returns h, e(...)
 * returns g, f(...) returns i, g(...) returns e, h(...) returns b, and i(...) returns a.
 */
package com.google.android.gms.internal.ads;

public final class l11 {
    public final ay2 a;
    public final nx2 b;
    public final n71 c;
    public final a81 d;
    public final zu2 e;
    public final g61 f;
    public final cb1 g;
    public final f81 h;
    public final le1 i;

    public l11(ay2 a, nx2 b, n71 c, a81 d, zu2 e, g61 f, cb1 g, f81 h, le1 i) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    public static g61 a(l11 components) {
        return components.f;
    }

    public static n71 b(l11 components) {
        return components.c;
    }

    public static a81 c(l11 components) {
        return components.d;
    }

    public static f81 d(l11 components) {
        return components.h;
    }

    public static cb1 e(l11 components) {
        return components.g;
    }

    public static le1 f(l11 components) {
        return components.i;
    }

    public static zu2 g(l11 components) {
        return components.e;
    }

    public static nx2 h(l11 components) {
        return components.b;
    }

    public static ay2 i(l11 components) {
        return components.a;
    }
}
