/*
 * Hooks for building a Retrofit and OkHttp setup: each add method receives a list to append
 * interceptors or factories to, and getHttpClient supplies a client.
 */
package com.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public interface INetworkOptions {

    void addInterceptor(List<Interceptor> interceptors);
    void addNetworkInterceptor(List<Interceptor> interceptors);
    void addCallAdapterFactory(List<CallAdapter.Factory> callAdapterFactory);
    void addConverterFactory(List<Converter.Factory> converterFactory);
    OkHttpClient getHttpClient();
}
