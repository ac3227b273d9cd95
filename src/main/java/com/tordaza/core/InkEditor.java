/*
 * Loads the native inkeditor library when the class is first initialized; the class declares no
 * members.
 */
package com.tordaza.core;

public class InkEditor {

    static {
        System.loadLibrary("inkeditor");
    }
}
