package com.jaltalia.videoeditor.retrofits;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one RestService on first use. The base URL is the "videoeditor.api" system property,
 * or ApiUrls.BASE_URL when it is unset.
 */
public class RestAdapter {

    private static RestService restService;

    public static RestService getAdapter() {
        if (restService == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("videoeditor.api", ApiUrls.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does by itself on a device.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            restService = retrofit.create(RestService.class);
        }
        return restService;
    }
}
