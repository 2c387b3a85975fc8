/*
 * Hands every image-load request to one pluggable IPictureLoader, reached through a lazily created
 * process-wide instance. Callers get the instance with getInstance and install an implementation
 * with setImpl. Each loadImage overload forwards its source (URL string or resource id),
 * placeholder, target view, optional size and CallBack unchanged. Until a non-null loader is set,
 * every request returns at once, so earlier loads are dropped rather than queued.
 */
package com.raltarel.core.image;

import android.widget.ImageView;

/**
 * 图片加载器管理
 */
public class BLImageLoader {

    /**
     * Null until setImpl runs; each loadImage overload checks it before forwarding.
     */
    private IPictureLoader pictureLoader;

    private BLImageLoader() {
    }

    /**
     * This class never invokes these hooks itself; only the installed IPictureLoader receives
     * them.
     */
    public interface CallBack {
        void onSuccess();

        void onError();
    }

    private static BLImageLoader sInstance;

    /**
     * Double-checked creation: the outer check skips locking once built, and the inner check under
     * the class lock stops two threads that both saw null from creating two instances.
     */
    public static BLImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (BLImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new BLImageLoader();
                }
            }
        }
        return sInstance;
    }

    public void loadImage(String url, ImageView loadView){
        if(pictureLoader == null){
            return;
        }
        pictureLoader.loadImage(url,loadView);
    }
    public void loadImage(int resId, ImageView loadView){
        if(pictureLoader == null){
            return;
        }
        pictureLoader.loadImage(resId,loadView);
    }

    public void loadImage(int resId,int defaultResId,ImageView loadView){
        if(pictureLoader == null){
            return;
        }
        // Overloads without a CallBack parameter pass null, so no completion is reported.
        pictureLoader.loadImage(resId,defaultResId,loadView,null);
    }

    public void loadImage(String url,int defaultResId,ImageView loadView){
        if(pictureLoader == null){
            return;
        }
        pictureLoader.loadImage(url,defaultResId,loadView,null);
    }

    public void loadImage(int resId,int defaultResId,ImageView loadView,CallBack callback){
        if(pictureLoader == null){
            return;
        }
        pictureLoader.loadImage(resId,defaultResId,loadView,callback);
    }

    public void loadImage(String url,int defaultResId,ImageView loadView,CallBack callback){
        if(pictureLoader == null){
            return;
        }
        pictureLoader.loadImage(url,defaultResId,loadView,callback);
    }

    public void loadImage(int resId,int defaultResId,ImageView loadView,int width,int height,CallBack callback){
        if(pictureLoader == null){
            return;
        }
        pictureLoader.loadImage(resId,defaultResId,loadView,width,height,callback);
    }

    public void loadImage(String url,int defaultResId,ImageView loadView,int width,int height,CallBack callback){
        if(pictureLoader == null){
            return;
        }
        pictureLoader.loadImage(url,defaultResId,loadView,width,height,callback);
    }

    /**
     * Replaces any earlier loader; passing null switches all loading off again.
     */
    public void setImpl(IPictureLoader impl){
        this.pictureLoader = impl;
    }
}
