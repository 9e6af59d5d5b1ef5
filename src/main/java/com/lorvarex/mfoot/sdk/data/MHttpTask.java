package com.lorvarex.mfoot.sdk.data;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the measuring server: the subclass builds the request and reads the answer.
 */
public abstract class MHttpTask {

    private static String urlPrefix = "http://demo-server.example:18081/mfoot-3.0/measure/";

    public String progressDesc;
    public int progress;
    public boolean isFinish;

    public static String getUrlPrefix() {
        return urlPrefix;
    }

    public static void setUrlPrefix(String prefix) {
        urlPrefix = prefix;
    }

    public abstract Request getHttpRequest();

    public abstract String handleResponse(MDataService_Sync dataService, Response response) throws IOException;

    /** A client of the task's own; null to use the service's. */
    public OkHttpClient createOkHttpClient() {
        return null;
    }

    public Response execute(OkHttpClient client) throws IOException {
        return client.newCall(getHttpRequest()).execute();
    }
}
