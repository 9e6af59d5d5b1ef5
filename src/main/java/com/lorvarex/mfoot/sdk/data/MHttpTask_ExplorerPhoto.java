/*
 * Sends one photo of a measure session to the server's explorerPhoto step and keeps the parsed
 * reply, typed as ResponseData_markCard, for later tasks. If the session already holds a tail
 * upload task, the request posts only the uploaded file's server path; otherwise it posts the
 * local head or tail JPEG bytes together with the session's measure JSON. The request is rebuilt
 * on each getHttpRequest call from the session state at that moment, and handleResponse stores any
 * Set-Cookie value in the session, where other tasks read it for their Cookie header.
 */
package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MHttpTask_ExplorerPhoto extends MHttpTask {
    protected MeasureSession _measureSession;
    protected InputParam_explorerPhoto _inputParam_explorerPhoto;
    private transient Request request;
    protected boolean isAfterUploadFile = false;
    private ResponseData_markCard _responseData_explorerPhoto;

    public MHttpTask_ExplorerPhoto(MeasureSession measureSession, MeasureTask.PhotoType photoType) throws IOException{
        _measureSession = measureSession;
        // This flag must be set before createInputParam_explorerPhoto runs, because that method
        // reads it to decide whether to load photo bytes from disk.
        if(measureSession.mHttpTask_uploadFile_tail != null){
            isAfterUploadFile = true;
        }
        _inputParam_explorerPhoto = createInputParam_explorerPhoto(_measureSession, photoType);
        init(_inputParam_explorerPhoto);
    }

    public void setInputParam_explorerPhoto(InputParam_explorerPhoto inputParam_explorerPhoto){
        _inputParam_explorerPhoto = inputParam_explorerPhoto;
    }

    public void setResponseData_markCard(ResponseData_markCard responseData_markCard){
        _responseData_explorerPhoto = responseData_markCard;
    }

    private void init(InputParam_explorerPhoto inputParam_explorerPhoto){
        progressDesc = _measureSession.getContext().getString(R.string.submitDataHint);
    }

    @Override
    public Request getHttpRequest() {
        if(isAfterUploadFile){
            // Only the server path from the earlier upload is sent, so no image bytes travel in
            // this mode.
            String path = _measureSession.mHttpTask_uploadFile_tail.get_responseData_uploadFile().srcFilePath;
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("path", path)
                    .build();
            request = new Request.Builder()
                    .url(getUrlPrefix() + "explorerPhotoAfterUpload")
                    .post(requestBody)
                    .build();
        }
        else{
            // The image goes as its own file part named src.jpg; cropPhotoData is transient, so
            // Gson leaves it out of the inputParam JSON and the bytes are not sent twice.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "src.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-originalData"), _inputParam_explorerPhoto.cropPhotoData))
                    .addFormDataPart("inputParam", Utils.getGson().toJson(_inputParam_explorerPhoto))
                    .build();
            request = new Request.Builder()
                    .url(getUrlPrefix() + "explorerPhoto")
                    .post(requestBody)
                    .build();
        }
        return request;
    }

    @Override
    public String handleResponse(MDataService_Sync dataService, Response response) throws IOException {
        String data = response.body().string();
        Headers headers = response.headers();
        _responseData_explorerPhoto = Utils.getGson().fromJson(data, ResponseData_markCard.class);
        // A cookie set by the server replaces the session cookie, which the mark, download and
        // result tasks send back in their Cookie header.
        String v_cookie = headers.get("Set-Cookie");
        if(v_cookie != null){
            _measureSession.setCookie(v_cookie);
        }
        return data;
    }

    public ResponseData_markCard get_responseData_explorerPhoto(){
        return _responseData_explorerPhoto;
    }

    public InputParam_explorerPhoto get_inputParam_explorerPhoto(){
        return _inputParam_explorerPhoto;
    }

    /**
     * Adds the raw JPEG bytes to the mark-card input; transient keeps them out of Gson output,
     * including the JSON round trips that other tasks use to copy this object.
     */
    public static class InputParam_explorerPhoto extends MHttpTask_MarkCard.InputParam_markCard {
        public transient byte[] cropPhotoData;
    }

    private InputParam_explorerPhoto createInputParam_explorerPhoto(MeasureSession _measureSession,
                                               MeasureTask.PhotoType photoType) throws IOException {
        String v_json = _measureSession.getMeasureJson(photoType);
        InputParam_explorerPhoto ret = Utils.getGson().fromJson(v_json, InputParam_explorerPhoto.class);
        // Photo bytes are read only when nothing was uploaded before; forTail reads tail.jpg and
        // every other photo type reads head.jpg from the session's base directory.
        if(!isAfterUploadFile){
            if(photoType == MeasureTask.PhotoType.forTail){
                ret.cropPhotoData = Utils.toByteArray(new File(_measureSession.getBaseDir(), "tail.jpg"));
            }
            else{
                ret.cropPhotoData = Utils.toByteArray(new File(_measureSession.getBaseDir(), "head.jpg"));
            }
        }
        ret.measurePhotoCount = MeasureTask.MeasurePhotoCount.onePhoto;
        return ret;
    }

}
