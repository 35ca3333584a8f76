package com.norbebex.cheyipeiuser.utils;

import android.content.Context;
import android.widget.ImageView;

import com.norbebex.cheyipeiuser.ui.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * @Description: 设置图片
 */
public class ImageSetter {
    /**
     * All three fields are set by set(). Calling loadImage before set() hits a null imageLoader.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions options;
    private static Context ctx;

    /**
     * 先调用ImageSetter.set(context)初始化，
     * 再通过ImageSetter.loadImage(String uri, ImageView imageView)传入图片的网络地址的字符串和ImageView实现加载
     *
     * @param backcontext
     */
    public static void set(Context backcontext) {
        ctx = backcontext;
        // LIFO loads the most recently requested image first. Only one bitmap size per URI is kept
        // in memory, and disk cache file names are MD5 hashes of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(backcontext).threadPriority(3)//设置线程优先级
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        // button_upload shows while loading and for an empty URI, and ic_launcher shows on
        // failure. Corners are rounded with radius 5.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.button_upload)
                .showImageForEmptyUri(R.drawable.button_upload)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
    }

    public static ImageLoader getInstance() {
        // Also reassigns the shared imageLoader field to the library singleton.
        return imageLoader = ImageLoader.getInstance();
    }

    public static void loadImage(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView, options);
    }
}
