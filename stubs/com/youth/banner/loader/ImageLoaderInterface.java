/*
 * Stand-in for Banner 1.4.x (com.youth.banner), which no registry here serves: only the members this app calls,
 * written from its callers.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes a page's view and shows one image in it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
