/*
 * Sets up the app-wide image loader singleton and offers thin wrappers that load a URI into an
 * ImageView with one of several preset DisplayImageOptions. initImageLoader has to run first,
 * because every other method goes through ImageLoader.getInstance(), which works only once it is
 * initialised. The presets are public static fields, so changing one affects every screen that
 * uses it. Most presets pair one placeholder drawable with memory and disk caching.
 * getImageBitmapForNotification instead reads an image that is already disk-cached and rescales it
 * to a fixed size.
 */
package com.renrevo.packaging.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrevo.R;

public class ImageLoaderHelper {
	/**
	 * 8 × 1024 × 1024 = 8,388,608 bytes, used as the frequency-limited memory cache's limit and as
	 * the configured memory cache size.
	 */
	private static final int INT_8M=8*1024*1024;
	/**
	 * 100 × 1024 × 1024 = 104,857,600 bytes; together with fileCount, this bounds the disk cache
	 * both by total size and by number of files.
	 */
	private static final int INT_100M=100*1024*1024;
	private static final int fileCount=5000;
	/**
	 * The same portrait shows while loading, for an empty URI and on failure, so the view has an
	 * image in each of those three cases.
	 */
	public static DisplayImageOptions defaultAvatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.person_default_portrait) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.person_default_portrait)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.person_default_portrait) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	
	public static DisplayImageOptions defaultGroupAvatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.group_chat_default_avatar) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.group_chat_default_avatar)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.group_chat_default_avatar) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	
	public static DisplayImageOptions indexBannerOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.index_banner_default) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.index_banner_default)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.index_banner_default) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	
	/**
	 * Neither cache is read or written, so each display fetches the URI again.
	 */
	public static DisplayImageOptions nocacheImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(false)//禁用内存缓存
	.cacheOnDisk(false)//禁用外存缓存
    .build();//创建配置过得DisplayImageOption对象
	
	/**
	 * defaultHotWidthOptions, defaultStrategyOptions and recommendActPosterOptions are built alike
	 * from the same wide default image, but they are separate objects.
	 */
	public static DisplayImageOptions defaultHotWidthOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.app_default_image_width) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.app_default_image_width)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.app_default_image_width) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	public static DisplayImageOptions defaultStrategyOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.app_default_image_width) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.app_default_image_width)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.app_default_image_width) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	
	
	public static DisplayImageOptions inviCodeOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.invicode_rule_default) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.invicode_rule_default)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.invicode_rule_default) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	public static DisplayImageOptions baiduStaticImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.baidustaticimage) //加载图片时的图片
		.showImageForEmptyUri(R.mipmap.baidustaticimage)//没有图片资源时的默认图片
		.showImageOnFail(R.mipmap.baidustaticimage) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	
	public static DisplayImageOptions recommendActPosterOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.app_default_image_width) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.app_default_image_width)//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.app_default_image_width) //加载失败时的图片
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	/**
	 * Caching without placeholders, used by displayImage; it is built the same as defaultOptions,
	 * which initImageLoader installs as the loader-wide default.
	 */
	public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)//启用内存缓存
		.cacheOnDisk(true)//启用外存缓存
		.build();//创建配置过得DisplayImageOption对象
	
	public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(true)//启用内存缓存
    .cacheOnDisk(true)//启用外存缓存
    .build();//创建配置过得DisplayImageOption对象
	
	/**
	 * The memory cache evicts by how often images are used, within 8 MiB. The disk cache keeps at
	 * most 100 MiB and 5000 files.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCache(new UsingFreqLimitedMemoryCache(INT_8M))
				.memoryCacheSize(INT_8M)
				.diskCacheSize(INT_100M)
				.diskCacheFileCount(fileCount)
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * The display methods are asynchronous loads into imageView that differ only in the preset
	 * they pass.
	 */
	public static void displayImage(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, defaultImageOptions);
	}
	public static void displayAvatar(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, defaultAvatarOptions);
	}
	
	public static void displayGroupAvatar(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, defaultGroupAvatarOptions);
	}
	
	public static void displayHotWidthOptions(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, defaultHotWidthOptions);
	}
	public static void displayStrategy(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, defaultStrategyOptions);
	}
	
	public static void displayActPoster(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, recommendActPosterOptions);
	}
	public static void displyInviCode(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView,inviCodeOptions);
	}
			
	/**
	 * Returns null unless the URI is already in the disk cache, so the image comes from disk
	 * rather than the network. It then loads synchronously on the calling thread and stretches the
	 * image to exactly width × height.
	 */
	public static Bitmap getImageBitmapForNotification(String uri, int width, int height) {
		Bitmap bmp = null;
		if(ImageLoader.getInstance().getDiskCache().get(uri) == null){
			return null;
		}
		Bitmap temp = ImageLoader.getInstance().loadImageSync(uri);
		if(temp == null){
			return null;
		}
		int w = temp.getWidth();
		int h = temp.getHeight();
		// The two scale factors are independent, so aspect ratio is ignored: a 200 × 100 image
		// asked for at 64 × 64 scales by 0.32 horizontally and 0.64 vertically.
		float scaleWidth = ((float) width) / w;
		float scaleHeight = ((float) height) / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		bmp = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
		return bmp;
	}
	public static void displayBaiduStaticImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView,baiduStaticImageOptions);
	}
	public static void displayNoCacheImage(String uri,ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView,nocacheImageOptions);
	}	
	public static void displayIndexBanner(String uri,ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView,indexBannerOptions);
	}
	/**
	 * Decodes the resource at full size on every call, with no caching.
	 */
	public static BitmapDrawable getBitmapDrawable(Context context, int drawableResId) {
		return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), drawableResId));
	}

}
