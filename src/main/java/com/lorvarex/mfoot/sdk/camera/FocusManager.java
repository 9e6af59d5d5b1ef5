/*
 * Turns taps on the camera preview into camera2 metering regions and shows and hides the focus
 * box. The constructor lays a full-size FocusView over the given layout and routes its touch
 * callback to doFocus. FocusView.showFocus fires that callback, so both a finger lift and a
 * delayed showFocusDelay end up in doFocus. doFocus maps the tap from view coordinates to a 4:3
 * preview rectangle and, through CoordinateTransformer, to sensor coordinates. It hands the region
 * to the camera module and schedules a hide message tagged with the view's show index. All
 * messages run on the main looper and are discarded while the handler is stopped.
 */
package com.lorvarex.mfoot.sdk.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FocusManager {

    private CameraCharacteristics _characteristics;
    /**
     * This is a message code for the handler, not a delay; the delay is passed separately to
     * showFocusDelay.
     */
    private static final int SHOW_FOCUS_DELAY = 32;
    private FocusHandler focusHandler = null;

    private static final int MSG_HIDE_FOCUS = 0x10;

    private CameraModule _cameraModule;
    private FocusView _focusView;


    public FocusManager(ViewGroup layout, CameraModule cm,boolean allowTouch) {
        _focusView = new FocusView(layout.getContext(), null);
        _focusView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        layout.addView(_focusView);

        FocusView.OnFocusTouchListener listener = new FocusView.OnFocusTouchListener() {
            @Override
            public void onTouch(int x, int y) {
                doFocus(x,y);
            }
        };
        _focusView.setOnFocusTouchListener(listener);
        _focusView.setAllowTouch(allowTouch);

        _characteristics = cm.getCharacteristics();
        _cameraModule = cm;

        // With the main looper, handled messages touch FocusView on the UI thread.
        focusHandler = new FocusHandler(this, Looper.getMainLooper());

    }

    public void start()
    {
        focusHandler.start();
    }

    public void stop()
    {
        focusHandler.stop();
    }

    /**
     * The delay is in milliseconds. Because showFocus notifies the touch listener, a delayed show
     * also starts a focus request.
     */
    public void showFocusDelay(int x, int y,int delay) {
        Message msg = Message.obtain();
        msg.what = SHOW_FOCUS_DELAY;
        msg.arg1 = x;
        msg.arg2 = y;
        focusHandler.sendMessageDelayed(msg, delay);
    }



    public void doFocus(int x, int y) {
        // The preview is taken as the screen width by four thirds of it. For example, width 1080
        // gives a 1080x1440 rectangle.
        Rect previewRect = new Rect(0, 0, _cameraModule.getScreenWidth(), _cameraModule.getScreenWidth() * 4 / 3);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) _cameraModule.getCameraView().getLayoutParams();
        Rect cameraRect = previewRect;
        // Only an explicit pixel width is positive; MATCH_PARENT and WRAP_CONTENT are negative and
        // keep previewRect as the reference.
        if (params.width > 0) {
            cameraRect = new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
        }

        // With topMargin 200 and a height of 1440 mapped onto 1440, a tap at y 920 becomes
        // (920-200)*1440/1440 = 720.
        int tapX = convertToX_standardMode(x, cameraRect, previewRect);
        int tapY = convertToY_standardMode(y, cameraRect, previewRect);
        // The metering box is the same pixel size as the drawn focus box. The weight of 1000 is
        // the highest MeteringRectangle weight.
        MeteringRectangle[] meteringRectangle = calcTapAreaForCamera2(tapX, tapY, previewRect, _focusView.getSize(), 1000);

        _cameraModule.tapToFocus(meteringRectangle, meteringRectangle);

        Message msg = Message.obtain();
        msg.what = MSG_HIDE_FOCUS;
        // The hide only takes effect if no newer showFocus has run during the 3 seconds, since
        // each show raises the index.
        msg.arg1 = _focusView.getShowIndex();
        focusHandler.sendMessageDelayed(msg, 3000);
    }

    private int convertToX_standardMode(int x, Rect cameraRect, Rect previewRect) {
        // Integer division truncates, and a tap outside cameraRect maps outside the preview;
        // calcTapAreaForCamera2 clamps it later.
        int newX = (x - cameraRect.left) * previewRect.width() / cameraRect.width();
        return newX;
    }

    private int convertToY_standardMode(int y, Rect cameraRect, Rect previewRect) {
        int newY = (y - cameraRect.top) * previewRect.height() / cameraRect.height();
        return newY;
    }


    private MeteringRectangle[] calcTapAreaForCamera2(int x, int y, Rect previewRect, int tapAreaSize, int weight) {

        // 获取图像的显示区域
        CoordinateTransformer ct = new CoordinateTransformer(_characteristics, new RectF(previewRect));

        // 计算得到以点击位置为中心的矩阵显示区域，注意！该区域为相对预览图像的位置
        int left = clamp(x - tapAreaSize / 2, previewRect.left, previewRect.right - tapAreaSize);
        // For a 1080-wide preview and a box of 189, a tap at x 1050 gives left = clamp(956, 0,
        // 891) = 891, so the box stays inside.
        int top = clamp(y - tapAreaSize / 2, previewRect.top, previewRect.bottom - tapAreaSize);
        RectF rectF = new RectF(left, top, left + tapAreaSize, top + tapAreaSize);

        // 将相对预览图像的位置转换为在Sensor上的绝对位置，并创建测光矩形
        return new MeteringRectangle[]{
                new MeteringRectangle(ct.toCameraSpace(rectF), weight)
        };
    }


    /**
     * The upper bound is checked first, so if max is below min, any x above max returns max.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }


    /**
     * The weak reference lets the manager be collected while delayed messages are still queued.
     */
    private static class FocusHandler extends Handler {
        final WeakReference<FocusManager> mManager;
        private boolean isStop = false;

        FocusHandler(FocusManager controller, Looper looper) {
            super(looper);
            mManager = new WeakReference<>(controller);
        }

        /**
         * Stopping doesn't remove queued messages; they are consumed and ignored if handled while
         * stopped, and acted on if start ran first.
         */
        public void stop() {
            isStop = true;
        }

        public void start() {
            isStop = false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mManager.get() == null) return;
            if (isStop) return;

            switch (msg.what) {
                case SHOW_FOCUS_DELAY:
                    mManager.get()._focusView.showFocus(msg.arg1, msg.arg2);
                    break;
                case MSG_HIDE_FOCUS:
                    int index = msg.arg1;
                    if (index == mManager.get()._focusView.getShowIndex()) {
                        mManager.get()._focusView.hideFocus();
                    }
                    break;

            }
        }
    }

    /**
     * Maps rectangles from preview coordinates to the sensor active-array coordinates used by
     * camera2 metering.
     */
    public class CoordinateTransformer {
        private final Matrix mPreviewToCameraTransform;
        private RectF mDriverRectF;

        public CoordinateTransformer(CameraCharacteristics characteristics, RectF previewRect) {
            if (!hasNonZeroArea(previewRect)) {
                throw new IllegalArgumentException("previewRect");
            }
            Rect sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A sensor orientation of 90 is assumed when the characteristic isn't reported.
            if (sensorOrientation == null) sensorOrientation = 90;
            mDriverRectF = new RectF(sensorArraySize);
            Integer face = characteristics.get(CameraCharacteristics.LENS_FACING);
            mPreviewToCameraTransform = previewToCameraTransform((face != null && face == CameraCharacteristics.LENS_FACING_FRONT), sensorOrientation, previewRect);
        }

        public Rect toCameraSpace(RectF source) {
            RectF result = new RectF();
            mPreviewToCameraTransform.mapRect(result, source);
            // Each edge is rounded to the nearest pixel after mapping.
            return new Rect(Math.round(result.left), Math.round(result.top), Math.round(result.right), Math.round(result.bottom));
        }

        /**
         * previewRect is overwritten with its rotated and mirrored form; the caller passes a fresh
         * RectF, so its Rect is unaffected. For a 1080x1440 preview at orientation 90, it becomes
         * x 0..1440 and y -1080..0.
         */
        private Matrix previewToCameraTransform(boolean mirroredFrontFacing, int cameraRotation, RectF previewRect) {
            Matrix matrix = new Matrix();
            // 先执行Matrix的缩放，然后再执行旋转
            matrix.setScale(mirroredFrontFacing ? -1 : 1, 1);
            matrix.postRotate(-cameraRotation);

            // 将matrix的结果输入到previewRect中，得到旋转缩放后的预览区域
            matrix.mapRect(previewRect);

            Matrix matrix2 = new Matrix();

            // FILL scales each axis independently, so the rotated preview is stretched over the
            // whole active array without keeping its aspect ratio.
            matrix2.setRectToRect(previewRect, mDriverRectF, Matrix.ScaleToFit.FILL);
            // The result applies the mirror and rotation first and the fit to the sensor second.
            matrix.setConcat(matrix2, matrix);
            return matrix;
        }

        private boolean hasNonZeroArea(RectF rect) {
            // Only zero is rejected; a negative width or height passes.
            return rect.width() != 0 && rect.height() != 0;
        }

    }
}
