/*
 * Static store of the screen's pixel width and height, its density scale and the localized setting
 * label, filled by init from an Activity. Until init runs, the sizes are 0 and settingLabel is
 * null, so getWidthRatio returns 0. init has to run again to pick up new values, for example after
 * the screen size changes.
 */
package com.privinex.pochi.settings2;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.privinex.pochi.R;

/**
 * ディスプレイサイズを計算し，各ユーティリティを提供する
 */
public class DisplayHelper {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    public static String settingLabel;

    /**
     * 画面サイズと密度を初期化
     */
    public static void init(Activity activity) {
        // 画面サイズの設定
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display disp = activity.getWindowManager().getDefaultDisplay();
        disp.getMetrics(outMetrics);
        // Width and height come from the Display in pixels, and the density from the
        // DisplayMetrics filled just above.
        setScreenWidth(disp.getWidth());
        setScreenHeight(disp.getHeight());
        // densityDpi divided by DENSITY_DEFAULT, which is 160: a 480 dpi screen gives 3.0 and a
        // 240 dpi screen gives 1.5.
        setDensity((float) outMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        settingLabel = activity.getResources().getString(R.string.setting);
    }

    public static void setDensity(float density) {
        DisplayHelper.density = density;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        DisplayHelper.screenHeight = screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        DisplayHelper.screenWidth = screenWidth;
    }

    /**
     * @return 基準幅360に対する画面幅の比率
     */
    public static float getWidthRatio() {
        // Divides the pixel width by 360 in float arithmetic: 1080 px gives 3.0 and 720 px gives
        // 2.0.
        return (float) screenWidth / 360L;
    }
}
