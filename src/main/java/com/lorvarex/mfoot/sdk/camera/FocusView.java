/*
 * Draws the tap-to-focus indicator as four rounded corner brackets over the preview. It reports
 * where the box was shown to a listener. A finger lift, or a direct call to showFocus, builds a
 * new bracket path around the point and redraws. It bumps a show counter and then notifies the
 * listener, whose owner uses the counter to tell whether a later hide is stale. hideFocus only
 * clears the visible flag.
 */
package com.lorvarex.mfoot.sdk.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvarex.mfoot.sdk.Utils;

public class FocusView extends View {
    /**
     * The box side is in dp and converted to pixels in init.
     */
    private static final int Size = 72;
    private Paint paint;
    private int centerX = 0;
    private int centerY = 0;
    private int focusBoxSize = 0;
    private boolean isShowFocus = false;
    private boolean isAllowTouch = true;
    private OnFocusTouchListener listener;
    private Path path = null;
    private int cornerRadius = 0;

    public interface OnFocusTouchListener {
        void onTouch(int x, int y);
    }

    public void setAllowTouch(Boolean allow) {
        isAllowTouch = allow;
    }

    public void setOnFocusTouchListener(OnFocusTouchListener listener) {
        this.listener = listener;
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getSize() {
        return focusBoxSize;
    }
    private void init(Context context) {
        // The box size, 2 dp stroke and 4 dp corner radius are converted to pixels once, at
        // construction.
        focusBoxSize = Utils.dip2px(context, Size);

        int strokeWidth = Utils.dip2px(context, 2);
        cornerRadius = Utils.dip2px(context, 4);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by returning true, but only the finger lift shows the box, so
        // after a drag it lands at the lift point.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isAllowTouch) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            showFocus(x, y);
        }
        return true;
    }

    /**
     * ShowIndex counts shows so that hide requests made for an older show can be told apart.
     */
    int ShowIndex = 0;

    public void showFocus(int x, int y) {
        isShowFocus = true;
        centerX = x;
        centerY = y;
        // The half size is an integer, so an odd box size produces a box one pixel smaller than
        // focusBoxSize.
        int left = centerX - focusBoxSize / 2;
        int top = centerY - focusBoxSize / 2;
        int right = centerX + focusBoxSize / 2;
        int bottom = centerY + focusBoxSize / 2;
        path = createRoundedRect(left,top,right,bottom,cornerRadius,cornerRadius);
        this.invalidate();
        this.requestLayout();
        // The counter rises before the listener runs, so a hide scheduled from the listener
        // carries the new index.
        ShowIndex++;
        if (listener != null) listener.onTouch(x, y);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowFocus) {
            if (path != null) canvas.drawPath(path, paint);
        }
    }


    public int getShowIndex() {
        return ShowIndex;
    }

    // Draws only the rounded corners of the box, each with a short segment along both edges
    public static Path createRoundedRect(float left, float top, float right, float bottom, float rx, float ry) {
        // For a 72-pixel box with 4-pixel corners, the straight part of each side is 64, so gap is
        // 16. Each corner gets 16-pixel arms on both edges, and the middle 32 pixels of each side
        // stay blank.
        Path path = new Path();
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right - left;
        float height = bottom - top;
        // Negative radii become zero, and a radius larger than half the side is cut to half of it.
        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;
        float widthMinusCorners = (width - (2 * rx));
        float gap = widthMinusCorners / 4;

        path.moveTo(right, top + ry);
        path.rQuadTo(0, -ry, -rx, -ry);
        path.rLineTo(-gap, 0);
        path.moveTo(right - rx - 3 * gap, top);
        path.rLineTo(-gap, 0);
        path.rQuadTo(-rx, 0, -rx, ry);
        // Vertical arms reuse the width-based gap and rx, so the brackets only match on a square
        // box, which is what showFocus builds.
        path.rLineTo(0, gap);
        path.moveTo(left, top + rx + 3 * gap);
        path.rLineTo(0, gap);
        path.rQuadTo(0, ry, rx, ry);
        path.rLineTo(gap, 0);
        path.moveTo(left + rx + 3 * gap, bottom);
        path.rLineTo(gap, 0);
        path.rQuadTo(rx, 0, rx, -ry);
        path.rLineTo(0, -gap);
        path.moveTo(right, bottom - ry - 3 * gap);
        path.rLineTo(0, -gap);
        path.close();


        return path;
    }

    public void hideFocus() {
        // The path and centre are kept; the next showFocus rebuilds them anyway.
        isShowFocus = false;
        this.invalidate();
        this.requestLayout();
    }
}
