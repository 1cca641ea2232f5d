/*
 * Wraps the Universal Image Loader singleton so the app configures it once and then loads images
 * into views with one of a few fixed option sets. initImageLoader builds the shared configuration.
 * Every load method goes through getInstance and picks a DisplayImageOptions builder. That builder
 * decides the placeholder shown while loading, for an empty URL and on failure, and turns memory
 * and disk caching on. loadBitmap is the one synchronous path; the others display asynchronously
 * into the given ImageView.
 */
package com.dorvevio.hysd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvevio.hysd.R;

import java.io.IOException;

public class ImageLoaderUtil {

    private static ImageLoader mImageLoader;

    /**
     * Must run before any load method, because the library singleton refuses display calls until
     * init has been given a configuration.
     */
    public static void initImageLoader(Context context){
        // Three loader threads take queued tasks in first-in first-out order, and the disk cache
        // is capped at 50*1024*1024 = 52,428,800 bytes. The MD5 of the URL gives each cached file
        // a unique fixed-length name. denyCacheImageMultipleSizesInMemory keeps one decoded size
        // per URL in memory, so a second view of another size replaces the entry rather than
        // adding one.
        ImageLoaderConfiguration config =new ImageLoaderConfiguration
                .Builder(context)
                .threadPoolSize(3) //线程池内加载的数量
                .threadPriority(4)//线程的优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO)//先进先出
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2*1024*1024))//内存的缓存大小
                .memoryCacheSize(10*1024*1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//使用MD5作为缓存文件名称，确保文件的唯一性。
                .diskCacheSize(50*1024*1024)//设置磁盘大小
                .build();//开始构建
        ImageLoader.getInstance().init(config);
    }

    /**
     * Keeps the library's own singleton in a field, so every call returns the same ImageLoader
     * that initImageLoader configured.
     */
    public static ImageLoader getInstance(){

        if(mImageLoader==null){

              mImageLoader = ImageLoader.getInstance();
        }
        return mImageLoader;
    }
    public static void loadImage(String url , ImageView imageView){
        getInstance().displayImage(url,imageView,getOptionImage() );
    }

    public static void  loadImage(String url,ImageView imageView ,ImageLoadingListener mImageLoadingListener){
        getInstance().displayImage(url,imageView,getOptionImage(),mImageLoadingListener);
    }

    /**
     * The same resource id serves as the loading, empty-URL and failure image, and the listener
     * receives the load callbacks.
     */
    public static void loadCallBackAndDefault(String url,ImageView imageView,int drawableResId,ImageLoadingListener loadingListener){
        getInstance().displayImage(url, imageView, getOptionByResId(drawableResId), loadingListener);
    }
    public static void loadPhotoView(String url,ImageView imageView){
        getInstance().displayImage(url,imageView,getOptionByTranslate() );
    }
    public static void loadAvatar(String url,ImageView imageView){
        getInstance().displayImage(url,imageView,getOptionAvatar() );
    }

    public static void loadAvatar(String url,ImageView imageView ,ImageLoadingListener callBack){
        getInstance().displayImage(url,imageView,getOptionAvatar(),callBack);
    }

    public static void loadWithDefault(String url,ImageView imageView,int drawableResId){
        getInstance().displayImage(url,imageView,getOptionByResId(drawableResId) );
    }

    public static void loadBanner(String url,ImageView imageView,int drawableResId){
        getInstance().displayImage(url, imageView, getBannerOptionByResId(drawableResId));
    }

    /**
     * Blocks the calling thread until the image is fetched and decoded, so it belongs off the main
     * thread. It reuses the avatar options, so it reads and fills the same caches as loadAvatar.
     */
    public static Bitmap loadBitmap(String mUrl) throws IOException {
        return getInstance().loadImageSync(mUrl, getOptionAvatar());
    }

    /**
     * Each options method builds a new DisplayImageOptions on every call. They differ only in
     * placeholders and, for banners, the bitmap format.
     */
    public static DisplayImageOptions getOptionAvatar(){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
    public static DisplayImageOptions getOptionImage(){
        return new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.color.loading_img)//加载中，显示灰色的图片
                .showImageForEmptyUri(R.color.loading_img) //当url为空是，灰色的图片
                .showImageOnFail(R.color.error_img)//链接或加载失败,显示错误图片
                .cacheInMemory(true)//缓存到内存中
                .cacheOnDisk(true)
                .build();
    }
    /**
     * Transparent while loading or with no URL, so the view stays see-through rather than grey
     * until the image arrives; a failed load still shows error_img.
     */
    public static DisplayImageOptions getOptionByTranslate(){
        return new DisplayImageOptions
                .Builder()
                .showImageOnLoading(android.R.color.transparent)//加载中，显示透明
                .showImageForEmptyUri(android.R.color.transparent) //当url为空是，显示透明
                .showImageOnFail(R.color.error_img)//链接或加载失败,显示错误图片
                .cacheInMemory(true)//缓存到内存中
                .cacheOnDisk(true)
                .build();
    }
    public static DisplayImageOptions getOptionByResId(int resId){
        return new DisplayImageOptions
                .Builder()
                .showImageOnLoading(resId)//加载中，显示指定的图片
                .showImageForEmptyUri(resId) //当url为空是，显示指定的图片
                .showImageOnFail(resId)//链接或加载失败,显示指定的图片
                .cacheInMemory(true)//缓存到内存中
                .cacheOnDisk(true)
                .build();
    }
    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 and drops the alpha channel. A 1080x400 banner
     * therefore takes 864,000 bytes in memory rather than 1,728,000.
     */
    public static DisplayImageOptions getBannerOptionByResId(int resId){
        return new DisplayImageOptions
                .Builder()
                .showImageOnLoading(resId)//加载中，显示指定的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(resId) //当url为空是，显示指定的图片
                .showImageOnFail(resId)//链接或加载失败,显示指定的图片
                .cacheInMemory(true)//缓存到内存中
                .cacheOnDisk(true)
                .build();
    }
}
