/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, with the extra members this app calls), which no
 * registry here serves: written from this app's callers.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn through a matrix: the base matrix fits the image in the view, the supplementary matrix holds
 * the user's zoom, drag and rotation. Drag with one finger, pinch to zoom, double-tap to report the point.
 */
public class PhotoView extends AppCompatImageView {

    public interface OnPhotoDoubleTapListener {
        void onPhotoDoubleTap(float x, float y);
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private float minScale = 1f;
    private float mediumScale = 1.75f;
    private float maxScale = 3f;
    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoDoubleTapListener doubleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
                suppMatrix.postScale(target / getScale(), target / getScale(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleDetector.isInProgress()) {
                    // Drags move the image freely here, even past the view's edges; PhotoView
                    // checks the matrix bounds after each drag so the image does not leave the
                    // view.
                    doDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap here only reports the point and never zooms, so mediumScale is
                // stored but unused; PhotoView's own double tap steps the scale to medium, then
                // maximum, then back to minimum.
                if (doubleTapListener != null) {
                    doubleTapListener.onPhotoDoubleTap(e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    /** The matrix the image is drawn with: base, then the user's changes. */
    @Override
    public Matrix getImageMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(getImageMatrix());
    }

    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    /** Replaces the user's changes by the given matrix. */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (finalMatrix == null) {
            return false;
        }
        suppMatrix.set(finalMatrix);
        applyMatrix();
        return true;
    }

    /** As setDisplayMatrix; the change is shown at once whether or not animate is asked. */
    public void setDisplayMatrix(Matrix finalMatrix, boolean animate) {
        setDisplayMatrix(finalMatrix);
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        float current = getScale();
        // This stub ignores both the scale range and animate; PhotoView throws
        // IllegalArgumentException for a scale outside minimum to maximum, and it animates the
        // zoom when animate is true.
        suppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        applyMatrix();
    }

    public void setMaximumScale(float maximumScale) {
        // Neither this setter nor setScaleLevels checks the levels here; PhotoView throws
        // IllegalArgumentException unless minimum < medium < maximum.
        maxScale = maximumScale;
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        this.minScale = minimumScale;
        this.mediumScale = mediumScale;
        this.maxScale = maximumScale;
    }

    /** Turns the image by (toDegrees - fromDegrees) around (px, py). */
    public void setRotationTo(float toDegrees, float px, float py, float fromDegrees) {
        suppMatrix.postRotate(toDegrees - fromDegrees, px, py);
        applyMatrix();
    }

    /** Moves the image by dx, dy view pixels. */
    public void doDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnDoubleTapListener(OnPhotoDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        addOnLayoutChangeListener(listener);
    }

    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        // The user's zoom, drag and rotation in suppMatrix survive a new drawable or frame here;
        // PhotoView resets them whenever it rebuilds the base matrix.
        applyMatrix();
    }

    private void applyMatrix() {
        super.setImageMatrix(getImageMatrix());
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }
}
