/*
 * Stand-in for the MSA (Mobile Security Alliance) device id SDK, which no registry serves: this
 * host has no device id service, so the library answers as a device without OAID support does.
 */
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Loader of the MSA library.
 */
public class JLibrary {

    /** Nothing to load: there is no OAID service behind it here. */
    public static void InitEntry(Context context) {
    }
}
