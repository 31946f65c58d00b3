/*
 * Sets the status bar color on API 21 and above. setColor darkens the given color by the alpha,
 * and setTranslucent uses plain black at that alpha. Below API 21 both do nothing.
 */
package com.galraria.hyc.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏颜色与透明
 */
public class StatusBarUtil {

    /**
     * @param alpha 0-255, 叠在颜色上的黑色的透明度
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting a status bar color only takes effect once the window draws the system bar
            // backgrounds itself.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(blend(color, alpha));
        }
    }

    public static void setTranslucent(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar becomes black with the given alpha, so alpha 0 shows the content
            // under it.
            activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        }
    }

    private static int blend(int color, int alpha) {
        // a is the share of the color that stays, so each channel is scaled toward black. Example:
        // red 200 with alpha 51 gives a = 0.8 and red 160. Alpha 0 keeps the color, and alpha 255
        // gives black.
        float a = 1 - alpha / 255f;
        // The result is always fully opaque. The input color's own alpha is ignored.
        return Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
    }
}
