/*
 * Hands out one shared Retrofit instance that uses Gson for bodies. It is built on first use and
 * rebuilt whenever Constant.BASE_URL changes.
 */
package com.belderel.backgroundverification.Util;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        // Compares the stored URL's text with BASE_URL, so reassigning that static field takes
        // effect on the next getClient call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constant.BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
