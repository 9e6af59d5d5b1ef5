/*
 * Variant of the explorer-photo task that supports only the case where the tail photo was already
 * uploaded, and it posts that server path to a separate fast route. It reuses the parent's
 * constructor, input and response handling, and overrides only the request building.
 */
package com.lorvarex.mfoot.sdk.data;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MHttpTask_ExplorerPhoto_Fast extends MHttpTask_ExplorerPhoto {

    public MHttpTask_ExplorerPhoto_Fast(MeasureSession measureSession, MeasureTask.PhotoType photoType) throws IOException{
        super(measureSession, photoType);
    }

    @Override
    public Request getHttpRequest() {
        if(isAfterUploadFile){
            String path = _measureSession.mHttpTask_uploadFile_tail.get_responseData_uploadFile().srcFilePath;
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("path", path)
                    .build();
            Request request = new Request.Builder()
                    .url(getUrlPrefix() + "explorerPhotoAfterUpload_fast")
                    .post(requestBody)
                    .build();
            return request;
        }
        else {
            // Without an earlier upload this task cannot build a request, so the caller gets
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    }

}
