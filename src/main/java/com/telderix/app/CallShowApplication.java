/*
 * On creation it publishes itself through the static fields, starts Koin with the app module
 * unless a Koin context already exists, and starts analytics only when the stored agreement flag
 * is true. The static fields stay null until onCreate runs, so code that reads them earlier sees
 * null.
 */
package com.telderix.app;

import android.app.Application;
import android.content.Context;
import app.dsl.builders.AppModuleKt;
import base.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.module.Module;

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
        // Both are set before Koin starts, so anything run during that start already sees them.
        instance = this;
        context = this;
        // Koin holds no Application, so one start serves every Application of this process
        if (GlobalContext.INSTANCE.getOrNull() == null) {
            DefaultContextExtKt.startKoin(koin -> {
                koin.modules(new Module[]{AppModuleKt.getAppModule()});
                return kotlin.Unit.INSTANCE;
            });
        }
        // analytics start only once the user has agreed to the privacy policy
        if (AppUtils.getSp().getBoolean("agreement_status", false)) {
            initUmengAnalytics();
        }
    }

    /**
     * Public, so it can also be called after onCreate; onCreate itself calls it only when the flag
     * was already true at launch.
     */
    public void initUmengAnalytics() {
        MobclickAgent.INSTANCE.init(this);
    }

    // call show: the local proxy that plays the videos and caches them (built on first use)
    public app.cache.proxy.ProxyCacheServer proxyServer;
}
