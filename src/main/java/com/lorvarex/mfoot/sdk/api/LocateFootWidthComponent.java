/*
 * Shows a foot photo in a zoomable PhotoView and lets the user mark foot width with two pins and
 * foot length with a rotatable head-to-tail line overlay. Four points are kept in photo pixel
 * coordinates and mapped to view coordinates through the PhotoView image matrix whenever they or
 * the zoom change. start registers a download listener and, once the photo and two JSON files
 * exist, parses them, loads the bitmap and seeds the points. Screen drags are divided by the
 * matrix scale to move the photo points. When a pin is released it may snap to an edge in the
 * canny bitmap, and four photo-space width points are written into the measure session. stop
 * unregisters the listener and recycles both bitmaps.
 */
package com.lorvarex.mfoot.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MDataService_Sync;
import com.lorvarex.mfoot.sdk.data.MHttpTask;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadCanny;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistExplorerPhotoJson;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistJson;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistPhoto;
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MarkCard;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult;
import com.lorvarex.mfoot.sdk.data.MeasureSession;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.lorvarex.mfoot.sdk.data.Point;
import com.lorvarex.mfoot.sdk.data.ResponseData_markCard;
import com.lorvarex.mfoot.sdk.widget.PinView;
import com.lorvarex.mfoot.sdk.widget.RotateFootView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//定位脚宽
public class LocateFootWidthComponent extends FrameLayout {
    private static final String TAG = "LocateFootWidth";
    private PhotoView _photoView;
    private PinView pinViewLeft;
    private PinView pinViewRight;
    private RotateFootView rotateFootView;

    /**
     * Photo-pixel points in a fixed order: 0 is the head (top) end of the length line, 1 is the
     * tail (bottom) end, 2 is the left width pin and 3 is the right width pin. Empty until
     * initIndicatorData runs, and every index-based access assumes all four are present.
     */
    private List<Point> _indicatorPoint_data = new ArrayList<>();

    /**
     * 显示canny
     */
    private boolean isShowCanny = false;

    /**
     * 自动调整
     */
    private boolean isAutoAdjust = true;

    /**
     * 寻找附近点的范围
     */
    private static final int Range = 10;
    /**
     * Edge image loaded from the session's canny file; it is searched when a pin is released and
     * can be swapped in for display. Null until that file exists and is loaded.
     */
    private Bitmap cannyBitmap = null;
    private Activity activity;
    private Bitmap srcBitmap;
    /**
     * Only outWidth and outHeight are used, filled from the loaded photo, so initIndicatorData can
     * size its default points.
     */
    BitmapFactory.Options options;
    private MeasureTask.TargetType targetType = MeasureTask.TargetType.self;
    /**
     * Rotation of the photo in degrees, kept within [-30, 30] by updataRotateAngle and passed to
     * the rotate overlay.
     */
    private double rotateAngle = 0;

    public LocateFootWidthComponent(Context context) {
        this(context, null);
    }

    public LocateFootWidthComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocateFootWidthComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * True only when both pins report their expand state as ok.
     */
    public boolean isFootExpandOk() {
        return pinViewLeft.isFootExpandOk() && pinViewRight.isFootExpandOk();
    }

    public boolean atleastOneExpandOk() {
        return pinViewLeft.isFootExpandOk() || pinViewRight.isFootExpandOk();
    }

    /**
     * Goes through the same clamping and pivoting as user rotation.
     */
    public void setRotateAngle(double angle) {
        updataRotateAngle(angle);
    }

    /**
     * Inflates the layout and wires each overlay to this component. The number passed to doOnDrag
     * and doOnDragEnd is the index in _indicatorPoint_data: 2 for the left pin and 3 for the right
     * pin.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.locate_foot_width_component, this);
        _photoView = findViewById(R.id.photo_view);

        pinViewLeft = findViewById(R.id.pin_left);
        pinViewLeft.setType(PinView.Type.pin_left, MeasureTask.TargetType.self);
        pinViewLeft.setInteractionListener(new PinView.OnInteractionListener() {


            @Override
            public void onDrag(float dx, float dy) {
                doOnDrag(2, dx, dy);
            }

            @Override
            public void onZoomClick(View v, boolean isExpand) {
                doOnZoom(pinViewLeft, 2, isExpand);
            }

            @Override
            public void onUpClick() {

                // Arrow clicks nudge the pin by one view pixel, which doOnDrag converts to photo
                // pixels using the current scale.
                doOnDrag(2, 0, -1);
            }

            @Override
            public void onDownClick() {

                doOnDrag(2, 0, 1);
            }

            @Override
            public void onLeftClick() {

                doOnDrag(2, -1, 0);
            }

            @Override
            public void onRightClick() {

                doOnDrag(2, 1, 0);
            }

            @Override
            public void onDragEnd() {

                doOnDragEnd(2);
            }
        });
        pinViewRight = findViewById(R.id.pin_right);
        pinViewRight.setType(PinView.Type.pin_right, MeasureTask.TargetType.self);
        pinViewRight.setInteractionListener(new PinView.OnInteractionListener() {


            @Override
            public void onDrag(float dx, float dy) {
                doOnDrag(3, dx, dy);
            }

            @Override
            public void onZoomClick(View v, boolean isExpand) {
                doOnZoom(pinViewRight, 3, isExpand);
            }

            @Override
            public void onUpClick() {

                doOnDrag(3, 0, -1);
            }

            @Override
            public void onDownClick() {

                doOnDrag(3, 0, 1);
            }

            @Override
            public void onLeftClick() {

                doOnDrag(3, -1, 0);
            }

            @Override
            public void onRightClick() {

                doOnDrag(3, 1, 0);
            }

            @Override
            public void onDragEnd() {
                doOnDragEnd(3);
            }
        });

        // Any zoom or pan moves the photo under the overlays, so their view positions are
        // recomputed from the photo points.
        _photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                updateIndicatorPoint();
            }
        });
        rotateFootView = findViewById(R.id.rotate_foot);
        // Drag objects are told apart by name: "line" moves the whole length line, while "ball"
        // and names starting with "arrow" rotate the photo.
        rotateFootView.setDragListener(new RotateFootView.OnDragListener() {
            @Override
            public void onDrag(float dx, float dy, RotateFootView.DragObject dragObject) {
                doOnDragRotateFootView(dx, dy, dragObject);
            }

            @Override
            public void onDragEnd(RotateFootView.DragObject dragObject) {
                doOnDragEnd(dragObject);
            }


            @Override
            public void onClick(RotateFootView.DragObject dragObject) {
                doOnClick(dragObject);
            }
        });
    }

    /**
     * Each arrow click rotates the photo by half a degree, left decreasing and right increasing
     * the angle; other names only refresh the overlays.
     */
    private void doOnClick(RotateFootView.DragObject dragObject) {
        if (dragObject.name.equals("arrow-left")) {
            updataRotateAngle(rotateAngle - 0.5);
        } else if (dragObject.name.equals("arrow-right")) {
            updataRotateAngle(rotateAngle + 0.5);
        }
        updateIndicatorPoint();

    }

    /**
     * Releasing the ball within one degree of level (strictly between -1 and 1) snaps the rotation
     * back to exactly 0.
     */
    private void doOnDragEnd(RotateFootView.DragObject dragObject) {
        if (dragObject.name.equals("ball")) {
            if (rotateAngle < 1 && rotateAngle > -1) {
                updataRotateAngle(0);
            }
        }
        updateIndicatorPoint();
    }

    /**
     * dx and dy arrive in view pixels; dividing by the matrix scale entries turns them into photo
     * pixels. For example, at a scale of 2, a 10 px drag moves the point 5 photo pixels.
     */
    private void doOnDragRotateFootView(float dx, float dy, RotateFootView.DragObject dragObject) {
        Matrix matrix = _photoView.getImageMatrix();
        float[] array = new float[9];
        matrix.getValues(array);
        if (dragObject.name.equals("line")) {
            // Moving head and tail by the same amount shifts the line without changing its length
            // or direction.
            _indicatorPoint_data.get(0).x += dx / array[Matrix.MSCALE_X];
            _indicatorPoint_data.get(0).y += dy / array[Matrix.MSCALE_Y];

            _indicatorPoint_data.get(1).x += dx / array[Matrix.MSCALE_X];
            _indicatorPoint_data.get(1).y += dy / array[Matrix.MSCALE_Y];
        } else if (dragObject.name.equals("ball")) {
            doOnDragBall(dx, dy, array, dragObject);
        } else if (dragObject.name.startsWith("arrow")) {
            doOnDragBall(dx, dy, array, dragObject);
        }


        updateIndicatorPoint();
    }

    /**
     * Clamps the requested angle to [-30, 30] and rotates the PhotoView about the tail point's
     * current view position, passing the previous angle as the last argument. The pivot is read
     * before the rotation is applied. Example: a request for 42 is stored and applied as 30.
     */
    private void updataRotateAngle(double angle) {
        float fromAngle = (float) this.rotateAngle;
        this.rotateAngle = angle;
        if (this.rotateAngle < -30) {
            this.rotateAngle = -30;
        }
        if (this.rotateAngle > 30) {
            this.rotateAngle = 30;
        }
        Point rightDownPointView = convertToPointInScreen(_indicatorPoint_data.get(1));
        _photoView.setRotationTo((float) this.rotateAngle, rightDownPointView.x, rightDownPointView.y, fromAngle);
    }

    /**
     * A mostly vertical drag while the photo is within 3 degrees of level only stretches the line,
     * moving the head's y coordinate. Any other drag rotates the photo instead.
     */
    private void doOnDragBall(float dx, float dy, float[] array, RotateFootView.DragObject dragObject) {

        int computeAngleResult = computeTouchOrientation(dx, dy);
        if (computeAngleResult == 1 && rotateAngle < 3 && rotateAngle > -3) {
            _indicatorPoint_data.get(0).y += dy / array[Matrix.MSCALE_Y];
        } else {
            // The drag object's id must parse as a number; it is used as the length of the arm
            // from the pivot.
            double viewWidth = Float.parseFloat(dragObject.id);
            // The new angle is the direction of the arm vector (w·sin a, w·cos a) after the drag
            // is added. Example: w = 100, a = 0, dx = 10, dy = 0 gives atan2(10, 100) ≈ 5.7
            // degrees.
            double angle = Math.atan2(dx + viewWidth * Math.sin(rotateAngle * Math.PI / 180), dy + viewWidth * Math.cos(rotateAngle * Math.PI / 180)) * 180 / Math.PI;
            updataRotateAngle(angle);
        }


    }


    //当前触摸图标方向的角度，如果角度小于某个值，那么计算点的偏移时，只计算Y的变化，其余不变化
    private int computeTouchOrientation(float dx, float dy) {

        // A purely vertical move, including no move at all, counts as vertical (1); a purely
        // horizontal move counts as horizontal (0).
        if (dx == 0) {
            return 1;
        }

        if (dy == 0) {
            return 0;
        }

        // This is the angle measured from the vertical axis. For dx = 3, dy = 5 it is about 31
        // degrees, so the move is vertical (1); for dx = 5, dy = 3 it is about 59 degrees, so the
        // move is horizontal (0).
        double angle = Math.atan2(Math.abs(dx), Math.abs(dy)) * 180 / Math.PI;
        if (angle > 50) {
            return 0;
        } else {
            return 1;
        }
    }

    public void toggleIsAutoAdjust() {
        isAutoAdjust = !isAutoAdjust;
    }

    /**
     * Expanding animates a 4x zoom centred on this pin's key point on screen; collapsing animates
     * back to 1x about the same point. In both cases the other pin's expand state is set to match.
     */
    private void doOnZoom(PinView pinView, int leftOrRight, boolean isExpand) {
        android.graphics.Point point = pinView.getKeyPointInScreen();
        if (isExpand) {
            _photoView.setScale(4f, point.x, point.y, true);
            // Index 2 is the left pin, so the right pin is updated, and index 3 updates the left.
            if (leftOrRight == 2) {
                pinViewRight.setExpand(true);
            } else if (leftOrRight == 3) {
                pinViewLeft.setExpand(true);
            }
        } else {
            _photoView.setScale(1f, point.x, point.y, true);
            if (leftOrRight == 2) {
                pinViewRight.setExpand(false);
            } else if (leftOrRight == 3) {
                pinViewLeft.setExpand(false);
            }
        }


    }

    /**
     * Only pin indices 2 and 3 are moved; any other value just refreshes the overlays.
     */
    private void doOnDrag(int leftOrRight, float dx, float dy) {
        Matrix matrix = _photoView.getImageMatrix();
        float[] array = new float[9];
        matrix.getValues(array);
        if (leftOrRight == 2) {
            _indicatorPoint_data.get(2).x += dx / array[Matrix.MSCALE_X];
            _indicatorPoint_data.get(2).y += dy / array[Matrix.MSCALE_Y];
        } else if (leftOrRight == 3) {
            _indicatorPoint_data.get(3).x += dx / array[Matrix.MSCALE_X];
            _indicatorPoint_data.get(3).y += dy / array[Matrix.MSCALE_Y];
        }
        updateIndicatorPoint();
    }

    /**
     * Maps point index 2 to pin id 3 and index 3 to pin id 4 for the edge search. After the
     * optional snap, the overlays are redrawn and the foot width is recomputed from the pins'
     * final positions.
     */
    private void doOnDragEnd(int leftOrRight) {
        if (leftOrRight == 2) {
            doOnDragEnd(cannyBitmap, _indicatorPoint_data.get(2), 3);
        } else if (leftOrRight == 3) {
            doOnDragEnd(cannyBitmap, _indicatorPoint_data.get(3), 4);
        } else {
            // Only indices 2 and 3 belong to pins, so any other value is rejected.
            throw new UnsupportedOperationException();
        }
        updateIndicatorPoint();
        computeKeyPoint();
    }

    /**
     * 脚宽去适应轮廓
     */
    private void doOnDragEnd(Bitmap cannyBitmap, Point point_18, int pinId) {
        // The snap runs only when auto-adjust is on, the target is not a ruler and the canny
        // bitmap has loaded; otherwise the point stays where it was dropped.
        if (isAutoAdjust && targetType != MeasureTask.TargetType.ruler) {

            if (cannyBitmap != null) {
                // The search window is built around the dropped point in photo pixels, and the
                // snap works on the canny pixels inside it.
                Rect rect = createRect(cannyBitmap, point_18, pinId);
                byte[][] pixels = Utils.getPixel(cannyBitmap, rect);
                if (pixels.length > 0) {
                    int[][] array = convertToIntArray(pixels);
                    // The best point is returned relative to the window, so the window's left and
                    // top are added back. The indicator point is changed in place.
                    Point point_9 = LocateFootUtils.finBestPointForFoot(array, pinId, rect.width(), rect.height());
                    if (point_9 != null) {
                        point_18.x = rect.left + point_9.x;
                        point_18.y = rect.top + point_9.y;
                    }
                }

            }
        }
    }

    /**
     * Builds a search window centred on endPoint, 15 photo pixels (Range × 1.5) to each side along
     * one axis. Pin ids 1 and 2 spread horizontally, using Range as the last argument; any other
     * id, including the 3 and 4 used by the width pins, spreads vertically, using Range as the
     * third argument.
     */
    private Rect createRect(Bitmap cannyBitmap, Point endPoint, int pinId) {
        List<Point> rangePoints;
        if (pinId == 2 || pinId == 1) {
            rangePoints = Utils.createRangePoints(
                    new Point(endPoint.x - Range * 1.5f, endPoint.y),
                    new Point(endPoint.x + Range * 1.5f, endPoint.y),
                    0, Range);
        } else {
            rangePoints = Utils.createRangePoints(
                    new Point(endPoint.x, endPoint.y - Range * 1.5f),
                    new Point(endPoint.x, endPoint.y + Range * 1.5f),
                    Range, 0);
        }
        // The rectangle is computed from the range points together with the canny bitmap's width
        // and height.
        return Utils.computeRect(rangePoints, cannyBitmap.getWidth(), cannyBitmap.getHeight());
    }

    /**
     * Reduces the pixel bytes to a 0/1 mask where any non-zero byte counts as an edge. The row
     * length is taken from row 0 for every row, so the input is expected to be rectangular and
     * non-empty.
     */
    private int[][] convertToIntArray(byte[][] pixels) {
        int[][] ints = new int[pixels.length][pixels[0].length];
        for (int i = 0; i < pixels.length; i++) {
            for (int j = 0; j < pixels[0].length; j++) {
                if (pixels[i][j] != 0) {
                    ints[i][j] = 1;
                } else {
                    ints[i][j] = 0;
                }

            }
        }

        return ints;
    }


    /**
     * Swaps the displayed bitmap between the photo and the canny edge image. If the canny image
     * has not loaded yet, the user is shown a waiting message instead.
     */
    public void toggleCanny() {
        if (cannyBitmap != null) {
            Matrix matrix = new Matrix();
            // The user's zoom and pan are copied out before the bitmap is replaced and restored
            // afterwards, so both images line up at the same position.
            _photoView.getSuppMatrix(matrix);
            if (!isShowCanny) {
                isShowCanny = true;
                _photoView.setImageBitmap(cannyBitmap);
            } else {
                isShowCanny = false;
                _photoView.setImageBitmap(srcBitmap);
            }
            _photoView.setDisplayMatrix(matrix);
        } else {
            Toast.makeText(getContext(), "轮廓图正在加载中，稍等", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The listener is registered globally through SDKManager and stays in place until stop clears
     * it. Each completed photo or JSON download retries the setup, and a completed canny download
     * loads the edge bitmap.
     */
    public void start(Activity activity) {
        this.activity = activity;
        SDKManager.setOnHttpDataListener(new MDataService_Sync.OnHttpDataListener() {
            @Override
            public void onProgress(MHttpTask task, int progress, String id) {

            }

            @Override
            public void onOk(MHttpTask task, String id) {
                if (task instanceof MHttpTask_DownloadExistPhoto) {
                    doOnDownloadExistPhotoOrJson();
                } else if (task instanceof MHttpTask_DownloadExistJson) {
                    doOnDownloadExistPhotoOrJson();

                } else if (task instanceof MHttpTask_DownloadExistExplorerPhotoJson) {
                    doOnDownloadExistPhotoOrJson();

                } else if (task instanceof MHttpTask_DownloadCanny) {
                    try {
                        doOnDownloadCanny();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure to read the downloaded canny file is rethrown unchecked from
                        // the download callback.
                        throw new IllegalStateException(e);
                    }


                }
            }

            @Override
            public void onError(MHttpTask task, String id) {

            }
        });
        // Tries the setup at once in case all three files already exist from an earlier download.
        doOnDownloadExistPhotoOrJson();
    }

    /**
     * Setup proceeds only when the photo file, its input-param JSON and the explorer-photo JSON
     * are all present. Because this runs again after each related download, it can run several
     * times, and each run rebuilds the session task and resets the points.
     */
    private void doOnDownloadExistPhotoOrJson() {
        File photoFile = ApiManager.getPhotoFile();
        File inputParamFile = ApiManager.getPhotoInfoFile();
        File explorerFile = ApiManager.getExplorerPhotoFile();

        if (photoFile.exists() && inputParamFile.exists() && explorerFile.exists()) {
            // The work is posted to this view's message queue, so it runs on the UI thread after
            // the current callback returns. Any exception, including a JSON or file error, is
            // printed and the setup is skipped.
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String inputParamJson = Utils.readTxt(inputParamFile);
                        String explorerPhotoJson = Utils.readTxt(explorerFile);
                        // After the session is rebuilt from the files, the canny download is
                        // requested for the new explorer-photo task.
                        doOnExplorerPhotoOk_json(inputParamJson, explorerPhotoJson);
                        //下载轮廓图
                        ApiManager.downloadCanny(ApiManager.getMeasureSession().mHttpTask_explorerPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }

    /**
     * Rebuilds the session's explorer-photo task from the saved JSON rather than from a fresh
     * request: the input param provides the photo type, and the mark-card response is attached as
     * the task's result. Then the photo is loaded and the overlays are laid out.
     */
    public void doOnExplorerPhotoOk_json(String inputParamJson, String explorerPhotoJson) throws IOException {

        MHttpTask_ExplorerPhoto.InputParam_explorerPhoto inputParam_explorerPhoto = Utils.getGson().fromJson(inputParamJson, MHttpTask_ExplorerPhoto.InputParam_explorerPhoto.class);
        MeasureSession measureSession = ApiManager.getMeasureSession();
        MHttpTask_ExplorerPhoto mHttpTask_explorerPhoto = new MHttpTask_ExplorerPhoto(measureSession, inputParam_explorerPhoto.photoType);
        measureSession.mHttpTask_explorerPhoto = mHttpTask_explorerPhoto;
        ResponseData_markCard responseData_markCard = Utils.getGson().fromJson(explorerPhotoJson, ResponseData_markCard.class);
        mHttpTask_explorerPhoto.setInputParam_explorerPhoto(inputParam_explorerPhoto);
        mHttpTask_explorerPhoto.setResponseData_markCard(responseData_markCard);


        doOnStart();

    }


    /**
     * Order matters: the photo size must be in options before initIndicatorData, and the points
     * must exist before updateIndicatorPoint can place the pins. If loading the photo throws, the
     * later steps are skipped and the pins stay as they were.
     */
    private void doOnStart() {
        try {
            options = new BitmapFactory.Options();
            srcBitmap = Utils.loadBitmap(ApiManager.getPhotoFile());
            options.outWidth = srcBitmap.getWidth();
            options.outHeight = srcBitmap.getHeight();
            _photoView.setImageBitmap(srcBitmap);
            initIndicatorData();
            // Loads the canny image now if its file is already on disk; otherwise it arrives later
            // through the download listener.
            doOnDownloadCanny();
            targetType = ApiManager.getInputParam_markCard().targetType;
            pinViewLeft.setVisibility(View.VISIBLE);
            pinViewRight.setVisibility(View.VISIBLE);
            updateIndicatorPoint();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The bitmaps are recycled and the references cleared, so the component cannot show or snap
     * again until start runs setup once more.
     */
    public void stop() {
        SDKManager.setOnHttpDataListener(null);

        if (srcBitmap != null) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (cannyBitmap != null) {
            cannyBitmap.recycle();
            cannyBitmap = null;
        }
    }


    /**
     * Does nothing while the canny file is missing, leaving cannyBitmap unchanged.
     */
    private void doOnDownloadCanny() throws IOException {
        File cannyFile = ApiManager.getMeasureSession().getCannyMoreFile();
        if (cannyFile.exists()) {
            cannyBitmap = Utils.loadBitmap(cannyFile);


        }
    }

    /**
     * Rebuilds all four points in photo pixels. A head and tail saved in the session are scaled by
     * the photo size; for example, a head x of 0.5 on a 3000-wide photo gives 1500. Without them,
     * the line runs down the centre from one third to two thirds of the height. The session tail
     * must be non-null whenever the head is.
     */
    private void initIndicatorData() {
        int width = options.outWidth / 2;
        int height = options.outHeight / 3;
        _indicatorPoint_data.clear();

        if (ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head != null) {
            Point head = ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head;
            Point tail = ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_tail;
            Point point_head = new Point(head.x * options.outWidth, head.y * options.outHeight);
            Point point_tail = new Point(tail.x * options.outWidth, tail.y * options.outHeight);
            _indicatorPoint_data.add(point_head);
            _indicatorPoint_data.add(point_tail);
        } else {
            // Integer division: a 3000×4000 photo gives head (1500, 1333) and tail (1500, 2666).
            Point point_head = new Point(width, height);
            Point point_tail = new Point(width, height * 2);
            _indicatorPoint_data.add(point_head);
            _indicatorPoint_data.add(point_tail);
        }

        // The width pins start at one eighth and seven eighths of the width, halfway down; on a
        // 3000×4000 photo that is x = 375 and x = 2625 at y = 2000.
        Point point_left = new Point(options.outWidth / 8, options.outHeight / 2);
        _indicatorPoint_data.add(point_left);
        Point point_right = new Point(options.outWidth * 7 / 8, options.outHeight / 2);
        _indicatorPoint_data.add(point_right);


    }


    /**
     * Maps the photo points to view coordinates and moves the pins and the rotate overlay there.
     * The list is empty until the photo is loaded, and matrix changes can fire before that, so
     * nothing is done then. The invalidate and layout requests are posted so they run after the
     * current event.
     */
    private void updateIndicatorPoint() {

        if (_indicatorPoint_data.size() > 0) {
            Matrix matrix = _photoView.getImageMatrix();
            setPinViewPosition(pinViewLeft, _indicatorPoint_data.get(2));
            setPinViewPosition(pinViewRight, _indicatorPoint_data.get(3));

            Point leftUpPoint = convertToPointInScreen(_indicatorPoint_data.get(0));
            Point rightDownPoint = convertToPointInScreen(_indicatorPoint_data.get(1));
            rotateFootView.setData(leftUpPoint, rightDownPoint, rotateAngle);
            post(new Runnable() {
                @Override
                public void run() {
                    pinViewLeft.invalidate();
                    pinViewLeft.requestLayout();
                    pinViewRight.invalidate();
                    pinViewRight.requestLayout();
                    rotateFootView.invalidate();
                    rotateFootView.requestLayout();
                }
            });

        }

    }

    /**
     * Seeds the head and tail from the server's foot segmentation. This happens only when the
     * session has an explorer-photo task with a segment result, no manual width point has been
     * saved, and the foot points pass isAvailableFootPoints.
     */
    private void setPinView() throws IOException {

        MeasureSession pref = ApiManager.getMeasureSession();
        if (pref != null && pref.mHttpTask_explorerPhoto != null) {
            if (pref.manualDragNormalizationKeyPoint_widthPoint0 == null && pref.mHttpTask_explorerPhoto.get_responseData_explorerPhoto() != null) {
                if (pref.mHttpTask_explorerPhoto.get_responseData_explorerPhoto().segmentResult != null) {
                    List<Point> footPoints = pref.mHttpTask_explorerPhoto.get_responseData_explorerPhoto().segmentResult.footPoints;
                    MHttpTask_MarkCard.InputParam_markCard inputParam_markCard = ApiManager.getInputParam_markCard();
                    if (isAvailableFootPoints(footPoints, inputParam_markCard)) {
                        setPinViewPosition(footPoints, inputParam_markCard);
                    }
                }


            }
        }


    }

    /**
     * Only the head and tail (indices 0 and 1) are overwritten, with the top and bottom centres of
     * the foot points; the width pins are left where they are.
     */
    private void setPinViewPosition(List<Point> footPoints, MHttpTask_MarkCard.InputParam_markCard inputParam_markCard) {
        List<Point> keyPoint = computeFourKeyPoint(footPoints, inputParam_markCard);
        _indicatorPoint_data.get(0).x = keyPoint.get(0).x;
        _indicatorPoint_data.get(0).y = keyPoint.get(0).y;
        _indicatorPoint_data.get(1).x = keyPoint.get(1).x;
        _indicatorPoint_data.get(1).y = keyPoint.get(1).y;
        updateIndicatorPoint();
    }

    /**
     * Places the pin so that its key point, not its top-left corner, sits on the mapped photo
     * point. Example: mapped (200.4, 300.6) with key point (20, 40) gives left 180 and top 261.
     */
    private void setPinViewPosition(PinView pinView, Point point_indicator_text) {

        Matrix imageMatrix = _photoView.getImageMatrix();
        float[] src = new float[]{point_indicator_text.x, point_indicator_text.y};
        float[] dst = new float[2];
        imageMatrix.mapPoints(dst, src);

        pinView.setLeftAndTop((int) Math.round(dst[0]) - pinView.getKeyPoint().x, (int) Math.round(dst[1]) - pinView.getKeyPoint().y);


    }

    /**
     * 转换到view坐标系下
     */
    private Point convertToPointInScreen(Point point) {
        Matrix matrix = _photoView.getImageMatrix();
        return convertToPointInScreen(matrix, point);

    }

    /**
     * Maps a photo-pixel point into view coordinates through the given matrix, keeping the
     * fractional values.
     */
    private Point convertToPointInScreen(Matrix matrix, Point point) {
        float[] src = new float[]{point.x, point.y};
        float[] dst = new float[2];
        matrix.mapPoints(dst, src);
        return new Point(dst[0], dst[1]);
    }

    /**
     * Accepts the foot points only when the top-to-bottom centre distance is greater than a
     * quarter of the photo width; for a 3000-wide photo it must exceed 750. A null list is
     * rejected.
     */
    private boolean isAvailableFootPoints(List<Point> footPoints, MHttpTask_MarkCard.InputParam_markCard inputParam_markCard) {
        if (footPoints != null) {
            List<Point> keyPoints = computeFourKeyPoint(footPoints, inputParam_markCard);
            double len = Utils.computeDistance(keyPoints.get(0), keyPoints.get(1));
            if (len > inputParam_markCard.photoInfo.getPhotoWidth() / 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns two points: the top centre at index 0 and the bottom centre at index 1.
     */
    private static List<Point> computeFourKeyPoint(List<Point> footPoints, MHttpTask_MarkCard.InputParam_markCard inputParam_markCard) {


        Point p1 = findTopPointCenter(inputParam_markCard, footPoints);
        Point p2 = findBottomPointCenter(inputParam_markCard, footPoints);


        List<Point> keyPoints = new ArrayList<>();
        keyPoints.add(p1);
        keyPoints.add(p2);
        return keyPoints;

    }


    /**
     * Averages the points lying below the mean y; larger y is lower in the image. The y sum is an
     * int, so each value is truncated as it is added. Example: ys 10, 20, 30, 40 give a sum of 100
     * and a mean of 25, so the points at 30 and 40 are averaged to y = 35.
     */
    private static Point findBottomPointCenter(MHttpTask_MarkCard.InputParam_markCard inputParam_markCard, List<Point> footPoints) {
        float _x = 0;
        float _y = 0;
        float count = 0;
        int sum = 0;
        for (Point point : footPoints) {
            sum += point.y;
        }
        // An empty list makes this integer division throw.
        int pos = sum / footPoints.size();
        for (Point point : footPoints) {
            if (point.y > pos) {
                _x += point.x;
                _y += point.y;
                count++;
            }
        }
        // If no point lies strictly past the mean, count stays 0 and both coordinates become NaN,
        // which checkPoint lets through because every comparison with NaN is false.
        Point point = new Point(_x / count, _y / count);
        Point checkPoint = checkPoint(inputParam_markCard, point.x, point.y);
        return checkPoint;
    }

    /**
     * Mirror of findBottomPointCenter: averages the points strictly above the mean y, which have
     * smaller y values.
     */
    private static Point findTopPointCenter(MHttpTask_MarkCard.InputParam_markCard inputParam_markCard, List<Point> footPoints) {
        float _x = 0;
        float _y = 0;
        float count = 0;
        int sum = 0;
        for (Point point : footPoints) {
            sum += point.y;
        }
        int pos = sum / footPoints.size();
        for (Point point : footPoints) {
            if (point.y < pos) {
                _x += point.x;
                _y += point.y;
                count++;
            }
        }
        Point point = new Point(_x / count, _y / count);
        Point checkPoint = checkPoint(inputParam_markCard, point.x, point.y);
        return checkPoint;
    }

    /**
     * Clamps x to [0, photo width] and y to [0, photo height], using the photo size from the
     * mark-card input.
     */
    private static Point checkPoint(MHttpTask_MarkCard.InputParam_markCard inputParam_markCard, float x, float y) {

        if (x < 0 + 0) {
            x = 0 + 0;
        } else if (x > inputParam_markCard.photoInfo.getPhotoWidth() - 0) {
            x = inputParam_markCard.photoInfo.getPhotoWidth() - 0;
        }
        if (y < 0 + 0) {
            y = 0 + 0;
        } else if (y > inputParam_markCard.photoInfo.getPhotoHeight() - 0) {
            y = inputParam_markCard.photoInfo.getPhotoHeight() - 0;
        }
        Point point = new Point(x, y);
        return point;

    }

    /**
     * Same averaging as the top and bottom versions but split on x: averages the points strictly
     * left of the mean x, giving both coordinates of that centre.
     */
    private static Point findLeftPointCenter(MHttpTask_MarkCard.InputParam_markCard inputParam_markCard, List<Point> footPoints) {
        float _x = 0;
        float _y = 0;
        float count = 0;
        int sum = 0;
        for (Point point : footPoints) {
            sum += point.x;
        }
        int pos = sum / footPoints.size();
        for (Point point : footPoints) {
            if (point.x < pos) {
                _x += point.x;
                _y += point.y;
                count++;
            }
        }
        Point point = new Point(_x / count, _y / count);
        Point checkPoint = checkPoint(inputParam_markCard, point.x, point.y);
        return checkPoint;
    }

    /**
     * Averages the points strictly right of the mean x.
     */
    private static Point findRightPointCenter(MHttpTask_MarkCard.InputParam_markCard inputParam_markCard, List<Point> footPoints) {
        float _x = 0;
        float _y = 0;
        float count = 0;
        int sum = 0;
        for (Point point : footPoints) {
            sum += point.x;
        }
        int pos = sum / footPoints.size();
        for (Point point : footPoints) {
            if (point.x > pos) {
                _x += point.x;
                _y += point.y;
                count++;
            }
        }
        Point point = new Point(_x / count, _y / count);
        Point checkPoint = checkPoint(inputParam_markCard, point.x, point.y);
        return checkPoint;
    }


    /**
     * For each pin, takes two view points 100 view pixels above and below its key point and maps
     * them back to photo pixels through the inverse of the display matrix. The four results are
     * stored as the session's foot width. Because the offset is in view pixels, the distance
     * between the two points in the photo shrinks as the zoom grows.
     */
    public void computeKeyPoint() {
        Matrix displayMatrix = new Matrix();
        _photoView.getDisplayMatrix(displayMatrix);
        MHttpTask_MeasureResult.FootWidth footWidth = new MHttpTask_MeasureResult.FootWidth();
        android.graphics.Point keyPointLeft = getKeyPointInPhotoView(pinViewLeft);
        android.graphics.Point leftPoint = new android.graphics.Point(keyPointLeft.x, keyPointLeft.y - 100);
        android.graphics.Point leftPoint2 = new android.graphics.Point(keyPointLeft.x, keyPointLeft.y + 100);
        //匹配
        android.graphics.Point leftPoint_match = computeKeyPointInPhoto(leftPoint, displayMatrix);
        android.graphics.Point leftPoint2_match = computeKeyPointInPhoto(leftPoint2, displayMatrix);


        // The left pin's upper point is stored first (photoPoint0), then its lower point.
        footWidth.photoPoint0 = new Point(leftPoint_match.x, leftPoint_match.y);
        footWidth.photoPoint1 = new Point(leftPoint2_match.x, leftPoint2_match.y);


        android.graphics.Point keyPointRight = getKeyPointInPhotoView(pinViewRight);
        // For the right pin the order is reversed: the lower point becomes photoPoint2 and the
        // upper point photoPoint3.
        android.graphics.Point rightPoint = new android.graphics.Point(keyPointRight.x, keyPointRight.y + 100);
        android.graphics.Point rightPoint2 = new android.graphics.Point(keyPointRight.x, keyPointRight.y - 100);
        //匹配
        android.graphics.Point rightPoint_match = computeKeyPointInPhoto(rightPoint, displayMatrix);
        android.graphics.Point rightPoint2_match = computeKeyPointInPhoto(rightPoint2, displayMatrix);

        footWidth.photoPoint2 = new Point(rightPoint_match.x, rightPoint_match.y);
        footWidth.photoPoint3 = new Point(rightPoint2_match.x, rightPoint2_match.y);
        ApiManager.getMeasureSession().footWidth = footWidth;
    }

    /**
     * 计算在照片中的坐标
     */
    private android.graphics.Point computeKeyPointInPhoto(PinView pinView) {
        Matrix matrix = _photoView.getImageMatrix();
        return computeKeyPointInPhoto(pinView, matrix);

    }

    public static android.graphics.Point computeKeyPointInPhoto(PinView pinView, Matrix matrix) {
        return computeKeyPointInPhoto(getKeyPointInPhotoView(pinView), matrix);

    }

    /**
     * Converts a view point to a photo pixel by applying the inverse matrix and rounding to the
     * nearest integer. If the matrix cannot be inverted, m stays identity and the point is
     * returned unchanged.
     */
    public static android.graphics.Point computeKeyPointInPhoto(android.graphics.Point keyPointInPhotoView, Matrix matrix) {
        Matrix m = new Matrix();
        matrix.invert(m);

        android.graphics.Point point = keyPointInPhotoView;
        float[] src = new float[]{point.x, point.y};
        float[] dst = new float[2];
        m.mapPoints(dst, src);

        android.graphics.Point keyPointInPhoto = new android.graphics.Point(Math.round(dst[0]), Math.round(dst[1]));
        return keyPointInPhoto;
    }

    /**
     * Reads the pin's position from its FrameLayout margins and adds the key point offset, giving
     * the key point in this layout's coordinates. The cast assumes the pin's parent is a
     * FrameLayout.
     */
    private static android.graphics.Point getKeyPointInPhotoView(PinView pinView) {
        android.graphics.Point keyPoint = pinView.getKeyPoint();
        FrameLayout.LayoutParams layoutParams_t = (FrameLayout.LayoutParams) pinView.getLayoutParams();
        android.graphics.Point location_keyPoint = new android.graphics.Point(layoutParams_t.leftMargin + keyPoint.x, layoutParams_t.topMargin + keyPoint.y);
        return location_keyPoint;
    }
}
