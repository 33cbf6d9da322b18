package com.lanrelio.xlab.reviveshanghai;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Runs before any screen: Fresco must be initialised before a SimpleDraweeView inflates.
 */
public class ReviveShanghaiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
