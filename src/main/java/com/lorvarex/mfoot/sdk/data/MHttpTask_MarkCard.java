/*
 * Asks the server to locate the marker card in a session photo, sending the session's measure JSON
 * plus device details and any manually placed marker points. The constructor builds the input and
 * adds the segment result and four-point list from an earlier explorer-photo reply when one
 * exists. The request itself is built only in getHttpRequest, so it picks up the server file path
 * recorded by whichever earlier task ran. handleResponse parses the reply into
 * ResponseData_markCard, which the measure-result task later reads.
 */
package com.lorvarex.mfoot.sdk.data;

import android.os.Build;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MHttpTask_MarkCard extends MHttpTask {
    private MeasureSession _measureSession;
    private InputParam_markCard _inputParam_markCard;
    private ResponseData_markCard _responseData_markCard;
    private Request request;

    public enum MarkCardType{
        borderAndInner,
        border
    }

    /**
     * Gson fills this class through its no-argument constructor, so the Build and Locale
     * initializers give device defaults that any matching key in the measure JSON overrides.
     */
    public static class InputParam_markCard extends MeasureSession.InputParam_base{
        public String maker;
        public String model;
        public String androidBrand = Build.BRAND;
        public String androidModel = Build.MODEL;
        public String androidRelease = Build.VERSION.RELEASE;
        public String androidLanguage = Locale.getDefault().getLanguage();

        public long versionCode;
        public String versionName;

        public float exif_FocalLength_35;
        public float flash;
        public double exposureTime;
        public double aperture;

        public String exposureTimeString;
        public String apertureString;
        public int isoSpeed;
        public int rotate;
        public int version = 1;

        public String explorerPhoto_fourPointList;
        public SegmentResult segmentResult;
        public String srcFilePathInServer;
        public PhotoInfo photoInfo;
        public List<Point> manualLocateMarkerPointsForEditRect;
        public MarkCardType mardCardType = MarkCardType.borderAndInner;
    }

    public MHttpTask_MarkCard(MeasureSession measureSession,
                              MeasureTask.PhotoType photoType,
                              List<Point> manualLocateMarkerPointsForEditRect) throws IOException{
        // The input is built from the session argument directly because _measureSession is not
        // assigned until below; that field must be set before init, which reads the context from
        // it.
        _inputParam_markCard = createInputParam_markCard(measureSession, photoType);
        _inputParam_markCard.manualLocateMarkerPointsForEditRect = manualLocateMarkerPointsForEditRect;

        // Both the task and its reply are checked because the explorer task can exist before its
        // response has been parsed.
        if(measureSession.mHttpTask_explorerPhoto != null &&
           measureSession.mHttpTask_explorerPhoto.get_responseData_explorerPhoto() != null){
            _inputParam_markCard.segmentResult = measureSession.mHttpTask_explorerPhoto.get_responseData_explorerPhoto().segmentResult;
            _inputParam_markCard.explorerPhoto_fourPointList = measureSession.mHttpTask_explorerPhoto.get_responseData_explorerPhoto().fourPointList;
        }
        _inputParam_markCard.measurePhotoCount = MeasureTask.MeasurePhotoCount.onePhoto;

        _measureSession = measureSession;
        init(_inputParam_markCard);
    }

    private void init(InputParam_markCard inputParam_markCard){
        progressDesc = _measureSession.getContext().getString(R.string.serverProcessHint);
    }

    @Override
    public Request getHttpRequest() {
        // The path is resolved at send time from the SDK's current session. For the tail photo an
        // explorer reply's path wins over the tail upload's path, and with neither one the call
        // throws IllegalArgumentException; any other photo type takes the head upload's path.
        if(_inputParam_markCard.photoType == MeasureTask.PhotoType.forTail){
            if(SDKManager.getMeasureSession().mHttpTask_explorerPhoto != null &&
               SDKManager.getMeasureSession().mHttpTask_explorerPhoto.get_responseData_explorerPhoto() != null) {
                // Used only when both the explorer task and its response exist.
                _inputParam_markCard.srcFilePathInServer = SDKManager.getMeasureSession().mHttpTask_explorerPhoto.get_responseData_explorerPhoto().srcFilePath;
            }
            else if(SDKManager.getMeasureSession().mHttpTask_uploadFile_tail != null){
                _inputParam_markCard.srcFilePathInServer = SDKManager.getMeasureSession().mHttpTask_uploadFile_tail.get_responseData_uploadFile().srcFilePath;
            }
            else{
                throw new IllegalArgumentException();
            }
        }
        else{
            _inputParam_markCard.srcFilePathInServer = SDKManager.getMeasureSession().mHttpTask_uploadFile_head.get_responseData_uploadFile().srcFilePath;
        }
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("inputParam", Utils.getGson().toJson(_inputParam_markCard))
                .build();
        // The Cookie header carries the session cookie as it is at send time, which an
        // explorer-photo reply may have replaced.
        request = new Request.Builder()
                .url(getUrlPrefix() + "markCard")
                .addHeader("Cookie", _measureSession.getCookie())
                .post(requestBody)
                .build();
        return request;
    }

    @Override
    public String handleResponse(MDataService_Sync dataService, Response response) throws IOException {
        String data = response.body().string();
        // The parsed reply stays on this task; callers reach it through get_responseData_markCard
        // after the request has run.
        _responseData_markCard = Utils.getGson().fromJson(data, ResponseData_markCard.class);
        return data;
    }

    public InputParam_markCard get_inputParam_markCard(){
        return _inputParam_markCard;
    }

    public ResponseData_markCard get_responseData_markCard(){
        return _responseData_markCard;
    }

    private InputParam_markCard createInputParam_markCard(MeasureSession _measureSession,
                                                  MeasureTask.PhotoType photoType) throws IOException {
        String v_json = _measureSession.getMeasureJson(photoType);
        InputParam_markCard ret = Utils.getGson().fromJson(v_json, InputParam_markCard.class);
        return ret;
    }

}
