/*
 * Stand-in for the background-drawing library (not served by a registry). The project's layouts
 * use none of its attributes, so there is nothing to inject.
 */
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {

    public static void inject(Context context) {
    }
}
