// Stand-in for Banner 1.4 (com.youth.banner), not the real library: written from its callers.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {

    /** Shows the image at path in the view made by createImageView. */
    void displayImage(Context context, Object path, View imageView);

    /** The view for one page, or null for a plain ImageView. */
    View createImageView(Context context);
}
