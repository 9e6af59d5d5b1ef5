/*
 * Draws a four-cornered outline from a list of points and turns touches on it into drag and tap
 * callbacks. Normal mode draws only the edges 0-1, 1-2, 2-3 and 3-0 and does not consume touches.
 * Edit mode draws each edge extended past both corners with circles at the new ends. EditRect mode
 * draws corner circles, the edges, white corner marks and, for expanded corners, arrow buttons;
 * both edit modes add a centered icon. setData derives the extended ends, the centroid and the
 * icon placement, and setData or setMode rebuilds the hit rectangles that dispatchTouchEvent
 * searches. Moves past a 2-pixel slop go to OnDragListener as per-move deltas, and taps go through
 * a GestureDetector to OnTapListener.
 */
package com.lorvarex.mfoot.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.Point;

import java.util.ArrayList;
import java.util.List;

public class IndicatorFourPoint extends View {
    private static final String TAG = "IndicatorFourPoint";

    /**
     * Kept as passed to setData and returned as-is by getPoints; indices 0 to 3 are read as the
     * corners, in edge order.
     */
    private List<Point> _points;
    /**
     * Eight points, two per edge in the order 0-1, 1-2, 2-3, 3-0: first the point beyond the
     * edge's start corner, then the point beyond its end corner, so pairs sit at indices (0,1),
     * (2,3), (4,5), (6,7).
     */
    private List<Point> _pointsForEdit;
    /**
     * Stays null until setData; both touch-list builders return null while it is null.
     */
    private Point _center;
    private Paint _paint;
    private Paint _paintForEdit;
    private Paint _paintForEdit_ok;
    private Paint _bitmapPaint;
    private Paint _expandPaint;
    private Paint _expandOkPaint;
    /**
     * Written as a block by setExpandStatus, so all four entries always share one value; true
     * hides that corner's white marks and adds its arrow buttons.
     */
    private boolean[] _cornerExpandStatus = new boolean[4];
    /**
     * Set to true by setExpandStatus and by drawCornerExpand; nothing in this class sets an entry
     * back to false.
     */
    private boolean[] _cornerIsOk = new boolean[4];   // 角 已经驱动扩大 并且扩大后的效果杠杠的

    /**
     * True only when all four corners are flagged ok.
     */
    public boolean cornerIsOk() {
        for (boolean _cornerIsOk1 : _cornerIsOk) {
            if (!_cornerIsOk1) return false;
        }
        return true;
    }

    /**
     * True as soon as any one corner is flagged ok.
     */
    public boolean atleastOneCornerOk() {
        for (boolean _cornerIsOk1 : _cornerIsOk) {
            if (_cornerIsOk1) return true;
        }
        return false;
    }

    /**
     * Index i only marks that corner ok, and only when status is true; an i outside 0 to 3 then
     * throws. The status itself goes to all four corners. This neither invalidates nor rebuilds
     * touch targets, so the arrow buttons become touchable only after the next setMode or setData.
     */
    public void setExpandStatus(int i, final boolean status) {
        if (status) {
            _cornerIsOk[i] = true;  // 有一个点expand 就可以认为 其实可以了
        }

        for (int j = 0; j < _cornerExpandStatus.length; j++) {
            _cornerExpandStatus[j] = status;
        }

        if (status) {
            // Turning expansion on reaches _isExpand only 500 ms later, so drawCornerExpand cannot
            // flag a corner ok during that delay; turning it off takes effect at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    _isExpand = status;
                }
            }, 500);
        } else {
            _isExpand = status;
        }
    }

    /**
     * Changes only the edge paint used in normal and editRect modes; no redraw is requested here.
     */
    public void setLineWidth(int i) {
        _paint.setStrokeWidth(i);
    }

    public void resetLineWidth() {
        _paint.setStrokeWidth(DefaultLineWidth);
    }

    private static final int DefaultLineWidth = 4;

    private float _centerBitmapWidth;
    private float _centerBitmapHeight;

    /**
     * Gates drawCornerExpand: a corner is flagged ok only while this is true.
     */
    private boolean _isExpand = false;   // 最后完成的图片是否展开
    private Bitmap _centerBitmap;
    /**
     * Ratio that scales the icon's width to Utils.dip2px(context, 32); the height uses the same
     * ratio, so the aspect stays unchanged. If that value is 96 and the bitmap is 48 wide, the
     * ratio is 2.
     */
    private float _centerBitmapScale; // 缩放倍数
    private Matrix _centerBitmapMatix;
    /**
     * Distance each edge is extended past both of its corners in edit mode.
     */
    private int _lineExpandLength;   // 四个角的线扩展出来的长度
    private int _circleRadius;
    /**
     * Padding added around every hit rectangle except the arrow buttons; line bands get twice this
     * value.
     */
    private int _touchSpan;

    public enum Mode {
        normal,
        edit,
        editRect
    }

    private Mode _mode = Mode.normal;

    /**
     * Searched front to back by findTouchObject, so earlier entries win where rectangles overlap:
     * the center comes first, then circles, then arrow buttons, then lines.
     */
    private List<DragObject> _dragObjects;

    public IndicatorFourPoint(Context context) {
        super(context);
        init(context);
        ViewConfiguration.get(context);
        // Distance in pixels a finger must travel before dispatchTouchEvent treats the gesture as
        // a drag.
        mTouchSlop = 2;  // 固定的拖动灵敏度 不使用系统的标准值
    }

    private void init(Context context) {
        _paint = new Paint();
        _paint.setColor(Color.RED);
        _paint.setStyle(Paint.Style.FILL);
        _paint.setStrokeWidth(DefaultLineWidth);

        _paintForEdit = new Paint();
        _paintForEdit.setColor(Color.RED);
        _paintForEdit.setStyle(Paint.Style.FILL);
        _paintForEdit.setStrokeWidth(2);

        _paintForEdit_ok = new Paint();
        _paintForEdit_ok.setColor(Color.GREEN);
        _paintForEdit_ok.setStyle(Paint.Style.FILL);
        _paintForEdit_ok.setStrokeWidth(2);

        _bitmapPaint = new Paint();

        // The decoded width sets _centerBitmapScale, and setData later reuses the bitmap's size to
        // place it.
        _centerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sdk_drag_fourpoint);
        _centerBitmapScale = (float) Utils.dip2px(context, 32) / _centerBitmap.getWidth();

        _expandPaint = new Paint();
        _expandPaint.setColor(Color.WHITE);
        _expandPaint.setStyle(Paint.Style.FILL);
        _expandPaint.setStrokeWidth(6);

        _expandOkPaint = new Paint();
        _expandOkPaint.setColor(Color.GREEN);
        _expandOkPaint.setStyle(Paint.Style.FILL);
        _expandOkPaint.setStrokeWidth(8);

        _buttonBackgroundPaint = new Paint();
        _buttonBackgroundPaint.setStyle(Paint.Style.FILL);
        _buttonBackgroundPaint.setColor(0xFF555555);

        _buttonForegroundPaint = new Paint();
        _buttonForegroundPaint.setColor(Color.RED);
        _buttonForegroundPaint.setStyle(Paint.Style.FILL);
        _buttonForegroundPaint.setStrokeWidth(6);

        _lineExpandLength = Utils.dip2px(context, 32);
        _circleRadius = Utils.dip2px(context, 16);
        _touchSpan = Utils.dip2px(context, 8);      // 扩大触摸区域
        // Tap callbacks hit-test the tap point themselves and store the hit in _currentDragObject.
        // A tap on empty space reaches no listener.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            // 单击使用onSingleTapConfirmed 以免双击时先触发单击

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                _currentDragObject = findTouchObject(Math.round(x), Math.round(y));
                if (_currentDragObject == null) return false;

                if (_onTapListener != null) {
                    _onTapListener.onSingleTap(event, _currentDragObject);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                if (_onTapListener != null) {
                    // Here the hit test runs only when a listener is set, and the method always
                    // returns false; dispatchTouchEvent ignores the detector's result either way.
                    _currentDragObject = findTouchObject(Math.round(x), Math.round(y));
                    if (_currentDragObject == null) return false;

                    _onTapListener.onDoubleTap(event, _currentDragObject);
                }

                return false;
            }
        });
    }

    /**
     * Rebuilding here matters because each mode uses a different target list. Switching to normal
     * keeps the old list, but dispatchTouchEvent ignores touches in that mode. The redraw and
     * relayout are posted, so they run on the view's message queue rather than inside this call.
     */
    public void setMode(Mode mode) {
        _mode = mode;
        if (_mode == Mode.edit) {
            _dragObjects = buildTouchObjectList();
        } else if (_mode == Mode.editRect) {
            _dragObjects = buildTouchObjectListForRect();
        }

        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                requestLayout();
            }
        });
    }

    public Mode getMode() {
        return _mode;
    }

    public List<Point> getPoints() {
        return _points;
    }

    /**
     * Needs at least four points, since indices 0 to 3 are read; null or a shorter list throws.
     * Extra points shift the centroid but draw no edges. Any change to the points needs this call
     * again, because the edit points, center and hit rectangles are derived only here.
     */
    public void setData(List<Point> points) {
        this._points = points;
        _pointsForEdit = computePointsForEdit(_points);
        _center = computeCenter();

        // The matrix scales first and then translates, so the scaled icon's middle lands on the
        // centroid. A 100x60 bitmap at scale 0.5 becomes 50x30; with the center at (200,300) its
        // top-left goes to (175,285).
        _centerBitmapMatix = new Matrix();
        _centerBitmapMatix.postScale(_centerBitmapScale, _centerBitmapScale);
        _centerBitmapWidth = _centerBitmap.getWidth() * _centerBitmapScale;
        _centerBitmapHeight = _centerBitmap.getHeight() * _centerBitmapScale;
        _centerBitmapMatix.postTranslate(
                _center.x - _centerBitmapWidth / 2,
                _center.y - _centerBitmapHeight / 2);
        if (_mode == Mode.edit) {
            _dragObjects = buildTouchObjectList();
        } else if (_mode == Mode.editRect) {
            _dragObjects = buildTouchObjectListForRect();
        }

        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                requestLayout();
            }
        });
    }

    /**
     * Each edge contributes its two extended end points, in edge order 0-1, 1-2, 2-3, 3-0.
     */
    private List<Point> computePointsForEdit(List<Point> points) {
        List<Point> result = new ArrayList<>();
        result.addAll(computePointsForEdit(points.get(0), points.get(1)));
        result.addAll(computePointsForEdit(points.get(1), points.get(2)));
        result.addAll(computePointsForEdit(points.get(2), points.get(3)));
        result.addAll(computePointsForEdit(points.get(3), points.get(0)));

        return result;
    }

    /**
     * Splits _lineExpandLength into x and y parts with the absolute cosine and sine of the edge's
     * angle, then gives each part the sign that pushes p0 away from p1 and p1 away from p0. With
     * p0 (0,0), p1 (20,40) and length 10: the slope is 2, the angle is 63.43 degrees, the parts
     * are 4.47 and 8.94, and the result is (-4.47,-8.94) and (24.47,48.94).
     */
    private List<Point> computePointsForEdit(Point p0, Point p1) {
        double angle;
        double xLength;
        double yLength;

        if (p0.x != p1.x) {  // 斜率存在
            angle = Math.atan((p0.y - p1.y) / (p0.x - p1.x));
            xLength = Math.abs(Math.cos(angle) * _lineExpandLength);
            yLength = Math.abs(Math.sin(angle) * _lineExpandLength);

        } else {  // 直线垂直轴
            // A vertical edge has no slope for atan, so the whole length goes on y.
            xLength = 0;
            yLength = _lineExpandLength;
        }
        float xmy0;  // p0点的x向量方向符号  至于y可以 -1*根号(1, (k^2+1))来获得
        float xmy1;  // p1点的x向量方向         1*根号(1, (k^2+1))
        float ymy0;  //                         -1*根号(1, (1/k^2+1))
        float ymy1;  //                          1*根号(1, (1/k^2+1))

        if (p0.x > p1.x) {
            xmy0 = (float) xLength;
            xmy1 = -xmy0;
        } else {
            xmy1 = (float) xLength;
            xmy0 = -xmy1;
        }

        // When both y values are equal this branch still runs, but yLength is 0 there, so nothing
        // moves on y.
        if (p0.y > p1.y) {
            ymy0 = (float) yLength;
            ymy1 = -ymy0;
        } else {
            ymy1 = (float) yLength;
            ymy0 = -ymy1;
        }

        List<Point> result = new ArrayList<>();

        result.add(new Point(p0.x + xmy0, p0.y + ymy0));
        result.add(new Point(p1.x + xmy1, p1.y + ymy1));

        return result;
    }

    /**
     * Arithmetic mean of every point in the list, not the crossing of the diagonals; the corners
     * (0,0), (100,0), (100,50) and (0,50) give (50,25).
     */
    private Point computeCenter() {
        float xSum = 0;
        float ySum = 0;
        for (Point point : _points) {
            xSum += point.x;
            ySum += point.y;
        }

        return new Point(xSum / _points.size(), ySum / _points.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until setData has supplied points.
        if (_points == null) return;

        if (_mode == Mode.edit) {
            drawEdit(canvas);
        } else if (_mode == Mode.editRect) {
            drawEditRect(canvas);
        } else {
            drawLine(canvas, _points.get(0), _points.get(1), _paint);
            drawLine(canvas, _points.get(1), _points.get(2), _paint);
            drawLine(canvas, _points.get(2), _points.get(3), _paint);
            drawLine(canvas, _points.get(3), _points.get(0), _paint);
        }
    }

    /**
     * Paint order gives the layering: circles, then edges over them, then the icon, the corner
     * marks and, on top, the arrow buttons.
     */
    private void drawEditRect(Canvas canvas) {
        canvas.drawCircle(_points.get(0).x, _points.get(0).y, _circleRadius, getCornerCirclePaint(0));
        canvas.drawCircle(_points.get(1).x, _points.get(1).y, _circleRadius, getCornerCirclePaint(1));
        canvas.drawCircle(_points.get(2).x, _points.get(2).y, _circleRadius, getCornerCirclePaint(2));
        canvas.drawCircle(_points.get(3).x, _points.get(3).y, _circleRadius, getCornerCirclePaint(3));

        drawLine(canvas, _points.get(0), _points.get(1), _paint);
        drawLine(canvas, _points.get(1), _points.get(2), _paint);
        drawLine(canvas, _points.get(2), _points.get(3), _paint);
        drawLine(canvas, _points.get(3), _points.get(0), _paint);

        canvas.drawBitmap(_centerBitmap, _centerBitmapMatix, _bitmapPaint);

        drawCornerExpand(canvas);

        drawAdjustButton(canvas);
    }

    /**
     * Returns _paintForEdit for every index.
     */
    private Paint getCornerCirclePaint(int i) {
        return _paintForEdit;
    }

    /**
     * Walks the touch targets and acts only on ids "0" to "3", the editRect corner circles; the
     * center id "4", arrow button ids and line ids such as "01" never match. Each corner gets two
     * L-shaped marks, at diagonally opposite offsets of longSpan. Each mark is a vertical stroke
     * from the offset point to the corner's y, starting 2 px further out, and a horizontal stroke
     * to the corner's x. A corner flagged ok is skipped entirely.
     */
    private void drawCornerExpand(Canvas canvas) {
        // Integer division happens before the float conversion, so a radius of 33 gives 16, not
        // 16.5. With a corner at (100,100) and a span of 8, the first mark runs (92,90) to
        // (92,100) and (92,92) to (100,92).
        float longSpan = _circleRadius / 2;
        for (DragObject dragObject : _dragObjects) {
            if (drawCorner_ok(canvas, dragObject)) continue;

            if (dragObject.id.equals("0")) {
                Point pCorner = _points.get(0);

                // line1
                float x = pCorner.x - longSpan;
                float y = pCorner.y - longSpan;

                if (!_cornerExpandStatus[0]) {
                    // 竖向的
                    canvas.drawLine(x, y - 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                // line2
                x = pCorner.x + longSpan;
                y = pCorner.y + longSpan;

                if (!_cornerExpandStatus[0]) {
                    // 竖向的
                    canvas.drawLine(x, y + 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                // Flagging ok happens as a side effect of drawing, so a corner turns ok only on a
                // redraw after _isExpand is true, and only while the corner is strictly inside the
                // display bounds.
                if (isInScreen(pCorner) && _isExpand) {
                    _cornerIsOk[0] = true;
                }
            } else if (dragObject.id.equals("1")) {
                Point pCorner = _points.get(1);

                // line1
                float x = pCorner.x - longSpan;
                float y = pCorner.y + longSpan;

                if (!_cornerExpandStatus[1]) {
                    // 竖向的
                    canvas.drawLine(x, y + 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                // line2
                x = pCorner.x + longSpan;
                y = pCorner.y - longSpan;

                if (!_cornerExpandStatus[1]) {
                    // 竖向的
                    canvas.drawLine(x, y - 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                if (isInScreen(pCorner) && _isExpand) {
                    _cornerIsOk[1] = true;
                }
            } else if (dragObject.id.equals("2")) {
                Point pCorner = _points.get(2);

                // line1
                float x = pCorner.x + longSpan;
                float y = pCorner.y + longSpan;

                if (!_cornerExpandStatus[2]) {
                    // 竖向的
                    canvas.drawLine(x, y + 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                // line2
                x = pCorner.x - longSpan;
                y = pCorner.y - longSpan;

                if (!_cornerExpandStatus[2]) {
                    // 竖向的
                    canvas.drawLine(x, y - 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                if (isInScreen(pCorner) && _isExpand) {
                    _cornerIsOk[2] = true;
                }
            } else if (dragObject.id.equals("3")) {
                Point pCorner = _points.get(3);

                // line1
                float x = pCorner.x + longSpan;
                float y = pCorner.y - longSpan;

                if (!_cornerExpandStatus[3]) {
                    // 竖向的
                    canvas.drawLine(x, y - 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                // line2
                x = pCorner.x - longSpan;
                y = pCorner.y + longSpan;

                if (!_cornerExpandStatus[3]) {
                    // 竖向的
                    canvas.drawLine(x, y + 2.0f, x, pCorner.y, _expandPaint);
                    // 横向,
                    canvas.drawLine(x, y, pCorner.x, y, _expandPaint);
                }

                if (isInScreen(pCorner) && _isExpand) {
                    _cornerIsOk[3] = true;
                }
            }
        }
    }

    /**
     * Compares the point, in this view's coordinates, with the default display's full pixel size;
     * 0 and the exact edges count as outside.
     */
    private boolean isInScreen(Point pCorner) {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return pCorner.x > 0 && pCorner.y > 0 && pCorner.x < width && pCorner.y < height;
    }

    /**
     * 绿色了就不在乎了
     */
    private boolean drawCorner_ok(Canvas canvas, DragObject dragObject) {
        // Returns true only for a corner id "0" to "3" whose ok flag is set; every other id,
        // including the center's "4", gives false.
        if (dragObject.id.equals("0") || dragObject.id.equals("1")
                || dragObject.id.equals("2") || dragObject.id.equals("3")) {
            int _id = Integer.parseInt(dragObject.id);
            if (_id < 4) {
                if (_cornerIsOk[_id]) return true;
            }
        }

        return false;
    }

    private void drawEdit(Canvas canvas) {
        // The body advances i a second time with ++i, so each pass consumes one pair: both circles
        // of an extended edge and the line between them. This relies on the list having an even
        // size.
        for (int i = 0; i < _pointsForEdit.size(); i++) {
            canvas.drawCircle(_pointsForEdit.get(i).x, _pointsForEdit.get(i).y, _circleRadius, _paintForEdit);
            canvas.drawCircle(_pointsForEdit.get(++i).x, _pointsForEdit.get(i).y, _circleRadius, _paintForEdit);
            drawLine(canvas, _pointsForEdit.get(i - 1), _pointsForEdit.get(i), _paintForEdit);
        }

        canvas.drawBitmap(_centerBitmap, _centerBitmapMatix, _bitmapPaint);
    }

    private void drawLine(Canvas canvas, Point p0, Point p1, Paint paint) {
        canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);
    }

    /**
     * 绘制 上下左右  小横向移动 调节按钮 使用 drawAdjustButton(Canvas canvas, Point point, ori)
     */
    private void drawAdjustButton(Canvas canvas) {
        // Because setExpandStatus sets all four flags together, either every corner gets its four
        // buttons or none does.
        for (int i = 0; i < 4; i++) {
            if (_cornerExpandStatus[i]) {
                drawAdjustButton(canvas, _points.get(i));
            }
        }
    }

    /**
     * Order is up, left, down, right, matching the ori codes 0 to 3.
     */
    private void drawAdjustButton(Canvas canvas, Point point) {
        drawAdjustButton(canvas, point, 0);
        drawAdjustButton(canvas, point, 1);
        drawAdjustButton(canvas, point, 2);
        drawAdjustButton(canvas, point, 3);
    }

    // 画调节按钮的预留像素
    private int buttonWidth = Utils.dip2px(getContext(), 36);
    /**
     * Field initializers run after super(context), so getContext() already has a value here. All
     * three sizes are ints, so halving them later truncates.
     */
    private int butttonHeight = Utils.dip2px(getContext(), 36);
    private int buttonGap = Utils.dip2px(getContext(), 8);

    /**
     * drawAdjustButton
     * 画 上下左右  小横向移动 调节按钮
     *
     * @param ori 上0 左1 下2 右3
     */
    private void drawAdjustButton(Canvas canvas, Point point, int ori) {
        // The background square comes first, and then a chevron of two strokes through three
        // points, with arms one fifth of the button width. A 36 px button centered at (50,50)
        // gives d = 7.2, and the up chevron runs (42.8,57.2), (50,42.8), (57.2,57.2). An ori
        // outside 0 to 3 throws in computeAdjustButtonRect before the points are built.
        RectF rectF = computeAdjustButtonRect(point, ori);
        canvas.drawRect(rectF, _buttonBackgroundPaint);

        float adjustPixels = rectF.centerX();
        float adjustPixels1 = rectF.centerY();
        float adjustPixels2 = rectF.width() / 5;
        Point point0 = null;
        Point point1 = null;
        Point point2 = null;
        if (ori == 0) {
            point0 = new Point(adjustPixels - adjustPixels2, adjustPixels1 + adjustPixels2);
            point1 = new Point(adjustPixels, adjustPixels1 - adjustPixels2);
            point2 = new Point(adjustPixels + adjustPixels2, adjustPixels1 + adjustPixels2);
        } else if (ori == 1) {
            point0 = new Point(adjustPixels + adjustPixels2, adjustPixels1 - adjustPixels2);
            point1 = new Point(adjustPixels - adjustPixels2, adjustPixels1);
            point2 = new Point(adjustPixels + adjustPixels2, adjustPixels1 + adjustPixels2);
        } else if (ori == 2) {
            point0 = new Point(adjustPixels - adjustPixels2, adjustPixels1 - adjustPixels2);
            point1 = new Point(adjustPixels, adjustPixels1 + adjustPixels2);
            point2 = new Point(adjustPixels + adjustPixels2, adjustPixels1 - adjustPixels2);
        } else if (ori == 3) {
            point0 = new Point(adjustPixels - adjustPixels2, adjustPixels1 - adjustPixels2);
            point1 = new Point(adjustPixels + adjustPixels2, adjustPixels1);
            point2 = new Point(adjustPixels - adjustPixels2, adjustPixels1 + adjustPixels2);
        }

        canvas.drawLine(point0.x, point0.y, point1.x, point1.y, _buttonForegroundPaint);
        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, _buttonForegroundPaint);
    }

    private Paint _buttonBackgroundPaint;
    private Paint _buttonForegroundPaint;

    /**
     * Bounding box of all four buttons around one corner, whether or not that corner is expanded;
     * an index outside 0 to 3 throws. The first union into the empty RectF simply copies rectF0.
     * With 36 px buttons, radius 16 and gap 8, each button center is 42 px out, so the box is a
     * 120x120 square centered on the corner.
     */
    public RectF computeAdjustButtonsRect(int cornorIndex) {
        RectF rectF0 = computeAdjustButtonRect(_points.get(cornorIndex), 0);
        RectF rectF1 = computeAdjustButtonRect(_points.get(cornorIndex), 1);
        RectF rectF2 = computeAdjustButtonRect(_points.get(cornorIndex), 2);
        RectF rectF3 = computeAdjustButtonRect(_points.get(cornorIndex), 3);
        RectF result = new RectF();
        result.union(rectF0);
        result.union(rectF1);
        result.union(rectF2);
        result.union(rectF3);

        return result;
    }

    private RectF computeAdjustButtonRect(Point point, int ori) {
        // 按钮中心距离角点 半个按钮 + 圆半径 + 间隙

        float x;
        float y;

        if (ori == 0) {
            // 为上
            x = point.x;
            // The ints are added before the float conversion. A height of 36, radius 16 and gap 8
            // put the up button's center 18 + 16 + 8 = 42 px above the corner.
            y = point.y - butttonHeight / 2 - _circleRadius - buttonGap;
        } else if (ori == 1) {
            // 为左
            x = point.x - buttonWidth / 2 - _circleRadius - buttonGap;
            y = point.y;
        } else if (ori == 2) {
            // 为下
            x = point.x;
            y = point.y + butttonHeight / 2 + _circleRadius + buttonGap;
        } else if (ori == 3) {
            // 为右
            x = point.x + buttonWidth / 2 + _circleRadius + buttonGap;
            y = point.y;
        } else {
            // Only the codes 0 to 3 are accepted; any other value stops here.
            throw new IllegalArgumentException("ori:" + ori);
        }

        return new RectF(x - buttonWidth / 2, y - butttonHeight / 2,
                x + buttonWidth / 2, y + butttonHeight / 2);
    }

    /**
     * One hit target. In edit mode a circle id names the corner it sits beyond, followed by the
     * other corner of that edge: "01" or "10". In editRect mode a circle id is the corner index,
     * and the center is "4"; in edit mode the center has no id. A line id names the edge, as in
     * "12". Arrow button ids have the form "a<ori>-<corner>".
     */
    class DragObject {
        public String name; // center / circle / line / adjustButton
        public String id; // 点或线的id如果有的话
        public RectF range;
        /**
         * Set only for lines: it turns touch points into the frame where the line lies horizontal,
         * which is the frame range is expressed in.
         */
        public Matrix rotateMatrix;   // 专门为lineDrag准备的

        public DragObject(String name) {
            this.name = name;
        }
    }

    /**
     * Set on every ACTION_DOWN and by the tap callbacks, and left in place after the gesture ends.
     */
    private DragObject _currentDragObject;

    /**
     * fn.level 触摸目标集合 只在edit状态下才有
     * eg:
     * lineXcircleXcenter (| 为或者)
     * ->startPoint | stopPoint | drag
     * ->imgCenter | drag
     */
    private List<DragObject> buildTouchObjectList() {
        // The targets run center, then the eight extended-edge circles in _pointsForEdit order,
        // then the four edges.
        if (_center == null) return null; // 没有数据时无法生成

        List<DragObject> dragObjects = new ArrayList<>();

        DragObject dragObject = new DragObject("center");
        // The casts truncate the icon bounds to whole numbers before _touchSpan is added on each
        // side.
        dragObject.range = new RectF((int) (_center.x - _centerBitmapWidth / 2) - _touchSpan,
                (int) (_center.y - _centerBitmapHeight / 2) - _touchSpan,
                (int) (_center.x + _centerBitmapWidth / 2) + _touchSpan,
                (int) (_center.y + _centerBitmapHeight / 2) + _touchSpan);
        dragObjects.add(dragObject);

        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(0), _circleRadius, "01"));
        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(1), _circleRadius, "10"));
        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(2), _circleRadius, "12"));
        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(3), _circleRadius, "21"));
        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(4), _circleRadius, "23"));
        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(5), _circleRadius, "32"));
        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(6), _circleRadius, "30"));
        dragObjects.add(buildDragObjectForCircle(_pointsForEdit.get(7), _circleRadius, "03"));

        dragObjects.add(buildDragObjectForLine(_points.get(0), _points.get(1), "01"));
        dragObjects.add(buildDragObjectForLine(_points.get(1), _points.get(2), "12"));
        dragObjects.add(buildDragObjectForLine(_points.get(2), _points.get(3), "23"));
        dragObjects.add(buildDragObjectForLine(_points.get(3), _points.get(0), "30"));

        return dragObjects;
    }

    /**
     * editRect状态下的触摸目标集合: 中心 四个角点 调节按钮 四条边
     */
    private List<DragObject> buildTouchObjectListForRect() {
        if (_center == null) return null; // 没有数据时无法生成

        List<DragObject> dragObjects = new ArrayList<>();

        DragObject dragObject = new DragObject("center");
        dragObject.range = new RectF((int) (_center.x - _centerBitmapWidth / 2) - _touchSpan,
                (int) (_center.y - _centerBitmapHeight / 2) - _touchSpan,
                (int) (_center.x + _centerBitmapWidth / 2) + _touchSpan,
                (int) (_center.y + _centerBitmapHeight / 2) + _touchSpan);
        // "4" keeps the center apart from the corner ids "0" to "3", which drawCornerExpand
        // checks.
        dragObject.id = "4";
        dragObjects.add(dragObject);

        dragObjects.add(buildDragObjectForCircle(_points.get(0), _circleRadius, "0"));
        dragObjects.add(buildDragObjectForCircle(_points.get(1), _circleRadius, "1"));
        dragObjects.add(buildDragObjectForCircle(_points.get(2), _circleRadius, "2"));
        dragObjects.add(buildDragObjectForCircle(_points.get(3), _circleRadius, "3"));

        // 激活点的上下左右调节器
        List<DragObject> adjustButtons = buildDragObjectForAdjustButton();
        // Arrow buttons appear only for corners whose expand flag was already set when this list
        // was built.
        dragObjects.addAll(adjustButtons);

        dragObjects.add(buildDragObjectForLine(_points.get(0), _points.get(1), "01"));
        dragObjects.add(buildDragObjectForLine(_points.get(1), _points.get(2), "12"));
        dragObjects.add(buildDragObjectForLine(_points.get(2), _points.get(3), "23"));
        dragObjects.add(buildDragObjectForLine(_points.get(3), _points.get(0), "30"));

        return dragObjects;
    }

    /**
     * 生成dragObject
     *
     * @param id           规则 : 开始角号(01) - 结束角号(23)
     */
    private DragObject buildDragObjectForCircle(Point circleCenter, int radius, String id) {
        // The square's side is 2 * (radius + _touchSpan); a radius of 16 with a span of 8 gives a
        // 48x48 target.
        DragObject dragObject = new DragObject("circle");
        dragObject.range = new RectF(circleCenter.x - radius - _touchSpan,
                circleCenter.y - radius - _touchSpan,
                circleCenter.x + radius + _touchSpan,
                circleCenter.y + radius + _touchSpan);
        dragObject.id = id;

        return dragObject;
    }

    /**
     * drag line
     */
    private DragObject buildDragObjectForLine(Point p0, Point p1, String id) {
        DragObject dragObject = new DragObject("line");
        dragObject.id = id;

        float angle;
        float[] src = new float[4];
        float[] dist = new float[4];

        if (p0.x != p1.x) { // 通用算法求弧度算法
            // Rotating by the negated edge angle about the midpoint lays the edge flat. For (0,0)
            // to (100,100) the angle is -45 degrees, and the ends map to about (-20.7,50) and
            // (120.7,50).
            angle = (float) -Math.toDegrees(Math.atan((p0.y - p1.y) / (p0.x - p1.x)));
        } else {
            angle = 90f;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(angle, (p0.x + p1.x) / 2, (p0.y + p1.y) / 2);    // 因为是点绕点转动 所以转90或0也没问题
        src[0] = p0.x;
        src[1] = p0.y;
        src[2] = p1.x;
        src[3] = p1.y;

        matrix.mapPoints(dist, src);
        dragObject.rotateMatrix = matrix;
        // The range is the flat edge's bounding box padded by 2 * _touchSpan, a band 4 *
        // _touchSpan tall that reaches past both ends. With a span of 8, the 45-degree example
        // gives x from -37 to 136 and y from 34 to 66.
        dragObject.range = new RectF(
                (int) Math.floor(Math.min(dist[0], dist[2]) - _touchSpan * 2),  // axis x
                (int) Math.floor(Math.min(dist[1], dist[3]) - _touchSpan * 2),  // y
                (int) Math.floor(Math.max(dist[0], dist[2]) + _touchSpan * 2),
                (int) Math.floor(Math.max(dist[1], dist[3]) + _touchSpan * 2)
        );

        return dragObject;
    }

    /**
     * 调节按钮拖动对象
     */
    private List<DragObject> buildDragObjectForAdjustButton() {
        // Yields four targets per expanded corner, so 0 or 16 given how setExpandStatus sets the
        // flags.
        List<DragObject> result = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (_cornerExpandStatus[i]) {
                result.add(buildDragObjectForAdjustButton(_points.get(i), i, 0));
                result.add(buildDragObjectForAdjustButton(_points.get(i), i, 1));
                result.add(buildDragObjectForAdjustButton(_points.get(i), i, 2));
                result.add(buildDragObjectForAdjustButton(_points.get(i), i, 3));
            }
        }

        return result;
    }

    private DragObject buildDragObjectForAdjustButton(Point point, int cornerIndex, int ori) {
        DragObject dragObject = new DragObject("adjustButton");
        // Down button of corner 1, for example, is "a2-1".
        dragObject.id = "a" + ori + "-" + cornerIndex;
        dragObject.range = computeAdjustButtonRect(point, ori);
        return dragObject;
    }

    /**
     * range
     * 表明哪个拖动对象被击中了
     */
    private DragObject findTouchObject(int x, int y) {
        // Returns the first target whose rectangle contains the point. Line targets test the point
        // after it passes through their rotation, and a null list, before any data, means no hit.
        if (_dragObjects == null) return null;
        for (DragObject dragObject : _dragObjects) {
            float[] src = new float[2];
            float[] dist = new float[2];

            src[0] = x;
            src[1] = y;

            if (dragObject.rotateMatrix != null) {
                dragObject.rotateMatrix.mapPoints(dist, src);
                // dist is made fresh on each pass, so reassigning src cannot leak a rotated point
                // into the next target's test.
                src = dist;
            }

            if (dragObject.range.contains(src[0], src[1])) {
                return dragObject;
            }
        }

        return null;
    }

    private GestureDetector mGestureDetector;

    private final float mTouchSlop;
    /**
     * Updated only once dragging has started, so the first onDrag delta covers the whole distance
     * from the down point.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private float mLastTouchXInView;
    private float mLastTouchYInView;
    private boolean mIsDragging = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false in normal mode, for multi-touch or for a down that hits nothing leaves
        // the gesture to other views; per the standard dispatch rules the rest of that gesture
        // then skips this view.
        if (_mode == Mode.normal) return false;
        if (event.getPointerCount() > 1) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                mIsDragging = false;

                _currentDragObject = findTouchObject(Math.round(mLastTouchX), Math.round(mLastTouchY));
                if (_currentDragObject == null) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                if (mIsDragging) {
                    if (_currentDragObject != null && _dragListener != null) {
                        _dragListener.onDrag(dx, dy, _currentDragObject);
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    if (_currentDragObject != null && _dragListener != null) {
                        _dragListener.onDragEnd(_currentDragObject);
                    }
                    // After a drag the gesture detector receives a cancel, so the detector does
                    // not treat the finished drag as a tap.
                    if (mGestureDetector != null) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        mGestureDetector.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }

                // This flag is cleared before the check below, so the up or cancel event itself
                // still reaches the gesture detector after the synthetic cancel.
                mIsDragging = false;
                break;
        }

        // The detector sees events only while no drag is under way; its return value is ignored.
        if (!mIsDragging) {
            if (mGestureDetector != null && mGestureDetector.onTouchEvent(event))
                ;
        }

        // Each event that gets this far is consumed, including moves below the slop.
        return true;
    }

    private OnDragListener _dragListener;

    /**
     * Deltas are in view pixels since the last reported position; onDragEnd fires only if a drag
     * actually began.
     */
    interface OnDragListener {
        void onDrag(float dx, float dy, DragObject dragObject);

        void onDragEnd(DragObject dragObject);
    }

    public void setDragListener(OnDragListener dragListener) {
        this._dragListener = dragListener;
    }

    /**
     * This view calls these with the hit target but ignores what they return.
     */
    interface OnTapListener {
        boolean onSingleTap(MotionEvent event, DragObject dragObject);

        boolean onDoubleTap(MotionEvent event, DragObject dragObject);
    }

    /**
     * Left null, tap callbacks are skipped; with no listener, a double tap does not even update
     * _currentDragObject.
     */
    private OnTapListener _onTapListener;

    public void setOnTapListener(OnTapListener onTapListener) {
        this._onTapListener = onTapListener;
    }
}
