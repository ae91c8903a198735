/*
 * Turns resource names into ids at runtime and converts between dp and pixels. Each get method
 * asks Resources.getIdentifier for the named entry of one type in the context's own package; that
 * gives 0 when no such entry exists. The conversions scale by display density and add 0.5 before
 * the int cast, rounding half up for positive values. getText chains the string lookup with
 * getString and falls back to an empty string if that throws.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;

public class UIManager {
    public static int getID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getAttr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDimen(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getMenu(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getArray(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For 10 dp at density 2.75: 27.5 + 0.5 = 28.0, cast to 28 px.
        return (int) (dpValue * scale + 0.5F);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The reverse: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10 dp.
        return (int) (pxValue / scale + 0.5F);
    }

    public static String getText(Context context, String name) {
        String text = "";
        try {
            // An unknown name yields id 0, which getString rejects with
            // Resources.NotFoundException, caught below.
            text = context.getResources().getString(UIManager.getString(context, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
