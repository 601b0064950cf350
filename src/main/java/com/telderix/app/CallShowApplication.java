package com.telderix.app;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Callers reach it as {@code instance}, {@code context} or
 * {@code getInstance()}; each names this one object.
 */
public class CallShowApplication extends Application {
    public static CallShowApplication instance;
    public static Context context;

    public static CallShowApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
    }
}
