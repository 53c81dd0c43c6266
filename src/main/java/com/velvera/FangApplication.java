/*
 * Sets up process-wide state when the Android application starts. It keeps a static reference to
 * itself, configures the shared Universal Image Loader with memory and disk caching, and records
 * screen density and portrait-oriented dimensions in static fields of Constants. onCreate runs
 * these steps in order, and instance is assigned first because initMobileConfig reads resources
 * through it.
 */
package com.velvera;

import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class FangApplication extends Application {
    /**
     * Set once in onCreate, so getInstance returns null until the framework has called onCreate.
     */
    private static FangApplication instance;

    public static FangApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initMobileConfig, which reads resources through instance.
        instance = this;
        initImageLoader();
        initMobileConfig();
    }

    private void initImageLoader() {
        DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();

        // The memory cache gets 20% of the maximum heap, so a 256 MB heap gives about 51 MB. LIFO
        // ordering loads the most recently requested images first, and disk cache files are named
        // by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(6)
                .defaultDisplayImageOptions(ImageUtils.getOptions())
                        // 设置线程优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                        // set the option for no caching multiple different sized images as one in memory
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                        // 设置内存缓存的大小，从手机被允许的内存中获取
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() * 0.2f)).defaultDisplayImageOptions(defaultDisplayImageOptions).build();

        // Other code that uses the shared loader depends on this init having already run.
        ImageLoader.getInstance().init(config);
    }

    private void initMobileConfig() {
        DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
        Configuration config = instance.getResources().getConfiguration();

        // In landscape the two pixel counts are swapped so that screen_width and screen_height
        // always hold portrait values. For example, landscape metrics of 1920x1080 are stored as
        // width 1080 and height 1920.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constants.screen_density = metrics.density;
            Constants.screen_width = metrics.heightPixels;
            Constants.screen_height = metrics.widthPixels;
        } else {
            Constants.screen_density = metrics.density;
            Constants.screen_width = metrics.widthPixels;
            Constants.screen_height = metrics.heightPixels;
        }
    }
}
