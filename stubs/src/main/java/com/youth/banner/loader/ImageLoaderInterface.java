// Stand-in for the banner library's image loader contract (library not served on Maven Central):
// the Banner asks it for a view per slide and to show one image in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
