/*
 * Builds a GET for the given URL with the session's cookie and, on success, writes the whole body
 * to one of the session's two canny files.
 */
package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an edge (canny) image of the photo into the session: canny-more.png or canny.png.
 */
public class MHttpTask_DownloadCanny extends MHttpTask {
    protected MeasureSession _measureSession;
    protected transient Request request;
    private final transient File downloadFile;

    public MHttpTask_DownloadCanny(MeasureSession measureSession, String url) {
        _measureSession = measureSession;
        // Any URL containing "more" goes to the canny-more file, every other to the plain canny
        // file.
        downloadFile = url.contains("more") ? measureSession.getCannyMoreFile() : measureSession.getCannyFile();
        request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", _measureSession.getCookie())
                .get()
                .build();
        progressDesc = "download canny";
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    @Override
    public Request getHttpRequest() {
        return request;
    }

    @Override
    public String handleResponse(MDataService_Sync dataService, Response response) throws IOException {
        // The body is read into memory in full and overwrites the target file.
        Utils.saveFile(downloadFile, response.body().bytes());
        return "download canny ok";
    }
}
