/*
 * Shows a zoomable foot photo with draggable pins that mark the head and tail for length and,
 * optionally, the left and right sides for width. Each pin's position is kept in photo pixels in a
 * four-entry list. Whenever a pin moves or the photo is zoomed or panned, that position is mapped
 * through the PhotoView image matrix to the pin's screen offset. start must run first: it loads
 * the photo, seeds default positions, listens for the server's contour result and loads an edge
 * mask. When a drag ends the pin may snap to a nearby edge, and computeKeyPoint writes the pin
 * positions, divided by the photo size, back into the measure session.
 */
package com.lorvarex.mfoot.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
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
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MarkCard;
import com.lorvarex.mfoot.sdk.data.MeasureSession;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.lorvarex.mfoot.sdk.data.Point;
import com.lorvarex.mfoot.sdk.widget.PinView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Which pins exist is fixed at inflation by the measure_length (default true) and measure_width
 * (default false) attributes. Pins for a mode that is off are never looked up and stay null, so
 * the code that touches them is behind the matching flag or runs only from that pin's own
 * listener.
 */
public class LocateFootComponent extends FrameLayout {

    private static final String TAG = "LocateFootComponent";
    /**
     * Half span of the edge search window around a pin before createRect adds 5 more, so 10 gives
     * 15 pixels on each side of the point.
     */
    private static final int Range = 10;

    /**
     * Serves only as a holder for the photo's width and height, which convert between normalised
     * and pixel coordinates; no decoding goes through it.
     */
    BitmapFactory.Options options;

    /**
     * Order is fixed by initIndicatorData: 0 head, 1 tail, 2 left, 3 right. The index each pin
     * listener passes picks its entry, and all four entries exist even when width is not measured.
     */
    private List<Point> _indicatorPoint_data=new ArrayList<>();//代表图片中的4个定位点坐标（图片坐标系）

    private PinView pinView0,pinView1;
    private PinView pinViewLeft,pinViewRight;

    private Activity activity;


    /**
     * True while the PhotoView shows cannyBitmap instead of srcBitmap; only toggleCanny flips it.
     */
    private boolean isShowCanny=false;
    /**
     * When false, ending a drag leaves the pin exactly where the user dropped it instead of
     * snapping it to an edge.
     */
    private boolean isAutoAdjust=true;
    private Bitmap srcBitmap;
    /**
     * Edge mask loaded from the session's file. It stays null when that file does not exist, which
     * turns snapping off and makes toggleCanny show a waiting toast.
     */
    private Bitmap cannyBitmap=null;

    private PhotoView _photoView;

    /**
     * Replaced in start by the mark-card input; a ruler target turns edge snapping off.
     */
    private MeasureTask.TargetType targetType=MeasureTask.TargetType.self;

    private Boolean measureWidth=false;
    private Boolean measureLength=true;

    public LocateFootComponent(Context context) {
        this(context,null);
    }

    public LocateFootComponent(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public LocateFootComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * 判断脚的两端是否调整正确
     * @return
     */
    public boolean isFootExpandOk(){
        // Both length pins must report ok. Call this only when length is measured, since pinView0
        // and pinView1 are otherwise never assigned.
        return pinView0.isFootExpandOk()&&pinView1.isFootExpandOk();
    }

    /**
     * Same test as isFootExpandOk, but it passes when either end is ok.
     */
    public boolean atleastOneExpandOk(){
        return pinView0.isFootExpandOk()||pinView1.isFootExpandOk();
    }

    private void init(Context context,AttributeSet attrs){
        // Both mode flags are read before inflating, because they decide which pins are fetched
        // and wired below.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.LocateFootComponent);
        measureLength=a.getBoolean(R.styleable.LocateFootComponent_measure_length,true);
        measureWidth=a.getBoolean(R.styleable.LocateFootComponent_measure_width,false);
        a.recycle();

        // Inflating with this view as root attaches the layout's children directly here, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.locate_foot_component,this);

        _photoView=(PhotoView)findViewById(R.id.photo_view);

        if (measureLength){
            pinView0=(PinView)findViewById(R.id.pin_0);
            pinView0.setVisibility(View.VISIBLE);
            pinView0.setType(PinView.Type.head,MeasureTask.TargetType.self);
            // Each pin's listener passes its fixed index (0 head, 1 tail, 2 left, 3 right) to the
            // shared handlers. Arrow clicks reuse doOnDrag with a one-screen-pixel step, for
            // example onUpClick sends dx 0, dy -1.
            pinView0.setInteractionListener(new PinView.OnInteractionListener() {
                @Override
                public void onDrag(float rawX, float rawY) {
                    doOnDrag(0,rawX,rawY);
                }

                @Override
                public void onZoomClick(View view, boolean zoom) {
                    doOnZoom(pinView0,0,zoom);
                }

                @Override
                public void onUpClick() {
                    doOnDrag(0,0,-1);
                }

                @Override
                public void onDownClick() {
                    doOnDrag(0,0,1);
                }

                @Override
                public void onLeftClick() {
                    doOnDrag(0,-1,0);
                }

                @Override
                public void onRightClick() {
                    doOnDrag(0,1,0);
                }

                @Override
                public void onDragEnd() {
                    doOnDragEnd(0);
                }
            });

            pinView1=(PinView)findViewById(R.id.pin_1);
            pinView1.setVisibility(View.VISIBLE);
            pinView1.setType(PinView.Type.tail,MeasureTask.TargetType.self);
            pinView1.setInteractionListener(new PinView.OnInteractionListener() {
                @Override
                public void onDrag(float rawX, float rawY) {
                    doOnDrag(1,rawX,rawY);
                }

                @Override
                public void onZoomClick(View view, boolean zoom) {
                    doOnZoom(pinView1,1,zoom);
                }

                @Override
                public void onUpClick() {
                    doOnDrag(1,0,-1);
                }

                @Override
                public void onDownClick() {
                    doOnDrag(1,0,1);
                }

                @Override
                public void onLeftClick() {
                    doOnDrag(1,-1,0);
                }

                @Override
                public void onRightClick() {
                    doOnDrag(1,1,0);
                }

                @Override
                public void onDragEnd() {
                    doOnDragEnd(1);
                }
            });
        }

        if (measureWidth){
            pinViewLeft=(PinView)findViewById(R.id.pin_left);
            pinViewLeft.setVisibility(View.VISIBLE);
            pinViewLeft.setType(PinView.Type.pin_left,MeasureTask.TargetType.self);
            pinViewLeft.setInteractionListener(new PinView.OnInteractionListener() {
                @Override
                public void onDrag(float rawX, float rawY) {
                    doOnDrag(2,rawX,rawY);
                }

                @Override
                public void onZoomClick(View view, boolean zoom) {
                    doOnZoom(pinViewLeft,2,zoom);
                }

                @Override
                public void onUpClick() {
                    doOnDrag(2,0,-1);
                }

                @Override
                public void onDownClick() {
                    doOnDrag(2,0,1);
                }

                @Override
                public void onLeftClick() {
                    doOnDrag(2,-1,0);
                }

                @Override
                public void onRightClick() {
                    doOnDrag(2,1,0);
                }

                @Override
                public void onDragEnd() {
                    doOnDragEnd(2);
                }
            });

            pinViewRight=(PinView)findViewById(R.id.pin_right);
            pinViewRight.setVisibility(View.VISIBLE);
            pinViewRight.setType(PinView.Type.pin_right,MeasureTask.TargetType.self);
            pinViewRight.setInteractionListener(new PinView.OnInteractionListener() {
                @Override
                public void onDrag(float rawX, float rawY) {
                    doOnDrag(3,rawX,rawY);
                }

                @Override
                public void onZoomClick(View view, boolean zoom) {
                    doOnZoom(pinViewRight,3,zoom);
                }

                @Override
                public void onUpClick() {
                    doOnDrag(3,0,-1);
                }

                @Override
                public void onDownClick() {
                    doOnDrag(3,0,1);
                }

                @Override
                public void onLeftClick() {
                    doOnDrag(3,-1,0);
                }

                @Override
                public void onRightClick() {
                    doOnDrag(3,1,0);
                }

                @Override
                public void onDragEnd() {
                    doOnDragEnd(3);
                }
            });
        }

        // A zoom or pan changes the image matrix, so the pins are placed again from their photo
        // coordinates to stay on the same spot of the photo.
        _photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                updateIndicatorPoint();
            }
        });
    }

    public void toggleIsAutoAdjust(){
        isAutoAdjust = !isAutoAdjust;
    }

    /**
     * Zooms to scale 4, or back to 1, around the tapped pin's key point in screen coordinates. It
     * then passes the same flag to setExpand on the other pin of the pair: head with tail, left
     * with right.
     */
    private void doOnZoom(PinView pinView, int index, boolean zoom) {
        android.graphics.Point screen=pinView.getKeyPointInScreen();
        if (zoom){
            _photoView.setScale(4, screen.x, screen.y, true);
            if (index==0){
                pinView1.setExpand(true);
            }else if (index==1){
                pinView0.setExpand(true);
            }else if (index==2){
                pinViewRight.setExpand(true);
            }else if (index==3){
                pinViewLeft.setExpand(true);
            }
        }else{
            _photoView.setScale(1, screen.x, screen.y, true);
            if (index==0){
                pinView1.setExpand(false);
            }else if (index==1){
                pinView0.setExpand(false);
            }else if (index==2){
                pinViewRight.setExpand(false);
            }else if (index==3){
                pinViewLeft.setExpand(false);
            }
        }
    }

    /**
     * 拖动时调用，按图片缩放比例移动对应的定位点
     * @param index
     * @param rawX
     * @param rawY
     */
    private void doOnDrag(int index,float rawX,float rawY){
        android.graphics.Matrix matrix = _photoView.getImageMatrix();
        float [] values = new float[9];
        matrix.getValues(values);
        // Screen deltas are divided by the matrix's x and y scale terms (values[0], values[4]) to
        // get photo-pixel deltas. For example, a 40-pixel drag at scale 4 moves the point 10 photo
        // pixels, and one arrow click at scale 4 moves it a quarter pixel.
        if (index==0){
            _indicatorPoint_data.get(0).x+=(rawX/values[0]);
            _indicatorPoint_data.get(0).y+=(rawY/values[4]);
        }
        else if (index==1){
            _indicatorPoint_data.get(1).x+=(rawX/values[0]);
            _indicatorPoint_data.get(1).y+=(rawY/values[4]);
        }else if (index==2){
            _indicatorPoint_data.get(2).x+=(rawX/values[0]);
            _indicatorPoint_data.get(2).y+=(rawY/values[4]);
        }else if (index==3){
            _indicatorPoint_data.get(3).x+=(rawX/values[0]);
            _indicatorPoint_data.get(3).y+=(rawY/values[4]);
        }
        // Placing the pins again makes the views follow the changed photo coordinates.
        updateIndicatorPoint();
    }

    /**
     * Maps the pin index to a scan direction for the edge search (head 2, tail 1, left 3, right
     * 4). It then snaps the point, places the pins again and stores the normalised result in the
     * session. Any other index throws.
     */
    private void doOnDragEnd(int index){
        if (index==0){
            doOnDragEnd(cannyBitmap,_indicatorPoint_data.get(0),2);
        }else if (index==1){
            doOnDragEnd(cannyBitmap,_indicatorPoint_data.get(1),1);
        }else if (index==2){
            doOnDragEnd(cannyBitmap,_indicatorPoint_data.get(2),3);
        }else if (index==3){
            doOnDragEnd(cannyBitmap,_indicatorPoint_data.get(3),4);
        }else{
            throw new UnsupportedOperationException();
        }
        updateIndicatorPoint();

        // computeKeyPoint reads positions back from the pins' layout rather than from
        // _indicatorPoint_data, so it runs after the pins have been placed again.
        computeKeyPoint();
    }

    /**
     *
     * @param cannyMask 值为1代表边框，值为0代表无边框
     * @param samllStickPoint1
     */
    private void doOnDragEnd(Bitmap cannyMask, Point samllStickPoint1, int scanDirection){
        // Snapping is skipped when auto adjust is off, when the target is a ruler, or when no edge
        // mask is loaded. In each of those cases the point keeps the user's drop position.
        if (!isAutoAdjust){
            return;
        }

        if (targetType== MeasureTask.TargetType.ruler){
            return;
        }

        if (cannyMask==null){
            return;
        }
        // The window is sized against the mask's width and height, and its left and top are the
        // offset that gets added back to the result below.
        Rect rect=createRect(cannyMask,samllStickPoint1,scanDirection);
        byte[][] binaryData=Utils.getPixel(cannyMask,rect);
        // An empty pixel array means there is nothing to search, and convertToIntArray reads b[0],
        // so it returns before that call.
        if (binaryData.length<=0){
            return;
        }

        int[][] binaryData1=convertToIntArray(binaryData);
        Point p=LocateFootUtils.finBestPointForFoot(binaryData1,scanDirection,rect.width(),rect.height());
        // The found point is relative to the window, and rect.left and rect.top turn it back into
        // photo pixels. For example, a window left of 185 and p.x of 12 give x 197. The list entry
        // is changed in place, and with no result the point stays put.
        if (p!=null){
            samllStickPoint1.x=rect.left+p.x;
            samllStickPoint1.y=rect.top+p.y;
        }
    }

    /**
     * 计算用于搜寻用的数据矩阵
     * @param cannyMask
     * @param samllStickPoint
     * @param scanDirection 1向左，2向右，3向上，4向下
     * @return
     */
    private Rect createRect(Bitmap cannyMask, Point samllStickPoint,int scanDirection){
        // Directions 1 and 2 build a horizontal span from x-15 to x+15 at the point's y; any other
        // direction builds a vertical span from y-15 to y+15. For example, point (200,300) with
        // direction 2 spans (185,300) to (215,300). The trailing 10,0 or 0,10 are passed to
        // createRangePoints as they stand.
        PointList pl=null;
        if (scanDirection!=2 && scanDirection!=1){
            pl=Utils.createRangePoints(new Point(samllStickPoint.x,samllStickPoint.y-Range-5),new Point(samllStickPoint.x,samllStickPoint.y+Range+5),10,0);
        }else {
            pl=Utils.createRangePoints(new Point(samllStickPoint.x-Range-5,samllStickPoint.y),new Point(samllStickPoint.x+Range+5,samllStickPoint.y),0,10);
        }

        Rect rect=Utils.computeRect(pl,cannyMask.getWidth(),cannyMask.getHeight());
        return rect;
    }

    /**
     * Any non-zero byte becomes 1, so a byte of -1 (255 unsigned) also counts as an edge. The row
     * length comes from the first row, giving h rows of w columns.
     */
    private int[][] convertToIntArray(byte[][] b){
        int h=b.length;
        int w=b[0].length;
        int[][] d=new int[h][w];

        for (int j=0;j<b.length;j++){
            for (int i=0;i<b[0].length;i++){
                if (b[j][i]!=0){
                    d[j][i]=1;
                }else{
                    d[j][i]=0;
                }
            }
        }
        return d;
    }

    /**
     * The supplementary matrix (the user's zoom and pan) is saved before the bitmaps are swapped
     * and applied again afterwards, so the shown region carries over to the other image.
     */
    public void toggleCanny(){
        if (cannyBitmap!=null){
            android.graphics.Matrix m=new android.graphics.Matrix();
            _photoView.getSuppMatrix(m);
            if (!isShowCanny){
                isShowCanny=true;
                _photoView.setImageBitmap(cannyBitmap);
            }else{
                isShowCanny=false;
                _photoView.setImageBitmap(srcBitmap);
            }
            _photoView.setDisplayMatrix(m);
        }else{
            Toast.makeText(getContext(),"轮廓图正在加载中，稍等",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters here. The photo size must be in options before initIndicatorData seeds
     * positions from it. setPinView is posted to the view's queue, so it runs later on the UI
     * thread rather than inside start.
     */
    public void start(Activity activity){
        this.activity=activity;
        try {
            options=new BitmapFactory.Options();
            try {
                srcBitmap=Utils.loadBitmap(ApiManager.getPhotoFile());
                // The size is copied into options by hand. If loading throws, both stay 0 and
                // every default point starts at (0,0).
                options.outWidth=srcBitmap.getWidth();
                options.outHeight=srcBitmap.getHeight();
            } catch (IOException e) {
                e.printStackTrace();
            }
            _photoView.setImageBitmap(srcBitmap);
            initIndicatorData();

            // Only explorer-photo results move the pins, and all other tasks are ignored. The work
            // goes through runOnUiThread because setPinView moves views.
            SDKManager.setOnHttpDataListener(new MDataService_Sync.OnHttpDataListener() {
                @Override
                public void onError(MHttpTask task, String errorMsg) {
                    Log.e(TAG, "error:" + errorMsg);
                }

                @Override
                public void onOk(MHttpTask task, String msg) {
                    if (task instanceof MHttpTask_ExplorerPhoto) {
                        //和服务器同步了最新的轮廓点数据，加载最新位置
                        final MHttpTask_ExplorerPhoto task2=(MHttpTask_ExplorerPhoto)task;
                        LocateFootComponent.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setPinView();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onProgress(MHttpTask task, int num, String msg) {

                }
            });

            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        setPinView();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // This is read before the posted setPinView runs. It decides whether later drag ends
            // may snap.
            targetType=ApiManager.getInputParam_markCard().targetType;

            // The edge mask is loaded synchronously here. If the session's file is missing,
            // cannyBitmap stays null until start runs again.
            doOnDownloadCanny();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop(){
        // The shared listener is cleared first so a late server result no longer reaches this
        // view. Both bitmaps are then recycled and set to null, so the null checks in toggleCanny
        // and doOnDragEnd treat them as absent.
        SDKManager.setOnHttpDataListener(null);

        if (srcBitmap!=null){
            srcBitmap.recycle();
            srcBitmap=null;
        }

        if (cannyBitmap!=null){
            cannyBitmap.recycle();
            cannyBitmap=null;
        }
    }

    private void doOnDownloadCanny() throws IOException {
        MeasureSession ms= ApiManager.getMeasureSession();

        //加载轮廓
        File f=ms.getCannyMoreFile();
        if (f.exists()){
            cannyBitmap=Utils.loadBitmap(f);
        }
    }

    /**
     * 初始化定位点坐标数据
     */
    private void initIndicatorData(){
        // Defaults are the head at half width and one third height, the tail at two thirds height,
        // and left and right at 1/8 and 7/8 width on the middle row. For a 1200x1600 photo this
        // gives (600,533), (600,1066), (150,800) and (1050,800). Because integer division comes
        // first, the tail uses 533*2. The add order sets the indices.
        Point p00=new Point(options.outWidth/2,options.outHeight/3);
        Point p11=new Point(options.outWidth/2,options.outHeight/3*2);
        _indicatorPoint_data.add(p00);
        _indicatorPoint_data.add(p11);

        Point pleft=new Point(options.outWidth/8,(int)(options.outHeight/2));
        _indicatorPoint_data.add(pleft);
        Point pright=new Point(options.outWidth*7/8,(int)(options.outHeight/2));
        _indicatorPoint_data.add(pright);
    }

    /*
     * 当用户拖动定位点，或者手动调整屏幕位置时都需要更新
     */
    private void updateIndicatorPoint(){
        // Nothing is placed until initIndicatorData has filled the list. Positions are set now,
        // and the redraw and relayout are posted so they run after the current event.
        if (_indicatorPoint_data.size()>0){
            android.graphics.Matrix matrix = _photoView.getImageMatrix();
            if (measureLength){
                setPinViewPosition(pinView0,_indicatorPoint_data.get(0));
                setPinViewPosition(pinView1,_indicatorPoint_data.get(1));
            }
            if (measureWidth){
                setPinViewPosition(pinViewLeft,_indicatorPoint_data.get(2));
                setPinViewPosition(pinViewRight,_indicatorPoint_data.get(3));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (measureLength){
                        pinView0.invalidate();
                        pinView0.requestLayout();
                        pinView1.invalidate();
                        pinView1.requestLayout();
                    }
                    if (measureWidth){
                        pinViewLeft.invalidate();
                        pinViewLeft.requestLayout();
                        pinViewRight.invalidate();
                        pinViewRight.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * 根据会话中手动调整过的定位点，或服务器返回的轮廓点，设置定位点位置
     */
    private void setPinView() throws IOException {
        // A manual head position saved in the session wins over the server contour, so coming back
        // to this screen keeps the user's last adjustment. Contour points are used only if their
        // head and tail centres pass isAvailableFootPoints. Only head and tail are set here; the
        // width pins keep their current positions.
        MeasureSession ms = ApiManager.getMeasureSession();
        if (ms != null && ms.mHttpTask_explorerPhoto != null) {
            if (ms.manualDragNormalizationKeyPoint_head != null) {
                setPinViewPosition(ms, ms.manualDragNormalizationKeyPoint_head, ms.manualDragNormalizationKeyPoint_tail);
            } else if (ms.mHttpTask_explorerPhoto.get_responseData_explorerPhoto() != null
                    && ms.mHttpTask_explorerPhoto.get_responseData_explorerPhoto().segmentResult != null) {
                List<Point> pl = ms.mHttpTask_explorerPhoto.get_responseData_explorerPhoto().segmentResult.footPoints;
                MHttpTask_MarkCard.InputParam_markCard ptc = ApiManager.getInputParam_markCard();
                if (isAvailableFootPoints(pl, ptc)) {
                    setPinViewPosition(pl, ptc);
                }
            }
        }
    }

    private void setPinViewPosition(MeasureSession ms, Point point0, Point point1) {
        // Session points are in the 0..1 range, so they are scaled by the photo size. For example,
        // (0.5,0.25) on a 1200x1600 photo gives (600,400).
        _indicatorPoint_data.get(0).x = point0.x * options.outWidth;
        _indicatorPoint_data.get(0).y = point0.y * options.outHeight;

        _indicatorPoint_data.get(1).x = point1.x * options.outWidth;
        _indicatorPoint_data.get(1).y = point1.y * options.outHeight;

        if (measureLength) {
            setPinViewPosition(pinView0, _indicatorPoint_data.get(0));
            setPinViewPosition(pinView1, _indicatorPoint_data.get(1));
            post(new Runnable() {
                @Override
                public void run() {
                    pinView0.invalidate();
                    pinView0.requestLayout();
                    pinView1.invalidate();
                    pinView1.requestLayout();
                }
            });
        }
    }

    private void setPinViewPosition(List<Point> pl, MHttpTask_MarkCard.InputParam_markCard ptc) {
        // Contour centres are already in photo pixels, since checkPoint clamps them to the photo
        // size, so they are copied over unchanged.
        List<Point> l = computeFourKeyPoint(pl, ptc);
        _indicatorPoint_data.get(0).x = l.get(0).x;
        _indicatorPoint_data.get(0).y = l.get(0).y;

        _indicatorPoint_data.get(1).x = l.get(1).x;
        _indicatorPoint_data.get(1).y = l.get(1).y;

        updateIndicatorPoint();
    }

    /**
     *
     * @param pinView
     * @param np 点在图片坐标系中的位置
     */
    private void setPinViewPosition(PinView pinView, Point np) {
        // Maps the photo point to view coordinates through the image matrix, then subtracts the
        // pin's key point so that point, not the pin's corner, lands on the spot. For example,
        // mapped (300,420) with key point (24,60) gives left 276 and top 360.
        android.graphics.Matrix matrix = _photoView.getImageMatrix();
        float[] src = new float[]{np.x, np.y};
        float[] dis = new float[2];
        matrix.mapPoints(dis, src);
        pinView.setLeftAndTop(Math.round(dis[0]) - pinView.getKeyPoint().x, Math.round(dis[1]) - pinView.getKeyPoint().y);
    }

    /**
     * 判断轮廓点数据是否可用于定位
     *
     * @return
     */
    private boolean isAvailableFootPoints(final List<Point> pl, MHttpTask_MarkCard.InputParam_markCard ptc) {
        // Rejects a null contour and any contour whose head and tail centres are a quarter of the
        // photo width or less apart. With a 1200-wide photo, the centres must be more than 300
        // apart.
        if (pl != null) {
            List<Point> l = computeFourKeyPoint(pl, ptc);
            float dis = Utils.computeDistance(l.get(0), l.get(1));
            if (dis > (ptc.photoInfo.getPhotoWidth() / 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算鞋子轮廓的上下2个中心点
     *
     * @param pl  鞋子轮廓点数据
     * @param ptc
     * @return
     */
    private static List<Point> computeFourKeyPoint(final List<Point> pl, MHttpTask_MarkCard.InputParam_markCard ptc) {
        // Builds two points: index 0 from contour points above the mean y and index 1 from points
        // below it.
        Point p00 = findTopPointCenter(ptc, pl);
        Point p11 = findBottomPointCenter(ptc, pl);

        List<Point> pl2 = new ArrayList<Point>();
        pl2.add(p00);
        pl2.add(p11);

        return pl2;
    }

    /**
     * Sums y into an int, so each addition is truncated, and divides by the count to get a mean
     * line. It then averages every point strictly below that line (larger y) and clamps the result
     * to the photo. For example, y values 100, 200 and 600 give a mean of 300, so only the point
     * at 600 counts.
     */
    private static Point findBottomPointCenter(MHttpTask_MarkCard.InputParam_markCard ptc, final List<Point> pl) {
        int min = 0;
        for (Point p : pl) {
            min += p.y;
        }
        min = min / pl.size();
        float cx = 0;
        float cy = 0;
        float count = 0;
        for (Point p : pl) {
            if (p.y > min) {
                cx = cx + p.x;
                cy = cy + p.y;
                count++;
            }
        }
        cx = cx / count;
        cy = cy / count;

        return checkPoint(ptc, cx, cy);
    }

    /**
     * Mirrors findBottomPointCenter, but it averages only points strictly above the mean y
     * (smaller y).
     */
    private static Point findTopPointCenter(MHttpTask_MarkCard.InputParam_markCard ptc, final List<Point> pl) {
        int min = 0;

        for (Point p : pl) {
            min += p.y;
        }
        min = min / pl.size();
        float cx = 0;
        float cy = 0;
        float count = 0;
        for (Point p : pl) {
            if (p.y < min) {
                cx = cx + p.x;
                cy = cy + p.y;
                count++;
            }
        }
        cx = cx / count;
        cy = cy / count;

        return checkPoint(ptc, cx, cy);
    }

    /**
     * Same scheme along x: it averages points strictly left of the mean x and clamps the result to
     * the photo.
     */
    private static Point findLeftPointCenter(MHttpTask_MarkCard.InputParam_markCard ptc, final List<Point> pl) {
        int min = 0;
        for (Point p : pl) {
            min += p.x;
        }
        min = min / pl.size();
        float cx = 0;
        float cy = 0;
        float count = 0;
        for (Point p : pl) {
            if (p.x < min) {
                cx = cx + p.x;
                cy = cy + p.y;
                count++;
            }
        }
        cx = cx / count;
        cy = cy / count;
        return checkPoint(ptc, cx, cy);
    }

    /**
     * Same scheme along x: it averages points strictly right of the mean x and clamps the result
     * to the photo.
     */
    private static Point findRightPointCenter(MHttpTask_MarkCard.InputParam_markCard ptc, final List<Point> pl) {
        int min = 0;

        for (Point p : pl) {
            min += p.x;
        }
        min = min / pl.size();
        float cx = 0;
        float cy = 0;
        float count = 0;
        for (Point p : pl) {
            if (p.x > min) {
                cx = cx + p.x;
                cy = cy + p.y;
                count++;
            }
        }
        cx = cx / count;
        cy = cy / count;

        return checkPoint(ptc, cx, cy);
    }

    /**
     * Clamps x to 0..photo width and y to 0..photo height, both ends inclusive. For example, x -3
     * becomes 0, and x 1250 on a 1200-wide photo becomes 1200.
     */
    private static Point checkPoint(MHttpTask_MarkCard.InputParam_markCard ptc, float x, float y) {
        if (x < 0) {
            x = 0;
        } else if (x > (ptc.photoInfo.getPhotoWidth() - 0)) {
            x = ptc.photoInfo.getPhotoWidth() - 0;
        }
        if (y < 0) {
            y = 0;
        } else if (y > (ptc.photoInfo.getPhotoHeight() - 0)) {
            y = ptc.photoInfo.getPhotoHeight() - 0;
        }

        Point p = new Point(x, y);
        return p;
    }

    /**
     * Maps each active pin's key point back into photo pixels and divides by the photo size, so
     * the session stores 0..1 values. For example, pixel (600,400) on a 1200x1600 photo stores
     * (0.5,0.25). Head and tail go to the head and tail fields, and left and right go to the width
     * fields. It depends on options being filled by start.
     */
    public void computeKeyPoint() {
        if (measureLength){
            android.graphics.Point point00 = computeKeyPointInPhoto(pinView0);
            android.graphics.Point point11 = computeKeyPointInPhoto(pinView1);

            Point p0 = new Point(((float) point00.x / (float) options.outWidth), ((float) point00.y / (float) options.outHeight));
            Point p1 = new Point((float) point11.x / (float) options.outWidth, (float) point11.y / (float) options.outHeight);

            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head=p0;
            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_tail=p1;
        }

        if (measureWidth){
            android.graphics.Point point00 = computeKeyPointInPhoto(pinViewLeft);
            android.graphics.Point point11 = computeKeyPointInPhoto(pinViewRight);

            Point p0 = new Point(((float) point00.x / (float) options.outWidth), ((float) point00.y / (float) options.outHeight));
            Point p1 = new Point((float) point11.x / (float) options.outWidth, (float) point11.y / (float) options.outHeight);

            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_widthPoint0=p0;
            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_widthPoint1=p1;
        }

    }

    private android.graphics.Point computeKeyPointInPhoto(PinView pinView) {
        return computeKeyPointInPhoto(pinView, _photoView.getImageMatrix());
    }

    /**
     * Inverting the image matrix turns view coordinates into photo pixels. This reverses
     * setPinViewPosition, so a pin placed there maps back to its photo point up to rounding.
     */
    public static android.graphics.Point computeKeyPointInPhoto(PinView pinView, android.graphics.Matrix imageMatrix) {
        android.graphics.Point p = getKeyPointInPhotoView(pinView);

        // p 是PhotoView坐标系上的点，再转换到图片坐标系上
        Matrix matrix = imageMatrix;
        Matrix tUNITMatrix = new Matrix();
        matrix.invert(tUNITMatrix);
        float[] src = new float[]{p.x, p.y};
        float[] dis = new float[2];
        tUNITMatrix.mapPoints(dis, src);
        android.graphics.Point s = new android.graphics.Point(Math.round(dis[0]), Math.round(dis[1]));

        return s;
    }

    /**
     * 获取位置相对整个PhotoView的位置
     *
     * @param pinView
     * @return
     */
    private static android.graphics.Point getKeyPointInPhotoView(PinView pinView) {
        // The pin's layout params must be FrameLayout params. Its key point in the view is its
        // left and top margins plus the key point's offset inside the pin.
        android.graphics.Point keyPoint = pinView.getKeyPoint();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pinView.getLayoutParams();

        android.graphics.Point point = new android.graphics.Point(lp.leftMargin + keyPoint.x, lp.topMargin + keyPoint.y);
        return point;
    }

}
