/*
 * Builds process-wide state at startup: image loading, crash reporting, silenced logging, device
 * identity fields in InterfaceConfig, the HTTP client, the ad manager, the database and two
 * derived keys. Order in onCreate matters, because initParam fills MAC_LAN and CPUKEY before
 * AdManager.init and the KEY_2 derivation read them. The TVCore streaming engine is created lazily
 * by getTVCore, which picks an auth URL from the package name and sets credentials from MAC and
 * CPU key. Its listener re-posts every engine callback as a TVBusEvent on EventBus. Other code
 * reaches this state through getInstance and the public static fields.
 */
package com.eldenex.liveplus.application;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.hxl.adlibray.AdManager;
import com.ev.player.model.Model_Classify;
import com.ev.player.model.Model_LiveProgram;
import com.ev.player.util.DeviceFun;
import com.ev.player.util.MACUtils;
import com.ev.player.util.MD5Util;
import com.ev.player.util.SPUtils;
import com.ev.player.util.StorageUtil;
import com.eldenex.common.util.DbUtil;
import com.eldenex.common.util.MD5Utils;
import com.eldenex.common.util.Tools;
import com.jupiter.http.InterfaceConfig;
import com.jupiter.http.MultiChannelTools;
import com.jupiter.http.OkHttpTools;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVListener;
import com.tvbus.engine.TVService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.bus.model.TVBusEvent;

public class MyApplication extends MultiDexApplication{

	/**
	 * Assigned at the start of onCreate; getInstance returns null before then.
	 */
	private static MyApplication instance;
	private ImageLoaderConfiguration imageConfig = null;
	/**
	 * Created in onCreate, so it is null until the application has started.
	 */
	public static DbUtil db;

	public List<Model_Classify> classifyList = new ArrayList<>();
	public List<Model_LiveProgram> liveProList = new ArrayList<>();

	/**
	 * Stays null until getTVCore or initTvbus runs; initNewTvbus relies on it already being set.
	 */
	private TVCore tvCore;
	public String currentTime = "";

	public static String tvOrPad="0";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the helpers below, because initParam passes instance to DeviceFun.GetCpuId
		// and Tools.getVerCode.
		instance = this;
 
		// 初始化图片加载组件
		initImageLoader(this);
		initCrashReport();

		MultiChannelTools.setConfigParam(this);

		// formatStrategy :: 可自定义Logger打印格式
		PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
				.tag("EV_LIVE")// Global tag for every log
				.showThreadInfo(false) // Whether to show thread info or not
				.methodCount(0) // How many method line to show
				.methodOffset(7) // Hides internal method calls up to offset
				.build();

		// Because isLoggable always returns false, this adapter drops every Logger message at
		// every priority.
		Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy){
			@Override public boolean isLoggable(int priority, String tag) {
				return false;
			}
		});

		// Must run before AdManager.init and the KEY_2 line, which both read MAC_LAN filled here.
		initParam();

		//init okhttp
		OkHttpTools.initOkhttp(this,false);

		// Reads the saved device model from SharedPreferences and defaults to an empty string when
		// none is stored.
		String model = (String) SPUtils.get(this, "model", "");

		//init adtools
		AdManager.init(this,false, InterfaceConfig.PARAM.MAC_LAN,"http://",InterfaceConfig.HOST.HOST_MAIN2,"/v11/v5/adlist.php","2",model);

		//init db
		db = new DbUtil(this);

		// Keeps the 16 characters at indexes 8 to 23 of the digest string, and substring throws if
		// the digest is shorter than 24 characters.
		InterfaceConfig.KEY_1 = MD5Utils.getMd5Value2(InterfaceConfig.KEY_0).substring(8,24);
		// Depends on MAC_LAN from initParam; if initParam failed before setting it, this hashes
		// whatever value MAC_LAN already had.
		InterfaceConfig.KEY_2 = MD5Utils.getMd5Value2(InterfaceConfig.PARAM.MAC_LAN).substring(8,24);
	}

	private void initCrashReport() {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppChannel(getPackageName());
		strategy.setAppVersion("");
		strategy.setAppPackageName(getPackageName());

		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
		CrashReport.setIsDevelopmentDevice(this, false);
		// Crash reports are keyed by the device MAC address.
		CrashReport.setUserId(MACUtils.getMac());

		// Sets the crash log cache to 12 KB, which is 12 * 1024 = 12288 bytes.
		BuglyLog.setCache(12*1024);
	}

	private void initParam(){
		// All steps share one try, so a failure stops the rest. For example, if GetFileCpu throws,
		// MODEL, APP_VERSION, APP_PKG and DbUtil.KEY are never set.
		try {
			InterfaceConfig.STORAGE_PATH = StorageUtil.getStoragePath(this);
			
			InterfaceConfig.PARAM.MAC_LAN = MACUtils.getMac();
			InterfaceConfig.PARAM.CPUID = DeviceFun.GetCpuId(instance);
			InterfaceConfig.PARAM.CPUKEY = DeviceFun.GetFileCpu().toLowerCase();
			InterfaceConfig.PARAM.MODEL = Build.MODEL;
			InterfaceConfig.PARAM.APP_VERSION = Tools.getVerCode(instance)+"";
			InterfaceConfig.PARAM.APP_PKG = getApplicationContext().getPackageName();
			// db key
			DbUtil.KEY = MD5Utils.getMd5Value(MACUtils.getMac() + InterfaceConfig.PARAM.CPUKEY).substring(8, 24);

			InterfaceConfig.Sysout("\nMAC_LAN="+ InterfaceConfig.PARAM.MAC_LAN+"\nCPUID="+ InterfaceConfig.PARAM.CPUID+"\nCPUKEY="+ InterfaceConfig.PARAM.CPUKEY+"\nAPP_VERSION="+ InterfaceConfig.PARAM.APP_VERSION+"\nAPP_PKG="+ InterfaceConfig.PARAM.APP_PKG+"\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String certificateFailed = "certificate_failed";
	/**
	 * Holds the last result passed to the engine's onInited callback.
	 */
	public static String superCastRes = "";
	public static boolean mLimitSpeed;
	
	public static synchronized MyApplication getInstance() {
		return instance;
	}
	
	/**
	 * Creates and configures the engine on first call and returns the same instance afterwards.
	 */
	public TVCore getTVCore(){
		if(tvCore == null)
			initTvbus();
		return tvCore;
	}
	
	public void initTvbus(){
		tvCore = TVCore.getInstance();
		if (InterfaceConfig.PARAM.APP_PKG.equals("com.yby.live.v6.star") || InterfaceConfig.PARAM.APP_PKG.equals("com.yby.nanyang.live")
				|| InterfaceConfig.PARAM.APP_PKG.equals("com.yby.live.v6.sport") || InterfaceConfig.PARAM.APP_PKG.equals("com.yby.live.v6.flying")
				|| InterfaceConfig.PARAM.APP_PKG.equals("com.android.elive.sh") || InterfaceConfig.PARAM.APP_PKG.equals("com.android.elive.fami.yzb.sup")) {

			if(TextUtils.isEmpty(InterfaceConfig.PLAY_DOMAIN.get("bslive.6868box.com")))
				tvCore.setAuthUrl("https://auth1.example/v1/auth");
			else
				tvCore.setAuthUrl("https://" + InterfaceConfig.PLAY_DOMAIN.get("bslive.6868box.com") + "/v1/auth");

		} else if (InterfaceConfig.PARAM.APP_PKG.equals("com.myv.live")) {
			if(TextUtils.isEmpty(InterfaceConfig.PLAY_DOMAIN.get("bslive.evomy6868.com")))
				tvCore.setAuthUrl("https://auth2.example/v1/auth");
			else
				tvCore.setAuthUrl("https://" + InterfaceConfig.PLAY_DOMAIN.get("bslive.evomy6868.com") + "/v1/auth");
		}else{
			if(TextUtils.isEmpty(InterfaceConfig.PLAY_DOMAIN.get("v6live_auth.googleev6.com")))
				tvCore.setAuthUrl("https://auth3.example/v1/auth");
			else
				tvCore.setAuthUrl("https://" + InterfaceConfig.PLAY_DOMAIN.get("v6live_auth.googleev6.com") + "/v1/auth");
		}
		// Empty defaults mean the engine gets blank credentials if hashing throws.
		String name = "";
		String passwd = "";
		try {
			name = InterfaceConfig.PARAM.MAC_LAN;
			// The password is the 32-character MD5 of MAC plus CPU key, the same formula
			// initNewTvbus uses.
			passwd = MD5Util.getStringMD5_32(InterfaceConfig.PARAM.MAC_LAN + InterfaceConfig.PARAM.CPUKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("name = " + name);
		tvCore.setUsername(name);
		tvCore.setPassword(passwd);
		tvCore.setDomainSuffix("tm.example");
		tvCore.setMKBroker("https://broker.example/v1/caches");
		
		// The listener is attached before the service starts, so early callbacks such as onInited
		// reach EventBus.
		tvCore.setTVListener(tvListener);
		Intent intent = new Intent(this, TVService.class);
        startService(intent);
	}
	
	private TVListener tvListener = new TVListener() {
				 
        public void onInited(String result) {
        	InterfaceConfig.Sysout("2 -- " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + " -- onInited:" + result);

        	// The result is stored before posting, so subscribers handling the event can read
        	// superCastRes.
        	superCastRes = result;
        	
        	EventBus.getDefault().post(new TVBusEvent("onInited", result));
        }

        // Each remaining callback only forwards its name and result to EventBus subscribers.
        public void onPrepared(String result) {
        	EventBus.getDefault().post(new TVBusEvent("onPrepared", result));
        }

        public void onStart(String result) {
        	EventBus.getDefault().post(new TVBusEvent("onStart", result));
        }

        public void onInfo(String result) {
        	EventBus.getDefault().post(new TVBusEvent("onInfo", result));
        }

        public void onStop(String result) {
        	EventBus.getDefault().post(new TVBusEvent("onStop", result));
        }

        public void onQuit(String result) {
        	EventBus.getDefault().post(new TVBusEvent("onQuit", result));
        }
    };

	/**
     * 初始化图片组件
     */
	private void initImageLoader(Context context) {
		// Image cache folder under the app's own cache storage.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "evtv/imagecache");// 缓存文件夹路径
		DiskCache diskCache = null; // 打不开时由 diskCacheSize/diskCacheFileCount 建默认缓存
		try {
			// The LRU disk cache is limited to 50 MB (52428800 bytes) or 1000 files, has no
			// reserve directory, and names files by the MD5 of the URI.
			diskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// LIFO makes the most recently requested images load first. Memory caching gets a 10 MB
		// LruMemoryCache, and downloads use a 5 s connect and 20 s read timeout.
		imageConfig = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(5) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY) // 线程优先级
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5生成文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(diskCache)
				.memoryCache(new LruMemoryCache(10*1024*1024)) //内存缓存
				.memoryCacheSize(10*1024*1024) //内存大小 10M
				.memoryCacheSizePercentage(13)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.diskCacheSize(50 * 1024 * 1024) //硬盘缓存50MB
				.diskCacheFileCount(1000)
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000))
				.build();
		// Initialises the shared ImageLoader singleton that image display code elsewhere relies
		// on.
		ImageLoader.getInstance().init(imageConfig);
	}
	
	/**
	 * Inner, non-static holder for auth, mkcache and tvcore strings, so creating one needs a
	 * MyApplication instance.
	 */
	public class SuperCastInitBean{
		private String auth;
		private String mkcache;
		private String tvcore;
		public String getAuth() {
			return auth;
		}
		public void setAuth(String auth) {
			this.auth = auth;
		}
		public String getMkcache() {
			return mkcache;
		}
		public void setMkcache(String mkcache) {
			this.mkcache = mkcache;
		}
		public String getTvcore() {
			return tvcore;
		}
		public void setTvcore(String tvcore) {
			this.tvcore = tvcore;
		}
		
	}

	// ===========================================================
	// Private Method
	// ===========================================================

    /**
     * 初始化TVBUS提供的Service
     * @param mkcache
     */

	private void initNewTvbus(String mkcache){
		// Expects tvCore to be created already; otherwise the resulting exception is caught and
		// printed and nothing is configured.
		try {
			// Both the auth URL and the cache broker point at the given mkcache host over plain
			// HTTP, replacing the HTTPS values set in initTvbus.
			tvCore.setAuthUrl("http://" + mkcache + "/v1/auth");
			tvCore.setMKBroker("http://"+mkcache+"/v1/caches");
			String name = InterfaceConfig.PARAM.MAC_LAN;
			String passwd = MD5Util.getStringMD5_32(InterfaceConfig.PARAM.MAC_LAN + InterfaceConfig.PARAM.CPUKEY);
			tvCore.setUsername(name);
			tvCore.setPassword(passwd);
			tvCore.setTVListener(tvListener);
			Intent intent = new Intent(this, TVService.class);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
