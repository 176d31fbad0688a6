package com.obratix.android.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public final class s {

    /** A styleable index; styleable is no runtime resource type, so this is 0, the first attribute. */
    public static int getStyleableIndex(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
