package com.lanrelio.xlab.reviveshanghai;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of ReviveShanghaiApplication: Fresco's SoLoader finds no native
 * library folder under Robolectric unless it is in test mode. The app's own onCreate then runs.
 */
public class TestReviveShanghaiApplication extends ReviveShanghaiApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
