/*
 * Static facade over a single MDataService_Sync instance: Init stores the context, creates the
 * service and starts it, and most of the remaining methods forward to that service, so Init must
 * run first. It also keeps a few process-wide values of its own: a customer name, the test-case
 * name of the latest measurement start, and an adjust-finished listener that is only stored and
 * returned here. The startNewMeasure overloads fill in defaults and all end in the four-argument
 * form.
 */
package com.lorvarex.mfoot.sdk;

import android.content.Context;

import com.lorvarex.mfoot.sdk.data.MDataService_Sync;
import com.lorvarex.mfoot.sdk.data.MHttpTask;
import com.lorvarex.mfoot.sdk.data.MeasureSession;
import com.lorvarex.mfoot.sdk.data.MeasureTask;
import com.lorvarex.mfoot.sdk.data.PhotoInfo;

import java.io.IOException;

public class SDKManager {
    private static Context mContext;
    private static MDataService_Sync mDataService_sync;
    private static OnAdjustFinishedListener mOnAdjustFinishedListener;
    /**
     * Calling any forwarding method before this throws NullPointerException, since the service
     * field starts null. The started callback runs login with the context passed here.
     */
    public static void Init(final Context context) {
        mContext = context;
        mDataService_sync = new MDataService_Sync(mContext);
        mDataService_sync.start(new MDataService_Sync.ICallback() {

            @Override
            public void started() {
                login(context);
            }

        });
    }

    private static void login(Context context) {
    }

    /**
     * Stays "default" until setCustomerName replaces it; null is accepted as given.
     */
    private static String _customerName = "default";

    public static void setCustomerName(String customerName) {
        _customerName = customerName;
    }

    public static String getCustomerName() {
        return _customerName;
    }

    /**
     * Sets the prefix on MHttpTask itself, not on the service, so it works whether or not Init has
     * run.
     */
    public static void setUrlPrefix(String urlPrefix) {
        MHttpTask.setUrlPrefix(urlPrefix);
    }

    public static Context getContext() {
        return mContext;
    }


    /**
     * Defaults: left foot, self target, one photo, no test-case name.
     */
    public static MeasureSession startNewMeasure(){
        return startNewMeasure(MeasureTask.FootType.left,
                MeasureTask.TargetType.self,
                MeasureTask.MeasurePhotoCount.onePhoto);
    }

    /**
     * Defaults the photo count to two photos.
     */
    public static MeasureSession startNewMeasure(MeasureTask.FootType footType,
                                                 MeasureTask.TargetType targetType,
                                                 String testCaseName){
        return startNewMeasure(footType,targetType,testCaseName,MeasureTask.MeasurePhotoCount.twoPhoto);
    }

    /**
     * Passes a null test-case name, which also clears any name kept from a previous start.
     */
    public static MeasureSession startNewMeasure(MeasureTask.FootType footType,
                                                 MeasureTask.TargetType targetType,
                                                 MeasureTask.MeasurePhotoCount measurePhotoCount){
        return startNewMeasure(footType,targetType,null,measurePhotoCount);
    }

    public static MeasureSession getMeasureSession() {
        return mDataService_sync.getMeasureSession();
    }

    public static void execute(MHttpTask task) {
        mDataService_sync.execute(task);
    }

    public static void reset(){
        mDataService_sync.reset();
    }

    public static void setOnHttpDataListener(MDataService_Sync.OnHttpDataListener listener){
        mDataService_sync.setOnHttpDataListener(listener);
    }

    public static void clearError(){
        mDataService_sync.clearError();
    }

    public static MDataService_Sync.OnHttpDataListener getOnHttpDataListener(){
        return mDataService_sync.getOnHttpDataListener();
    }

    public static void retry(){
        mDataService_sync.retry();
    }

    public static void setMeasureSeesion(MeasureSession session){
        mDataService_sync.setMeasureSeesion(session);
    }

    /**
     * The name is stored before the service starts the measurement, so getTestCaseName reports the
     * name of the latest start even if startMeasure then fails.
     */
    public static MeasureSession startNewMeasure(MeasureTask.FootType footType,
                                                 MeasureTask.TargetType targetType,
                                                 String testCaseName,
                                                 MeasureTask.MeasurePhotoCount measurePhotoCount) {
        mTestCaseName = testCaseName;
        return mDataService_sync.startMeasure(footType,targetType,measurePhotoCount);
    }

    /**
     * Any IOException from the service reaches the caller unchanged.
     */
    public static void savePhotoInfo(MeasureSession session, PhotoInfo photoInfo, MeasureTask.PhotoType photoType) throws IOException {
        mDataService_sync.savePhotoInfo(session, photoInfo,photoType);
    }

    private static String mTestCaseName;

    public static String getTestCaseName() {
        return mTestCaseName;
    }

    /**
     * The service reference is kept afterwards, so later calls still reach the same instance until
     * Init runs again.
     */
    public static void Terminate() {
        mDataService_sync.destory();
    }

    public interface OnAdjustFinishedListener{
        public void doOnAdjustFinished();
    }

    /**
     * Only stored here; nothing in this class invokes the listener.
     */
    public static void setOnAdjustFinishedListener(OnAdjustFinishedListener mOnAdjustFinishedListener) {
        SDKManager.mOnAdjustFinishedListener = mOnAdjustFinishedListener;
    }

    public static OnAdjustFinishedListener getOnAdjustFinishedListener() {
        return mOnAdjustFinishedListener;
    }
}
