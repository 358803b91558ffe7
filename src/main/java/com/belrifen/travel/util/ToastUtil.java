/*
 * Shows a short toast from any thread. On the main thread it shows at once; on any other thread it
 * posts the same toast to a Handler on the main looper, because a Toast needs a looper thread.
 */
package com.belrifen.travel.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belrifen.travel.application.AppContext;

/**
 * 短提示：可在任意线程调用，非主线程时转到主线程显示
 */
public class ToastUtil {

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
