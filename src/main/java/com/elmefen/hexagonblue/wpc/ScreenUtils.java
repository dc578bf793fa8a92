/*
 * Converts dp to pixels by screen density and truncates the result: 3 dp at density 1.5 gives 4.
 */
package com.elmefen.hexagonblue.wpc;

import android.content.Context;

/**
 *          tools class
 */
public class ScreenUtils {

    public static int DP2PIX(Context context, int dimens) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dimens * scale);
    }
}
