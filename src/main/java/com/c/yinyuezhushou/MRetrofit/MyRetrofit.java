/*
 * Static factories that build a new Retrofit instance on every call and return a proxy for the
 * requested service interface. getOb and Down both use the music_url string resource as base URL,
 * with Gson conversion and RxJava3 call adapters. Down also uses the OkHttpClient held by
 * MyApplication. getCk uses cookie_url with Gson only, so service methods created through it must
 * return Call rather than Observable.
 */
package com.c.yinyuezhushou.MRetrofit;

import android.content.Context;

import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tech.nicesky.retrofit2_adapter_rxjava3.RxJava3CallAdapterFactory;

public class MyRetrofit {
    public static  <T> T getOb(Context context, Class<T> service){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.music_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        return retrofit.create(service);
    }

    public static  <T> T Down(Context context,Class<T> service) {


        // The application context must be a MyApplication, or this cast throws ClassCastException.
        MyApplication myApplication = (MyApplication)context.getApplicationContext();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.music_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(myApplication.getOkHttpClient())
                .build();

        return retrofit.create(service);
    }

    /**
     * No call adapter is registered here, so only Call-returning methods such as getCk work on
     * this proxy.
     */
    public static  <T> T  getCk (Context context,Class<T> service){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.cookie_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(service);
    }
}
