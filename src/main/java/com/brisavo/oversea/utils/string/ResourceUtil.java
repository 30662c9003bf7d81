/*
 * Turns a resource name and type into the integer id that Android's resource system uses, so
 * layouts, strings, styles and views can be found at run time. Every public getter fixes the type
 * and shares one private lookup.
 */
package com.brisavo.oversea.utils.string;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no R class.
 * Each getter returns 0 when there is no such resource.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Only the package returned by context.getPackageName() is searched, and name is the bare
        // entry, so getLayoutId(ctx, "bf_alert_dialog") asks for layout/bf_alert_dialog.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
