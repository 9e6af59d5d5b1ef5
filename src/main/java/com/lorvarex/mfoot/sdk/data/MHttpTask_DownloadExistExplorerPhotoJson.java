package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.Utils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the stored explorer answer ("-explorer-.json") that sits next to an existing photo URL and writes it
 * to the session's explorer photo file.
 */
public class MHttpTask_DownloadExistExplorerPhotoJson extends MHttpTask_DownloadExistJson {

    public MHttpTask_DownloadExistExplorerPhotoJson(MeasureSession measureSession) {
        super(measureSession);
    }

    @Override
    protected void init(String photoUrl) {
        int photoNameLength = photoUrl.lastIndexOf("-src");
        String jsonUrl = photoUrl.substring(0, photoNameLength) + "-explorer-.json";
        request = new Request.Builder()
                .url(jsonUrl)
                .addHeader("Cookie", _measureSession.getCookie())
                .get()
                .build();
        progressDesc = "download explorer json";
    }

    @Override
    public String handleResponse(MDataService_Sync dataService, Response response) throws IOException {
        Utils.saveFile(_measureSession.getExplorerPhotoFile(), response.body().bytes());
        return "download explorer json ok";
    }
}
