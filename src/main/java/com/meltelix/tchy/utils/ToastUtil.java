/*
 * Shows toasts from either a string resource id or literal text, with an explicit duration or, by
 * default, Toast.LENGTH_SHORT.
 */
package com.meltelix.tchy.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showMessage(Context ctx, int msg) {
        // Resolves the resource id to text and delegates to the String overload, which uses the
        // short duration.
        ToastUtil.showMessage(ctx, ctx.getResources().getString(msg));
    }

    public static void showMessage(Context ctx, int msg, int duration) {
        Toast.makeText(ctx, ctx.getResources().getString(msg), duration).show();
    }

    public static void showMessage(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context ctx, String msg, int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }
}
