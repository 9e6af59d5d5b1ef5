/*
 * Draggable marker view that inflates one of two layouts chosen by the pinview_type attribute,
 * shows a pin image with a zoom icon and four arrow images, and forwards drags, zoom toggles and
 * arrow clicks to one OnInteractionListener. onTouchEvent reports drags past a 2-pixel slop and
 * treats a release without a drag as a zoom toggle; performClick then drops the click that follows
 * a drag. Expand state lives in isExpand, while isExpand_ok latches once the pin is collapsed
 * after expanding or is placed on screen while expanded. getKeyPoint throws
 * IllegalArgumentException until setType has stored a supported type.
 */
package com.lorvarex.mfoot.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.lorvarex.mfoot.sdk.data.Point;

public class PinView extends ConstraintLayout {
    private static final String TAG = "PinView";

    public enum Type {
        head, tail, left, right, pin_head, pin_tail, pin_left, pin_right
    }

    private final float mTouchSlop;

    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * -1 means no pointer is tracked; it is reset on up or cancel.
     */
    private int mActivePointerId = -1;
    private boolean mIsDragging;
    /**
     * Set by a drag and cleared only by the next performClick, so exactly one click after a drag
     * is dropped.
     */
    private boolean mIsDraggingBeforeClick = false;
    private OnInteractionListener _interactionListener;
    private GestureDetector mGestureDetector;
    /**
     * When false, ACTION_MOVE events are consumed without reporting drags.
     */
    private boolean isAllowDrag = true;

    private ImageView imageView;
    private ImageView zoomView;
    private ImageView upView;
    private ImageView downView;
    private ImageView leftView;
    private ImageView rightView;

    private boolean isExpand = false;
    /**
     * Only ever set to true by this class; once set, updateZoom keeps the expanded icon even while
     * collapsed.
     */
    private boolean isExpand_ok = false;
    private Type type;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        ViewConfiguration.get(context);
        // The slop is a fixed 2 pixels, independent of screen density.
        mTouchSlop = 2;
        init(context, attrs);
    }

    public boolean isFootExpandOk() {
        return isExpand_ok;
    }

    public void setExpand(final boolean expand) {
        // Expanding is applied 500 ms later on the UI thread, collapsing at once; a collapse made
        // inside that window is overridden when the delayed expand runs.
        if (expand) { // expand after a short delay
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExpand = expand;
                    updateZoom();
                }
            }, 500);
        }

        else {
            isExpand = expand;
            updateZoom();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinView);

        // Only the strings left and right select the side layout; any other value, or a missing
        // attribute (null), uses pin_view.
        String type = typedArray.getString(R.styleable.PinView_pinview_type);
        typedArray.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if ("left".equals(type) || "right".equals(type)) {
            inflater.inflate(R.layout.pin_view_left_or_right, this, true);
        }
        else {
            inflater.inflate(R.layout.pin_view, this, true);
        }

        // Each arrow id must exist in both layouts, or the setOnClickListener call on it throws
        // NullPointerException.
        imageView = (ImageView) findViewById(R.id.image_view);
        zoomView = (ImageView) findViewById(R.id.iv_zoom);
        upView = (ImageView) findViewById(R.id.iv_up);
        upView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_interactionListener != null) {
                    _interactionListener.onUpClick();
                }
            }
        });
        leftView = (ImageView) findViewById(R.id.iv_left);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_interactionListener != null) {
                    _interactionListener.onLeftClick();
                }
            }
        });
        downView = (ImageView) findViewById(R.id.iv_down);
        downView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_interactionListener != null) {
                    _interactionListener.onDownClick();
                }
            }
        });
        rightView = (ImageView) findViewById(R.id.iv_right);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_interactionListener != null) {
                    _interactionListener.onRightClick();
                }
            }
        });

        // onSingleTapConfirmed returns false, so the detector only observes events and clicks are
        // handled in onTouchEvent.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * Collapsing an expanded pin latches isExpand_ok before the toggle, and the listener gets the
     * new state, e.g. true after expanding from collapsed.
     */
    private void doZoomClick() {
        if (isExpand) {
            isExpand_ok = true;
        }
        isExpand = !isExpand;
        updateZoom();

        if (_interactionListener != null) {
            _interactionListener.onZoomClick(zoomView, isExpand);
        }
    }

    private boolean isClickZoom(View v, MotionEvent event) {
        Rect local = new Rect();
        v.getDrawingRect(local);

        int l = v.getLeft();
        int t = v.getTop();

        Rect gRect = new Rect(l, t, l + local.width(), t + local.height());
        return gRect.contains((int) event.getX(), (int) event.getY());
    }

    private void updateZoom() {
        // Arrows become INVISIBLE rather than GONE, so the layout keeps their space in both
        // states.
        if (isExpand) {
            zoomView.setImageDrawable(getResources().getDrawable(R.drawable.ico_zoom_expand));
            upView.setVisibility(View.VISIBLE);
            downView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        }
        else {
            // After isExpand_ok latches, the collapsed state still shows the expand icon.
            if (isExpand_ok)
                zoomView.setImageDrawable(getResources().getDrawable(R.drawable.ico_zoom_expand));
            else
                zoomView.setImageDrawable(getResources().getDrawable(R.drawable.ico_zoom));
            upView.setVisibility(View.INVISIBLE);
            downView.setVisibility(View.INVISIBLE);
            leftView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The cast requires imageView's parent in the inflated layout to be a LinearLayout; the same
     * dip value, converted by Utils.dip2px, sets both width and height, making the image square.
     */
    public void setImageSize(int dip) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = Utils.dip2px(getContext(), dip);
        params.height = Utils.dip2px(getContext(), dip);
        imageView.setLayoutParams(params);
    }

    public void setLeftAndTop(int left, int top) {

        // The position comes from margins, so this view must be a direct child of a FrameLayout;
        // any other parent makes this cast throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        // Only while expanded does a top-left corner strictly inside the screen latch isExpand_ok.
        if (isExpand) {
            if (isInScreen(new Point(left, top))) {
                isExpand_ok = true;
            }
        }
        setLayoutParams(layoutParams);
    }

    private boolean isInScreen(Point p) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Bounds are exclusive: on a 1080x1920 display, (0, 100) and (1080, 100) are both off
        // screen, while (1, 1) is on screen.
        if (p.x > 0 && p.y > 0 && p.x < width && p.y < height) {
            return true;
        }
        return false;
    }

    public void setAllowDrag(boolean isAllowDrag) {
        this.isAllowDrag = isAllowDrag;
    }

    public void setType(Type type, MeasureTask.TargetType foottype) {
        Context context = this.getContext();
        // The type is stored before the check, so a rejected value stays in the field after the
        // exception.
        this.type = type;
        // head and pin_head share one drawable, as do tail and pin_tail; left, right and null
        // reach the throwing branch.
        if (type == Type.head) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.foot_pin_7));
        }
        else if (type == Type.tail) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.foot_pin_8));
        }
        else if (type == Type.pin_head) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.foot_pin_7));
        }
        else if (type == Type.pin_tail) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.foot_pin_8));
        }
        else if (type == Type.pin_left) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.foot_pin_left));
        }
        else if (type == Type.pin_right) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.foot_pin_right));
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean performClick() {
        // Drops the one click request that follows a drag and resets the flag for the next
        // gesture.
        if (mIsDraggingBeforeClick) {
            mIsDraggingBeforeClick = false;
            return false;
        }
        return super.performClick();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first so View's own handling sees every event, even while disabled.
        super.onTouchEvent(ev);
        if (!isEnabled()) {
            return false;
        }

        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // For ACTION_DOWN the action index is 0, matching getPointerId(0) below;
                // coordinates are local to this view.
                final int index = ev.getActionIndex();
                final float x = ev.getX(index);
                final float y = ev.getY(index);

                // Remember where we started
                mLastTouchX = x;
                mLastTouchY = y;
                mActivePointerId = ev.getPointerId(0);
                mIsDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Returning true still consumes the move, so mIsDragging stays false and the later
                // release acts as a zoom click.
                if (!isAllowDrag) {
                    return true;
                }

                // Find the index of the active pointer and fetch its position
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x, y;
                try {
                    x = ev.getX(pointerIndex);
                    y = ev.getY(pointerIndex);
                } catch (Exception e) {
                    return false;
                }

                // Calculate the distance moved
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                if (!mIsDragging) {
                    // Start dragging once the move exceeds the touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                if (mIsDragging) {
                    if (_interactionListener != null) {
                        _interactionListener.onDrag(dx, dy);
                    }
                    mIsDraggingBeforeClick = true;
                }
                break;
            }

            // Cancel is handled like release, so a cancelled touch without a drag also toggles
            // zoom; both paths act only when a listener is set.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (_interactionListener != null) {
                    if (mIsDragging) {
                        _interactionListener.onDragEnd();
                    }
                    else { // handle click event
                        doZoomClick();
                    }
                }

                mActivePointerId = -1;
                mIsDragging = false;
                break;
            }
        }

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }

        return true;
    }

    /**
     * Returns a point inside imageView as fixed fractions of its measured size; e.g. a 109x54 head
     * image gives x = round(109*109/218f) = 55 and y = round(54*58/108f) = 29. Before measurement
     * both sizes are 0, giving (0, 0).
     */
    public android.graphics.Point getKeyPoint() {
        int xPos, yPos;
        if (type == Type.head || type == Type.pin_head) {
            xPos = Math.round(imageView.getMeasuredWidth() * 109 / 218f);
            yPos = Math.round(imageView.getMeasuredHeight() * 58 / 108f);
        }
        else if (type == Type.tail || type == Type.pin_tail) {
            xPos = Math.round(imageView.getMeasuredWidth() * 109 / 218f);
            yPos = Math.round(imageView.getMeasuredHeight() * 56 / 108f);
        }
        else if (type == Type.pin_left) {
            xPos = Math.round(imageView.getMeasuredWidth() * 58 / 108f);
            yPos = Math.round(imageView.getMeasuredHeight() * 109 / 218f);
        }
        else if (type == Type.pin_right) {
            xPos = Math.round(imageView.getMeasuredWidth() * 50 / 108f);
            yPos = Math.round(imageView.getMeasuredHeight() * 109 / 218f);
        }
        else {
            throw new IllegalArgumentException();
        }
        return new android.graphics.Point(xPos, yPos);
    }

    /**
     * Offsets the key point by this view's position from getLocationInWindow, so the result is in
     * window coordinates.
     */
    public android.graphics.Point getKeyPointInScreen() {
        android.graphics.Point point = getKeyPoint();
        int[] location = new int[2];
        getLocationInWindow(location);
        return new android.graphics.Point(location[0] + point.x, location[1] + point.y);
    }

    // ---------------------事件监听----------------------------
    public interface OnInteractionListener {
        /**
         * dx and dy are pixel offsets from the ACTION_DOWN position, not from the previous move.
         */
        void onDrag(float dx, float dy);

        /**
         * Called on release or cancel, only when the gesture passed the slop.
         */
        void onDragEnd();

        /**
         * isExpand is the state after the toggle.
         */
        void onZoomClick(View zoomView, boolean isExpand);

        void onUpClick();

        void onLeftClick();

        void onDownClick();

        void onRightClick();
    }

    /**
     * Null is accepted; drags, the release-time zoom toggle and arrow clicks are then not
     * reported.
     */
    public void setInteractionListener(OnInteractionListener interactionListener) {
        this._interactionListener = interactionListener;
    }
}
