/*
 * Downloads the session's existing photo from its stored URL and writes the bytes to the session's
 * photo file. The constructor rejects a null or empty URL with IllegalArgumentException and builds
 * the cookie-bearing GET request once, and handleResponse saves the reply.
 */
package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.Utils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class MHttpTask_DownloadExistPhoto extends MHttpTask {
    protected MeasureSession _measureSession;
    protected Request request;

    public MHttpTask_DownloadExistPhoto(MeasureSession measureSession){
        _measureSession = measureSession;
        if(measureSession.getExistPhotoUrl() == null || 
            _measureSession.getExistPhotoUrl().isEmpty()){
            throw new IllegalArgumentException();
        }
        init(_measureSession.getExistPhotoUrl());
    }

    protected void init(String photoUrl){
        request = new Request.Builder()
                .url(photoUrl)
                .addHeader("Cookie", _measureSession.getCookie())
                .get()
                .build();
        progressDesc = "download photo";
    }

    @Override
    public Request getHttpRequest() {
        return request;
    }

    @Override
    public String handleResponse(MDataService_Sync dataService, Response response) throws IOException {
        // The whole body is read into memory before saving, so the file is written only after the
        // download has completed.
        byte[] photoData = response.body().bytes();

        Utils.saveFile(_measureSession.getPhotoFile(), photoData);

        return "download photo ok";
    }

}
