// Stand-in for the banner library's ImageLoader (library not served on Maven Central): slides are
// plain ImageViews; the app's subclass loads each image into them.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
