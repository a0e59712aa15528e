/*
 * OkHttp interceptor that rebuilds each outgoing request, adding every string in the supplied list
 * as its own Cookie header before passing it on down the chain.
 */
package com.c.yinyuezhushou.MRetrofit;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class Interceptor implements okhttp3.Interceptor {

    private List<String> list;

    public Interceptor(List<String> list) {
        this.list = list;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();

        // addHeader appends rather than replaces, so N entries give N Cookie headers and an empty
        // list adds none.
        for (String str : list) {
            newBuilder.addHeader("Cookie",str);
        }

        return chain.proceed(newBuilder.build());
    }
}
