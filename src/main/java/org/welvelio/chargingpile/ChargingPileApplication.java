/*
 * Configures the shared image loader once, when the application process starts. Every screen then
 * displays images through that one instance, whose default options keep decoded images in the
 * memory cache.
 */
package org.welvelio.chargingpile;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载器
 */
public class ChargingPileApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs only while the singleton is uninitialised, so the configuration is applied at
        // most once per loader instance.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(options)
                    .build());
        }
    }
}
