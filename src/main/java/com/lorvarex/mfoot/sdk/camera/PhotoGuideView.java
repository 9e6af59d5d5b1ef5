/*
 * Draws a 3:4 camera framing guide: a solid foot line and a dashed middle line meet at an anchor
 * dot, and an indicator circle moves away from that dot as the device tilts. The guide turns green
 * when both tilt offsets fall under LevelThrehold. DataDriveViewModel.setData picks a Position
 * from foot, photo and target type; setPosition stores normalized photo points, loads the hint
 * image and starts its fade. The next layout turns the measured width into pixel anchor and line
 * points. setSensorAngle then feeds pitch and roll through computeOffset and redraws. onDraw reads
 * hintString, hintStartPoint and the line points, so setData and a layout pass must both happen
 * before the first draw.
 */
package com.lorvarex.mfoot.sdk.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.IDataDriveViewModel;
import com.lorvarex.mfoot.sdk.data.MeasureTask;

public class PhotoGuideView extends View {
    public static final String TAG = "PhotoGuideView";

    public static final int LeftWidthRatio = 16;
    /**
     * Tail positions put the anchor at height - height / 16; for a height of 1440 that is 1440 -
     * 90 = 1350.
     */
    public static final int BottomHeightRatio = 16;
    /**
     * Head positions put the anchor at height / 6; for a height of 1440 that is 240.
     */
    public static final int TopHeightRatio = 6;
    /**
     * These values are fractions of the photo (0 to 1) read by setAnchorPointInPhoto, and mirrored
     * positions use 1 minus the value. SelfLeft_XRatio below is a fraction of the view width
     * instead.
     */
    public static final float OtherLeftHead_AnchorX = 0.4847222f;
    public static final float Other_AnchorY = 0.5f;
    public static final float OtherLeft_FocusX = 0.25f;
    public static final float Other_FocusY = 0.58f;
    public static final float SelfLeft_AnchorX = 0.3f;
    /**
     * Self positions put the anchor at width * 0.6 for left and width * 0.4 for right; for a width
     * of 1080 that is 648 and 432.
     */
    public static final float SelfLeft_XRatio = 0.6f;
    public static final float SelfHead_AnchorY = 0.5152778f;
    public static final float SelfHead_FocusY = 0.65f;
    /**
     * Added to the anchor x for left positions and subtracted for right positions to get the focus
     * x.
     */
    public static final float SeftOffset_FocusX = 0.08f;

    /**
     * The listener is called at the end of each setAnchorPointInView, after the anchor and both
     * line end points are set.
     */
    public void setOnAnchorPointInViewChangeListener(OnAnchorPointInViewChangeListener onAnchorPointInViewChangeListener) {
        this.onAnchorPointInViewChangeListener = onAnchorPointInViewChangeListener;
    }

    public interface OnAnchorPointInViewChangeListener {
        void anchorPointInViewChange();
    }

    /**
     * The listener is called on every setSensorAngle call with the current level state, not only
     * when that state changes.
     */
    public void setOnPositionChangeListener(OnPositionChangeListener onPositionChangeListener) {
        this.onPositionChangeListener = onPositionChangeListener;
    }

    public interface OnPositionChangeListener {
        void positionChange(boolean isLevel);
    }

    public PhotoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * After measuring, height is always width * 4 / 3; a width of 1080 gives 1440.
     */
    public int height;
    public int width;
    //size for widget
    public int gapLen = 0;
    public int topBarHeight = 0;
    public int crossLen = 0;
    public int circleRadius = 0;
    /**
     * These are pixel offsets of the indicator from the anchor. The indicator is drawn at the
     * anchor minus this offset, so zero puts it on the anchor.
     */
    public float offsetX = 0, offsetY = 0;

    public OnAnchorPointInViewChangeListener onAnchorPointInViewChangeListener;

    public OnPositionChangeListener onPositionChangeListener = null;
    /**
     * This is a static field shared by every instance. It is compared with pixel offsets, not
     * angles; for a self target with width 1080 and pitch 10, offsetX = 1080 * 10 / 90 / 8 = 15,
     * which is under 26.
     */
    public static int LevelThrehold = 26;


    //    input raw sensor data to get coordinate data
    public void setSensorAngle(float pitch, float roll) {
        // The offsets must be computed before the level test below, which reads them.
        computeOffset(pitch, roll);
        // The comparison is strict and covers both axes, so an offset of exactly 26 on either axis
        // is not level.
        if (Math.abs(offsetY) < LevelThrehold && Math.abs(offsetX) < LevelThrehold) {
            isLevel = true;
        } else {
            isLevel = false;
        }
        if (onPositionChangeListener != null)
            this.onPositionChangeListener.positionChange(isLevel);
        invalidate();
    }

    /**
     * Returns null until the first layout sets anchorPointInView. Otherwise it divides the pixel
     * anchor by the view size: (648, 1350) in a 1080 by 1440 view gives (0.6, 0.9375).
     */
    public PointF getNormalizationAnchorPointInView() {
        PointF pointF = null;
        if (anchorPointInView != null)
            pointF = new PointF((float) anchorPointInView.x / width, (float) anchorPointInView.y / height);
        return pointF;
    }

    /**
     * Null until setData runs; otherwise the stored field itself, not a copy.
     */
    public PointF getNormalizationAnchorPointInPhoto() {
        return anchorPointInPhoto;
    }

    /**
     * Returns focusPointInPhoto, the normalized focus point set by setAnchorPointInPhoto, as the
     * stored object itself.
     */
    public PointF getNormalizationFocusPointInView() {
        return focusPointInPhoto;
    }

    public PointF getOffsetPoint() {
        return new PointF(offsetX, offsetY);
    }

    /**
     * Set by setSensorAngle; onDraw uses it to choose between the green paints and the red and
     * yellow ones.
     */
    public boolean isLevel = false;
    public Paint bitmapPaint, indicatorPaint, textPaint, indicatorOkPaint, middleLinePaint, middleLineOkPaint, footLinePaint, footLineOkPaint, footCirclePaint, footCircleOkPaint, cardPaint;
    public Bitmap hintFootBitmap;

    /**
     * This is a pixel point and stays null until the first setAnchorPointInView. computeOffset
     * does nothing while it is null, so the offsets stay at their last values.
     */
    public Point anchorPointInView;
    public PointF anchorPointInPhoto, focusPointInPhoto;
    public Point middleLineStartPoint, footLineStartPoint;
    public Point middleLineEndPoint, footLineEndPoint;
    /**
     * Created by init_hintFoot and set by setAnchorPointInView, where the scale is applied before
     * the translate.
     */
    public Matrix scaleMatrix;
    /**
     * Copied by setPosition and read by computeOffset. onDraw reads dataDriveViewModel.targetType
     * instead.
     */
    public MeasureTask.TargetType targetType;
    public MeasureTask.FootType footType;
    public Position position = Position.self_leftTail;
    public String hintString;
    public Point hintStartPoint;
    public RectF hintCardRect;
    public int fontHeight = 0;
    public int lineWidth = 4;
    /**
     * Overwritten only for tail positions that have a hint image; head positions keep whatever
     * value was there before.
     */
    public float scale = 1.5f;
    /**
     * This is the alpha of the fading hint image and card. setPosition resets it to 255, and
     * paintHintFoot lowers it by 15 per step.
     */
    public int paintAlph = 100;
    public int delayTime = 800;
    /**
     * Lets onLayout recompute the view points when bounds change, plus one more unchanged pass
     * after that; setData resets it to 0.
     */
    public int changedCounter = 0;
    //    DataDriveViewModel
    public DataDriveViewModel dataDriveViewModel;

    public DataDriveViewModel getDataDriveViewModel() {
        return dataDriveViewModel;
    }

    private void init(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dataDriveViewModel = new DataDriveViewModel();
        textPaint = new Paint();
        textPaint.setTextSize(46);
        textPaint.setColor(Color.WHITE);
        // The line height in pixels. onDraw uses it as the vertical step when it writes the hint
        // one character per line.
        fontHeight = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
        indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(lineWidth);
        indicatorPaint.setColor(Color.YELLOW);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorOkPaint = new Paint();
        indicatorOkPaint.setStrokeWidth(lineWidth);
        indicatorOkPaint.setColor(Color.GREEN);
        indicatorOkPaint.setStyle(Paint.Style.FILL);
        middleLinePaint = new Paint();
        middleLinePaint.setStrokeWidth(lineWidth);
        middleLinePaint.setColor(Color.RED);
        middleLinePaint.setStyle(Paint.Style.STROKE);
        // The dash is 12 px drawn and 20 px skipped, starting at phase 0.
        middleLinePaint.setPathEffect(new DashPathEffect(new float[]{12, 20}, 0));
        middleLineOkPaint = new Paint();
        middleLineOkPaint.setStrokeWidth(lineWidth);
        middleLineOkPaint.setColor(Color.GREEN);
        middleLineOkPaint.setStyle(Paint.Style.STROKE);
        middleLineOkPaint.setPathEffect(new DashPathEffect(new float[]{12, 20}, 0));
        footLinePaint = new Paint();
        footLinePaint.setStrokeWidth(lineWidth * 1.5f);
        footLinePaint.setColor(Color.RED);
        footLinePaint.setStyle(Paint.Style.STROKE);
        footCirclePaint = new Paint();
        footCirclePaint.setStrokeWidth(lineWidth);
        footCirclePaint.setColor(Color.RED);
        footCirclePaint.setAntiAlias(true);
        // The circle is filled when not level; the green one below is only stroked.
        footCirclePaint.setStyle(Paint.Style.FILL);
        footCircleOkPaint = new Paint();
        footCircleOkPaint.setStrokeWidth(lineWidth);
        footCircleOkPaint.setColor(Color.GREEN);
        footCircleOkPaint.setAntiAlias(true);
        footCircleOkPaint.setStyle(Paint.Style.STROKE);
        footLineOkPaint = new Paint();
        footLineOkPaint.setStrokeWidth(lineWidth * 1.5f);
        footLineOkPaint.setColor(Color.GREEN);
        footLineOkPaint.setStyle(Paint.Style.STROKE);
        cardPaint = new Paint();
        cardPaint.setColor(Color.parseColor("#3F3D3C"));
        cardPaint.setStyle(Paint.Style.FILL);

        gapLen = Utils.dip2px(context, 32);
        topBarHeight = Utils.dip2px(context, 48);
        crossLen = Utils.dip2px(context, 20);
        // Both guide lines stop this far short of the anchor, so they end at the rim of the anchor
        // circle.
        circleRadius = crossLen / 4;
    }

    /**
     * Only the four tail positions have a hint image; head positions have none. scaleMatrix and
     * bitmapPaint are created here, so this must run before setAnchorPointInView and onDraw use
     * them.
     */
    private void init_hintFoot() {
        BitmapDrawable bitmapDrawable = null;
        switch (position) {
            case self_leftTail:
                bitmapDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.hint_foot_gray_self_left));
                break;
            case self_rightTail:
                bitmapDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.hint_foot_gray_self_right));
                break;
            case other_leftTail:
                bitmapDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.hint_foot_gray_other_left));
                break;
            case other_rightTail:
                bitmapDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.hint_foot_gray_other_right));
                break;
            case other_leftHead:
            case other_rightHead:
            case self_leftHead:
            case self_rightHead:
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Head positions leave this null, so onDraw draws neither the hint image nor the card for
        // them.
        hintFootBitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
        scaleMatrix = new Matrix();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Each call applies the current alpha and then lowers it by 15. The applied values are 255,
     * 240 and so on down to 15, which is 17 steps, and the chain stops once paintAlph reaches 0.
     * The waits go 800, 700, 600 ms and onward, so later steps are posted with no wait. It calls
     * no invalidate, so each alpha shows on the next redraw, for example one from setSensorAngle.
     */
    private void paintHintFoot() {
        if (paintAlph > 10) {
            bitmapPaint.setAlpha(paintAlph);
            cardPaint.setAlpha(paintAlph);
            paintAlph -= 15;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayTime -= 100;
                    paintHintFoot();
                }
            }, delayTime);
        }
    }

    /**
     * A self target scales pitch by 1/8 and an other target scales roll by 1/8. With a 1080 by
     * 1440 view, a self target with pitch 30 and roll 30 gives offsetX 45 and offsetY 480.
     */
    private void computeOffset(float pitch, float roll) {

        if (anchorPointInView != null) {
            if (targetType == MeasureTask.TargetType.self) {
                offsetX = width * pitch / 90 / 8;
                offsetY = height * roll / 90;
            } else {
                offsetX = width * pitch / 90;
                offsetY = height * roll / 90 / 8;
            }
            // The clamps keep the indicator centre, the anchor minus the offset, within 0 to width
            // and 0 to height.
            if (pitch < 0) {
                if (offsetX < -(width - anchorPointInView.x))
                    offsetX = -(width - anchorPointInView.x);
            } else {
                if (offsetX > anchorPointInView.x) offsetX = anchorPointInView.x;
            }
            if (roll < 0) {
                if (offsetY < -(height - anchorPointInView.y))
                    offsetY = -(height - anchorPointInView.y);
            } else {
                if (offsetY > anchorPointInView.y) offsetY = anchorPointInView.y;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a self target the hint is one horizontal line. Otherwise each character goes on its
        // own line, stepping down by fontHeight, so the text runs vertically.
        if (dataDriveViewModel.targetType == MeasureTask.TargetType.self) {
            canvas.drawText(hintString, hintStartPoint.x, hintStartPoint.y, textPaint);
        } else {
            int x = hintStartPoint.x;
            int y = hintStartPoint.y;
            for (char e : (this.hintString.toCharArray())) {
                canvas.drawText(String.valueOf(e), x, y, textPaint);
                y += fontHeight;
            }
        }
        // The hint image and card are drawn only while the fade is still running (the same
        // threshold as paintHintFoot), and only for a position that has a hint image.
        if (paintAlph > 10 && hintFootBitmap != null) {
            canvas.drawBitmap(hintFootBitmap, scaleMatrix, bitmapPaint);
            canvas.drawRoundRect(hintCardRect, 20, 20, cardPaint);
        }
        if (isLevel) {
            drawGuidView(canvas, footLineOkPaint, middleLineOkPaint, footCircleOkPaint, indicatorOkPaint);
        } else {
            drawGuidView(canvas, footLinePaint, middleLinePaint, footCirclePaint, indicatorPaint);
        }
    }

    /**
     * Both lines are axis-aligned and end circleRadius short of the anchor. The indicator radius
     * is crossLen * 2 / 3 in integer math, so a crossLen of 60 gives 40.
     */
    private void drawGuidView(Canvas canvas, Paint footLinePaint, Paint middleLinePaint, Paint footCirclePaint, Paint indicatorPaint) {
        canvas.drawLine(footLineStartPoint.x,
                footLineStartPoint.y,
                footLineEndPoint.x,
                footLineEndPoint.y, footLinePaint);
        canvas.drawLine(middleLineStartPoint.x,
                middleLineStartPoint.y,
                middleLineEndPoint.x,
                middleLineEndPoint.y, middleLinePaint);
        canvas.drawCircle(anchorPointInView.x, anchorPointInView.y, circleRadius, footCirclePaint);
        canvas.drawCircle(anchorPointInView.x - offsetX, anchorPointInView.y - offsetY, crossLen * 2 / 3, indicatorPaint);
    }

    /**
     * setAnchorPointInPhoto and init_hintFoot both depend on position, so position must be stored
     * first. Pixel points are not computed here; they wait for the layout that refreshView
     * requests.
     */
    private void setPosition(MeasureTask.TargetType targetType, MeasureTask.FootType footType, PhotoGuideView.Position position) {
        this.targetType = targetType;
        this.footType = footType;
        this.position = position;
        setAnchorPointInPhoto();
        init_hintFoot();
        paintAlph = 255;
        delayTime = 800;
        paintHintFoot();
    }

    /**
     * For example, self_leftTail gives anchor (0.3, 0.4847222) and focus (0.38, 0.35). Among the
     * other positions, leftTail matches rightHead and leftHead matches rightTail.
     */
    private void setAnchorPointInPhoto() {
        switch (position) {
            case self_leftTail:
                anchorPointInPhoto = new PointF(SelfLeft_AnchorX, OtherLeftHead_AnchorX);
                focusPointInPhoto = new PointF(anchorPointInPhoto.x + SeftOffset_FocusX, 1 - SelfHead_FocusY);
                break;
            case self_rightTail:
                anchorPointInPhoto = new PointF(1 - SelfLeft_AnchorX, OtherLeftHead_AnchorX);
                focusPointInPhoto = new PointF(anchorPointInPhoto.x - SeftOffset_FocusX, 1 - SelfHead_FocusY);
                break;
            case self_rightHead:
                anchorPointInPhoto = new PointF(1 - SelfLeft_AnchorX, SelfHead_AnchorY);
                focusPointInPhoto = new PointF(anchorPointInPhoto.x - SeftOffset_FocusX, SelfHead_FocusY);
                break;
            case self_leftHead:
                anchorPointInPhoto = new PointF(SelfLeft_AnchorX, SelfHead_AnchorY);
                focusPointInPhoto = new PointF(anchorPointInPhoto.x + SeftOffset_FocusX, SelfHead_FocusY);
                break;
            case other_leftTail:
                anchorPointInPhoto = new PointF(1 - OtherLeftHead_AnchorX, Other_AnchorY);
                focusPointInPhoto = new PointF(1 - OtherLeft_FocusX, Other_FocusY);
                break;
            case other_leftHead:
                anchorPointInPhoto = new PointF(OtherLeftHead_AnchorX, Other_AnchorY);
                focusPointInPhoto = new PointF(OtherLeft_FocusX, Other_FocusY);
                break;
            case other_rightTail:
                anchorPointInPhoto = new PointF(OtherLeftHead_AnchorX, Other_AnchorY);
                focusPointInPhoto = new PointF(OtherLeft_FocusX, Other_FocusY);
                break;
            case other_rightHead:
                anchorPointInPhoto = new PointF(1 - OtherLeftHead_AnchorX, Other_AnchorY);
                focusPointInPhoto = new PointF(1 - OtherLeft_FocusX, Other_FocusY);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * Computes pixel points from the current width and height. It must run after init_hintFoot,
     * because it reads hintFootBitmap and scaleMatrix.
     */
    private void setAnchorPointInView() {
        float x = 0;
        float y = 0;
        int tx = 0;
        int ty = 0;
        switch (position) {
            case self_leftTail:
                // With a width of 1080, a height of 1440, a gapLen of 96 and a topBarHeight of
                // 144, the anchor is (648, 1350). The foot line starts at (96, 1350) and runs
                // horizontally; the middle line starts at (648, 240) and runs vertically.
                anchorPointInView = new Point((int) (width * SelfLeft_XRatio), height - height / BottomHeightRatio);
                footLineStartPoint = new Point(gapLen, height - height / BottomHeightRatio);
                middleLineStartPoint = new Point((int) (width * SelfLeft_XRatio), gapLen + topBarHeight);
                hintStartPoint = new Point(anchorPointInView.x + gapLen / 2, anchorPointInView.y + gapLen / 8);
                if (hintFootBitmap != null) {
                    // The image is sized to 75% of the anchor height; an anchor y of 1350 and a
                    // bitmap height of 900 give a scale of 1.125. Its bottom sits at the anchor y
                    // and its right edge sits crossLen / 2 left of the anchor. The card is 3
                    // crossLen wide and 4 crossLen tall and starts at half the anchor height.
                    scale = (float) anchorPointInView.y / hintFootBitmap.getHeight() * 0.75f;
                    tx = (int) (anchorPointInView.x - hintFootBitmap.getWidth() * scale - crossLen / 2);
                    ty = (int) (anchorPointInView.y - hintFootBitmap.getHeight() * scale);
                    x = anchorPointInView.x + crossLen / 2;
                    y = anchorPointInView.y / 2;
                    hintCardRect = new RectF(x, y, anchorPointInView.x + crossLen / 2 + crossLen * 3, anchorPointInView.y / 2 + crossLen * 4);
                }
                break;
            case self_rightTail:
                anchorPointInView = new Point((int) (width * (1 - SelfLeft_XRatio)), height - height / BottomHeightRatio);
                footLineStartPoint = new Point(width - gapLen, height - height / BottomHeightRatio);
                middleLineStartPoint = new Point((int) (width * (1 - SelfLeft_XRatio)), gapLen + topBarHeight);
                hintStartPoint = new Point(gapLen / 2, anchorPointInView.y + gapLen / 8);
                if (hintFootBitmap != null) {
                    scale = (float) anchorPointInView.y / hintFootBitmap.getHeight() * 0.75f;
                    // This mirrors the left tail: the image begins crossLen / 2 right of the
                    // anchor and the card sits to its left.
                    tx = anchorPointInView.x + crossLen / 2;
                    ty = (int) (anchorPointInView.y - hintFootBitmap.getHeight() * scale);
                    x = anchorPointInView.x - crossLen / 2 - crossLen * 3;
                    y = anchorPointInView.y / 2;
                    hintCardRect = new RectF(x, y, anchorPointInView.x - crossLen / 2, anchorPointInView.y / 2 + crossLen * 4);
                }
                break;
            case self_leftHead:
                // The head anchor is at height / 6, and the middle line runs up from gapLen above
                // the bottom. tx and ty stay 0 here.
                anchorPointInView = new Point((int) (width * SelfLeft_XRatio), height / TopHeightRatio);
                footLineStartPoint = new Point(gapLen, height / TopHeightRatio);
                middleLineStartPoint = new Point((int) (width * SelfLeft_XRatio), height - gapLen);
                hintStartPoint = new Point(anchorPointInView.x + gapLen, anchorPointInView.y);
                break;
            case self_rightHead:
                anchorPointInView = new Point((int) (width * (1 - SelfLeft_XRatio)), height / TopHeightRatio);
                footLineStartPoint = new Point(width - gapLen, height / TopHeightRatio);
                middleLineStartPoint = new Point((int) (width * (1 - SelfLeft_XRatio)), height - gapLen);
                hintStartPoint = new Point(gapLen, anchorPointInView.y);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // The matrix maps a bitmap point p to p * scale + (tx, ty).
        scaleMatrix.setScale(scale, scale);
        scaleMatrix.postTranslate(tx, ty);
        // The end points are derived from the anchor just set, so this step must come after the
        // switch.
        computeEndPoint();
        if (onAnchorPointInViewChangeListener != null) onAnchorPointInViewChangeListener.anchorPointInViewChange();

    }

    private void computeEndPoint() {
        int footX, footY, middleX, middleY;
        // Example with a circleRadius of 15: the start x 96 is less than 648, so the end x is 633.
        // The start y equals 1350, so the end y stays 1350.
        footX = computeEndPoint(footLineStartPoint.x, anchorPointInView.x);
        footY = computeEndPoint(footLineStartPoint.y, anchorPointInView.y);
        footLineEndPoint = new Point(footX, footY);
        middleX = computeEndPoint(middleLineStartPoint.x, anchorPointInView.x);
        middleY = computeEndPoint(middleLineStartPoint.y, anchorPointInView.y);
        middleLineEndPoint = new Point(middleX, middleY);
    }

    /**
     * Works on one coordinate at a time: it moves the end circleRadius back toward the start and
     * leaves equal coordinates unchanged.
     */
    private int computeEndPoint(int start, int end) {
        if (start == end) return start;
        else if (start < end) return end - circleRadius;
        else return end + circleRadius;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height from the parent is discarded and the view is forced to 3:4 in integer math; a
        // width of 1000 gives 1333.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = width * 4 / 3;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A layout with changed bounds resets the counter and recomputes. The first unchanged
        // layout after it, counter 1, still recomputes, and later unchanged layouts skip the work.
        if (changed) {
            changedCounter = 0;
        } else {
            changedCounter++;
        }
        if (changedCounter <= 1) {
            // The size is derived again here, so the pixel points always match the 3:4 frame.
            width = getMeasuredWidth();
            height = width * 4 / 3;
            setMeasuredDimension(width, height);
            setAnchorPointInView();
        }
    }

    public PhotoGuideView.Position getPosition() {
        return position;
    }

    public enum Position {
        self_leftTail,
        self_rightTail,
        self_rightHead,
        self_leftHead,
        other_leftTail,
        other_rightTail,
        other_rightHead,
        other_leftHead,
    }

    /**
     * An inner class holding the three inputs, with defaults left, other and forTail. It calls the
     * outer view's setPosition and resources directly.
     */
    public class DataDriveViewModel implements IDataDriveViewModel {
        public MeasureTask.FootType footType = MeasureTask.FootType.left;
        public MeasureTask.TargetType targetType = MeasureTask.TargetType.other;
        public MeasureTask.PhotoType photoType = MeasureTask.PhotoType.forTail;
        public boolean isLevel;

        /**
         * Maps the three two-way inputs to one of the eight Positions. invalidate and
         * requestLayout then trigger the layout that computes pixel points.
         */
        @Override
        public void refreshView() {
            if (targetType == MeasureTask.TargetType.self) {
                if (footType == MeasureTask.FootType.left) {
                    if (photoType == MeasureTask.PhotoType.forTail) {
                        setPosition(targetType, footType, PhotoGuideView.Position.self_leftTail);
                    } else {
                        setPosition(targetType, footType, PhotoGuideView.Position.self_leftHead);
                    }
                } else {
                    if (photoType == MeasureTask.PhotoType.forTail) {
                        setPosition(targetType, footType, PhotoGuideView.Position.self_rightTail);
                    } else {
                        setPosition(targetType, footType, PhotoGuideView.Position.self_rightHead);
                    }
                }
            } else {
                if (footType == MeasureTask.FootType.left) {
                    if (photoType == MeasureTask.PhotoType.forTail) {
                        setPosition(targetType, footType, PhotoGuideView.Position.other_leftTail);
                    } else {
                        setPosition(targetType, footType, PhotoGuideView.Position.other_leftHead);
                    }
                } else {
                    if (photoType == MeasureTask.PhotoType.forTail) {
                        setPosition(targetType, footType, PhotoGuideView.Position.other_rightTail);
                    } else {
                        setPosition(targetType, footType, PhotoGuideView.Position.other_rightHead);
                    }
                }
            }
            invalidate();
            requestLayout();
        }

        /**
         * hintString must be set before refreshView, because the redraw reads it. Resetting
         * changedCounter makes the requested layout recompute the points even if the bounds did
         * not change.
         */
        public void setData(MeasureTask.FootType footType, MeasureTask.PhotoType photoType, MeasureTask.TargetType targetType) {
            this.footType = footType;
            this.photoType = photoType;
            this.targetType = targetType;
            if (photoType == MeasureTask.PhotoType.forHead)
                hintString = getResources().getString(R.string.footHeadLine);
            else
                hintString = getResources().getString(R.string.footTailLine);
            changedCounter = 0;
            refreshView();
        }
    }

}
