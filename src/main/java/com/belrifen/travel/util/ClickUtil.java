/*
 * Helpers for a global click throttle, an app-installed check and toggling password visibility.
 */
package com.belrifen.travel.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrifen.lib.util.CommonUtil;

/**
 * 点击相关工具
 */
public class ClickUtil {

    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * All callers share one static timestamp, so a click anywhere blocks every other caller for
     * 500 ms. Starting at -500 lets the first call pass even right after boot: at 100 ms, 100 -
     * (-500) = 600.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * 防重复点击：距上次允许的点击不足 500 ms 时返回 false
     */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        // Only allowed clicks move the timestamp. For clicks at 1000, 1300 and 1600 ms, the first
        // passes, the second is refused (300 ms) and the third passes (600 ms).
        lastClickTime = now;
        return true;
    }

    /**
     * 是否安装了招行一网通客户端
     */
    public static boolean isCmbAppInstalled(Context context) {
        return CommonUtil.isPackageInfoAvailable(context);
    }

    /**
     * 切换密码可见：visible 为 true 时显示明文（图标设为 selected），否则隐藏；返回 !visible
     */
    public static boolean togglePasswordVisible(boolean visible, ImageView eyeImage, EditText editText) {
        if (visible) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        eyeImage.setSelected(visible);
        // Moves the cursor to the end of the text after the input type change.
        editText.setSelection(editText.getText().length());
        // Returning the opposite state lets the caller store it and pass it back next time, so
        // repeated calls alternate.
        return !visible;
    }
}
