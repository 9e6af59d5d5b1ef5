/*
 * Lets the user mark a card's four corners on a zoomable photo, keeping the corners in photo-pixel
 * coordinates in _indicatorFourPoint_data, whose neighbours form the edges 0-1, 1-2, 2-3 and 3-0.
 * Taps and drags from the IndicatorFourPoint overlay arrive in screen units. They are divided by
 * the PhotoView matrix scale and applied to that list. After a change the list is stored in the
 * measure session and remapped to screen points for the overlay. When a drag ends with auto-adjust
 * on, the touched edges are snapped onto non-zero pixels of the parent's getCannyBitmap by a
 * coarse then fine search over candidate lines. Points and the input parameter must be set through
 * setResponseData_markCard before any gesture, since framing, zoom levels and drags all read them.
 */
package com.lorvarex.mfoot.sdk.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;
import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.api.LocateCardComponent;
import com.lorvarex.mfoot.sdk.data.MeasureSession;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.lorvarex.mfoot.sdk.data.PhotoInfo;
import com.lorvarex.mfoot.sdk.data.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拍照 标记卡片 窗口 的功能。
 */

public class LocateCardController {

    private static final String TAG = "LocateCardController";

    private Activity _activity;
    /**
     * Size of the photo in pixels, used only by computeBaseMatrix to rebuild the view's
     * fit-to-view mapping.
     */
    private int _photoWidth;
    private int _photoHeight;

    private PhotoView _photoView;

    private MeasureSession.InputParam_base _inputParam;

    private IndicatorFourPoint _indicatorFourPoint;
    /**
     * The four marker points in photo coordinates. This same list object is also stored into the
     * session's manualLocateMarkerPoints_tail, so in-place edits by drags and snapping change what
     * the session holds.
     */
    private List<Point> _indicatorFourPoint_data;
    /**
     * Only doOnDragEnd reads this flag; when false, a drag end leaves the points where the finger
     * put them.
     */
    private boolean _isAutoAdjust = true;
    private FrameLayout _parent;

    /**
     * Half-width in photo pixels of the coarse search band used when snapping a dragged edge; the
     * near-line pass uses 2 instead.
     */
    private static final float Range = 20;

    /**
     * The PhotoView must already sit inside a FrameLayout, because init casts its parent and adds
     * the overlay there.
     */
    public LocateCardController(Activity activity, PhotoView photoView, int photoWidth, int photoHeight) {
        this._activity = activity;
        this._photoView = photoView;
        this._photoWidth = photoWidth;
        this._photoHeight = photoHeight;

        init();
    }

    public IndicatorFourPoint getIndicatorFourPoint() {
        return _indicatorFourPoint;
    }

    private void init() {

        // The same parent is later cast to LocateCardComponent to fetch the edge bitmap, so it
        // must be of that type for snapping to work.
        _parent = (FrameLayout) _photoView.getParent();
        // Clears points left by an earlier controller so the session holds nothing until new data
        // is set.
        SDKManager.getMeasureSession().manualLocateMarkerPoints_tail = null;

        initIndicatorFourPoint();

        //缩放或移动 photoView控件 的回调事件
        _photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {

            @Override
            public void onMatrixChanged(RectF rect) {
                // Every pan or zoom remaps the stored photo points through the new image matrix so
                // the overlay stays attached to the photo.
                Matrix matrix = _photoView.getImageMatrix();
                //将调整过的 photoView控件 的显示矩阵，重置四边形的显示
                setIndicatorFourPoint(matrix);
            }
        });

        _photoView.setMaximumScale(16);
    }

    private void initIndicatorFourPoint() {

        // Looks for an overlay added earlier under this tag, so a second controller on the same
        // parent reuses one overlay instead of stacking another.
        _indicatorFourPoint = (IndicatorFourPoint) _parent.findViewWithTag("initIndicatorFourPoint");
        if (_indicatorFourPoint == null) {
            _indicatorFourPoint = new IndicatorFourPoint(_activity);

            FrameLayout.LayoutParams parip1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // The overlay fills the parent frame and, being added after the PhotoView, is drawn
            // above it.
            _parent.addView(_indicatorFourPoint, parip1);
            _indicatorFourPoint.setTag("initIndicatorFourPoint");
        }

        // Drag deltas go to doOnDrag while the finger moves; the release goes to doOnDragEnd,
        // which may snap the edges.
        _indicatorFourPoint.setDragListener(new IndicatorFourPoint.OnDragListener() {
            @Override
            public void onDrag(float x, float y, IndicatorFourPoint.DragObject dragObject) {
                doOnDrag(x, y, dragObject);
            }

            @Override
            public void onDragEnd(IndicatorFourPoint.DragObject dragObject) {
                doOnDragEnd(dragObject);
            }
        });
        _indicatorFourPoint.setOnTapListener(new IndicatorFourPoint.OnTapListener() {
            @Override
            public boolean onSingleTap(MotionEvent e, IndicatorFourPoint.DragObject dragObject) {

                // Overlay ids pick the action: "4" is the middle, ids starting with "a" are nudge
                // buttons, and the digits 0 to 3 are corners; any other id does nothing.
                if (dragObject.id.equals("4")) {
                    doScaleForCenter(e.getX(), e.getY());
                } else if (dragObject.id.startsWith("a")) {
                    // A single tap nudges by 1.5 screen pixels, a double tap by 3.0;
                    // doTapAdjustButton converts that to photo pixels at the current zoom.
                    doTapAdjustButton(dragObject.id, 1.5f);
                } else if (dragObject.id.equals("0") || dragObject.id.equals("1")
                        || dragObject.id.equals("2") || dragObject.id.equals("3")) {
                    int index = Integer.parseInt(dragObject.id);
                    doScaleForCorner(index, e.getX(), e.getY());
                }

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e, IndicatorFourPoint.DragObject dragObject) {
                if (dragObject.id.startsWith("a")) {
                    doTapAdjustButton(dragObject.id, 3.0f);
                }
                return false;
            }
        });
    }

    /**
     * Flips snapping on or off; it takes effect at the next drag end and leaves the current points
     * as they are.
     */
    public void toggleIsAutoAdjust() {
        _isAutoAdjust = !_isAutoAdjust;
    }

    /**
     * The id is read as "a", a direction digit at index 1 and a corner index as its last
     * character, e.g. "a21" moves corner 1 down. The screen offset is divided by the matrix scale,
     * so at scale 3 a 1.5 pixel tap moves the corner 0.5 photo pixels. Only that corner moves,
     * with no snapping.
     */
    public void doTapAdjustButton(String id, float value) {
        int cph = Integer.parseInt(id.substring(id.length() - 1));
        int pth = Integer.parseInt(id.substring(1, 2));

        float x = 0;
        float y = 0;

        // Direction digits: 0 up, 1 left, 2 down, any other digit right; screen y grows downward.
        if (pth == 0) {
            y = -value;
        } else if (pth == 1) {
            x = -value;
        } else if (pth == 2) {
            y = value;
        } else {
            x = value;
        }

        Matrix matrix = _photoView.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);

        // Dividing by the scale entries turns screen pixels into photo pixels.
        _indicatorFourPoint_data.get(cph).x += x / values[Matrix.MSCALE_X];
        _indicatorFourPoint_data.get(cph).y += y / values[Matrix.MSCALE_Y];

        // Re-stores the list in the session after the change, as every other edit path does.
        SDKManager.getMeasureSession().manualLocateMarkerPoints_tail = _indicatorFourPoint_data;

        setIndicatorFourPoint(matrix);
    }

    /**
     * Toggles between two views. At the lowest zoom level (1, with 0.01 slack) it animates to the
     * marker framing; otherwise it sets an identity display matrix at scale 1. Corner expansion is
     * cleared either way. scales must already be computed by setScale or a drag.
     */
    private void doScaleForCenter(float x, float y) {
        float scale = _photoView.getScale();

        resetCorner();

        if (scale <= getScales()[0] + 0.01) {
            scaleToInit();
        } else {
            Matrix matrix = new Matrix();
            matrix.setScale(1, 1);
            _photoView.setDisplayMatrix(matrix, true);
        }
    }

    /**
     * Toggles a corner close-up. Within 0.6 of the top zoom level it returns to the marker framing
     * and restores the line width. Otherwise it zooms to the top level around the corner's screen
     * position, expands that corner's nudge buttons and pans so they fit. Example with levels {1,
     * 3, 6}: at scale 5.5 a tap zooms out, at scale 3 it zooms in.
     */
    private void doScaleForCorner(int cph, float x, float y) {
        float scale = _photoView.getScale();

        // These are overlay points, i.e. screen coordinates, used as the zoom focus.
        float left = _indicatorFourPoint.getPoints().get(cph).x;
        float top = _indicatorFourPoint.getPoints().get(cph).y;

        if (Math.abs(scale - getScales()[2]) < 0.6f) {
            resetCorner();

            scaleToInit();

            _indicatorFourPoint.resetLineWidth();
        } else {
            _indicatorFourPoint.setExpandStatus(cph, true);

            scale = getScales()[2];
            _photoView.setScale(scale, left, top, true);

            // Each axis gets the shift that pulls an overflowing side of the buttons' rectangle
            // back to the view edge, e.g. a left of -30 gives px = 30. When both sides overflow,
            // the right or bottom shift wins because it is assigned last.
            RectF rect = _indicatorFourPoint.computeAdjustButtonsRect(cph);
            float px = 0;
            if (rect.left < 0) {
                px = -rect.left;
            }
            if (rect.right > _photoView.getWidth()) {
                px = _photoView.getWidth() - rect.right;
            }
            float py = 0;
            if (rect.top < 0) {
                py = -rect.top;
            }
            if (rect.bottom > _photoView.getHeight()) {
                py = _photoView.getHeight() - rect.bottom;
            }

            _photoView.doDrag(px, py);

            _indicatorFourPoint.setLineWidth(2);
        }
    }

    /**
     * Collapses the nudge buttons of all four corners.
     */
    private void resetCorner() {
        _indicatorFourPoint.setExpandStatus(0, false);
        _indicatorFourPoint.setExpandStatus(1, false);
        _indicatorFourPoint.setExpandStatus(2, false);
        _indicatorFourPoint.setExpandStatus(3, false);
    }

    /**
     * Animates to the framing from computeMatrixForInit, which centres the marker at the largest
     * scale that fits it.
     */
    private void scaleToInit() {
        Matrix ma = computeMatrixForInit();
        _photoView.setDisplayMatrix(ma, true);
    }

    /**
     * Steps through the three zoom levels around (x, y): lowest to middle, middle to top, anything
     * above back to lowest. The 0.01 slack absorbs float error in the current scale.
     */
    public void doScale(float x, float y) {
        double scale = _photoView.getScale();

        if (scale <= getScales()[0] + 0.01) {
            _photoView.setScale(getScales()[1], x, y, true);
        } else if (scale <= getScales()[1] + 0.01) {
            _photoView.setScale(getScales()[2], x, y, true);
        } else {
            _photoView.setScale(getScales()[0], x, y, true);
        }
    }

    /**
     * x and y are screen deltas since the last move event. Only the names "center", "line" and
     * "circle" edit points; any other name returns before the session, overlay and zoom levels are
     * touched.
     */
    private void doOnDrag(float x, float y, IndicatorFourPoint.DragObject dragObject) {
        Matrix matrix = _photoView.getImageMatrix();

        float[] values = new float[9];
        matrix.getValues(values);

        // A body drag shifts all four points by the same photo offset, so the shape's size and
        // angles are kept.
        if (dragObject.name.equals("center")) {
            _indicatorFourPoint_data.get(0).x += x / values[Matrix.MSCALE_X];
            _indicatorFourPoint_data.get(0).y += y / values[Matrix.MSCALE_Y];

            _indicatorFourPoint_data.get(1).x += x / values[Matrix.MSCALE_X];
            _indicatorFourPoint_data.get(1).y += y / values[Matrix.MSCALE_Y];

            _indicatorFourPoint_data.get(2).x += x / values[Matrix.MSCALE_X];
            _indicatorFourPoint_data.get(2).y += y / values[Matrix.MSCALE_Y];

            _indicatorFourPoint_data.get(3).x += x / values[Matrix.MSCALE_X];
            _indicatorFourPoint_data.get(3).y += y / values[Matrix.MSCALE_Y];
        } else if (dragObject.name.equals("line")) {
            dragLine(x, y, dragObject, values);
        } else if (dragObject.name.equals("circle")) {
            dragCircle(x, y, dragObject, matrix);
        } else {
            return;
        }

        SDKManager.getMeasureSession().manualLocateMarkerPoints_tail = _indicatorFourPoint_data;

        setIndicatorFourPoint(matrix);

        // The zoom levels derive from the marker's framing, so they are rebuilt after each move.
        updateScales();
    }

    /**
     * Two-digit ids "ab" pass point a, point b and the line from a's old position to a's other
     * neighbour to the guided overload. Single-digit ids move the point freely. Unknown ids throw
     * UnsupportedOperationException.
     */
    private void dragCircle(float x, float y, IndicatorFourPoint.DragObject dragObject, Matrix matrix) {
        /*
         ------
         |  1 |
        0+----+2
         |  3 |
         ------
         */

        if (dragObject.id.equals("01")) {
            // Id "01": moves point 0 with point 1 as the second point and edge 0-3 as the guide
            // line.
            dragCircle(_indicatorFourPoint_data.get(0), _indicatorFourPoint_data.get(1), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(0), _indicatorFourPoint_data.get(3));
        } else if (dragObject.id.equals("10")) {
            dragCircle(_indicatorFourPoint_data.get(1), _indicatorFourPoint_data.get(0), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(1), _indicatorFourPoint_data.get(2));
        } else if (dragObject.id.equals("12")) {
            dragCircle(_indicatorFourPoint_data.get(1), _indicatorFourPoint_data.get(2), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(1), _indicatorFourPoint_data.get(0));
        } else if (dragObject.id.equals("21")) {
            dragCircle(_indicatorFourPoint_data.get(2), _indicatorFourPoint_data.get(1), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(2), _indicatorFourPoint_data.get(3));
        } else if (dragObject.id.equals("23")) {
            dragCircle(_indicatorFourPoint_data.get(2), _indicatorFourPoint_data.get(3), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(2), _indicatorFourPoint_data.get(1));
        } else if (dragObject.id.equals("32")) {
            dragCircle(_indicatorFourPoint_data.get(3), _indicatorFourPoint_data.get(2), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(3), _indicatorFourPoint_data.get(0));
        } else if (dragObject.id.equals("30")) {
            dragCircle(_indicatorFourPoint_data.get(3), _indicatorFourPoint_data.get(0), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(3), _indicatorFourPoint_data.get(2));
        } else if (dragObject.id.equals("03")) {
            dragCircle(_indicatorFourPoint_data.get(0), _indicatorFourPoint_data.get(3), x, y, dragObject, matrix,
                    _indicatorFourPoint_data.get(0), _indicatorFourPoint_data.get(1));
        }

        //以下四种情况为对四个点直接做拖动
        else if (dragObject.id.equals("0")) {
            // Free move: the point simply follows the finger in photo pixels.
            dragCircle(_indicatorFourPoint_data.get(0), x, y, matrix,
                    _indicatorFourPoint_data.get(1), _indicatorFourPoint_data.get(3));
        } else if (dragObject.id.equals("1")) {
            dragCircle(_indicatorFourPoint_data.get(1), x, y, matrix,
                    _indicatorFourPoint_data.get(0), _indicatorFourPoint_data.get(2));
        } else if (dragObject.id.equals("2")) {
            dragCircle(_indicatorFourPoint_data.get(2), x, y, matrix,
                    _indicatorFourPoint_data.get(3), _indicatorFourPoint_data.get(1));
        } else if (dragObject.id.equals("3")) {
            dragCircle(_indicatorFourPoint_data.get(3), x, y, matrix,
                    _indicatorFourPoint_data.get(2), _indicatorFourPoint_data.get(0));
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Adds the screen delta divided by the matrix scale to the point, changing the shared Point
     * object in place.
     */
    private void dragCircle(Point point,
                            float x, float y, Matrix matrix,
                            Point anotherPoint, Point good) {
        float[] values = new float[9];
        matrix.getValues(values);
        Point newPointInView = new Point(point.x + x / values[Matrix.MSCALE_X],
                point.y + y / values[Matrix.MSCALE_Y]);
        point.x = newPointInView.x;
        point.y = newPointInView.y;
    }

    /**
     * The point is first moved by the scaled delta. Utils.computeIntersect then gets the line
     * through that position and anotherPoint plus the line through line1Point1 and line1Point2,
     * and its result becomes the point. Callers pass the point itself as line1Point1, so the guide
     * line starts at the point's old position.
     */
    private void dragCircle(Point point, Point anotherPoint,
                            float x, float y, IndicatorFourPoint.DragObject dragObject,
                            Matrix matrix,
                            Point line1Point1, Point line1Point2) {
        float[] values = new float[9];
        matrix.getValues(values);
        Point newPointInView = new Point(point.x + x / values[Matrix.MSCALE_X],
                point.y + y / values[Matrix.MSCALE_Y]);
        Point newPointInData = Utils.computeIntersect(newPointInView,
                anotherPoint, line1Point1, line1Point2);

        Log.d(TAG, "dx:" + x + ",dy:" + y + ",newPointInView:" + newPointInView + ",newPointInData:" + newPointInData + ",ch:" + point);

        // Writes through to the Point in the shared list rather than replacing it, so the session
        // and later reads see the move.
        point.x = newPointInData.x;
        point.y = newPointInData.y;
    }

    /**
     * Each branch picks an edge and, for each end, the neighbour it joins, e.g. "01" moves edge
     * 0-1 with end 0 set against edge 0-3 and end 1 against edge 1-2. Deltas are turned into photo
     * pixels before the call.
     */
    private void dragLine(float x, float y, IndicatorFourPoint.DragObject dragObject, float[] values) {
        if (dragObject.id.equals("01")) {
            dragLine(_indicatorFourPoint_data.get(0), _indicatorFourPoint_data.get(1),
                    x / values[Matrix.MSCALE_X], y / values[Matrix.MSCALE_Y],
                    _indicatorFourPoint_data.get(3), _indicatorFourPoint_data.get(2));
        } else if (dragObject.id.equals("12")) {
            dragLine(_indicatorFourPoint_data.get(1), _indicatorFourPoint_data.get(2),
                    x / values[Matrix.MSCALE_X], y / values[Matrix.MSCALE_Y],
                    _indicatorFourPoint_data.get(0), _indicatorFourPoint_data.get(3));
        } else if (dragObject.id.equals("23")) {
            dragLine(_indicatorFourPoint_data.get(2), _indicatorFourPoint_data.get(3),
                    x / values[Matrix.MSCALE_X], y / values[Matrix.MSCALE_Y],
                    _indicatorFourPoint_data.get(1), _indicatorFourPoint_data.get(0));
        } else {
            // Any id other than "01", "12" and "23" is handled as edge 3-0.
            dragLine(_indicatorFourPoint_data.get(3), _indicatorFourPoint_data.get(0),
                    x / values[Matrix.MSCALE_X], y / values[Matrix.MSCALE_Y],
                    _indicatorFourPoint_data.get(2), _indicatorFourPoint_data.get(1));
        }
    }

    /**
     * Shifts the edge by (x, y) in photo pixels. Each end is then set to what
     * Utils.computeIntersect returns for the shifted edge and that end's neighbouring edge, so the
     * edge slides while its ends follow the neighbours.
     */
    private void dragLine(Point p1, Point p2, float x, float y, Point ch1, Point ch2) {
        Point np1 = new Point(p1.x + x, p1.y + y);
        Point np2 = new Point(p2.x + x, p2.y + y);

        // Both results are computed before p1 or p2 is written, because each call reads an old end
        // as part of the neighbouring edge.
        Point ch1_new = Utils.computeIntersect(np1, np2, p1, ch1);
        Point ch2_new = Utils.computeIntersect(np1, np2, p2, ch2);

        p1.x = ch1_new.x;
        p1.y = ch1_new.y;

        p2.x = ch2_new.x;
        p2.y = ch2_new.y;
    }

    /**
     * Skipped while no overlay exists; otherwise maps the photo points through the given matrix
     * and hands the screen points to the overlay.
     */
    private void setIndicatorFourPoint(Matrix matrix) {
        if (_indicatorFourPoint != null) {
            List<Point> pList = convertToPointsInScreen(matrix, _indicatorFourPoint_data);
            _indicatorFourPoint.setData(pList);
        }
    }

    /**
     * 从结果数据中 设置 数据；没有结果时使用默认位置
     *
     */
    public void setResponseData_markCard(MeasureSession.InputParam_base inputParam, PhotoInfo photoInfo, List<Point> list) {
        // inputParam is stored before the points because setting them triggers framing, which
        // reads targetType from it.
        this._inputParam = inputParam;

        // A null list means no result, so a default box in the middle of the photo is used.
        if (list != null) {
            new TypeToken<ArrayList<Point>>() {
            }.getType();
            setIndicatorFourPoint_data(list);
        } else {
            setIndicatorFourPoint_data_manual(photoInfo);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, shares it with the session and reframes the view
     * on it.
     */
    public void setIndicatorFourPoint_data(List<Point> list) {
        this._indicatorFourPoint_data = list;
        SDKManager.getMeasureSession().manualLocateMarkerPoints_tail = _indicatorFourPoint_data;
        enterAdjustInitMode();
    }

    /**
     * Builds an upright box a quarter of the photo's width and height, centred on the photo,
     * ordered top-left, bottom-left, bottom-right, top-right. Example: 4000x3000 gives
     * (1500,1125), (1500,1875), (2500,1875), (2500,1125). Integer division drops fractions.
     */
    public void setIndicatorFourPoint_data_manual(PhotoInfo photoInfo) {
        int width = photoInfo.getPhotoWidth();
        int height = photoInfo.getPhotoHeight();

        int wh = width / 4;
        int hh = height / 4;
        int wm = width / 2;
        int hm = height / 2;

        List<Point> list = new ArrayList<Point>();
        list.add(new Point(wm - wh / 2, hm - hh / 2));
        list.add(new Point(wm - wh / 2, hm + hh / 2));
        list.add(new Point(wm + wh / 2, hm + hh / 2));
        list.add(new Point(wm + wh / 2, hm - hh / 2));
        setIndicatorFourPoint_data(list);

        enterAdjustInitMode();
    }

    public void refreshView() {
        enterAdjustInitMode();
    }

    private enum Mode {init, leftTop, leftBottom, rightTop, rightBottom}

    private Mode _mode = Mode.init;

    /**
     * Framing needs the view's size, so while the PhotoView has width 0 it is deferred until a
     * layout change is reported.
     */
    private void enterAdjustInitMode() {
        this._mode = Mode.init;

        if (_photoView.getWidth() > 0) {
            setScale();
        } else {
            _photoView.setOnLayoutChangeListener(new PhotoView.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    setScale();
                }
            });
        }
    }

    /**
     * Applies the marker framing without animation and rebuilds the zoom levels from it.
     */
    private void setScale() {
        Matrix matrix = computeMatrixForInit();
        _photoView.setDisplayMatrix(matrix);
        updateScales();
    }

    /**
     * Scales the photo by computeInitScale and moves the marker's centre to the view centre, or
     * for target type other to 5/8 of the view height. That matrix is applied after the inverse of
     * computeBaseMatrix. If the view applies its fit first, the photo-to-screen mapping is then
     * the one built here.
     */
    private Matrix computeMatrixForInit() {
        float scale = computeInitScale();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Point centerPoint = computeCenterPoint(_indicatorFourPoint_data);

        // Example: centre (2000,1500), scale 0.888, view 1080x1920: deltaX = 1776 - 540 = 1236 and
        // deltaY = 1332 - 960 = 372. Translating by their negatives puts the centre at (540, 960).
        float deltaX = centerPoint.x * scale - _photoView.getWidth() / 2;
        float deltaY = centerPoint.y * scale - _photoView.getHeight() / 2;

        if (_inputParam.targetType == MeasureTask.TargetType.other) {
            deltaY = deltaY - _photoView.getHeight() / 8;
        }

        matrix.postTranslate(-deltaX, -deltaY);

        Matrix baseMatrix = computeBaseMatrix(_photoView, _photoWidth, _photoHeight);
        Matrix baseMatrixInvert = new Matrix();
        baseMatrix.invert(baseMatrixInvert);
        baseMatrixInvert.postConcat(matrix);

        return baseMatrixInvert;
    }

    //根据四个点的范围，得出图片居中时，要放大到的最大比例来进行显示
    private float computeInitScale() {
        // The fit leaves a 32 dp margin on every side and takes the smaller of the width and
        // height ratios. Example: a 1080x1920 view, a 96 px margin and a 1000x750 box give
        // (1080-192)/1000 = 0.888 and (1920-192)/750 = 2.304, so 0.888.
        float minX = _indicatorFourPoint_data.get(0).x < Float.MAX_VALUE ? _indicatorFourPoint_data.get(0).x : Float.MAX_VALUE;
        float maxX = _indicatorFourPoint_data.get(0).x > Float.MIN_VALUE ? _indicatorFourPoint_data.get(0).x : Float.MIN_VALUE;
        float minY = _indicatorFourPoint_data.get(0).y < Float.MAX_VALUE ? _indicatorFourPoint_data.get(0).y : Float.MAX_VALUE;
        float maxY = _indicatorFourPoint_data.get(0).y > Float.MIN_VALUE ? _indicatorFourPoint_data.get(0).y : Float.MIN_VALUE;

        minX = _indicatorFourPoint_data.get(1).x < minX ? _indicatorFourPoint_data.get(1).x : minX;
        maxX = _indicatorFourPoint_data.get(1).x > maxX ? _indicatorFourPoint_data.get(1).x : maxX;
        minY = _indicatorFourPoint_data.get(1).y < minY ? _indicatorFourPoint_data.get(1).y : minY;
        maxY = _indicatorFourPoint_data.get(1).y > maxY ? _indicatorFourPoint_data.get(1).y : maxY;

        minX = _indicatorFourPoint_data.get(2).x < minX ? _indicatorFourPoint_data.get(2).x : minX;
        maxX = _indicatorFourPoint_data.get(2).x > maxX ? _indicatorFourPoint_data.get(2).x : maxX;
        minY = _indicatorFourPoint_data.get(2).y < minY ? _indicatorFourPoint_data.get(2).y : minY;
        maxY = _indicatorFourPoint_data.get(2).y > maxY ? _indicatorFourPoint_data.get(2).y : maxY;

        minX = _indicatorFourPoint_data.get(3).x < minX ? _indicatorFourPoint_data.get(3).x : minX;
        maxX = _indicatorFourPoint_data.get(3).x > maxX ? _indicatorFourPoint_data.get(3).x : maxX;
        minY = _indicatorFourPoint_data.get(3).y < minY ? _indicatorFourPoint_data.get(3).y : minY;
        maxY = _indicatorFourPoint_data.get(3).y > maxY ? _indicatorFourPoint_data.get(3).y : maxY;

        float width = maxX - minX;
        float height = maxY - minY;

        float offset = Utils.dip2px(_photoView.getContext(), 32);

        float widthScale = (_photoView.getWidth() - offset * 2) / width;
        float heightScale = (_photoView.getHeight() - offset * 2) / height;

        float scale = widthScale < heightScale ? widthScale : heightScale;
        return scale;
    }

    /**
     * Returns the fit-centre mapping from a photo of the given size into the view: a uniform scale
     * at the smaller ratio, then centring. Example: view 1080x1920, photo 4000x3000: ratios 0.27
     * and 0.64, scale 0.27, offsets 0 and 960 - 405 = 555.
     */
    public static Matrix computeBaseMatrix(View view, float imageWidth,
                                           float imageHeight) {
        float widthScale = view.getWidth() / imageWidth;
        float heightScale = view.getHeight() / imageHeight;

        float scale = widthScale > heightScale ? heightScale : widthScale;

        float deltaX = (view.getWidth() / 2.0f) - (imageWidth * scale / 2f);
        float deltaY = (view.getHeight() / 2.0f) - (imageHeight * scale / 2f);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(deltaX, deltaY);
        return matrix;
    }

    /**
     * Plain mean of the points, not the area centroid; an empty list gives NaN.
     */
    private Point computeCenterPoint(List<Point> data) {
        float x = 0, y = 0;
        for (Point p : data) {
            x += p.x;
            y += p.y;
        }
        return new Point((float) x / data.size(), (float) y / data.size());
    }

    /**
     * Like computeMatrixForInit, but zoomed by computeScale(corner) and placing that corner at the
     * given screen point, composed with the inverse base mapping in the same way.
     */
    private Matrix computeMatrix(int corner, Point point) {
        float scale = computeScale(corner);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        float deltaX = _indicatorFourPoint_data.get(corner).x * scale - point.x;
        float deltaY = _indicatorFourPoint_data.get(corner).y * scale - point.y;
        matrix.postTranslate(-deltaX, -deltaY);

        Matrix baseMatrix = computeBaseMatrix(_photoView, _photoWidth, _photoHeight);
        Matrix baseMatrixInvert = new Matrix();
        baseMatrix.invert(baseMatrixInvert);
        baseMatrixInvert.postConcat(matrix);

        return baseMatrixInvert;
    }

    //根据该点到相邻两点的距离计算缩放比例
    private float computeScale(int index) {
        // Neighbours wrap around the four points, so for index 0 they are 1 and 3. The view width
        // less margins is divided by the distance to the next point and the height by the distance
        // to the previous one. The larger ratio is returned, unlike computeInitScale, which takes
        // the smaller.
        int beforeIndex;
        int afterIndex = index + 1;
        if (afterIndex >= _indicatorFourPoint_data.size()) {
            afterIndex = 0;
        }

        beforeIndex = index - 1;
        if (beforeIndex < 0) {
            beforeIndex = _indicatorFourPoint_data.size() - 1;
        }

        float beforeDistance = Utils.computeDistance(_indicatorFourPoint_data.get(index), _indicatorFourPoint_data.get(afterIndex));
        float afterDistance = Utils.computeDistance(_indicatorFourPoint_data.get(index), _indicatorFourPoint_data.get(beforeIndex));

        float offset = Utils.dip2px(_photoView.getContext(), 32);

        float widthScale = (_photoView.getWidth() - offset * 2) / beforeDistance;
        float heightScale = (_photoView.getHeight() - offset * 2) / afterDistance;

        float scale = heightScale > widthScale ? heightScale : widthScale;
        return scale;
    }

    /**
     * Packs the points as x,y pairs, maps them in one call and unpacks them in the same order. The
     * array named dst holds the input and src receives the output, matching Matrix.mapPoints(dst,
     * src).
     */
    private List<Point> convertToPointsInScreen(Matrix imageMatrix, List<Point> pointsInData) {
        List<Point> pointsInScreen = new ArrayList<Point>();

        float[] dst = new float[pointsInData.size() * 2];

        int i = 0;
        for (Point point : pointsInData) {
            dst[i++] = point.x;
            dst[i++] = point.y;
        }

        float[] src = new float[dst.length];
        imageMatrix.mapPoints(src, dst);

        // x advances twice per pass; Java evaluates the arguments left to right, so each Point
        // gets its x then its y.
        for (int x = 0; x < src.length; ) {
            pointsInScreen.add(new Point(src[x++], src[x++]));
        }

        return pointsInScreen;
    }

    /**
     * Maps a screen point back into photo coordinates through the inverse of the image matrix.
     */
    private Point convertScreenPointToData(Matrix imageMatrix, Point point) {
        Point pointInData;

        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);

        float[] dst = new float[2];
        float[] src = new float[]{point.x, point.y};

        inverse.mapPoints(dst, src);

        pointInData = new Point(dst[0], dst[1]);

        return pointInData;
    }

    /**
     * The three zoom levels from computeScaleArray. This stays null until setScale or a drag has
     * run, and getScales callers index it directly.
     */
    private float[] scales;

    /**
     * Level 0 is 1. Level 1 is the scale of the marker framing relative to the view's fit, the
     * length of the matrix's first column, raised to 2 when below 1. Level 2 is twice level 1.
     * Example: a framing scale of 3.2 gives {1, 3.2, 6.4}; 0.8 gives {1, 2, 4}. The levels are
     * also pushed to the PhotoView.
     */
    private float[] computeScaleArray() {
        float[] scales = new float[3];

        Matrix matrix = computeMatrixForInit();
        float[] values = new float[9];

        float scale3 = (float) Math.sqrt((float) Math.pow(getValue(values, matrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getValue(values, matrix, Matrix.MSKEW_Y), 2));
        scales[0] = 1;
        scales[1] = scale3 < scales[0] ? 2 : scale3;
        scales[2] = scales[1] * 2;

        _photoView.setScaleLevels(scales[0], scales[1], scales[2]);

        return scales;
    }

    /**
     * Refills values from the matrix on every call and returns the one entry asked for.
     */
    private float getValue(float[] values, Matrix matrix, int matrixId) {
        matrix.getValues(values);
        return values[matrixId];
    }

    public float[] getScales() {
        return scales;
    }

    private void updateScales() {
        scales = computeScaleArray();
    }

    /**
     * With auto-adjust off nothing is snapped, stored or redrawn. For a dragged edge, that edge
     * gets the wide search, then both neighbouring edges get a narrow near-line pass. For a
     * dragged corner, its two edges get the wide search. Other drag names skip snapping but still
     * store and redraw.
     */
    private void doOnDragEnd(IndicatorFourPoint.DragObject dragObject) {

        if (_isAutoAdjust == false) {
            return;
        }

        // The matrix is read once; snapping changes only the photo points, so the same matrix
        // still maps them to the screen.
        Matrix imageMatrix = _photoView.getImageMatrix();
		/*
		 ------
		 |  1 |
		0+----+2
		 |  3 |
		 ------
		 */
        if (dragObject.name.equals("line")) {
            if (dragObject.id.equals("01")) {
                doOnDragEnd(0, 1);
                doOnDragEnd(0, 3, true);
                doOnDragEnd(1, 2, true);
            } else if (dragObject.id.equals("12")) {
                doOnDragEnd(1, 2);
                doOnDragEnd(1, 0, true);
                doOnDragEnd(2, 3, true);
            } else if (dragObject.id.equals("23")) {
                doOnDragEnd(2, 3);
                doOnDragEnd(2, 1, true);
                doOnDragEnd(3, 0, true);
            } else if (dragObject.id.equals("30")) {
                doOnDragEnd(3, 0);
                doOnDragEnd(3, 2, true);
                doOnDragEnd(0, 1, true);
            } else {
                throw new UnsupportedOperationException();
            }
        } else if (dragObject.name.equals("circle")) {
            // Circle ids here must be single digits; any other id, two-digit ones included, throws
            // UnsupportedOperationException.
            if (dragObject.id.equals("0")) {
                doOnDragEnd(0, 1);
                doOnDragEnd(0, 3);
            } else if (dragObject.id.equals("1")) {
                doOnDragEnd(1, 2);
                doOnDragEnd(1, 0);
            } else if (dragObject.id.equals("2")) {
                doOnDragEnd(2, 3);
                doOnDragEnd(2, 1);
            } else if (dragObject.id.equals("3")) {
                doOnDragEnd(3, 0);
                doOnDragEnd(3, 2);
            }else {
                throw new UnsupportedOperationException();
            }
        }

        // Snapping edited the Points in place; re-storing, redrawing and rebuilding the zoom
        // levels make the result visible.
        SDKManager.getMeasureSession().manualLocateMarkerPoints_tail = _indicatorFourPoint_data;
        setIndicatorFourPoint(imageMatrix);
        updateScales();
    }

    private void doOnDragEnd(int index1, int index2) {
        doOnDragEnd(index1, index2, false);
    }

    /**
     * Snaps edge index1-index2 against the parent's edge bitmap; with no bitmap the points stay
     * put. Each end's other neighbour comes from getNearIndex and is used to place that end in the
     * fine pass.
     */
    private void doOnDragEnd(int index1, int index2, boolean isTryAdjustNearLine) {

        Bitmap bitmap = ((LocateCardComponent) _parent).getCannyBitmap();
        if (bitmap == null) {
            return;
        }

        Point point1 = _indicatorFourPoint_data.get(index1);
        Point point2 = _indicatorFourPoint_data.get(index2);
        //待调整点以外的点
        Point other_p1 = _indicatorFourPoint_data.get(getNearIndex(index1, index2));
        Point other_p2 = _indicatorFourPoint_data.get(getNearIndex(index2, index1));

        if (isTryAdjustNearLine == false) {
            doOnDragEnd(point1, point2, bitmap, other_p1, other_p2);
        } else {
            doOnDragEnd_nearLine(point1, point2, bitmap, other_p1, other_p2);
        }
    }

    /**
     * For an ordered pair of neighbouring indexes, returns the other neighbour of the first, e.g.
     * (0,1) gives 3 and (1,0) gives 2. Only the eight ordered neighbour pairs are accepted; pairs
     * such as (0,2) throw UnsupportedOperationException.
     */
    private int getNearIndex(int index1, int index2) {
        /*
         ------
         |  1 |
        0+----+2
         |  3 |
         ------
         */

        if (index1 == 0 && index2 == 1) {
            return 3;
        } else if (index1 == 0 && index2 == 3) {
            return 1;
        } else if (index1 == 1 && index2 == 2) {
            return 0;
        } else if (index1 == 1 && index2 == 0) {
            return 2;
        } else if (index1 == 2 && index2 == 1) {
            return 3;
        } else if (index1 == 2 && index2 == 3) {
            return 1;
        } else if (index1 == 3 && index2 == 0) {
            return 2;
        } else if (index1 == 3 && index2 == 2) {
            return 0;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Wide search: a band of Range (20) photo pixels at step 1, which the general overload then
     * refines.
     */
    private void doOnDragEnd(Point p1, Point p2, Bitmap cannyBitmap, Point ch1, Point ch2) {
        doOnDragEnd(p1, p2, cannyBitmap, ch1, ch2, Range, 1);
    }

    /**
     * Narrow search: band 2, step 0.1, with no refinement because the step is already fine.
     */
    private void doOnDragEnd_nearLine(Point p1, Point p2, Bitmap cannyBitmap, Point ch1, Point ch2) {
        doOnDragEnd(p1, p2, cannyBitmap, ch1, ch2, 2, 0.1f);
    }

    /**
     * The band lies across the edge: an edge more horizontal than vertical has its ends moved only
     * in y, any other edge only in x. The search area is Utils.computeRect over
     * Utils.createRangePoints, kept within the bitmap size, and its pixels are read once.
     */
    private void doOnDragEnd(Point p1, Point p2, Bitmap bitmap, Point ch1, Point ch2, float range, float step) {
        float xRange = 0;
        float yRange = 0;
        if (Math.abs(p1.x - p2.x) > Math.abs(p1.y - p2.y)) {
            yRange = range;
        } else {
            xRange = range;
        }

        List<Point> rangePoint_p1 = Utils.createRangePoints(p1, p2, xRange, yRange);

        Rect rect = Utils.computeRect(rangePoint_p1, bitmap.getWidth(), bitmap.getHeight());
        // An empty rectangle leaves the points unchanged.
        if (rect.width() > 0 && rect.height() > 0) {
            byte[][] edges = Utils.getPixel(bitmap, rect);

            Line line = findBestLine(edges, p1, p2, xRange, yRange, rect, ch1, ch2, step);

            //粗略搜索后，在更小的范围内用更小的步长重新计算，以提高精度
            if (line != null && step > 0.5f) {
                // Example: a coarse pass at range 20, step 1 is followed by range 2, step 0.1
                // around the found line. If this second search finds nothing, line becomes null
                // and the points are left as they were before snapping.
                xRange = xRange / 10;
                yRange = yRange / 10;
                rangePoint_p1 = Utils.createRangePoints(line.start, line.end, xRange, yRange);
                rect = Utils.computeRect(rangePoint_p1, bitmap.getWidth(), bitmap.getHeight());

                edges = Utils.getPixel(bitmap, rect);
                line = findBestLine(edges, line.start, line.end, xRange, yRange, rect, ch1, ch2, 0.1f);
            }

            // Writes into the existing Point objects so the shared list changes in place.
            if (line != null) {
                p1.x = line.start.x;
                p1.y = line.start.y;
                p2.x = line.end.x;
                p2.y = line.end.y;
            }
        }
    }

    /**
     * A candidate edge with its edge-pixel count. compareTo negates the score comparison, so
     * sorting puts the highest scores first.
     */
    class Line implements Comparable<Line> {
        Point start;
        Point end;
        Float score;

        Line(Point start, Point end, float score) {
            this.start = start;
            this.end = end;
            this.score = score;
        }

        @Override
        public int compareTo(Line another) {
            return -score.compareTo(another.score);
        }
    }

    /**
     * 寻找和参考点p1, p2最匹配的直线
     */
    private Line findBestLine(byte[][] edges, Point p1_old, Point p2_old, float xRange, float yRange, Rect rect, Point ch1, Point ch2, float step) {
        // Tries every combination of end offsets within the band, e.g. a horizontal edge at range
        // 20, step 1 gives 41 by 41 = 1681 candidates. A candidate counts only if both rounded
        // ends lie in rect and its score exceeds a third of the old edge's length, e.g. above 100
        // for a 300-pixel edge. Returns null when none qualifies.
        Line line = null;

        double score1 = computeLength(p1_old, p2_old) / 3;
        ArrayList<Line> rangeLines = new ArrayList<Line>();

        for (float offset_x_p1 = -xRange; offset_x_p1 <= xRange; offset_x_p1 += step) {
            for (float offset_y_p1 = -yRange; offset_y_p1 <= yRange; offset_y_p1 += step) {
                for (float offset_x_p2 = -xRange; offset_x_p2 <= xRange; offset_x_p2 += step) {
                    for (float offset_y_p2 = -yRange; offset_y_p2 <= yRange; offset_y_p2 += step) {
                        Point p1 = new Point(p1_old.x + offset_x_p1, p1_old.y + offset_y_p1);
                        Point p2 = new Point(p2_old.x + offset_x_p2, p2_old.y + offset_y_p2);

                        if (!(rect.contains(Math.round(p1.x), Math.round(p1.y)) && rect.contains(Math.round(p2.x), Math.round(p2.y)))) {
                            continue;
                        }

                        int score = computeScore(edges, p1, p2, rect);
                        if (score > score1) {
                            Line line1 = new Line(p1, p2, score);
                            rangeLines.add(line1);
                        }
                    }
                }
            }
        }

        // Sorted best first; both result paths rely on the top score being at index 0.
        Collections.sort(rangeLines);

        if (rangeLines.size() > 0) {
            // Coarse passes choose among strong, distinct lines with findBestLineByParallel. Fine
            // passes average the top-scoring ties and then set each end with
            // Utils.computeIntersect against the line from its old position to its other
            // neighbour.
            if (step > 0.5f) {
                line = findBestLineByParallel(p1_old, p2_old, rangeLines);
            } else {
                Line avgLine = computeAvgLine(rangeLines, rangeLines.get(0));
                Point ch1_new = Utils.computeIntersect(avgLine.start, avgLine.end, p1_old, ch1);
                Point ch2_new = Utils.computeIntersect(avgLine.start, avgLine.end, p2_old, ch2);
                line = new Line(ch1_new, ch2_new, avgLine.score);
            }
        }

        return line;
    }

    /**
     * Starting from the best line, collects lines scoring above 90% of it (above 180 when the best
     * is 200) whose ends both differ from the best's by more than 2 pixels. Of these, it returns
     * the one whose midpoint is closest to the old edge's midpoint. Sorted order lets the loop
     * stop at the first weaker line.
     */
    private Line findBestLineByParallel(Point p1_old, Point p2_old, ArrayList<Line> rangeLines) {
        ArrayList<Line> parallelLines = new ArrayList<Line>();
        Line line = rangeLines.get(0);
        parallelLines.add(line);

        // Index 0 is the best line itself; its distances are 0, so it is not added a second time.
        for (int i = 0; i < rangeLines.size(); i++) {
            Line line2 = rangeLines.get(i);
            if (line2.score > line.score * 0.9) {
                float d1 = Utils.computeDistance(line2.start, line.start);
                float d2 = Utils.computeDistance(line2.end, line.end);
                if (d1 > 2 && d2 > 2) {
                    parallelLines.add(line2);
                } else {
                    continue;
                }
            } else {
                break;
            }
        }

        Line refLine = new Line(p1_old, p2_old, 0);
        Line bestMatchLine = findNearestLine(parallelLines, refLine);

        return bestMatchLine;
    }

    /**
     * Averages the ends of the leading lines whose score equals refLine's, which in sorted order
     * are the tied top scores. With refLine as the first entry, the average covers at least one
     * line.
     */
    private Line computeAvgLine(List<Line> lines, Line refLine) {
        float avgSx = 0, avgSy = 0, avgEx = 0, avgEy = 0;

        ArrayList<Line> avgLines = new ArrayList<Line>();
        for (Line line : lines) {
            if (line.score.floatValue() == refLine.score.floatValue()) {
                avgLines.add(line);
            } else {
                break;
            }
        }

        for (Line line : avgLines) {
            avgSx += line.start.x;
            avgSy += line.start.y;

            avgEx += line.end.x;
            avgEy += line.end.y;
        }

        return new Line(new Point(avgSx / avgLines.size(), avgSy / avgLines.size())
                , new Point(avgEx / avgLines.size(), avgEy / avgLines.size())
                , refLine.score);
    }

    /**
     * 找到若干平行直线里面与参考直线最近的一条
     *
     * @param lines   锁定的若干候选线
     * @param refLine 参考线
     */
    private Line findNearestLine(List<Line> lines, Line refLine) {
        // Only midpoints are compared, so a line's angle has no effect; ties keep the earlier
        // line, and an empty list gives null.
        Point refCenterPoint = new Point((refLine.start.x + refLine.end.x) / 2, (refLine.start.y + refLine.end.y) / 2);

        double min = Double.MAX_VALUE;
        Line bestMatchLine = null;

        for (Line line : lines) {
            Point centerPoint = new Point((line.start.x + line.end.x) / 2, (line.start.y + line.end.y) / 2);
            double distance = computeLength(refCenterPoint, centerPoint);

            if (distance < min) {
                min = distance;
                bestMatchLine = line;
            }
        }

        return bestMatchLine;
    }

    /**
     * Euclidean distance between the two points.
     */
    private double computeLength(Point start, Point end) {
        return Math.sqrt((start.x - end.x) * (start.x - end.x)
                + (start.y - end.y) * (start.y - end.y));
    }

    /**
     * Counts the non-zero entries of edges met by the rasterised segment. Points are shifted into
     * rect's local frame, edges is indexed [x][y], and points outside its bounds are ignored.
     * edges must have at least one column.
     */
    private int computeScore(byte[][] edges, Point p1, Point p2, Rect rect) {
        int score1 = 0;

        List<Point> list = computePointOnLine(p1, p2);
        for (Point p : list) {
            int x = Math.round(p.x) - rect.left;
            int y = Math.round(p.y) - rect.top;

            if ((x < edges.length) && (y < edges[0].length) && (x >= 0) && (y >= 0)) {
                if (edges[x][y] != 0) {
                    score1++;
                }
            }
        }

        return score1;
    }

    /**
     * Steps one pixel at a time along the major axis while frac tracks the error on the minor
     * axis, starting at slope - 0.5. Example: (0,0) to (4,2) gives (0,0), (1,1), (2,1), (3,2),
     * (4,2). The start is kept as given; later points use truncated integer coordinates. Equal
     * start and end give just the start.
     */
    public List<Point> computePointOnLine(Point start, Point end) {
        List<Point> plist = new ArrayList<Point>();

        double delta_x = Math.abs(start.x - end.x);
        double delta_y = Math.abs(start.y - end.y);
        int flag_x = -1;
        int flag_y = 1;

        plist.add(start);

        int x, y;
        double frac_y;
        double frac_x;

        if (start.y > end.y) {
            flag_y = -1;
        } else {
            flag_y = 1;
        }

        if (start.x > end.x) {
            flag_x = -1;
        } else {
            flag_x = 1;
        }

        // This branch divides only when delta_x > delta_y >= 0. The other branch divides by zero
        // only when both deltas are 0, which gives NaN in double arithmetic, and its loop then
        // does not run.
        if (delta_x > delta_y) {
            frac_y = delta_y / delta_x;
            frac_y = frac_y - 0.5;
            y = (int) start.y;

            x = (int) start.x;

            // The integer x is compared with the float end, so stepping stops once x reaches or
            // passes end.x.
            while ((start.x < end.x && x < end.x) || (start.x > end.x && x > end.x)) {
                if (frac_y < 0) {
                    frac_y += delta_y / delta_x;
                } else {
                    y += flag_y;
                    frac_y += (delta_y / delta_x) - 1;
                }

                x += flag_x;
                plist.add(new Point(x, y));
            }
        } else {
            frac_x = delta_x / delta_y;
            frac_x = frac_x - 0.5;

            x = (int) start.x;

            y = (int) start.y;
            while ((start.y < end.y && y < end.y) || (start.y > end.y && y > end.y)) {
                if (frac_x < 0) {
                    frac_x += delta_x / delta_y;
                } else {
                    x += flag_x;
                    frac_x += (delta_x / delta_y) - 1;
                }

                y += flag_y;
                plist.add(new Point(x, y));
            }
        }

        return plist;
    }
}
