/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, with the extra members this app calls), which no
 * registry here serves: written from this app's callers.
 */
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

/** Told the displayed image's bounds whenever its matrix changes. */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
