/*
 * Draws a camera framing guide for foot photos: a dashed vertical guide line, a solid foot line, a
 * head-range box, a level circle with a sensor-driven indicator block, and a fading reference foot
 * picture or ruler and card shapes. setData picks the left or right layout from the foot type,
 * stores normalized photo anchor and focus points, loads the hint bitmap and starts the fade.
 * onLayout builds all view-space geometry in setAnchorPointInView and places four hint TextViews,
 * which onAttachedToWindow adds to the parent FrameLayout. setSensorAngle turns tilt angles into
 * pixel offsets, judges level against LevelThrehold, reports 1 or 0 to the listener and redraws,
 * while a 3 s timer reports -1 if no angle ever arrived.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MeasureTask.FootType;
import com.lorvarex.mfoot.sdk.data.MeasureTask.TargetType;

/**
 * 拍摄布局
 */

public class PhotoGuideView2 extends View {
    public final static String TAG = "PhotoGuideView";
    /**
     * Normalized x of the photo anchor for a left foot; the right foot mirrors it to 1 - 0.35 =
     * 0.65.
     */
    private static final float SelfLeft_AnchorX = 0.35f;
    /**
     * Stored flipped as 1 - 0.65 = 0.35 for the focus y in the photo.
     */
    private static final float SelfHead_FocusY = 0.65f;
    /**
     * Stored flipped, so the anchor y in the photo is 1 - 0.5152778, about 0.4847.
     */
    private static final float SelfHead_AnchorY = 0.5152778f;
    /**
     * Shifts the focus x toward the centre: 0.35 + 0.08 = 0.43 for left, 0.65 - 0.08 = 0.57 for
     * right.
     */
    private static final float SeftOffset_FocusX = 0.08f;
    /**
     * Fraction of view width where the vertical guide line and anchor sit: 0.6 for left, 0.4 for
     * right.
     */
    private static final float SelfLeft_XRatio = 0.6f;
    /**
     * Bottom margin is height / 16, e.g. height 1440 puts the anchor and foot line at y = 1440 -
     * 90 = 1350.
     */
    private static final int BottomHeightRatio = 16;
    /**
     * Compared against pixel offsets from computeOffset, not degrees; both |offsetX| and |offsetY|
     * must be below it to count as level.
     */
    public static int LevelThrehold = 38;
    private int gapLen = 0;//视口左右边界的间距
    private int topBarHeight = 0;
    private int crossLen = 0;
    private int circleRadius = 0;
    private Paint textPaint;
    private Paint indicatorPaint;
    private Paint indicatorOkPaint;
    private Paint footLinePaint;
    private Paint footLineOkPaint;
    private Paint middleLinePaint;
    private Paint middleLineOkPaint;
    private Paint footCirclePaint;
    private Paint footCircleOkPaint;
    private Paint cardPaint;
    private Paint rulerPaint;
    /**
     * Pixel displacement of the indicator block from the level ball, written by computeOffset and
     * subtracted in drawIndicator.
     */
    private float offsetX = 0, offsetY = 0;
    private OnPositionChangeListener onPositionChangeListener = null;
    private OnAnchorPointInViewChangeListener onAnchorPointInViewChangeListener;
    private boolean isLevel = false;
    /**
     * Base stroke in pixels; the red foot line uses twice this (12) and the green one 1.5 times
     * (9).
     */
    private int lineWidth = 6;
    /**
     * height is always set to width * 4 / 3 in onMeasure and onLayout.
     */
    private int height, width;
    private Position position = Position.self_leftTail;

    private Point anchorPointInView;//自拍中，定位于脚尖的点
    /**
     * Normalized 0..1 photo coordinates; null until setData runs, and the getters hand out these
     * same objects.
     */
    private PointF anchorPointInPhoto;
    private PointF focusPointInPhoto;
    private float levelBallX, levelBallY;//ball绘制在图中的位置，用于判定是否在水平

    //以下是脚绘制路径
    private Point footLineStartPoint;
    private Point footLineEndPoint;
    private Point middleLineStartPoint;
    private Point middleLineEndPoint;
    private RectF headRangeRect;

    //以下为参考图预设
    private TextView headHintTextView;
    private TextView tailHintTextView;
    private TextView rulerTextView;
    private TextView cardTextView;
    private RectF hintCardRect;
    private RectF hintRulerRect;
    private Bitmap hintFootBitmap;
    /**
     * Maps the hint bitmap into view space: scale first, then translate to (dx, dy), rebuilt in
     * setAnchorPointInView.
     */
    private Matrix scaleMatrix = new Matrix();
    private float scale = 1.5f;

    //以下为提示文本的起点
    private Point hintHeadStartPoint;
    private Point hintTailStartPoint;
    private Point rulerHintStartPoint;
    private Point cardHintStartPoint;

    //以下为绘制的动画处理
    private int paintAlpha = 100;
    private int delayTime = 800;
    private Paint bitmapPaint;
    private TargetType targetType;
    private FootType footType;

    /**
     * Set by the first setSensorAngle call and read only by the 3 s timer posted in init.
     */
    private boolean isSensorOk = false;
    private FrameLayout parent;
    /**
     * Counts unchanged layout passes so geometry is rebuilt on a changed pass and at most one
     * unchanged pass after it.
     */
    private int changedCounter = 0;

    public PhotoGuideView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // The cast requires the parent to be a FrameLayout; the added TextViews then carry
        // FrameLayout.LayoutParams, which setTextViewPosition relies on.
        parent = (FrameLayout) getParent();
        headHintTextView = addTextView(R.string.footHeadLine);
        tailHintTextView = addTextView(R.string.footTailLine);
        rulerTextView = addTextView(R.string.rulerHint);
        cardTextView = addTextView(R.string.cardHint);
        super.onAttachedToWindow();
    }

    /**
     * Builds a hint label with 4 dp side padding on a translucent gray background (alpha 156) and
     * adds it to the parent, not to this view.
     */
    private TextView addTextView(int resId) {
        TextView textView = new TextView(getContext());
        int sp2pxTo4dp = Utils.dip2px(getContext(), 4);
        int bgColor = Color.argb(156, 0x58, 0x58, 0x58);
        textView.setPadding(sp2pxTo4dp, 0, sp2pxTo4dp, 0);
        textView.setBackgroundColor(bgColor);
        textView.setText(resId);
        textView.setTextColor(Color.WHITE);
        parent.addView(textView);
        return textView;
    }

    /**
     * Order matters: position must be chosen before setAnchorPointInPhoto and init_hintFoot read
     * it, and init_hintFoot creates bitmapPaint, which paintHintFoot then uses. Resetting
     * changedCounter and requesting layout makes the next onLayout rebuild geometry with the new
     * bitmap and target type; any foot type other than left gives the right-side layout.
     */
    public void setData(TargetType targetType, FootType footType) {
        if (footType == FootType.left) {
            position = Position.self_leftTail;
        } else {
            position = Position.self_rightTail;
        }
        this.targetType = targetType;
        this.footType = footType;
        setAnchorPointInPhoto();
        init_hintFoot();
        paintAlpha = 255;
        delayTime = 1000;
        paintHintFoot();
        changedCounter = 0;
        invalidate();
        requestLayout();
    }

    /*重新显示提示脚图并渐隐*/
    public void showHintFoot() {
        paintAlpha = 255;
        delayTime = 1000;
        paintHintFoot();
    }

    /**
     * Each step applies the current alpha, lowers it by 15 and reposts itself after delayTime,
     * which shrinks by 100 per step. From 255 it applies 255, 240, ... 15 (17 steps) and stops at
     * 0. Delays run 1000, 900, ..., reaching 0 and then going negative from the eleventh post on,
     * so the last steps run at once. No redraw is requested here, so a new alpha shows on the next
     * invalidate, such as from setSensorAngle.
     */
    private void paintHintFoot() {
        if (paintAlpha > 10) {
            bitmapPaint.setAlpha(paintAlpha);
            cardPaint.setAlpha(paintAlpha);
            paintAlpha -= 15;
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
     * Left gives anchor (0.35, ~0.4847) and focus (0.43, 0.35); right mirrors the x values to 0.65
     * and 0.57.
     */
    private void setAnchorPointInPhoto() {
        switch (position) {
            case self_leftTail:
                anchorPointInPhoto = new PointF(SelfLeft_AnchorX, 1f - SelfHead_AnchorY);
                focusPointInPhoto = new PointF(anchorPointInPhoto.x + SeftOffset_FocusX, 1f - SelfHead_FocusY);
                break;
            case self_rightTail:
                anchorPointInPhoto = new PointF(1f - SelfLeft_AnchorX, 1f - SelfHead_AnchorY);
                focusPointInPhoto = new PointF(anchorPointInPhoto.x - SeftOffset_FocusX, 1f - SelfHead_FocusY);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Worked left case with width 1080, height 1440, gapLen 108, topBarHeight 144 and crossLen 60:
     * anchor (648, 1350), foot line from (216, 1350) and middle line from (648, 360), both ending
     * at the anchor. The head box spans x 243..648 and y 36..360, and the level ball sits at (648,
     * 855). The right case mirrors x about the centre.
     */
    private void setAnchorPointInView() {
        int dx = 0, dy = 0, rulerX;
        switch (position) {
            case self_leftTail:
                anchorPointInView = new Point((int) (width * SelfLeft_XRatio), height - height / BottomHeightRatio);
                footLineStartPoint = new Point(gapLen * 2, height - height / BottomHeightRatio);
                middleLineStartPoint = new Point((int) (width * SelfLeft_XRatio), topBarHeight + gapLen * 2);
                computeEndPoint();
                headRangeRect = new RectF(footLineStartPoint.x + gapLen / 4,
                        middleLineStartPoint.y - gapLen * 3,
                        middleLineStartPoint.x,
                        middleLineStartPoint.y);

                hintTailStartPoint = new Point(
                        footLineStartPoint.x + gapLen / 2,
                        anchorPointInView.y + gapLen / 8);
                hintHeadStartPoint = new Point((int) headRangeRect.left, (int) headRangeRect.top + gapLen);

                // Card hint is 4 * crossLen tall, centred on the middle line's midpoint, starting
                // crossLen right of the anchor.
                hintCardRect = new RectF(anchorPointInView.x + crossLen,
                        (middleLineStartPoint.y + middleLineEndPoint.y) / 2 - crossLen * 2,
                        anchorPointInView.x + crossLen * 4,
                        (middleLineStartPoint.y + middleLineEndPoint.y) / 2 + crossLen * 2);
                if (null != hintFootBitmap) {
                    // Scales the bitmap so its height equals the guide-line length plus 1.5
                    // gapLen, e.g. (1350 - 360 + 162) / bitmapHeight; dx, dy place its bottom edge
                    // on the anchor y and its right edge crossLen / 2 left of the anchor.
                    scale = (middleLineEndPoint.y - middleLineStartPoint.y + gapLen * 1.5f) / hintFootBitmap.getHeight();
                    dx = (int) (anchorPointInView.x - hintFootBitmap.getWidth() * scale - crossLen / 2);
                    dy = (int) (anchorPointInView.y - hintFootBitmap.getHeight() * scale);
                }

                // Integer math: anchor x 648 gives ruler x 432, two-thirds of the way from the
                // left edge.
                rulerX = anchorPointInView.x * 2 / 3;
                hintRulerRect = new RectF(rulerX,
                        middleLineStartPoint.y + crossLen,
                        rulerX + crossLen * 2,
                        middleLineEndPoint.y - crossLen);
                rulerHintStartPoint = new Point(rulerX - crossLen * 3, (middleLineStartPoint.y + middleLineEndPoint.y) / 2);
                cardHintStartPoint = new Point((int) hintCardRect.left, (int) hintCardRect.centerY());
                break;
            case self_rightTail:
                anchorPointInView = new Point((int) (width * (1f - SelfLeft_XRatio)), height - height / BottomHeightRatio);
                footLineStartPoint = new Point(width - gapLen * 2, height - height / BottomHeightRatio);
                middleLineStartPoint = new Point((int) (width * (1f - SelfLeft_XRatio)), topBarHeight + gapLen * 2);
                computeEndPoint();
                headRangeRect = new RectF(middleLineStartPoint.x,
                        middleLineStartPoint.y - gapLen * 3,
                        footLineStartPoint.x - gapLen / 4,
                        middleLineStartPoint.y);

                hintTailStartPoint = new Point(
                        anchorPointInView.x + gapLen,
                        anchorPointInView.y + gapLen / 8);
                hintHeadStartPoint = new Point((int) headRangeRect.left, (int) headRangeRect.top + gapLen);
                hintCardRect = new RectF(anchorPointInView.x - crossLen * 4,
                        (middleLineStartPoint.y + middleLineEndPoint.y) / 2 - crossLen * 2,
                        anchorPointInView.x - crossLen,
                        (middleLineStartPoint.y + middleLineEndPoint.y) / 2 + crossLen * 2);
                if (null != hintFootBitmap) {
                    scale = (middleLineEndPoint.y - middleLineStartPoint.y + gapLen * 1.5f) / hintFootBitmap.getHeight();
                    // For the right foot the bitmap starts crossLen / 2 to the right of the anchor
                    // instead.
                    dx = anchorPointInView.x + crossLen / 2;
                    dy = (int) (anchorPointInView.y - hintFootBitmap.getHeight() * scale);
                }

                rulerX = anchorPointInView.x + crossLen;
                hintRulerRect = new RectF(rulerX,
                        middleLineStartPoint.y + crossLen,
                        rulerX + crossLen * 2,
                        middleLineEndPoint.y - crossLen);
                rulerHintStartPoint = new Point(rulerX + crossLen * 3, (middleLineStartPoint.y + middleLineEndPoint.y) / 2);
                cardHintStartPoint = new Point((int) hintCardRect.left, (int) hintCardRect.centerY());
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // When no bitmap is loaded, dx and dy stay 0 and scale keeps its previous value.
        scaleMatrix.setScale(scale, scale);
        scaleMatrix.postTranslate(dx, dy);

        // The ball sits at the vertical guide line's midpoint, using integer division of the y
        // sum.
        levelBallX = middleLineStartPoint.x;
        levelBallY = (middleLineStartPoint.y + middleLineEndPoint.y) / 2;
        // Fired after all points are rebuilt, so getNormalizationAnchorPointInView already returns
        // the new anchor.
        if (null != onAnchorPointInViewChangeListener)
            onAnchorPointInViewChangeListener.anchorPointInViewChange();
    }

    /**
     * hintCardRect exists only after setAnchorPointInView has run during layout.
     */
    public Point getHintCardRectCenter() {
        return new Point((int) hintCardRect.centerX(), (int) hintCardRect.centerY());
    }

    /**
     * Because the int overload returns its second argument, both lines end exactly at the anchor
     * point.
     */
    private void computeEndPoint() {
        int x = computeEndPoint(footLineStartPoint.x, anchorPointInView.x);
        int y = computeEndPoint(footLineStartPoint.y, anchorPointInView.y);
        footLineEndPoint = new Point(x, y);

        x = computeEndPoint(middleLineStartPoint.x, anchorPointInView.x);
        y = computeEndPoint(middleLineStartPoint.y, anchorPointInView.y);
        middleLineEndPoint = new Point(x, y);
    }

    public PointF getNormalizationAnchorPointInPhoto() {
        return anchorPointInPhoto;
    }

    /**
     * Returns the normalized focus point in photo coordinates from setAnchorPointInPhoto.
     */
    public PointF getNormalizationFocusPointInView() {
        return focusPointInPhoto;
    }

    //初始化画笔
    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//禁用硬件加速
        textPaint = new Paint();
        textPaint.setTextSize(46);
        textPaint.setColor(Color.WHITE);

        indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(lineWidth);
        indicatorPaint.setColor(Color.GREEN);
        indicatorPaint.setStyle(Paint.Style.FILL);

        indicatorOkPaint = new Paint();
        indicatorOkPaint.setStrokeWidth(lineWidth);
        indicatorOkPaint.setColor(Color.GREEN);
        indicatorOkPaint.setStyle(Paint.Style.FILL);

        middleLinePaint = new Paint();
        middleLinePaint.setStrokeWidth(lineWidth);
        middleLinePaint.setColor(Color.RED);
        middleLinePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 12 px on, 20 px off, shared by the guide line and the head box.
        middleLinePaint.setPathEffect(new DashPathEffect(new float[]{12, 20}, 0));

        middleLineOkPaint = new Paint();
        middleLineOkPaint.setStrokeWidth(lineWidth);
        middleLineOkPaint.setColor(Color.GREEN);
        middleLineOkPaint.setStyle(Paint.Style.STROKE);
        middleLineOkPaint.setPathEffect(new DashPathEffect(new float[]{12, 20}, 0));

        footLinePaint = new Paint();
        footLinePaint.setStrokeWidth(lineWidth * 2);
        footLinePaint.setColor(Color.RED);
        footLinePaint.setStyle(Paint.Style.STROKE);

        //圈
        footCirclePaint = new Paint();
        footCirclePaint.setStrokeWidth(lineWidth);
        footCirclePaint.setColor(Color.RED);
        footCirclePaint.setAntiAlias(true);
        footCirclePaint.setStyle(Paint.Style.STROKE);

        footCircleOkPaint = new Paint();
        footCircleOkPaint.setStrokeWidth(lineWidth);
        footCircleOkPaint.setColor(Color.GREEN);
        footCircleOkPaint.setAntiAlias(true);
        footCircleOkPaint.setStyle(Paint.Style.FILL);

        //绿色脚
        footLineOkPaint = new Paint();
        footLineOkPaint.setStrokeWidth(lineWidth * 1.5f);
        footLineOkPaint.setColor(Color.GREEN);
        footLineOkPaint.setStyle(Paint.Style.STROKE);

        cardPaint = new Paint();
        cardPaint.setColor(Color.parseColor("#3f3d3c"));
        cardPaint.setStyle(Paint.Style.FILL);

        // Same object as cardPaint, so the fade alpha set on cardPaint also fades the ruler shape.
        rulerPaint = cardPaint;

        // Sizes are converted from dp to pixels once here and drive all geometry in
        // setAnchorPointInView.
        gapLen = Utils.dip2px(context, 36);
        topBarHeight = Utils.dip2px(context, 48);
        crossLen = Utils.dip2px(context, 20);
        circleRadius = Utils.dip2px(context, 12);

        //设置在3秒后，未收到传感器角度则给$onPositionChangeListener传-1告诉外界当前传感器不可用
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs only once; angles arriving after 3 s still report 1 or 0 through
                // setSensorAngle.
                if (!isSensorOk)
                    if (null != onPositionChangeListener) {
                        onPositionChangeListener.positionChange(-1);
                    }
            }
        }, 3000);
    }

    private void init_hintFoot() {
        BitmapDrawable drawableRed = null;
        switch (position) {
            case self_leftTail:
                // The cast assumes the resource decodes to a BitmapDrawable; the chosen picture
                // follows the left or right position.
                drawableRed = (BitmapDrawable) getResources().getDrawable(R.drawable.hint_foot_gray_self_left);
                break;
            case self_rightTail:
                drawableRed = (BitmapDrawable) getResources().getDrawable(R.drawable.hint_foot_gray_self_right);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        hintFootBitmap = drawableRed.getBitmap();
        // A fresh paint starts fully opaque until paintHintFoot sets its alpha.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    //宽高比固定为3:4
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is discarded: a measured width of 1080 yields a height of 1440.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = width * 4 / 3;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // setTextView updates sibling layout params, which can trigger more layout passes; the
        // counter keeps unchanged passes after the first from rebuilding geometry again.
        if (changed) changedCounter = 0;
        else changedCounter++;
        if (changedCounter <= 1) {
            width = getMeasuredWidth();
            height = width * 4 / 3;
            setMeasuredDimension(width, height);
            setAnchorPointInView();
            setTextView();
        }
    }

    /**
     * Uses the TextViews created in onAttachedToWindow; a ruler target shows the ruler and card
     * labels, and any other target, including null before setData, shows the head and tail labels.
     */
    private void setTextView() {
        //页头修正
        setTextViewPosition(headHintTextView, hintHeadStartPoint);
        //页脚修正
        setTextViewPosition(tailHintTextView, hintTailStartPoint);
        //卡片修正
        setTextViewPosition(rulerTextView, rulerHintStartPoint);
        setTextViewPosition(cardTextView, cardHintStartPoint);
        //视图修正
        if (targetType == TargetType.ruler) {
            headHintTextView.setVisibility(INVISIBLE);
            tailHintTextView.setVisibility(INVISIBLE);
            rulerTextView.setVisibility(VISIBLE);
            cardTextView.setVisibility(VISIBLE);
        } else {
            headHintTextView.setVisibility(VISIBLE);
            tailHintTextView.setVisibility(VISIBLE);
            rulerTextView.setVisibility(INVISIBLE);
            cardTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Points are in this view's coordinates and are used directly as margins inside the parent
     * FrameLayout.
     */
    private void setTextViewPosition(TextView textView, Point point) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = point.y;
        layoutParams.leftMargin = point.x;
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hints are drawn first so the guide lines, circle and indicator appear on top; the card
        // shape is drawn for every target type.
        if (paintAlpha > 10) {
            if (targetType == TargetType.ruler) {
                canvas.drawRoundRect(hintRulerRect, 20, 20, rulerPaint);
            } else {
                canvas.drawBitmap(hintFootBitmap, scaleMatrix, bitmapPaint);

            }
            canvas.drawRoundRect(hintCardRect, 20, 20, cardPaint);
        }
        if (isLevel) {
            drawGuidView(canvas, footLineOkPaint, middleLineOkPaint);
        } else {
            drawGuidView(canvas, footLinePaint, middleLinePaint);
        }
        drawMiddleCircle(canvas, isLevel);
        drawIndicator(canvas, isLevel);
    }

    /**
     * The dashed line stops circleRadius above and resumes circleRadius below the ball, leaving a
     * gap so it never crosses the circle.
     */
    private void drawGuidView(Canvas canvas, Paint footLinePaint, Paint middleLinePaint) {
        //虚线
        canvas.drawLine(middleLineStartPoint.x, middleLineStartPoint.y, levelBallX, levelBallY - circleRadius, middleLinePaint);
        canvas.drawLine(levelBallX, levelBallY + circleRadius, middleLineEndPoint.x, middleLineEndPoint.y, middleLinePaint);

        // 对于目标选择皮尺的情况，不绘制脚
        if (targetType != TargetType.ruler) {
            //实线：画脚
            canvas.drawLine(footLineStartPoint.x, footLineStartPoint.y, footLineEndPoint.x, footLineEndPoint.y, footLinePaint);

            //画头部范围框
            canvas.drawRect(headRangeRect, middleLinePaint);
        }
    }


    /**
     * The block is circleRadius wide and 2 * circleRadius tall, centred at the ball minus the
     * offsets; with radius 36 it is 36 x 72 px.
     */
    private void drawIndicator(Canvas canvas, boolean flag) {
        float x1 = levelBallX - offsetX;
        float y1 = levelBallY - offsetY;

        int cir = circleRadius;
        RectF circle = new RectF(x1 - cir / 2, y1 - cir, x1 + cir / 2, y1 + cir);
        //未水平时绘制指示块
        if (!flag) {
            // Hidden once level, so only the filled green circle remains.
            canvas.drawRoundRect(circle, cir / 2, cir / 2f, indicatorPaint);
        }
    }

    private void drawMiddleCircle(Canvas canvas, boolean flag) {
        //中心圈
        if (flag) {
            canvas.drawCircle(levelBallX, levelBallY, circleRadius, footCircleOkPaint);//满的
        } else {
            canvas.drawCircle(levelBallX, levelBallY, circleRadius, footCirclePaint);
        }
    }

    /*
     *存储角度值并计算偏移值
     * */
    public void setSensorAngle(float x, float y) {
        // Level is judged in pixels: for a self target at 1080 x 1440 with threshold 38, valueY 2
        // gives offsetY 32 and valueX 10 gives offsetX 15, so level; valueY 3 gives 48, not level.
        // Before the first layout, computeOffset returns early, the offsets stay 0, and the call
        // reports level.
        isSensorOk = true;
        computeOffset(x, y);

        float abs180y = Math.abs(offsetY);
        float abs180x = Math.abs(offsetX);
        if (abs180y < LevelThrehold && abs180x < LevelThrehold) {
            isLevel = true;
        } else {
            isLevel = false;
        }

        //传出水平状态
        int resultState = isLevel ? 1 : 0;

        if (null != onPositionChangeListener) {
            onPositionChangeListener.positionChange(resultState);
        }
        invalidate();
    }

    /*根据角度计算偏移，并限制在视图范围内*/
    private void computeOffset(float valueX, float valueY) {
        if (null == anchorPointInView) return;
        if (targetType == TargetType.self || targetType == TargetType.ruler) {
            offsetX = width * valueX / 90 / 8;
            offsetY = height * valueY / 90;
        } else {
            offsetX = width * valueX / 90;
            offsetY = height * valueY / 90 / 8;
        }
        if (valueX < 0) {
            if (offsetX < -(width - anchorPointInView.x))
                offsetX = -(width - anchorPointInView.x);
        } else {
            if (offsetX > anchorPointInView.x)
                offsetX = anchorPointInView.x;
        }

        if (valueY < 0) {
            if (offsetY < -(height - levelBallY))
                offsetY = -(height - levelBallY);
        } else {
            if (offsetY > levelBallY)
                offsetY = levelBallY;
        }
    }

    /**
     * Both branches yield end1, since when start equals end1 they are the same value.
     */
    private int computeEndPoint(int start, int end1) {
        if (start == end1) return start;
        return end1;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Chosen in setData: a left foot gives self_leftTail, any other foot self_rightTail.
     */
    public enum Position {
        self_leftTail, self_rightTail
    }

    /**
     * Left example: (648 / 1080, 1350 / 1440) = (0.6, 0.9375); returns null before the first
     * layout.
     */
    public PointF getNormalizationAnchorPointInView() {
        if (null != anchorPointInView) {
            return new PointF((float) anchorPointInView.x / width, (float) anchorPointInView.y / height);
        }

        return null;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener onPositionChangeListener) {
        this.onPositionChangeListener = onPositionChangeListener;
    }

    public void setOnAnchorPointInViewChangeListener(OnAnchorPointInViewChangeListener onAnchorPointInViewChangeListener) {
        this.onAnchorPointInViewChangeListener = onAnchorPointInViewChangeListener;
    }

    /*保证水平高度的接口*/
    public interface OnPositionChangeListener {
        /**
         * Receives 1 when level, 0 when not, and -1 when no sensor angle arrived within 3 s.
         */
        void positionChange(int code);
    }

    /*当$anchorPointInView定位，重新设定布局相应窗口时*/
    public interface OnAnchorPointInViewChangeListener {
        /**
         * Called at the end of each geometry rebuild in setAnchorPointInView.
         */
        void anchorPointInViewChange();
    }
}
