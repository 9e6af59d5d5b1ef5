/*
 * Asks the server to locate the foot in a session photo, sending the input of an earlier step plus
 * manually placed foot points. For the tail photo the input is copied from the explorer-photo
 * task, and otherwise from the head mark-card task. The request, including its Cookie header, is
 * built once in the constructor, so later cookie changes do not reach it. handleResponse parses
 * the reply into ResponseData_markFoot for later reads.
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

public class MHttpTask_MarkFoot extends MHttpTask {
    private MeasureSession _measureSession;
    private InputParam_markFoot _inputParam_markFoot;
    private ResponseData_markFoot _responseData_markFoot;
    private Request request;


    public static class InputParam_markFoot extends MHttpTask_MarkCard.InputParam_markCard {
        public List<Point> manualLocateFootPoints;
    }

    public MHttpTask_MarkFoot(MeasureSession measureSession,
                              MeasureTask.PhotoType photoType,
                              List<Point> manualLocateFootPoints){
        _inputParam_markFoot = createInputParam_markFoot(measureSession, photoType, manualLocateFootPoints);

        // The field is assigned after the input is built but before init, which reads the cookie
        // and context from it.
        _measureSession = measureSession;
        init(_inputParam_markFoot);
    }

    private void init(InputParam_markFoot _inputParam_markFoot){
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("inputParam", Utils.getGson().toJson(_inputParam_markFoot))
                .build();
        request = new Request.Builder()
                .url(getUrlPrefix() + "markFoot")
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
        _responseData_markFoot = Utils.getGson().fromJson(data, ResponseData_markFoot.class);
        return data;
    }

    public InputParam_markFoot get_inputParam_markFoot(){
        return _inputParam_markFoot;
    }

    public ResponseData_markFoot get_responseData_markFoot(){
        return _responseData_markFoot;
    }

    private InputParam_markFoot createInputParam_markFoot(MeasureSession _measureSession,
                                                              MeasureTask.PhotoType photoType,
                                                              List<Point> manualLocateFootPoints){
        String json;
        // Both branches read the SDK's current session, not the measureSession argument, and
        // expect the chosen earlier task to exist.
        if(photoType == MeasureTask.PhotoType.forTail){
            // Serializing the earlier input and parsing it back as InputParam_markFoot makes an
            // independent copy of the wider type. Transient fields such as the explorer photo
            // bytes drop out, and manualLocateFootPoints stays null until it is set below.
            json = Utils.getGson().toJson(SDKManager.getMeasureSession().mHttpTask_explorerPhoto.get_inputParam_explorerPhoto());
        }
        else{
            json = Utils.getGson().toJson(SDKManager.getMeasureSession().mHttpTask_markCard_head.get_inputParam_markCard());
        }
        InputParam_markFoot ret = Utils.getGson().fromJson(json, InputParam_markFoot.class);
        ret.manualLocateFootPoints = manualLocateFootPoints;
        return ret;
    }

}
