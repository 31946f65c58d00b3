/*
 * Sets up shared services once per process in onCreate: image loading, the map and location SDKs,
 * the location and geofence clients, the Volley request queue, and analytics and update reporting.
 * Location fixes go from the LocationClient into the inner LocationReceiver, which passes each one
 * to whichever LocationCallback was last set. Other code reaches these shared objects through the
 * public fields and getRequestQueue.
 */
package com.galraria.hyc.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.galraria.hyc.api.http.client.AppHttpStack;
import com.galraria.hyc.utils.PrefsUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.io.File;
import java.io.IOException;

public class PasApplication extends Application{

	public static boolean isInitialized = false;
	public static boolean isReady = false;
	public static boolean uppayPluginAvailable = false;

	public static PasApplication instance = new PasApplication();

	/**
	 * 获取应用实例
	 */
	public static PasApplication getInstance() {
		return instance;
	}

	//初始化图片缓存框架
	public static void initImageLoader(Context context) {
		// Cached images go in an "imageloader/Cache" folder under the app's own cache directory,
		// so they are removed along with the app's data.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		DiskCache discCache;
		try {
			discCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			discCache = new UnlimitedDiscCache(cacheDir);
		}

		// Images are decoded to at most 480x800 and use a 2 MB frequency-limited memory cache, and
		// at most three load at once. LIFO order means the most recently requested image is loaded
		// first, which suits fast scrolling lists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // max width, max height
				.discCacheExtraOptions(480, 800, null)
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) //缓存的文件数量
				.discCache(discCache)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();//开始构建

		// ImageLoader.getInstance() must not display images until this init has run, which is why
		// onCreate calls this first.
		ImageLoader.getInstance().init(config);
	}

	/** 网络请求队列 */
	private RequestQueue requestQueue;

	/**
	 * 获取网络连接队列
	 */
	public RequestQueue getRequestQueue(Context context) {
		// if requestQueue is null, get new requestQueue, or return previous one.
		if (requestQueue == null) {
			// Lazily creates the queue when none exists yet. Once onCreate has run, the queue
			// built there is returned, so every caller shares one queue and one AppHttpStack.
			requestQueue = Volley.newRequestQueue(context, new AppHttpStack());
		}
		return requestQueue;
	}

	public LocationClient locationClient;
	public LocationReceiver locationReceiver;
	public LocationCallback locationListener; // 位置监听接口

	public GeofenceClient geofenceClient;

	/**
	 * Only one callback is held at a time, so a later call replaces the earlier listener, and
	 * passing null stops delivery.
	 */
	public void setLocationListener(LocationCallback locationListener) {
		this.locationListener = locationListener;
	}

	private class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive while no callback is set are dropped, not queued.
			if (locationListener != null) {
				locationListener.handleLocation(location);
			}
		}
	}

	public interface LocationCallback {
		public void handleLocation(BDLocation location);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		//初始化图片缓存
		initImageLoader(getApplicationContext());
		//初始化百度地图
		SDKInitializer.initialize(this);
		com.normetor.sdk.android.SDKInitializer.initialize(getApplicationContext());

		// The client is built and its listener registered here, but nothing in this class starts
		// it, so no fixes arrive until other code does.
		locationClient = new LocationClient(getApplicationContext());
		locationReceiver = new LocationReceiver();
		locationClient.registerLocationListener(locationReceiver);

		geofenceClient = new GeofenceClient(getApplicationContext());


		requestQueue = Volley.newRequestQueue(getApplicationContext(),new AppHttpStack());
		MobclickAgent.setDebugMode(false);
		UpdateConfig.setDebug(false);
		// Analytics is set to record uncaught exceptions from every thread in the process.
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.updateOnlineConfig(this);

		UmengUpdateAgent.setUpdateOnlyWifi(false);

		com.fentenix.b.a_2.a("http://o2o.fentenix.com:8989/o2o-da");
		com.fentenix.b.a_2.a(this, 1);
		com.fentenix.b.a_2.d(this);
		// The last call runs only while the "ISFIRST" preference is still empty.
		if(TextUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "ISFIRST"))){
			com.fentenix.b.a_2.a(this);
		}
	}

}
