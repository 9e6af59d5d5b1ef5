/*
 * Converts a touch stream into drag offsets: attached to a view as its OnTouchListener, it stores
 * the raw screen position on ACTION_DOWN and, once a move reaches the system touch slop, passes
 * each step's offset to the OnDragListener.
 */
package com.lorvarex.mfoot.sdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DragDetector implements View.OnTouchListener {
    private final float mTouchSlop;
    private float mLastTouchX, mLastTouchY;
    private boolean mIsDragging = false;
    private OnDragListener _onDragListener;

    public DragDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The scaled slop is in pixels for this display density, the same unit as the raw
        // coordinates compared against it.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        _onDragListener = onDragListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getRawX();
                final float y = event.getRawY();

                mLastTouchX = x;
                mLastTouchY = y;

                mIsDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = event.getRawX();
                final float y = event.getRawY();

                // Calculate the distance moved
                final float dx = (x - mLastTouchX);
                final float dy = (y - mLastTouchY);

                // Before the drag starts, the last point stays at the down position, so the slop
                // test uses the total distance; e.g. with slop 8, moves of 5 px and then 7 px to
                // the right give dx 7 and start the drag.
                if (!mIsDragging) {
                    // Start dragging once the move exceeds the touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                if (mIsDragging) {
                    if (_onDragListener != null) {
                        _onDragListener.onDrag(dx, dy);
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            }
        }
        // Returning true consumes every event, including actions other than down and move.
        return true;
    }

    public interface OnDragListener {
        void onDrag(float dx, float dy);
    }
}
