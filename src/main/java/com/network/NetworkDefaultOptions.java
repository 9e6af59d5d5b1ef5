/*
 * Default options that add only RxJava2 call adaptation and Gson conversion, adding no
 * interceptors and supplying no client.
 */
package com.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkDefaultOptions implements INetworkOptions {
    @Override
    public void addInterceptor(List<Interceptor> interceptors) {

    }

    @Override
    public void addNetworkInterceptor(List<Interceptor> interceptors) {

    }

    @Override
    public void addCallAdapterFactory(List<CallAdapter.Factory> callAdapterFactory) {
        // Lets Retrofit service methods return RxJava2 types such as Observable.
        callAdapterFactory.add(RxJava2CallAdapterFactory.create());
    }

    @Override
    public void addConverterFactory(List<Converter.Factory> converterFactory) {
        // Request and response bodies are converted to and from JSON with Gson.
        converterFactory.add(GsonConverterFactory.create());
    }

    @Override
    public OkHttpClient getHttpClient() {
        return null;
    }
}
