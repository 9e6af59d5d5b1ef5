/*
 * Builds and sends the final one-photo measurement request. It merges the input of an earlier
 * explorer-photo or mark-card step with the geometry the server returned for it and with the
 * manual points and foot width held in the session. All of this runs in the constructor, so the
 * earlier tasks must have finished before this task is created, and the POST body and Cookie
 * header are fixed at that moment. InputParam_measureResult extends the foot and card inputs, so
 * the earlier input is copied into it by a Gson round trip and set_InputParam_measureResult then
 * fills the added fields.
 */
package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MHttpTask_MeasureResult extends MHttpTask {
    private MeasureSession _measureSession;

    /**
     * This is the widest input in the chain of card, foot and result; fields that the copied input
     * lacks stay at their defaults until set_InputParam_measureResult assigns them.
     */
    public static class InputParam_measureResult extends MHttpTask_MarkFoot.InputParam_markFoot {
        public double distanceOfCameraAndPhotoCenter_mm;
        public double mmPerPixel;

        public double distanceOfCameraAndPhotoCenter_pixel;

        public List<Point> photoPointsInSrc;
        public List<Point> perspectiveFourPointList; //透视矫正之后的 四点list
        public List<Point> srcFourPointList; //透视矫正之前的 四点list

        public Point centerPointInPerspective; //中心点 透视矫正之后
        public Point centerPointInSrc; //中心点 透视矫正之前

        public double paperMatWidth;
        public double paperMatHeight;
        public Point normalizationFootKeyPoint;
        public double markerWidth;
        public double markerHeight;
        public List<Point> perspectiveSrcPoints;
        public List<Point> perspectiveDstPoints;
        public List<Point> manualLocateMarkerPoints;
        public Point manualDragNormalizationKeyPoint;

        public Point manualDragNormalizationKeyPoint_tail;
        public Point manualDragNormalizationKeyPoint_head;
        public Point manualDragNormalizationKeyPoint_widthPoint0;
        public Point manualDragNormalizationKeyPoint_widthPoint1;
        public Point footWidthPoint0;
        public Point footWidthPoint1;
        public Point footHeadPoint;
        public Point footTailPoint;

        public Point anchorPointInSrc;
        public Point anchorPointInPerspective;
        public Line anchorLineInPerspective_X;
        public Line anchorLineInPerspective_Y;
        public int srcMatWidth;
        public int srcMatHeight;

        public String srcFilePath;
        public FootWidth footWidth;

    }

    /**
     * set_InputParam_measureResult copies this whole from the session's footWidth; each ratio
     * field starts at 0.5 unless it is set.
     */
    public static class FootWidth{
        public Point photoPoint0;
        public Point photoPoint1;
        public Point photoPoint2;
        public Point photoPoint3;
        public double m01 = 0.5;
        public double m12 = 0.5;
        public double m23 = 0.5;
        public double m30 = 0.5;
    }

    private InputParam_measureResult  _inputParam_measureResult;
    private ResponseData_measureResult _responseData_measureResult;
    private Request request;

    public MHttpTask_MeasureResult(MeasureSession measureSession){
        _measureSession = measureSession;
        init(measureSession);
    }

    private void init(MeasureSession _measureSession){
        ResponseData_markCard _responseData_markCard;
        // The tail mark-card reply is preferred; without that task, the explorer task must exist
        // here because its reply is read directly.
        if(_measureSession.mHttpTask_markCard_tail != null){
            _responseData_markCard = _measureSession.mHttpTask_markCard_tail.get_responseData_markCard();
        }
        else{
            _responseData_markCard = _measureSession.mHttpTask_explorerPhoto.get_responseData_explorerPhoto();
        }

        _inputParam_measureResult = null;
        // Input and reply are chosen with opposite priority: when both tasks are present, the
        // input comes from the explorer task while the reply comes from the tail mark-card task.
        if(_measureSession.mHttpTask_explorerPhoto != null){
            _inputParam_measureResult = createMeasure_InputParam_measureOnePhotoResult(
                    _measureSession.mHttpTask_explorerPhoto.get_inputParam_explorerPhoto(),
                    _responseData_markCard);
        }
        else if(_measureSession.mHttpTask_markCard_tail != null){
            _inputParam_measureResult = createMeasure_InputParam_measureOnePhotoResult_markCard(
                    _measureSession.mHttpTask_markCard_tail.get_inputParam_markCard(),
                    _responseData_markCard);
        }
        else{
            // Neither earlier task exists, so there is no input to build on.
            throw new IllegalArgumentException();
        }

        // The request is built once here, so the Cookie header holds the session cookie at
        // construction time.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("inputParam", Utils.getGson().toJson(_inputParam_measureResult))
                .build();
        request = new Request.Builder()
                .url(getUrlPrefix() + "measureOnePhotoResult")
                .addHeader("Cookie", _measureSession.getCookie())
                .post(requestBody)
                .build();
        progressDesc = _measureSession.getContext().getString(R.string.serverProcessHint);
    }

    @Override
    public Request getHttpRequest() {
        return request;
    }

    @Override
    public String handleResponse(MDataService_Sync dataService, Response response) throws IOException {
        String data = response.body().string();
        // The parsed reply is kept for get_responseData_measureResult, and the raw JSON string is
        // also returned to the caller.
        _responseData_measureResult = Utils.getGson().fromJson(data, ResponseData_measureResult.class);
        return data;
    }

    public InputParam_measureResult get_inputParam_measureResult(){
        return _inputParam_measureResult;
    }

    public ResponseData_measureResult get_responseData_measureResult(){
        return _responseData_measureResult;
    }

    private InputParam_measureResult createMeasure_InputParam_measureOnePhotoResult(MHttpTask_ExplorerPhoto.InputParam_explorerPhoto inputParam_explorerPhoto,
                                                                                     ResponseData_markCard _responseData_markCard){
        // A round trip through JSON copies the explorer input into the wider type; the transient
        // photo bytes are not copied.
        String json = Utils.getGson().toJson(inputParam_explorerPhoto);
        InputParam_measureResult ret = Utils.getGson().fromJson(json, InputParam_measureResult.class);

        set_InputParam_measureResult(ret, _responseData_markCard);
        return ret;
    }

    private InputParam_measureResult createMeasure_InputParam_measureOnePhotoResult_markCard(MHttpTask_MarkCard.InputParam_markCard inputParam_explorerPhoto,
                                                                                             ResponseData_markCard _responseData_markCard) {
        // This is the same copy for a mark-card input, which already carries the segment result
        // and explorer four points if they were set.
        String json = Utils.getGson().toJson(inputParam_explorerPhoto);
        InputParam_measureResult ret = Utils.getGson().fromJson(json, InputParam_measureResult.class);

        set_InputParam_measureResult(ret, _responseData_markCard);
        return ret;
    }

    private Point computeCenterPoint(Line line){
        float x = (line.start.x + line.end.x) / 2;
        float y = (line.start.y + line.end.y) / 2;
        return new Point(x, y);
    }

    private void set_InputParam_measureResult(InputParam_measureResult param,
                                              ResponseData_markCard _responseData_markCard){
        // Manual points and foot width are read from the SDK's current session, not from the
        // task's stored session.
        MeasureSession _measureSession = SDKManager.getMeasureSession();

        param.perspectiveFourPointList = _responseData_markCard.perspectiveFourPointList;
        param.srcFourPointList = _responseData_markCard.srcFourPointList;
        param.photoPointsInSrc = _responseData_markCard.photoPointsInSrc;
        param.distanceOfCameraAndPhotoCenter_mm = _responseData_markCard.distanceOfCameraAndPhotoCenter_mm;
        param.mmPerPixel = _responseData_markCard.mmPerPixel;
        param.distanceOfCameraAndPhotoCenter_pixel = _responseData_markCard.distanceOfCameraAndPhotoCenter_pixel;

        param.centerPointInPerspective = _responseData_markCard.centerPointInPerspective;
        param.centerPointInSrc = _responseData_markCard.centerPointInSrc;
        // Paper size is taken from photoInfo in the copied input, not from the reply, so the
        // measure JSON must have supplied photoInfo or this line throws NullPointerException.
        param.paperMatWidth = param.photoInfo.getPhotoWidth();
        param.paperMatHeight = param.photoInfo.getPhotoHeight();

        param.normalizationFootKeyPoint = _responseData_markCard.normalizationFootKeyPoint;
        param.markerWidth = _responseData_markCard.markerWidth;
        param.markerHeight = _responseData_markCard.markerHeight;

        param.perspectiveSrcPoints = _responseData_markCard.perspectiveSrcPoints;
        param.perspectiveDstPoints = _responseData_markCard.perspectiveDstPoints;

        // The generic manual key point and marker points follow the photo type, so forTail takes
        // the _tail session values. The tail and head key points are also sent separately below
        // for either type.
        if(param.photoType == MeasureTask.PhotoType.forTail){
            param.manualDragNormalizationKeyPoint = _measureSession.manualDragNormalizationKeyPoint_tail;
            param.manualLocateMarkerPoints = _measureSession.manualLocateMarkerPoints_tail;
        }
        else{
            param.manualDragNormalizationKeyPoint = _measureSession.manualDragNormalizationKeyPoint_head;
            param.manualLocateMarkerPoints = _measureSession.manualLocateMarkerPoints_head;
        }

        param.manualDragNormalizationKeyPoint_tail = _measureSession.manualDragNormalizationKeyPoint_tail;
        param.manualDragNormalizationKeyPoint_head = _measureSession.manualDragNormalizationKeyPoint_head;

        param.manualDragNormalizationKeyPoint_widthPoint0 = _measureSession.manualDragNormalizationKeyPoint_widthPoint0;
        param.manualDragNormalizationKeyPoint_widthPoint1 = _measureSession.manualDragNormalizationKeyPoint_widthPoint1;

        // Foot width points are sent only for the head photo and only once the session has
        // footWidthPoint0; for a tail photo they stay null even if the session holds them.
        if(param.photoType == MeasureTask.PhotoType.forHead && _measureSession.footWidthPoint0 != null) {
            param.footWidthPoint0 = _measureSession.footWidthPoint0;
            param.footWidthPoint1 = _measureSession.footWidthPoint1;
        }

        param.anchorPointInSrc = _responseData_markCard.anchorPointInSrc;
        param.anchorPointInPerspective = _responseData_markCard.anchorPointInPerspective;
        param.anchorLineInPerspective_X = _responseData_markCard.anchorLineInPerspective_X;
        param.anchorLineInPerspective_Y = _responseData_markCard.anchorLineInPerspective_Y;
        param.srcMatWidth = _responseData_markCard.srcMatWidth;
        param.srcMatHeight = _responseData_markCard.srcMatHeight;
        // srcFilePath comes from whichever reply init chose, so it names the server file that step
        // worked on.
        param.srcFilePath = _responseData_markCard.srcFilePath;

        // footWidth is assigned as the session's own object reference, for either photo type.
        param.footWidth = _measureSession.footWidth;
    }

}
