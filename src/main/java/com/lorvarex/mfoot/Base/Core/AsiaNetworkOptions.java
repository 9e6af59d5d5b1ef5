package com.lorvarex.mfoot.Base.Core;

import com.lorvarex.mfoot.Tool.Util.LoginUtil;
import com.network.NetworkDefaultOptions;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's network options: the defaults plus the user's token on every request.
 */
public class AsiaNetworkOptions extends NetworkDefaultOptions {

    @Override
    public void addInterceptor(List<Interceptor> interceptors) {
        interceptors.add(new TokenParamsInterceptor());
    }

    /**
     * Adds the header "token". Its name shows in the failures the observers recognise.
     */
    static class TokenParamsInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .header("token", LoginUtil.Companion.getToken())
                    .build();
            return chain.proceed(request);
        }
    }
}
