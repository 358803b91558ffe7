// Stand-in for the X5 renderer's QbSdk (that renderer is not served by any registry). There is no
// X5 core here: pages are drawn by the system android.webkit.WebView, so init reports at once that
// the core is done and that the view is not X5.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
