/*
 * Downloads a JSON file stored next to a session's existing photo on the server and writes it to
 * the session's photo info file. The constructor checks the photo URL, derives the JSON URL and
 * builds the cookie-bearing GET request once, and handleResponse saves the reply.
 */
package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.Utils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class MHttpTask_DownloadExistJson extends MHttpTask {
    protected MeasureSession _measureSession;
    protected Request request;

    public MHttpTask_DownloadExistJson(MeasureSession measureSession){
        _measureSession = measureSession;
        if(measureSession.getExistPhotoUrl() == null || 
            _measureSession.getExistPhotoUrl().isEmpty()){
            throw new IllegalArgumentException();
        }
        init(_measureSession.getExistPhotoUrl());
    }

    protected void init(String photoUrl){
        // The URL is cut at the last "-src", so ".../a-src.jpg" becomes ".../a-base-.json"; a URL
        // without "-src" gives -1 here and substring throws.
        int photoNameLength = photoUrl.lastIndexOf("-src");
        String jsonUrl = photoUrl.substring(0, photoNameLength) + "-base-.json";
        request = new Request.Builder()
                .url(jsonUrl)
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
        byte[] jsonData = response.body().bytes();

        Utils.saveFile(_measureSession.getPhotoInfoFile(), jsonData);

        return "download json ok";
    }

}
