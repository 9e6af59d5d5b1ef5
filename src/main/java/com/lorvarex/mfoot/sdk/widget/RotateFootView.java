/*
 * Draws a foot rotation gauge and turns single-finger touches on its parts into drag, drag-end and
 * click callbacks. The gauge has a base line and a vertical line at the tail, a ball and a dashed
 * line at the current angle, and curved arrows on both sides of the ball. setData must run first,
 * because it derives every point, arc angle and hit rectangle from the head, tail and angle; until
 * then onDraw draws nothing. dispatchTouchEvent picks the touched hit rectangle on ACTION_DOWN and
 * reports later movement against it to the listener. Touch handling never changes the angle or
 * geometry itself; those change only through another setData call.
 */
package com.lorvarex.mfoot.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.Point;

import java.util.ArrayList;
import java.util.List;

/*
 * 显示脚的旋转角度：底部横线、竖线(tail -> top)、可拖动的小球和左右旋转箭头
 * 角度为0时竖线朝上，_angle 为正时向右旋转
 */
public class RotateFootView extends View {

    /**
     * In the shown code these limits only decide when each arrow is hidden: an arrow disappears
     * once the angle comes within 2 degrees of its limit.
     */
    public static final float MinAngle = -30;//度
    public static final float MaxAngle = 30;//度
    /**
     * In raw pixels, not dp; a move must travel this far from the down point before it counts as a
     * drag.
     */
    private float mTouchSlop;
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mIsDragging = false;

    private Point _head;
    private Point _tail;
    private Point _topBall;
    private Point _top;
    /**
     * In degrees. 0 points straight up from the tail, and positive values turn clockwise on
     * screen.
     */
    private double _angle;
    private Point _bottomLeft;
    private Point _bottomRight;
    private Point _dashEnd;

    private Point _leftPoint0;
    private Point _leftPoint1;
    private Point _leftPoint2; //左半箭头
    private Point _leftPoint3; //右半箭头

    private Point _rightPoint0;
    private Point _rightPoint1;
    private Point _rightPoint2; //右半箭头
    private Point _rightPoint3; //左半箭头
    /**
     * 8 dp in pixels; the unit for the ball size, the arc offsets, the arrow wing spacing and the
     * hit-rectangle padding.
     */
    private int _touchSpan;
    private float _leftArcStart;
    private float _leftArcEnd;
    private float _rightArcStart;
    private float _rightArcEnd;
    /**
     * The distance from the tail to the ball; the arcs, arrows and ball all sit on this circle.
     */
    private float _rotateCircleRadius;//旋转圆半径
    private float _ballRadius;

    private Paint _paint;
    private Paint _paintArc;
    private Paint _paintDash;

    /**
     * Hit areas in priority order, rebuilt by each setData call; null until the first call.
     */
    private List<DragObject> _dragObjects;
    private RotateFootView.OnDragListener _dragListener;
    /**
     * Chosen on ACTION_DOWN and kept after the gesture ends; the move and up events of the same
     * gesture reuse it.
     */
    private DragObject _currentDragObject;

    private float _bottomLineHalfLength; //底部半长度


    public RotateFootView(Context context) {
        this(context, null);
    }

    public RotateFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RotateFootView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The base line reaches 32 dp to each side of the tail, 64 dp in all.
        _bottomLineHalfLength = Utils.dip2px(context, 32);

        _paint = new Paint();
        _paint.setColor(Color.RED);
        _paint.setStyle(Paint.Style.FILL);
        _paint.setStrokeWidth(6);

        _paintArc = new Paint();
        _paintArc.setColor(Color.RED);
        _paintArc.setStyle(Paint.Style.STROKE);
        _paintArc.setStrokeWidth(6);

        _paintDash = new Paint();
        _paintDash.setStrokeWidth(4);
        _paintDash.setColor(Color.RED);
        _paintDash.setStyle(Paint.Style.STROKE);
        PathEffect effect = new DashPathEffect(new float[]{12, 20}, 0);
        _paintDash.setPathEffect(effect);

        mTouchSlop = 16;

        _touchSpan = Utils.dip2px(context, 8);
        // With 8 dp at a density of 3, the span is 24 px and the ball radius 36 px.
        _ballRadius = _touchSpan * 1.5f;
    }

    /**
     * Only the head's y is used, so the vertical line always stands straight above the tail,
     * whatever the head's x.
     */
    public void setData(Point head, Point tail, double angle) {
        _head = head;
        _tail = tail;
        _angle = angle;

        _bottomLeft = new Point(_tail.x - _bottomLineHalfLength, _tail.y);
        _bottomRight = new Point(_tail.x + _bottomLineHalfLength, _tail.y);

        _top = new Point(_tail.x, _head.y);

        // The three extra spans keep the ball clear of the vertical line's top. For example,
        // tail.y 400, head.y 100 and a span of 24 give a radius of 372.
        _rotateCircleRadius = _tail.y - _top.y + _touchSpan * 3;
        // Sine for x and cosine for y measure the angle from straight up: 0 puts the ball above
        // the tail and positive angles move it right. y is subtracted because screen y grows
        // downward.
        double ballx = _tail.x + _rotateCircleRadius * Math.sin(this._angle / 180 * Math.PI);
        double bally = _tail.y - _rotateCircleRadius * Math.cos(this._angle / 180 * Math.PI);
        _topBall = new Point((float) ballx, (float) bally);

        // The arcs need the radius and angle just set, and the hit rectangles built next read the
        // arc points, so this order must hold.
        buildRotateArc();

        _dragObjects = buildTouchObjectList();
    }

    /**
     * An arc length s on a circle of radius R spans s / R radians, and each offset below converts
     * this to degrees. With a span of 24 and a radius of 372, two spans are about 7.4 degrees and
     * six spans about 22.2. The left arc therefore runs from angle + 262.6 to angle + 247.8, a
     * sweep of about -14.8, and the right arc mirrors it.
     */
    private void buildRotateArc() {
        //drawArc:开始角度是x轴(水平方向)顺时间，270/-90是0点方向,_angle是在0点方向开始
        //逆时针偏移 2 个 _touchSpan 弧长
        _leftArcStart = (float) _angle + (float) ((-this._touchSpan * 2 / _rotateCircleRadius) * 180 / Math.PI)
                + 270;

        // Math.abs places the point above the tail, which agrees with sin being negative for the
        // angles near 270 used here.
        _leftPoint0 = new Point(_tail.x + (float) Math.cos(_leftArcStart * Math.PI / 180) * _rotateCircleRadius,
                _tail.y - Math.abs((float) Math.sin(_leftArcStart * Math.PI / 180) * _rotateCircleRadius));

        //逆时针偏移 6 个 _touchSpan 弧长
        _leftArcEnd = (float) _angle + (float) ((-this._touchSpan * 6 / _rotateCircleRadius) * 180 / Math.PI)
                + 270;

        // Point 1 is the far end of the arc and the arrow tip; the wings at five spans point back
        // toward it.
        _leftPoint1 = new Point(_tail.x + (float) Math.cos(_leftArcEnd * Math.PI / 180) * _rotateCircleRadius,
                _tail.y - Math.abs((float) Math.sin(_leftArcEnd * Math.PI / 180) * _rotateCircleRadius));

        //逆时针偏移 5 个 _touchSpan 弧长，箭头两翼
        float leftPoint2Angle = (float) _angle + (float) ((-this._touchSpan * 5 / _rotateCircleRadius) * 180 / Math.PI)
                + 270;

        // The wings sit half a span outside and inside the circle. _touchSpan / 2 is integer
        // division, so a span of 25 gives 12.
        _leftPoint2 = new Point(_tail.x + (float) Math.cos(leftPoint2Angle * Math.PI / 180) * (_rotateCircleRadius + _touchSpan / 2),
                _tail.y - Math.abs((float) Math.sin(leftPoint2Angle * Math.PI / 180) * (_rotateCircleRadius + _touchSpan / 2)));
        _leftPoint3 = new Point(_tail.x + (float) Math.cos(leftPoint2Angle * Math.PI / 180) * (_rotateCircleRadius - _touchSpan / 2),
                _tail.y - Math.abs((float) Math.sin(leftPoint2Angle * Math.PI / 180) * (_rotateCircleRadius - _touchSpan / 2)));

        //顺时针偏移 2 个 _touchSpan 弧长
        _rightArcStart = (float) _angle + (float) ((this._touchSpan * 2 / _rotateCircleRadius) * 180 / Math.PI)
                + 270;

        // The same construction, mirrored clockwise for the right arrow.
        _rightPoint0 = new Point(_tail.x + (float) Math.cos(_rightArcStart * Math.PI / 180) * _rotateCircleRadius,
                _tail.y - Math.abs((float) Math.sin(_rightArcStart * Math.PI / 180) * _rotateCircleRadius));

        //顺时针偏移 6 个 _touchSpan 弧长
        _rightArcEnd =  (float) _angle + (float) ((this._touchSpan * 6 / _rotateCircleRadius) * 180 / Math.PI)
                + 270;

        _rightPoint1 = new Point(_tail.x + (float) Math.cos(_rightArcEnd * Math.PI / 180) * _rotateCircleRadius,
                _tail.y - Math.abs((float) Math.sin(_rightArcEnd * Math.PI / 180) * _rotateCircleRadius));

        //顺时针偏移 5 个 _touchSpan 弧长，箭头两翼
        float rightPoint2Angle = (float) _angle + (float) ((this._touchSpan * 5 / _rotateCircleRadius) * 180 / Math.PI)
                + 270;

        _rightPoint2 = new Point(_tail.x + (float) Math.cos(rightPoint2Angle * Math.PI / 180) * (_rotateCircleRadius + _touchSpan / 2),
                _tail.y - Math.abs((float) Math.sin(rightPoint2Angle * Math.PI / 180) * (_rotateCircleRadius + _touchSpan / 2)));
        _rightPoint3 = new Point(_tail.x + (float) Math.cos(rightPoint2Angle * Math.PI / 180) * (_rotateCircleRadius - _touchSpan / 2),
                _tail.y - Math.abs((float) Math.sin(rightPoint2Angle * Math.PI / 180) * (_rotateCircleRadius - _touchSpan / 2)));

        // A dashed guide from the tail along the current angle, as long as the vertical line, so
        // at angle 0 the two lines overlap.
        _dashEnd = new Point(_tail.x + (float) Math.cos((this._angle + 270) * Math.PI / 180) * (_tail.y - _top.y),
                _tail.y - Math.abs((float) Math.sin((this._angle + 270) * Math.PI / 180) * (_tail.y - _top.y)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only setData sets _bottomLeft, together with every other point, so nothing is drawn
        // before data exists.
        if (_bottomLeft != null) {
            canvas.drawLine(_bottomLeft.x, _bottomLeft.y, _bottomRight.x, _bottomRight.y, _paint);
            canvas.drawLine(_top.x, _top.y, _tail.x, _tail.y, this._paint);

            canvas.drawCircle(_topBall.x, _topBall.y, _ballRadius, this._paint);

            // With MinAngle at -30, the left arrow shows only above -28 degrees.
            if (this._angle > MinAngle + 2) {
                //绘制圆弧
                canvas.drawArc(_tail.x - _rotateCircleRadius,
                        _tail.y - _rotateCircleRadius,
                        _tail.x + _rotateCircleRadius,
                        _tail.y + _rotateCircleRadius,
                        _leftArcStart,
                        _leftArcEnd - _leftArcStart, false, _paintArc);
                canvas.drawLine(_leftPoint1.x, _leftPoint1.y, _leftPoint2.x, _leftPoint2.y, _paint);
                canvas.drawLine(_leftPoint1.x, _leftPoint1.y, _leftPoint3.x, _leftPoint3.y, _paint);
            }
            // Likewise, the right arrow shows only below 28 degrees.
            if (this._angle < MaxAngle - 2) {
                //绘制圆弧
                canvas.drawArc(_tail.x - _rotateCircleRadius,
                        _tail.y - _rotateCircleRadius,
                        _tail.x + _rotateCircleRadius,
                        _tail.y + _rotateCircleRadius,
                        _rightArcStart,
                        _rightArcEnd - _rightArcStart, false, _paintArc);
                canvas.drawLine(_rightPoint1.x, _rightPoint1.y, _rightPoint2.x, _rightPoint2.y, _paint);
                canvas.drawLine(_rightPoint1.x, _rightPoint1.y, _rightPoint3.x, _rightPoint3.y, _paint);
            }
            canvas.drawLine(_tail.x, _tail.y, _dashEnd.x, _dashEnd.y, this._paintDash);
        }
    }

    /**
     * Returns the first rectangle in list order that contains the point, so overlaps resolve to
     * the line first, then the ball, the left arrow and the right arrow. Returns null if setData
     * has not run or nothing is hit.
     */
    private DragObject findTouchObject(int x, int y) {
        if (_dragObjects != null) {
            float[] matrixPoint = new float[2];
            matrixPoint[0] = x;
            matrixPoint[1] = y;
            for (DragObject obj : _dragObjects) {
                if (obj.range.contains(matrixPoint[0], matrixPoint[1])) {
                    return obj;
                }
            }
        }

        return null;
    }

    /**
     * 处理拖动与点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //多触点
        int pointerCount = ev.getPointerCount();
        // With a second finger down, the view declines the event entirely.
        if (pointerCount > 1) {
            return false;
        }

        boolean handle = true;

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mIsDragging = false;
                _currentDragObject = findTouchObject(Math.round(mLastTouchX), Math.round(mLastTouchY));
                // Returning false for a down outside every hit area tells the View framework this
                // view does not want the gesture, so the rest of it is not delivered here.
                handle = _currentDragObject != null;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                // Until the slop is passed, the last position stays at the down point, so the
                // distance adds up across moves.
                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                // The first reported delta covers the whole distance from the down point, slop
                // included; after that, each delta is measured from the previous reported move.
                if (mIsDragging) {
                    if (_currentDragObject != null) {
                        if (_dragListener != null) {
                            _dragListener.onDrag(dx, dy, _currentDragObject);
                        }
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                }

                handle = true;
                break;
            }
            // Cancel ends a drag like up, but only up reports onClick.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A drag end takes precedence over a click, and a cancel without a drag reports
                // nothing.
                if (mIsDragging && _currentDragObject != null && _dragListener != null) {
                    _dragListener.onDragEnd(_currentDragObject);
                } else if (action == MotionEvent.ACTION_UP && _currentDragObject != null && _dragListener != null) {
                    _dragListener.onClick(_currentDragObject);
                }

                // mIsDragging resets here, but _currentDragObject stays set until the next down.
                mIsDragging = false;
                break;
            }
        }

        return handle;
    }

    /**
     * A hit area. name gives its kind ("line", "ball", "arrow-left", "arrow-right"), range is its
     * touch rectangle in view pixels, and id carries extra text.
     */
    public class DragObject {
        public DragObject(String aName) {
            name = aName;
        }

        public String name;
        public RectF range;
        public String id;
    }

    /**
     * The order here sets the touch priority used by findTouchObject.
     */
    private List<DragObject> buildTouchObjectList() {
        ArrayList<DragObject> lst = new ArrayList<DragObject>();
        DragObject obj;

        obj = buildDragObjectForLine(_bottomLeft, _bottomRight, "0");
        lst.add(obj);

        obj = buildDragObjectForBall(_topBall);
        lst.add(obj);

        obj = buildDragObjectForLeftArrow();
        lst.add(obj);

        obj = buildDragObjectForRightArrow();
        lst.add(obj);

        return lst;
    }

    private DragObject buildDragObjectForBall(Point pt) {
        DragObject obj = new RotateFootView.DragObject("ball");
        obj.range = new RectF(pt.x - _ballRadius - this._touchSpan * 2,
                pt.y - _ballRadius - this._touchSpan * 2,
                pt.x + _ballRadius + this._touchSpan * 2,
                pt.y + _ballRadius + this._touchSpan * 2);
        // Ball and arrow ids carry the current radius as text, while the base line gets "0".
        obj.id = Float.toString(this._rotateCircleRadius);
        return obj;
    }

    private DragObject buildDragObjectForLeftArrow() {
        DragObject obj = new RotateFootView.DragObject("arrow-left");
        obj.id = Float.toString(this._rotateCircleRadius);
        float minY = _leftPoint0.y;
        float maxY = _leftPoint1.y;
        // Swaps the values so that minY is the upper edge, whatever the arc's tilt.
        if (minY > maxY) {
            minY = _leftPoint1.y;
            maxY = _leftPoint0.y;
        }
        // The left tip lies left of the arc start, so the rectangle runs from the tip minus two
        // spans to the start plus one span, padded two spans vertically.
        obj.range = new RectF(_leftPoint1.x - _touchSpan * 2,
                minY - _touchSpan * 2,
                _leftPoint0.x + _touchSpan,
                maxY + _touchSpan * 2);
        return obj;
    }

    private DragObject buildDragObjectForRightArrow() {
        DragObject obj = new RotateFootView.DragObject("arrow-right");
        obj.id = Float.toString(this._rotateCircleRadius);
        float minY = _rightPoint0.y;
        float maxY = _rightPoint1.y;
        if (minY > maxY) {
            minY = _rightPoint1.y;
            maxY = _rightPoint0.y;
        }
        // Mirrors the left case: from the arc start minus one span to the tip plus two spans.
        obj.range = new RectF(_rightPoint0.x - _touchSpan,
                minY - _touchSpan * 2,
                _rightPoint1.x + _touchSpan * 2,
                maxY + _touchSpan * 2);

        return obj;
    }

    /**
     * Expects start to lie left of end. Both ends share tail.y here, so the rectangle is the line
     * padded by two spans on every side.
     */
    private DragObject buildDragObjectForLine(Point start, Point end, String id) {
        DragObject obj = new RotateFootView.DragObject("line");
        obj.id = id;
        float minX = start.x;
        float maxX = end.x;
        float centerY = start.y;
        obj.range = new RectF(minX - _touchSpan * 2,
                centerY - _touchSpan * 2,
                maxX + _touchSpan * 2,
                end.y + _touchSpan * 2);
        return obj;
    }

    /**
     * With a null listener, touches on hit areas are still consumed, but no callback runs.
     */
    public void setDragListener(final RotateFootView.OnDragListener aDragListener) {
        _dragListener = aDragListener;
    }

    /**
     * Each callback receives the DragObject chosen on down; dx and dy are in view pixels.
     */
    public interface OnDragListener {
        void onDrag(float dx, float dy, RotateFootView.DragObject dragObject);

        void onDragEnd(RotateFootView.DragObject dragObject);

        void onClick(RotateFootView.DragObject dragObject);
    }
}
