/*
 * Builds Retrofit instances on demand and caches one per base URL, the base taken from the service
 * interface's annotation. They share one OkHttpClient made lazily from the options: the options'
 * own client if it gives one, otherwise a new client with the options' interceptors. Installing
 * new options drops the client and every cached Retrofit, so later services are built with them.
 */
package com.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Creates Retrofit services. The base URL comes from the service interface's {@link NetworkUrl}; the
 * client, call adapters and converters come from the installed {@link INetworkOptions}.
 */
public final class NetworkFactory {

    private static INetworkOptions options = new NetworkDefaultOptions();
    private static OkHttpClient client;
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private NetworkFactory() {
    }

    public static synchronized void setOptions(INetworkOptions networkOptions) {
        options = networkOptions;
        // Clearing both makes the next createService rebuild the client and Retrofit from the new
        // options; services created earlier keep the old ones.
        client = null;
        retrofits.clear();
    }

    public static synchronized <T> T createService(Class<T> service) {
        NetworkUrl url = service.getAnnotation(NetworkUrl.class);
        // An interface without the annotation is rejected with IllegalArgumentException.
        if (url == null) {
            throw new IllegalArgumentException(service.getName() + " has no @NetworkUrl");
        }
        Retrofit retrofit = retrofits.get(url.value());
        if (retrofit == null) {
            retrofit = buildRetrofit(url.value());
            retrofits.put(url.value(), retrofit);
        }
        return retrofit.create(service);
    }

    private static Retrofit buildRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client());
        List<CallAdapter.Factory> callAdapters = new ArrayList<>();
        options.addCallAdapterFactory(callAdapters);
        // Factories are added in the order the options list them, and Retrofit asks them in that
        // order.
        for (CallAdapter.Factory factory : callAdapters) {
            builder.addCallAdapterFactory(factory);
        }
        List<Converter.Factory> converters = new ArrayList<>();
        options.addConverterFactory(converters);
        for (Converter.Factory factory : converters) {
            builder.addConverterFactory(factory);
        }
        return builder.build();
    }

    private static OkHttpClient client() {
        if (client == null) {
            // Only reached from createService, so this lazy setup runs under the class lock.
            client = options.getHttpClient();
        }
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            List<Interceptor> interceptors = new ArrayList<>();
            options.addInterceptor(interceptors);
            builder.interceptors().addAll(interceptors);
            List<Interceptor> networkInterceptors = new ArrayList<>();
            options.addNetworkInterceptor(networkInterceptors);
            builder.networkInterceptors().addAll(networkInterceptors);
            client = builder.build();
        }
        return client;
    }
}
