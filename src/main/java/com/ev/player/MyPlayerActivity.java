/*
 * Runs a fullscreen live-TV player driven by remote keys, touch and broadcast commands. On a
 * background thread it takes the category and channel lists from MyApplication and groups them by
 * classify id into AllTvListProMap, with key 0 holding the stored favourites. It then sends a
 * channel's URL down one of three routes by its prefix: the local ForceTV proxy over HTTP, the
 * TVCore engine (whose EventBus callbacks supply the stream address), or direct HTTP. The stream
 * plays in MediaPlayer, ijk or ExoPlayer, as chosen by Configs.playerDecodeType. Every way of
 * changing channel first sets now_video and then goes through stopTimeShift, StartPlay or
 * lineSwitching. Several Timer threads share fields such as CURRENT_TIMER, changstatus and
 * playbackUrl with main-thread Handlers, and they post to those Handlers whenever views must
 * change.
 */
package com.ev.player;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ev.player.adapter.ArrayWheelAdapter;
import com.ev.player.adapter.NewLeftMenuAdapter;
import com.ev.player.adapter.RightEpgAdapter;
import com.ev.player.adapter.RightProgramAdapter;
import com.ev.player.broadcast.HomeWatcherReceiver;
import com.ev.player.channel.MultiChannelFactory;
import com.ev.player.model.AdMode;
import com.ev.player.model.Model_Classify;
import com.ev.player.model.Model_EPG_list;
import com.ev.player.model.Model_LiveProgram;
import com.ev.player.model.Model_Upgrade;
import com.ev.player.util.AjaxUtil;
import com.ev.player.util.Configs;
import com.ev.player.util.DateUtil;
import com.ev.player.util.DbUtil;
import com.ev.player.util.DeviceFun;
import com.ev.player.util.MACUtils;
import com.ev.player.util.MD5Util;
import com.ev.player.util.SPUtils;
import com.ev.player.util.SharedPreferencesUtils;
import com.ev.player.util.StringUtil;
import com.ev.player.util.TimeUtil;
import com.ev.player.util.XuiUser;
import com.ev.player.view.CustomToast;
import com.ev.player.view.GGTextView;
import com.ev.player.view.MyVideoView;
import com.ev.player.wheelview.view.WheelView;
import com.eldenex.liveplus.activity.AboutActivity;
import com.eldenex.liveplus.aispeechutils.SpeechDate;
import com.eldenex.liveplus.application.MyApplication;
import com.eldenex.runtime.AppTaskExecutor;
import com.forcetech.android.ForceTV;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jupiter.http.InterfaceConfig;
import com.jupiter.http.OkhttpReqTools;
import com.jupiter.http.model.EncryptUrlModel;
import com.tvbus.engine.TVCore;
import com.yby.live.v6.xingyun.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bus.model.TVBusEvent;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MyPlayerActivity extends Activity {
    /**
     * Bundle key under which ForceTvToHttp attaches the id of the channel it was asked for to the
     * ready message it posts.
     */
    private static final String PS_READY_CHANNELID = "psReadyID";
    /**
     * Action and extras of the broadcast that stopSysMusic sends at startup, asking a music
     * service to stop before live audio begins.
     */
    private static final String SYS_MUSIC_COMMAND = "com.android.music.musicservicecommand.pause";
    private static final String S_COMMAND = "command";
    private static final String S_STOP = "stop";
    private static final int TOAST_TEXT_SIZE = 24;
    /**
     * Both local endpoints are built once from ForceTV.port when the class loads, and a channel id
     * is appended at use: GET_FORCE_PLAY_INFO + "abc" ends in "id=abc", and PLAY_SERVER + "abc" is
     * the address the player opens.
     */
    private static final String PLAY_SERVER = "http://127.0.0.1:" + ForceTV.port + "/";
    private static final String GET_FORCE_PLAY_INFO = "http://127.0.0.1:" + ForceTV.port + "/api?func=query_chan_info&id=";
    /**
     * Engine instance taken from MyApplication in onCreate. URLs with the tvbus prefix are handed
     * to its start, and every start path calls its stop before anything new begins.
     */
    private static TVCore mTVCore = null;
    /**
     * Gate for the 2-second rate poll in Switch_Chan_Timer. It is set true when the proxy has
     * switched channel or a MediaPlayer or ijk stream is prepared, and set false in the ExoPlayer
     * state listener.
     */
    public static boolean CURRENT_TIMER = false;
    /**
     * Channel id last sent to the local proxy by ForceTvToHttp; the rate poll appends it to
     * GET_FORCE_PLAY_INFO.
     */
    private static String CURRENT_CHANNELID = "";
    /**
     * Cleared by every start path; onBackPressed reads it to choose between leaving time-shift and
     * showing the exit popup.
     */
    public static boolean isTimeshift = false;
    public static String OPENCHANNEL_CHANNEL_ID = "";
    /**
     * Preference keys written by close and read back by fetchSharedData, so the next launch can
     * return to the last channel.
     */
    private static final String SAVE_CHANNEL_CLASSIFYID = "channel_classifyid";
    private static final String SAVE_CHANNEL_INDEX = "channel_index";
    /*
     * SurfaceView
     */
    private SurfaceView mPreview;
    /**
     * Assigned for one package only in initwidget. It stays null everywhere else, so every use is
     * guarded by a null check.
     */
    private WheelView wheelView;
    /**
     * Created by initExo, then stopped, released and set to null by releaseExo. playExo recreates
     * it when it is null, so each ExoPlayer start begins with a fresh instance.
     */
    private SimpleExoPlayer exoPlayer;

    private RightProgramAdapter mRightProgramAdapter;
    private RightEpgAdapter mRightEpgAdapter;
    private NewLeftMenuAdapter mLeftMenuAdapter;
    private MyVideoView mVideoView;
    private TextView vRightName, vRightTimeZone, vCurLoadingName, vRightNowPlayName, mNumberText, mNoChannelText, mTvEpg1, mTvEpg2;
    private TextView showInfoText;
    private LinearLayout mListLinearLayout, vodLoadAnimView;
    private FrameLayout vFirstTipImgLay;
    private ListView mLeftMenuListView, mRightProgramListView, mRightEpgInfo;
    private TextView mTextBufferPrompt;
    private TextView mChannelOrder, mChannelName;
    private TextView mtvTitle;
    private OSDControlBar mOSDControl;
    private PopupWindow mUpdatePopupWindow;
    private ImageView progressImageView, timeShiftProgressImg, vErrorCodeView;
    private ImageView timeShiftLoadImg;
    private LinearLayout mTips, mTimeShiftLayout;
    private TextView timeShiftTv;
    private View mChannelStateLinear;
    private List<Model_Classify> classifyList = null;
    private List<Model_LiveProgram> liveProList = null;
    /**
     * Key 0 maps to the stored favourites (dbmlps) and every other key is a classify id from
     * classifyList. initDataToMap sets each channel's index to its position in its own list, and
     * keyPressDown steps by that index.
     */
    private Map<Integer, List<Model_LiveProgram>> AllTvListProMap = new HashMap<Integer, List<Model_LiveProgram>>();
    /**
     * The list under classify id 1; it is used only for the total that initAdapter shows in the
     * title.
     */
    private List<Model_LiveProgram> AllListPro = null;
    private List<Model_EPG_list.EpglistBean> epgList = new ArrayList<Model_EPG_list.EpglistBean>();
    /**
     * Restored by fetchSharedData before initData runs. initDataToMap uses them to pick the
     * starting channel, and falls back to the first channel of classify id 1 when they do not
     * resolve.
     */
    private int historyClassifyid = 0;
    private int historyIndex = 0;
    /**
     * The channel being played or about to be played. List clicks, number entry, Up/Down keys and
     * broadcast commands set it before calling a start path, and most of those paths dereference
     * it without a null check.
     */
    private Model_LiveProgram now_video = null;
    private String mTitle;
    private int mTotal;
    /**
     * Position of now_video in the bottom wheel list, kept in step by keyPressDown, the right-list
     * click and wheelViewDataInit.
     */
    private int mBottomScrollIndex;
    private int mBuffer;
    private Timer mTimerCache, mTimerDelay, mTimerClock;
    private TimerTask mTimerTaskCache, mTimerTaskDelay;
    /**
     * Message codes handled by aPlayerHandler. FORCE_PLAY is also handed to ForceTvToHttp as the
     * code of the message it posts once the proxy is ready.
     */
    private final int INITDATA_COMPLETE = 1;
    private final int FORCE_PLAY = 1000;
    private final int SHOW_LISTVIEW = 200;
    private final int NUMBER_TO_SWITCH = 301;
    private final int NUMBER_TO_SWITCH_NOCHANNEL = 300;
    private final int HIDE_CHANNEL_STATE = 400;
    /**
     * Rows of the right channel list. rightHandler and programLocation clear and refill it in
     * place rather than replace it, and the click, long-click and selection listeners index into
     * it by position.
     */
    private List<Model_LiveProgram> rightProList = new ArrayList<Model_LiveProgram>();
    private int currentMenuPos = 0;// 左侧分类列表当前选中的position
    private int currentRightPos = 0;// 右侧频道列表当前选中的position
    /***
     * 当前播放频道所在的分类位置
     */
    private int currentPlayMenuPos = 0;
    /**
     * Stream address handed to the active player. ForceTvToHttp, parseCallbackInfo (on onPrepared)
     * and the http branches write it; startMediaPlayer, ijkPlay and playExo read it.
     */
    public String playbackUrl;
    /**
     * Debounce for channel zapping. keyPressDown sets changstatus and resets changtime to
     * defaulttime (1), and Chan_delay_Timer counts it down once a second, starting playback at
     * zero. Pressing Down three times between two ticks moves now_video three channels but starts
     * only the last one.
     */
    private int defaulttime = 1;
    private int changtime = defaulttime;
    private boolean changstatus = false;
    private final int DO_UPGRADE = 50;
    private final int DO_MESSAGE = 51;
    /**
     * 请求的地址类别：tvbus forceudp http
     */
    private String url_type = "forceudp";
    /**
     * 要保存线路的频道数量，只保存MapSum个
     */
    private int MapSum = 2;
    /**
     * History of recently started channels under keys 1..MapSum, newest at MapSum, shifted left by
     * StartPlay2 and SwitchstartPlay2. With MapSum 2, {1:A, 2:B} becomes {1:B, 2:C} when C starts.
     */
    private Map<Integer, Model_LiveProgram> btLeft_Map;
    /**
     * When set, SwitchstartPlay2 clears it and skips the history update for that one start;
     * otherwise it resets LeftStartNum to MapSum.
     */
    private boolean isBtLeft;
    private int LeftStartNum = MapSum;
    /**
     * Set after a correct password is entered. From then on the password check in StartPlay and
     * SwitchstartPlay is skipped for the life of this activity.
     */
    private boolean isPassEver = false;
    private String mForcePlayInfo;
    private TimerTask timerTask2;
    private RelativeLayout mEpgRela, vRightTopLay;
    private Model_Upgrade mUpgradeData;
    public String timeShifturl;
    private DbUtil db;
    private final String STOP_FORCE_PLAY = "http://127.0.0.1:" + ForceTV.port + "/api?func=stop_all_chan";
    private List<Model_LiveProgram> dbmlps = new ArrayList<>();
    private FinalHttp fnDownload = new FinalHttp();
    /**
     * Items currently bound to the EPG list, each with its time-shift flag. mEpgClickListener
     * reads it by clicked position, so it must hold the same items the adapter was given.
     */
    private List<Model_EPG_list.EpglistBean> currentEpgItemsList = new ArrayList<>();
    private Context mContext;
    private GGTextView vAdmsg;//跑马灯
    /**
     * Copied from MyApplication.mLimitSpeed in initwidget. When on, TimerStart pauses MediaPlayer
     * playback every few seconds, and the ijk and ExoPlayer listeners stop playback soon after it
     * begins.
     */
    private boolean mChaonengLimit = false;             //是否超能限遍
    /**
     * Tick counter for that limiter. mIsPlay is true while the limiter holds the video paused, and
     * is cleared when playback resumes or the loading view reappears.
     */
    private long mCount = 0;
    private boolean mIsPlay = false;
    private RelativeLayout relaMain;
    /**
     * Index into now_video.getPlayUrls(), chosen with Left/Right. It wraps at both ends and
     * returns to 0 whenever SwitchstartPlay2 starts a channel.
     */
    private int mCurLineIndex = 0;                   //当前线路索引
    /**
     * Whether the first-run tips have been shown, persisted under "firstRun". While it is false,
     * the first channel banner is replaced by the tips panel.
     */
    private boolean mFirstRun;
    /**
     * Image shown in the exit popup while the QR code loads or if it fails to load; some packages
     * swap it in initwidget.
     */
    private int mExitQrcodeRes = R.drawable.local_qrcode;

    /**
     * The order of steps matters: the history fields and db must be ready before initData runs on
     * the background thread, initwidget must bind the views before initPlayer toggles them, and
     * the player engine is chosen before anything can start playing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        SpeechDate.initOrder(this);
        anim = new AnimaUtils();
        EventBus.getDefault().register(this);
        // EventBus is registered before any channel is started, so TVCore events posted through it
        // reach onEvent from the very first start.
        mTVCore = MyApplication.getInstance().getTVCore();
        stopSysMusic();
        setContentView(R.layout.myplayer);
        //设置屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        db = new DbUtil(mContext);
        fetchSharedData();
        initMap(MapSum);
        initwidget();
        Configs.setTvCoreType(InterfaceConfig.PARAM.MODEL);

        // Engine choice: API level 29 and above uses type 2 (ijk), two named device models use
        // type 3 (ExoPlayer), and any other device keeps whatever value Configs already holds.
        String lowerCaseModel = Build.MODEL.toLowerCase();
        if (Build.VERSION.SDK_INT >= 29) {
            Configs.playerDecodeType = 2;
        }else if(lowerCaseModel.equalsIgnoreCase("EPLAY-I8") || lowerCaseModel.equalsIgnoreCase("Eldenex_i7")){
            Configs.playerDecodeType = 3;
        }
        System.out.println("---playType=" + Configs.playerDecodeType + ",sdkint=" + Build.VERSION.SDK_INT);
        initPlayer();
        updateStatusView("initing....");
        Switch_Chan_Timer();
        Chan_delay_Timer();
        // initData reads the channel lists off the main thread and then posts INITDATA_COMPLETE,
        // so adapters, list listeners and the first StartPlay exist only after that message is
        // handled. doMsg then fetches the marquee text on the same thread.
        AppTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                //获取数据
                initData();
                //启动公告
                doMsg();
            }
        });
        registerAIReceiver();
        //注册Home广播接收者
        registerHomeKeyReceiver(this);
        // Background work starts last: the one-second clock and limiter ticker, the public IP
        // lookup, and the MAC/IP overlay, first shown after 5 seconds.
        TimerStart();
        doGetIP();
        showHandler.postDelayed(runnable, 5 * 1000);
        showOsdControl(false);
    }

    /**
     * Only the surface the chosen engine draws on is made visible: MyVideoView for type 1, the
     * SurfaceView for types 2 and 3. Any other value initializes no engine and leaves both views
     * as the layout set them.
     */
    private void initPlayer() {
        switch (Configs.playerDecodeType) {
            case 1:
                mVideoView.setVisibility(View.VISIBLE);
                mPreview.setVisibility(View.GONE);
                initMediaPlayer();
                break;
            case 2:
                mVideoView.setVisibility(View.GONE);
                mPreview.setVisibility(View.VISIBLE);
                initIjkPlayer();
                break;
            case 3:
                mVideoView.setVisibility(View.GONE);
                mPreview.setVisibility(View.VISIBLE);
                initExo();
                break;
        }
    }

    /**
     * Polls the stream rate every 2 seconds, after a 1-second delay, on a Timer thread, and only
     * while CURRENT_TIMER is true. The method depends on url_type: for forceudp it reads
     * download_flowkbps from the proxy and divides by 8 (a reported 4000 shows as 500 kbs), for
     * http it uses device traffic counters, and for tvbus nothing happens here because onInfo
     * events update the label instead.
     */
    private void Switch_Chan_Timer() {
        mTimerCache = new Timer();
        mTimerTaskCache = new TimerTask() {
            public void run() {
                if (CURRENT_TIMER) {
                    if (url_type.equals("forceudp")) {
                        // The request timeout equals the 2-second poll period.
                        fnDownload.configTimeout(2000);
                        fnDownload.get(
                                GET_FORCE_PLAY_INFO + CURRENT_CHANNELID,
                                new AjaxCallBack<Object>() {

                                    @Override
                                    public void onSuccess(Object t) {
                                        super.onSuccess(t);
                                        mForcePlayInfo = t.toString();
                                        Long[] cInfo = parseForcePlayInfo(mForcePlayInfo);
                                        long kbs = cInfo[1] / 8;
                                        mTextBufferPrompt.setText((int) kbs + getString(R.string.kbs));
                                        System.out.println("kbs = " + mTextBufferPrompt.getText());
                                    }
                                });
                    } else if (url_type.equals("http")) {
                        showNetSpeed();
                    }
                }
            }
        };
        mTimerCache.schedule(mTimerTaskCache, 1000, 2000);
    }

    private long lastTotalRxBytes = 1, lastTimeStamp = 1;

    /**
     * 获得当前总接收流量（KB）
     */
    private long getTotalRxBytes() {
        // Returns the device-wide received total in KB. It returns 0 when per-uid counters are
        // reported unsupported, and showNetSpeed then skips the sample.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
    }

    /**
     * Computes KB/s from the change since the previous sample, held in lastTotalRxBytes and
     * lastTimeStamp: 500 KB more after 2000 ms gives 500 * 1000 / 2000 = 250. The label is set on
     * the UI thread because this runs on the poll Timer thread.
     */
    private void showNetSpeed() {

        long totalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();

        if (totalRxBytes != 0 && nowTimeStamp != 0) {
            try {
                final long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));// 毫秒转换
                lastTimeStamp = nowTimeStamp;
                lastTotalRxBytes = totalRxBytes;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextBufferPrompt.setText((int) speed + getString(R.string.kbs));
                    }
                });
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Ticks every second on its own Timer thread. Each tick stores the local time string in
     * MyApplication.currentTime, which epgHandler later splits on ':' to decide which programs can
     * be time-shifted.
     */
    private void TimerStart() {
        mTimerClock = new Timer();
        mTimerClock.schedule(
                new TimerTask() {
                    public void run() {
                        String time = TimeUtil.GetLocalTime();
                        MyApplication.getInstance().currentTime = time;

                        // Limiter: on every fourth tick with the loading view hidden, mVideoView
                        // is paused once and message 100 is scheduled to resume it after 10 to 29
                        // seconds (nextInt(20) gives 0..19, plus 10). While the loading view
                        // shows, any pending resume is dropped and the paused flag is cleared.
                        if (mChaonengLimit) {
                            mCount++;
                            if (mCount % 4 == 0 && vodLoadAnimView.getVisibility() == View.GONE) {
                                mCount = 0;
                                if (mVideoView != null && !mIsPlay) {//时间到了，就暂停播放
                                    mVideoView.pause();
                                    mIsPlay = true;
                                    int ran = new Random().nextInt(20) + 10;
                                    showInfoHandler.sendEmptyMessageDelayed(100, ran * 1000);
                                }
                            } else if (vodLoadAnimView.getVisibility() == View.VISIBLE) {
                                showInfoHandler.removeMessages(100);
                                mIsPlay = false;
                            }
                        }
                    }
                }, 1000, 1000);
    }

    private final Handler showHandler = new Handler();

    /**
     * Posts the MAC to the GETIP endpoint and keeps the JSON "query" field in ip. An empty value
     * or one of 20 or more characters is stored as empty; on request failure ip keeps its previous
     * value, and with ip empty the overlay shows only the MAC.
     */
    private void doGetIP() {
        FinalHttp fhttp = new FinalHttp();
        fhttp.configTimeout(5 * 1000);
        AjaxParams aParams = new AjaxParams();
        aParams.put("mac", MACUtils.getMac());
        fhttp.post(InterfaceConfig.INTERFACE_API.GETIP, aParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                if (null != t) {
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        ip = jsonObject.getString("query");
                        if (TextUtils.isEmpty(ip) || ip.length() >= 20) {
                            ip = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ip = "";
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                System.out.println("----ip failed");
            }

        });
    }

    /**
     * 软件信息显示
     */
    private String ip = "";
    /**
     * Shows the MAC/IP overlay through showInfoHandler, then reposts itself every 15 minutes until
     * onDestroy removes it.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showInfoHandler.sendEmptyMessage(0);
            //使用postDelayed方法实现轮询
            showHandler.postDelayed(this, 15 * 60 * 1000);

        }
    };
    private Timer mShowTimerInfo = new Timer();

    /**
     * Schedules the overlay to hide 5 seconds after it appears. The previous Timer is cancelled
     * and a new one is created each time, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private void setShowInfo() {
        if (mShowTimerInfo != null) mShowTimerInfo.cancel();
        TimerTask hideTask = new TimerTask() {
            @Override
            public void run() {
                showInfoHandler.sendEmptyMessage(1);
            }
        };
        Timer timer = new Timer();
        timer.schedule(hideTask, 5 * 1000);
        mShowTimerInfo = timer;
    }

    /**
     * Created as a field of the activity on the main thread, so its messages run on the UI thread;
     * Timer threads post here rather than touching views. Codes: 0 shows the overlay, 1 hides it,
     * 100 resumes after a limiter pause, 101 restarts ijk playback, 666 slides the top-right info
     * out.
     */
    private Handler showInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (null != showInfoText) {
                        String strInfo = "MAC:" + InterfaceConfig.PARAM.MAC_LAN;
                        if (!(null == ip || ip.equals(""))) {
                            strInfo = strInfo + "  IP:" + ip;
                        }
                        showInfoText.setText(strInfo);
                        // A random top margin from 0 to 699 pixels places the overlay somewhere
                        // different each time it appears.
                        int rm = (int) (Math.random() * 700);
                        setTopMargin(showInfoText, rm);
                        showInfoText.setVisibility(View.VISIBLE);
                        setShowInfo();
                    }
                    break;
                case 1:
                    if (null != showInfoText) showInfoText.setVisibility(View.GONE);
                    break;
                case 2:
                    break;
                case 100:
                    try {
                        // Resumes only when the video is not already playing, and clears the
                        // limiter's paused flag.
                        if (mVideoView != null && !mVideoView.isPlaying()) {
                            mVideoView.start();
                            mIsPlay = false;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                case 101:
                    ijkPlay();
                    break;
                case 666:
                    if (vRightTopLay.getVisibility() == View.VISIBLE)
                        anim.rightOutAnima(MyPlayerActivity.this, MyPlayerActivity.this, vRightTopLay);
                    break;
            }
        }
    };

    /**
     * Replaces only the top margin. The view's layout params must be MarginLayoutParams, or the
     * cast throws.
     */
    public static void setTopMargin(View v, int marginTop) {
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        margin.setMargins(margin.leftMargin, marginTop, margin.rightMargin, margin.bottomMargin);
        v.setLayoutParams(margin);
    }

    /**
     * Runs on the main thread. Only onPrepared starts a player, and only when parseCallbackInfo
     * returns true, meaning the result was JSON and held a URL under the key chosen by
     * Configs.tvcoreType. The other events only update the status text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TVBusEvent event) {
        int cbFlag = -1;
        switch (event.event) {
            case "onInited":
                cbFlag = 0;
                break;
            case "onPrepared":
                cbFlag = 1;
                break;
            case "onStart":
                cbFlag = 2;
                break;
            case "onInfo":
                cbFlag = 3;
                break;
            case "onStop":
                cbFlag = 4;
                break;
            case "onQuit":
                cbFlag = 5;
                break;
            default:
                break;
        }
        switch (cbFlag) {
            case 0:
                parseCallbackInfo(event.event, event.result);
                break;
            case 1:
                if (parseCallbackInfo(event.event, event.result)) {
                    // Same three-way engine dispatch as the other start paths; types 2 and 3 tear
                    // down the previous instance before building a new one.
                    switch (Configs.playerDecodeType) {
                        case 1:
                            startMediaPlayer(playbackUrl);
                            break;
                        case 2:
                            ijkStop();
                            ijkPlay();
                            break;
                        case 3:
                            releaseExo();
                            playExo();
                            break;
                    }


                }
                break;
            case 2:
                parseCallbackInfo(event.event, event.result);
                break;
            case 3:
                parseCallbackInfo(event.event, event.result);
                break;
            case 4:
                parseCallbackInfo(event.event, event.result);
                break;
            case 5:
                parseCallbackInfo(event.event, event.result);
                break;
            default:
        }
    }

    /**
     * 停止Ijkplayer
     */
    private void ijkStop() {
        // Hides the surface and releases the current ijk player. The field keeps the old reference
        // until the next ijkPlay replaces it with a new instance.
        if (mplayer != null) {
            mPreview.setVisibility(View.GONE);
            mplayer.release();
        }
    }

    /**
     * 播放Ijkplayer
     */
    private void ijkPlay() {
        // Builds a new player on the UI thread on every call, then opens playbackUrl and prepares
        // it; the surface is attached later, in the prepared callback. Callers (handlers, onEvent,
        // the proxy path) must set playbackUrl first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPreview.setVisibility(View.VISIBLE);
                initIjkPlayer();
                mplayer.openRemoteFile(playbackUrl);
                mplayer.prepare();
            }
        });
    }

    private Player_view mplayer;

    /**
     * 初始化Ijkplayer
     */
    private void initIjkPlayer() {
        // Creates and initializes a Player_view and registers the prepared callback. That callback
        // binds the SurfaceView, hides the loading view, enables the rate poll and shows the rate
        // label, and slides in the top-right info, which message 666 hides 3 seconds later.
        mplayer = new Player_view();
        mplayer.init();
        mplayer.getPlayer().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer player) {
                mplayer.getPlayer().setDisplay(mPreview.getHolder());
                showLoadAnim(false);
                CURRENT_TIMER = true;
                showBuffer(true);
                anim.rightInAnima(MyPlayerActivity.this, MyPlayerActivity.this, vRightTopLay, vRightTimeZone);
                showInfoHandler.sendEmptyMessageDelayed(666, 3 * 1000);
                // Under the limiter, the stream is stopped and destroyed 3 seconds after it
                // prepares, and message 101 restarts it 8 seconds after that.
                if (mChaonengLimit) {
                    mtvTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mplayer.stop();
                            mplayer.destroy();
                            showInfoHandler.sendEmptyMessageDelayed(101, 8 * 1000);
                        }
                    }, 3 * 1000);
                }
                // The error and info callbacks return false, so those events are left unhandled
                // here.
                player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra) {

                        return false;
                    }
                });

                player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                        return false;
                    }
                });
            }
        });
    }

    /**
     * Parses a TVCore event result. It returns false when the result is not JSON, or when
     * onPrepared lacks the URL key ("http" when Configs.tvcoreType is 0, "hls" otherwise). Every
     * other case returns true after any status update.
     */
    private boolean parseCallbackInfo(String event, String result) {
        JSONObject object = null;
        try {
            object = new JSONObject(result);
        } catch (JSONException e) {
            object = null;
        }

        if (object == null)
            return false;
        String status_text = null;
        if (event.equals("onStart")) {
            System.out.println("---=tvcore onStart");
        } else if (event.equals("onInited")) {
            System.out.println("---=tvcore onInited");

            // tvcore defaults to 1 when absent, so a missing field is reported as an init error.
            int tvcore = object.optInt("tvcore", 1);

            if (tvcore == 0) {
                status_text = "Ready to go!";
            } else {
                status_text = "Init error!";
            }
        } else if (event.equals("onPrepared")) {
            System.out.println("---=tvcore onPrepared");
            if (Configs.tvcoreType == 0) {
                if (object.optString("http", null) == null)
                    return false;
                playbackUrl = object.optString("http", null);
            } else {
                if (object.optString("hls", null) == null)
                    return false;
                playbackUrl = object.optString("hls", null);
            }
        } else if (event.equals("onQuit")) {
        } else if (event.equals("onInfo")) {
            mBuffer = object.optInt("buffer", 0);
            // Integer arithmetic: download_rate 250000 gives 250000 * 8 / 1000 / 8 = 250, which
            // updateStatusView shows with the kbs suffix.
            status_text = String.valueOf(object.optInt("download_rate", 0) * 8 / 1000 / 8);


        } else if (event.equals("onStop")) {
            // errno -104 restarts the channel's primary URL (getUrl, not the selected line) on
            // TVCore and shows the retry marker. -120 is shown as it is. A missing errno reads as
            // 1 and is displayed like a rate.
            int code = object.optInt("errno", 1);
            System.out.println("---=onStop code = " + code);
            status_text = code + "";

            if (code != -120) {
                if (code == -104) {
                    System.out.println("Retry -- ");
                    url_type = "tvbus";
                    String chan_url = now_video.getUrl();
                    mTVCore.start(chan_url);
                    status_text = "-104";
                }
            }
        }
        if (status_text != null) {
            updateStatusView(status_text);
        }

        return true;
    }

    /**
     * Formats the status label. "-104" gets a retry suffix and shows the error image, except for
     * one package. "-120" is shown bare. Anything else is treated as a rate, gets the kbs suffix,
     * and hides the error image. The text itself is set on the UI thread.
     */
    private void updateStatusView(String status_text) {
        String fStatus;
        if (status_text.equals("-104")) {
            fStatus = status_text + " Retry...";
            if (vErrorCodeView.getVisibility() != View.VISIBLE) {
                try {
                    if (getPackageName().equals("com.myv.live")) {
                        vErrorCodeView.setVisibility(View.GONE);
                    } else {
                        vErrorCodeView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (status_text.equals("-120")) {
            fStatus = status_text;
        } else {
            vErrorCodeView.setVisibility(View.GONE);
            fStatus = status_text + mContext.getResources().getString(R.string.kbs);
        }
        Log.e("tvcore", "fStatus===" + fStatus);
        runOnUiThread(new Runnable() {
            public void run() {
                if (mTextBufferPrompt != null)
                    mTextBufferPrompt.setText(fStatus);
            }
        });
    }

    /**
     * mVideoView初始化
     */
    private void initMediaPlayer() {
        // Registers MyVideoView callbacks on the UI thread. The prepared callback starts playback,
        // hides the loading and time-shift views and slides in the top-right info. The error
        // callback resets the MediaPlayer and returns true, which marks the error as handled.
        System.out.println("---init mediaplayer....");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaPlayer.OnPreparedListener rListener = new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        CURRENT_TIMER = true;
                        mp.start();
                        showLoadAnim(false);
                        showTimeShiftTv(false);
                        System.out.println("----midia onPrepared");
                        anim.rightInAnima(MyPlayerActivity.this, MyPlayerActivity.this, vRightTopLay, vRightTimeZone);
                        showInfoHandler.sendEmptyMessageDelayed(666, 3 * 1000);
                    }
                };
                MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                };
                MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.reset();
                        return true;
                    }
                };
                mVideoView.setOnPreparedListener(rListener);
                mVideoView.setOnErrorListener(errorListener);
            }
        });
    }

    /**
     * Both helpers run on the UI thread, so they can be called from callbacks on other threads.
     * Setting the path is enough to play, because the prepared callback registered in
     * initMediaPlayer calls start.
     */
    private void stopMediaPlayer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView.stopPlayback();
            }
        });
    }

    private void startMediaPlayer(final String psUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView.setVideoPath(psUrl);
            }
        });
    }

    /**
     * Seeds the history map with keys 1..mapSum mapped to null, so the left shift in StartPlay2
     * finds every key. Does nothing when mapSum is 0 or less.
     */
    private void initMap(int mapSum) {
        if (mapSum <= 0) return;
        if (btLeft_Map == null) {
            btLeft_Map = new HashMap<Integer, Model_LiveProgram>();
        }
        for (int i = 1; i <= mapSum; i++) {
            btLeft_Map.put(i, null);
        }
    }

    private HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * Listens for the close-system-dialogs broadcast through HomeWatcherReceiver; onDestroy
     * unregisters it.
     */
    private void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver(context);
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * 注册AI盒子所需广播
     */
    private void registerAIReceiver() {
        // The receiver for remote and voice commands is registered here and unregistered in
        // onDestroy.
        IntentFilter AIFilter = new IntentFilter();
        AIFilter.addAction("etv.ai.msg");
        mAIReceiver = new AIBroadcastReceiver();
        registerReceiver(mAIReceiver, AIFilter);
    }

    private AIBroadcastReceiver mAIReceiver;

    /**
     * Dispatches on the "type" extra. A5 saves now_video as a favourite and reloads key 0; A2 and
     * A3 inject Up and Down; "back" injects Back; "exit" calls close. A1 looks the channel up by
     * number and any other type looks it up by id; a found channel becomes now_video and starts
     * through stopTimeShift, while an unknown one is ignored.
     */
    class AIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            InterfaceConfig.Sysout("---===receive=");
            if (intent.getAction().equals("etv.ai.msg")) {
                String channelid = intent.getStringExtra("channelid");
                String type = intent.getStringExtra("type");
                try {
                    Model_LiveProgram program = null;
                    if ("A5".equals(type)) {
                        //保存频道
                        db.SaveChannel(now_video);
                        Toast.makeText(mContext, getResources().getString(R.string.tips1), Toast.LENGTH_LONG).show();
                        mRightProgramAdapter.notifyDataSetChanged(now_video.getOrder(), db.GetAllChannelIDList());
                        dbhandler.sendEmptyMessage(0);
                    } else if ("A2".equals(type)) { //向上键
                        doSwitch(KeyEvent.KEYCODE_DPAD_UP);
                    } else if ("A3".equals(type)) { //向下键
                        doSwitch(KeyEvent.KEYCODE_DPAD_DOWN);
                    } else if ("back".equalsIgnoreCase(type)) {
                        doSwitch(KeyEvent.KEYCODE_BACK);
                    } else if ("exit".equalsIgnoreCase(type)) {
                        close();
                    } else {
                        if ("A1".equals(type)) {
                            program = findVideobyOrder(channelid);
                        } else {
                            program = findVideobyId(channelid);
                        }
                        if (program == null) {
                            System.out.println("no this video");
                        } else {
                            now_video = program;
                            stopTimeShift();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 线路切换方法
     */
    public void lineSwitching(final int position) {
        // Plays another source of the same channel. Everything is stopped, the URL at position is
        // routed by prefix as in StartPlay2, and http shows 0 kbs until the first poll. Unlike
        // SwitchstartPlay2 it leaves mCurLineIndex and the history map alone. position must be a
        // valid index; the key handler ensures this by wrapping.
        isTimeshift = false;
        OSDControlBar.posi = 0;
        showOsdControl(false);
        stopMediaPlayer();
        mTVCore.stop();
        stopForceChannel();
        showLoadAnim(true);

        List<EncryptUrlModel> lurl = now_video.getPlayUrls();
        String chan_url = lurl.get(position).getPath();

        if (chan_url != null && !chan_url.equals("")) {
            // indexOf equal to 0 is a prefix test: "force" and "p2p" go through the local proxy,
            // "tvbus" goes to TVCore, and "http" goes straight to the player. Any other prefix
            // leaves the loading view up with nothing started.
            if (0 == chan_url.indexOf("force") || 0 == chan_url.indexOf("p2p")) {
                url_type = "forceudp";
                ForceTvToHttp(FORCE_PLAY, chan_url);

            } else if (0 == chan_url.indexOf("tvbus")) {
                // 直接使用tvbus播放
                url_type = "tvbus";
                mTVCore.start(chan_url);
            } else if (chan_url.indexOf("http") == 0) {
                mTextBufferPrompt.setText(0 + getString(R.string.kbs));
                url_type = "http";
                // Addresses ending in .m3u8 play as given; other http addresses pass through
                // XuiUser.getNewUrl first.
                if (chan_url.endsWith(".m3u8")) {
                    playbackUrl = chan_url;
                } else {
                    playbackUrl = XuiUser.getNewUrl(chan_url);
                }

                switch (Configs.playerDecodeType) {
                    case 1:
                        startMediaPlayer(playbackUrl);
                        break;
                    case 2:
                        ijkStop();
                        ijkPlay();
                        break;
                    case 3:
                        releaseExo();
                        playExo();
                        break;
                }

            }
        }
    }

    /**
     * 模拟发送按键
     */
    private void doSwitch(final int key) {
        // Injects a key press so that broadcast commands go through onKeyDown like remote keys.
        // Instrumentation.sendKeyDownUpSync may not be called on the main thread, so it runs on
        // the disk IO executor.
        InterfaceConfig.Sysout("---==key" + key);
        AppTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取跑马灯公告
     */
    private void doMsg() {
        // Fetches announcements and sends the text of the first entry with apptype 2 and type 2 to
        // the marquee through DO_MESSAGE. One package skips this entirely, and nothing is shown
        // when no entry matches or the request fails.
        if (getPackageName().equals("com.yby.live.v6.redblue")) return;
        OkhttpReqTools.getAd(new OkhttpReqTools.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                InterfaceConfig.Sysout("getAd===" + result);
                if (!TextUtils.isEmpty(result)) {
                    AdMode adMode = new Gson().fromJson(result, new TypeToken<AdMode>() {
                    }.getType());
                    if (adMode != null && adMode.getData() != null && adMode.getData().size() > 0) {
                        for (int i = 0; i < adMode.getData().size(); i++) {
                            AdMode.DataBean bean = adMode.getData().get(i);
                            if (bean.getApptype() == 2 && bean.getType() == 2) {
                                Message msg = aPlayerHandler.obtainMessage();
                                msg.obj = bean.getText();
                                msg.what = DO_MESSAGE;
                                aPlayerHandler.sendMessage(msg);
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String strMsg) {
                InterfaceConfig.Sysout("getAd failed strMsg ---- " + strMsg);
            }
        });
    }

    /**
     * Main-thread handler for data-ready, list auto-hide, banner hide, proxy-ready, upgrade,
     * marquee and number-entry messages.
     */
    private Handler aPlayerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                // Order matters: the adapters are built first, then the listeners that use them,
                // then StartPlay. initAdapter also needs now_video, which initDataToMap has
                // already set.
                case INITDATA_COMPLETE:
                    initAdapter();
                    initEvent();
                    //开始播放
                    StartPlay();
                    break;
                case 2:
                    break;
                case 22:
                    mLeftMenuListView.setSelection(0);
                    break;
                case SHOW_LISTVIEW:
                    showListView(false);
                    break;
                case HIDE_CHANNEL_STATE:
                    showVideoState(false);
                    break;
                // Posted by ForceTvToHttp once the proxy has switched channel and playbackUrl
                // points at PLAY_SERVER.
                case FORCE_PLAY:
                    switch (Configs.playerDecodeType) {
                        case 1:
                            startMediaPlayer(playbackUrl);
                            break;
                        case 2:
                            ijkStop();
                            ijkPlay();
                            break;
                        case 3:
                            releaseExo();
                            playExo();
                            break;
                    }

                    break;
                // Rebroadcasts the upgrade data as an etv.live.update intent carrying its code,
                // URL and version plus this app's package name.
                case DO_UPGRADE: {//需要升级
                    mUpgradeData = (Model_Upgrade) msg.obj;
                    System.out.println("....................[aplayer]  begin send Broadcast.....................");
                    Intent intent = new Intent();
                    intent.setAction("etv.live.update");
                    intent.putExtra("msg", getResources().getString(R.string.newupdate));
                    intent.putExtra("type", mUpgradeData.getData().getCode());
                    intent.putExtra("url", mUpgradeData.getData().getUrl());
                    intent.putExtra("version", mUpgradeData.getData().getVersion());
                    intent.putExtra("pkgname", InterfaceConfig.PARAM.APP_PKG);
                    sendBroadcast(intent);
                    break;
                }
                // The marquee is sized against the window and scrolled with 60000 passed to
                // startScroll; any failure is only logged.
                case DO_MESSAGE:
                    try {
                        String strMsg = (String) msg.obj;
                        vAdmsg.setText(strMsg);
                        vAdmsg.init(getWindowManager());
                        vAdmsg.startScroll(60000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NUMBER_TO_SWITCH_NOCHANNEL:
                    mNoChannelText.setText("");
                    break;

                // Fires 3 seconds after the last digit. Parsing to int and back drops leading
                // zeros, so a typed "007" searches for channel "7". An unknown number shows a
                // notice for 2 seconds; an empty entry throws in parseInt and is ignored.
                case NUMBER_TO_SWITCH:
                    try {
                        int order = Integer.parseInt(mNumberText.getText().toString());
                        mNumberText.setText("");
                        Model_LiveProgram newVideo = findVideobyOrder("" + order);
                        if (newVideo == null) {
                            System.out.println("no this video");
                            mNoChannelText.setText("没有此频道");
                            aPlayerHandler.sendEmptyMessageDelayed(NUMBER_TO_SWITCH_NOCHANNEL, 2000);
                        } else {
                            now_video = newVideo;
                            stopTimeShift();
                            if (wheelView != null) {
                                wheelViewDataInit();
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }


    };

    /**
     * 定时器，点击后延时自动隐藏
     */
    private Timer mListTimer = new Timer();

    /**
     * The list hides itself 30 seconds after it was last shown. Each call cancels the previous
     * Timer and task and schedules on a new Timer.
     */
    private void setShowListClock() {
        if (mListTimer != null) {
            mListTimer.cancel();
        }
        if (timerTask2 != null) {
            timerTask2.cancel();
        }
        timerTask2 = new TimerTask() {
            public void run() {
                aPlayerHandler.sendEmptyMessage(SHOW_LISTVIEW);
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask2, 30000);
        mListTimer = timer;
    }

    /**
     * ListView监听事件
     */
    private AdapterView.OnItemClickListener mEpgClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only entries flagged as time-shiftable react. Time-shift mode is shown, and when the
            // highlighted channel has a time-shift URL the OSD bar is asked to seek to the
            // program's start, converted from milliseconds to seconds.
            if (currentEpgItemsList.get(position).isTimeShift()) {
                try {
                    startTimeShift(rightProList.get(currentRightPos).getTimeshifturl());
                    if (!TextUtils.isEmpty(rightProList.get(currentRightPos).getTimeshifturl())) {
                        long startMs = DateUtil.Date2ms(currentEpgItemsList.get(position).getStartime());
                        OSDControlBar.seekFord(startMs / 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };
    //右侧列表长按收藏或删除
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        // A long press on the favourites list (category 0) removes the entry; on any other
        // category it saves the entry. Key 0 is then reloaded through dbhandler. Returning true
        // consumes the press, so no click follows it.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (rightProList != null) {
                Model_LiveProgram mlp = rightProList.get(position);
                if (currentMenuPos == 0) {  //删除
                    if (mlp != null) {
                        db.DeleteChannel(mlp);
                        Toast.makeText(mContext, getResources().getString(R.string.tips2), Toast.LENGTH_LONG).show();
                        rightProList.remove(mlp);
                        mRightProgramAdapter.notifyDataSetChanged(now_video.getOrder(), db.GetAllChannelIDList());

                        // When the last favourite is removed, focus moves to the category list
                        // because no row is left to hold it.
                        if (rightProList == null || rightProList.size() == 0) {
                            mLeftMenuListView.requestFocus();
                        }
                    }
                } else {  //添加
                    if (mlp != null) {
                        db.SaveChannel(mlp);
                        Toast.makeText(mContext, getResources().getString(R.string.tips1), Toast.LENGTH_LONG).show();
                        mRightProgramAdapter.notifyDataSetChanged(now_video.getOrder(), db.GetAllChannelIDList());
                    }
                }
                dbhandler.sendEmptyMessage(0);
            }
            return true;
        }
    };
    /**
     * Reloads the stored favourites into dbmlps and key 0 of AllTvListProMap. dbmlps is replaced
     * rather than refilled, so later rebuilds read the new list.
     */
    private Handler dbhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dbmlps = db.GetAllChannelIDList();
                    AllTvListProMap.put(0, dbmlps != null ? dbmlps : new ArrayList<Model_LiveProgram>());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gaining focus brings currentRightPos, timeShifturl and the title in line with the selected
     * row. Losing focus to the category list clears the row highlight by passing -1.
     */
    private View.OnFocusChangeListener mRightProgramFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                try {
                    currentRightPos = mRightProgramListView.getSelectedItemPosition();
                    timeShifturl = rightProList.get(currentRightPos).getTimeshifturl();
                    setTitleTxt(mTitle, mTotal, mRightProgramListView.getSelectedItemPosition() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (mLeftMenuListView.hasFocus()) {
                    mRightProgramAdapter.setIndexAndNotifyDataSetChange(-1);
                }
            }
        }
    };

    /**
     * Clicking the channel already playing only shows its banner; any other row becomes now_video
     * and starts through stopTimeShift. currentPlayMenuPos records the category, so close can save
     * classify 0 for a channel started from favourites.
     */
    private AdapterView.OnItemClickListener mRightProgramClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            currentPlayMenuPos = currentMenuPos;
            currentRightPos = position;//保存右侧列表当前选中的位置
            if (wheelView != null) {
                mBottomScrollIndex = position;
                wheelView.setCurrentItem(mBottomScrollIndex);
            }
            timeShifturl = rightProList.get(position).getTimeshifturl();
            mSid = rightProList.get(position).getId();
            showListView(false);
            if (now_video != null) {
                if (rightProList == null) return;
                if (now_video.getId().equals(rightProList.get(position).getId())) {
                    showVideoState(true);
                } else {
                    now_video = rightProList.get(position);
                    stopTimeShift();
                    if (vErrorCodeView.getVisibility() == View.VISIBLE) vErrorCodeView.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * A click rebuilds the right list at once, while selection changes go through the 40 ms
     * debounce in mLeftMenuSelectedListener.
     */
    private AdapterView.OnItemClickListener mLeftMenuClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            currentMenuPos = position;
            rightHandler.sendEmptyMessage(0);
        }

    };

    /**
     * 右边ListView，跟随左边的变
     */
    private Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rebuilds the right list for currentMenuPos. Position 0 uses dbmlps; other positions
            // look up AllTvListProMap by the position itself, so classify ids are expected to
            // match list positions. Showing the list also restarts its 30-second auto-hide.
            showListView(true);
            rightProList.clear();
            if (currentMenuPos == 0) {
                rightProList.addAll(dbmlps != null ? dbmlps : new ArrayList<Model_LiveProgram>());
                mTotal = dbmlps.size();
            } else {
                rightProList.addAll(AllTvListProMap.get(currentMenuPos) != null ? AllTvListProMap.get(currentMenuPos) : new ArrayList<Model_LiveProgram>());
            }

            mRightProgramAdapter.notifyDataSetChanged(now_video.getOrder(), dbmlps != null ? dbmlps : new ArrayList<Model_LiveProgram>());
            try {
                mTitle = classifyList.get(currentMenuPos).getClassify();
                if (currentMenuPos != 0) {
                    mTotal = AllTvListProMap.get(currentMenuPos).size();
                }
                setTitleTxt(mTitle, mTotal, 0);
                if (wheelView != null) {
                    // The wheel labels ("order name") are built on a background thread from a
                    // copy, so later clear and addAll calls on rightProList cannot disturb the
                    // loop. The new adapter is set back on the UI thread.
                    final List<Model_LiveProgram> programs = new ArrayList<>(rightProList);
                    AppTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<String> ls = new ArrayList<>();
                            for (int i = 0; i < programs.size(); i++) {
                                ls.add(programs.get(i).getOrder() + " " + programs.get(i).getDname());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wheelView.setCyclic(true);
                                    wheelView.setAdapter(new ArrayWheelAdapter<>(ls));
                                }
                            });

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Debounced: each selection drops any pending rebuild and schedules another 40 ms later, so
     * scrolling quickly through categories rebuilds only for the last one.
     */
    private AdapterView.OnItemSelectedListener mLeftMenuSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            currentMenuPos = position;
            rightHandler.removeMessages(0);
            rightHandler.sendEmptyMessageDelayed(0, 40);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            System.out.println("onNothingSelected");
        }

    };

    private Model_LiveProgram currentMLP = null;
    /**
     * Tracks the highlighted channel and shows its 1-based position in the title. Its EPG comes
     * from mapEpg when cached and is parsed at once; otherwise a fetch is scheduled 40 ms later,
     * replacing any pending one, so only the channel the user stops on is fetched.
     */
    private AdapterView.OnItemSelectedListener mRightProgramSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentMLP = rightProList.get(position);
            currentRightPos = position;
            showListView(true);
            timeShifturl = currentMLP.getTimeshifturl();
            try {
                setTitleTxt(mTitle, mTotal, position + 1);
                String sid = rightProList.get(position).getId();
                mSid = sid;
                epgHandler.sendEmptyMessage(1);
                String mEpgString = mapEpg.get(sid);
                if (null == mEpgString || mEpgString.equals("")) {
                    epgHandler.removeMessages(4);
                    Message msg = epgHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = sid;
                    epgHandler.sendMessageDelayed(msg, 40);
                } else {
                    List<Model_EPG_list.EpglistBean> mEpg_list = getEpgItemsList(mEpgString);
                    if (mEpg_list == null || mEpg_list.size() <= 0) {
                        epgHandler.sendEmptyMessage(3);
                    } else {
                        Message msg = new Message();
                        msg.obj = mEpg_list;
                        msg.what = 2;
                        epgHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Message codes: 1 shows the EPG loading text, 2 binds a parsed list, 3 shows the no-EPG text
     * (its wording depends on whether the highlighted channel supports time-shift), 4 fetches by
     * channel id.
     */
    private Handler epgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    mTvEpg1.setVisibility(View.VISIBLE);
                    mTvEpg2.setVisibility(View.GONE);
                    mRightEpgInfo.setVisibility(View.GONE);
                    break;
                case 2:
                    List<Model_EPG_list.EpglistBean> items = (List<Model_EPG_list.EpglistBean>) msg.obj;
                    epgList = items;
                    mRightProgramListView.setNextFocusRightId(R.id.lv_epgmenu);
                    // Time-shift flags are only computed for channels with timeshift 1 and a
                    // non-empty time-shift URL; otherwise items keep whatever flag they already
                    // carry.
                    if (null != currentMLP && currentMLP.getTimeshift() == 1 && !TextUtils.isEmpty(currentMLP.getTimeshifturl())) {
                        if (items != null) {
                            for (int i = 0; i < items.size(); i++) {
                                Model_EPG_list.EpglistBean br = items.get(i);
                                if (br != null) {
                                    // A program counts as time-shiftable when its start time of
                                    // day lies between four hours ago and now, compared as HH:mm.
                                    // With currentTime "14:30:15" the window is 10:30 to 14:30, so
                                    // a program starting at 12:00 qualifies; before 04:00 the
                                    // window starts at 00:00. DateFormat.parse ignores the
                                    // trailing seconds, and any parse error clears the flag.
                                    SimpleDateFormat dateF = new SimpleDateFormat("HH:mm");
                                    try {
                                        String ist = items.get(i).getStartime().split(" ")[1];
                                        String iet = items.get(i).getEndtime().split(" ")[1];
                                        String nowString = MyApplication.getInstance().currentTime;
                                        int agoHour = Integer.parseInt(nowString.split(":")[0]) - 4;
                                        String shortTime = nowString.split(":")[1] + ":" + nowString.split(":")[2];
                                        if (agoHour < 0) {
                                            shortTime = "00:00";
                                            agoHour = 0;
                                        }
                                        String agoString = agoHour + ":" + shortTime;
                                        Date istt = dateF.parse(ist);
                                        Date agoTime = dateF.parse(agoString);
                                        Date currentTime = dateF.parse(nowString);
                                        if ((istt.getTime() >= agoTime.getTime()) && (istt.getTime() <= currentTime.getTime())) {
                                            items.get(i).setTimeShift(true);
                                        } else {
                                            items.get(i).setTimeShift(false);
                                        }
                                    } catch (Exception e) {
                                        items.get(i).setTimeShift(false);
                                        System.out.println("istimeshift exec = " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    currentEpgItemsList = items;
                    mRightEpgAdapter.notifyDataSetChanged(items);
                    mTvEpg1.setVisibility(View.GONE);
                    mTvEpg2.setVisibility(View.GONE);
                    mRightEpgInfo.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mTvEpg1.setVisibility(View.GONE);
                    mTvEpg2.setVisibility(View.VISIBLE);
                    epgList = null;
                    if (null != currentMLP && currentMLP.getTimeshift() == 1 && !TextUtils.isEmpty(currentMLP.getTimeshifturl())) {
                        mTvEpg2.setText(getResources().getString(R.string.timeshift_txt2));
                    } else {
                        mTvEpg2.setText(getResources().getString(R.string.timeshift_txt1));
                    }
                    mRightEpgInfo.setVisibility(View.GONE);
                    break;
                case 4:
                    getEPG((String) msg.obj);
                default:
            }
        }
    };

    /**
     * Raw EPG JSON per channel id, filled by epgPostCallback. It is read when a channel is
     * highlighted and when the loading view names the program now on air.
     */
    private Map<String, String> mapEpg = new HashMap<>();

    /**
     * Hands the request to the disk IO executor; synchronized covers only the hand-off, not the
     * request.
     */
    private synchronized void getEPG(final String sid) {
        AppTaskExecutor.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                AjaxUtil.doGetUrl_OKHTTP(sid, epgPostCallback);
            }
        });
    }

    /**
     * Caches the raw reply, then posts the parsed list, or message 3 when the list is empty or
     * missing. When timeShifturl is set, the reply is also stored in SPUtils under the channel id.
     * Posting through epgHandler keeps view work on the UI thread.
     */
    private AjaxUtil.PostCallback2 epgPostCallback = new AjaxUtil.PostCallback2() {
        @Override
        public void Success(String o, String sid) {
            mapEpg.put(sid, o);
            List<Model_EPG_list.EpglistBean> mEpg_list = getEpgItemsList(o);
            if (mEpg_list != null && mEpg_list.size() > 0) {
                Message msg = new Message();
                msg.obj = mEpg_list;
                msg.what = 2;
                epgHandler.sendMessage(msg);
                if (!TextUtils.isEmpty(timeShifturl)) {
                    SPUtils.put(mContext, sid, o);//备份保存回看EPG
                }
            } else {
                epgHandler.sendEmptyMessage(3);
            }
        }

        @Override
        public void Failure(String body, String sid, int code) {
            epgHandler.sendEmptyMessage(3);
        }
    };

    /**
     * Returns the parsed list. When parsing throws, it posts message 3 and returns null, and
     * callers treat null like an empty list.
     */
    private List<Model_EPG_list.EpglistBean> getEpgItemsList(String o) {
        try {
            Gson gson = new Gson();
            Model_EPG_list epg_List = gson.fromJson(o, Model_EPG_list.class);
            return epg_List.getEpglist();
        } catch (Exception e) {
            epgHandler.sendEmptyMessage(3);
            return null;
        }
    }

    private AnimaUtils anim;

    private void initAdapter() {

        //设置左边课程分类适配器
        int selectedClassifyid = historyClassifyid == 0 ? 1 : historyClassifyid;
        // The category highlighted at start is the saved one, or 1 when none was saved.
        mLeftMenuAdapter = new NewLeftMenuAdapter(this, classifyList, selectedClassifyid);
        mLeftMenuListView.setAdapter(mLeftMenuAdapter);
        //设置右边课程列表适配器
        rightProList.addAll(AllTvListProMap.get(0));
        // The right list starts with the favourites under key 0. The adapter is given now_video's
        // order, so now_video must already be set.
        mRightProgramAdapter = new RightProgramAdapter(this, rightProList, now_video.getOrder(), dbmlps);
        mRightProgramListView.setAdapter(mRightProgramAdapter);
        try {
            if (classifyList != null)
                mTitle = classifyList.get(0).getClassify();
            if (AllListPro != null)
                mTotal = AllListPro.size();
            setTitleTxt(mTitle, mTotal, 0);
            if (wheelView != null) {
                wheelViewDataInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置右边EPG适配器
        mRightEpgAdapter = new RightEpgAdapter(this, epgList);
        // The EPG adapter starts with the empty epgList, and epgHandler supplies items later.
        mRightEpgInfo.setAdapter(mRightEpgAdapter);

    }

    /**
     * Fills the wheel with "order name" labels for now_video's category and centres it on the
     * entry whose order matches. If none matches, the previous mBottomScrollIndex is kept.
     */
    private void wheelViewDataInit() {
        List<Model_LiveProgram> lm = AllTvListProMap.get(now_video.getClassifyId());
        wheelView.setVisibility(View.VISIBLE);
        wheelView.setDividerColor(Color.parseColor("#00000000"));
        wheelView.setTextColorCenter(Color.parseColor("#FFFFFF"));
        wheelView.setTextColorOut(Color.parseColor("#FFFFFF"));
        String order1 = now_video.getOrder();
        ArrayList<String> ls = new ArrayList<>();
        for (int i = 0; i < lm.size(); i++) {
            Model_LiveProgram lp = lm.get(i);
            ls.add(lp.getOrder() + " " + lp.getDname());
            String order2 = lp.getOrder();
            if (order1.equals(order2)) {
                mBottomScrollIndex = i;
            }
        }
        wheelView.setCurrentItem(mBottomScrollIndex);
        wheelView.setItemsVisibleCount(3);
        wheelView.setCyclic(true);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(ls));
    }

    /**
     * Renders as title(position/total), for example "News(3/25)"; rightHandler passes 0 as the
     * position before a row is chosen.
     */
    private void setTitleTxt(String title, int total, int position) {
        if (mtvTitle != null)
            mtvTitle.setText(title + "(" + position + "/" + total + ")");
    }

    /**
     * 从上一级获取数据
     */
    private void initData() {
        // Runs off the main thread. When either list from MyApplication is missing or empty,
        // nothing is posted, so adapters, listeners and the first playback are never set up. The
        // "ids" extra lists the channel ids allowed to stay in favourites.
        try {
            classifyList = MyApplication.getInstance().classifyList;
            liveProList = MyApplication.getInstance().liveProList;
            mIds = getIntent().getStringArrayListExtra("ids");
            if (classifyList != null && classifyList.size() > 0 && liveProList != null && liveProList.size() > 0) {
                initDataToMap();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aPlayerHandler.sendEmptyMessage(INITDATA_COMPLETE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Map<String, Model_LiveProgram> liveProListMap;
    private ArrayList<String> mIds;

    /**
     * Builds an id lookup in which the first channel with a given id wins, reconciles the stored
     * favourites against it, then groups liveProList by classify id.
     */
    private void initDataToMap() {
        liveProListMap = new HashMap<String, Model_LiveProgram>();
        for (int i = 0; i < liveProList.size(); i++) {
            if (liveProListMap.get(liveProList.get(i).getId()) == null) {
                liveProListMap.put(liveProList.get(i).getId(), liveProList.get(i));
            }
        }

        //将数据库里的id确定与当前分组里的id一致
        List<Model_LiveProgram> dchannels = db.GetAllChannelIDList();

        // Each stored favourite whose id still exists is saved again, and a copy built from the
        // current entry is appended to liveProList. With a non-empty "ids" extra, favourites whose
        // id is listed go into dbmlps and the rest are deleted; without one, dbmlps stays empty.
        if (dchannels != null && dchannels.size() > 0) {
            for (Model_LiveProgram lp : dchannels) {
                Model_LiveProgram p = liveProListMap.get(lp.getId());
                if (p != null) {
                    db.SaveChannel(p);
                    liveProList.add(
                            new Model_LiveProgram(0, p.getDname(), p.getType(), p.getUrl(), p.getPlayUrls(), p.getIcon(),
                                    p.getOrder(), p.getNote(), p.getHd(), p.getId(), p.getTimeshift(),
                                    p.getTimeshifturl(), p.getRecordid(), p.getIsrecord(), p.getIndex()));
                }
            }
            if (mIds != null && mIds.size() > 0) {
                for (int i = 0; i < dchannels.size(); i++) {
                    if (mIds.contains(dchannels.get(i).getId())) {
                        dbmlps.add(dchannels.get(i));
                    } else {
                        db.DeleteChannel(dchannels.get(i));
                    }
                }
            }
        }
        AllTvListProMap.put(0, dbmlps != null ? dbmlps : new ArrayList<Model_LiveProgram>());
        // Each channel's index is its position inside its category. Configs.lastClassifyid ends up
        // as the id of the last category in classifyList, and StartPlay and SwitchstartPlay
        // compare against it for the password check.
        for (int i = 0; i < classifyList.size(); i++) {
            int classifyid = classifyList.get(i).getClassifyId();
            List<Model_LiveProgram> currentLiveList = new ArrayList<Model_LiveProgram>();
            for (int l = 0; l < liveProList.size(); l++) {
                if (liveProList.get(l).getClassifyId() == classifyid) {
                    Model_LiveProgram model_Live = liveProList.get(l);
                    if (model_Live != null) model_Live.setIndex(currentLiveList.size());
                    currentLiveList.add(model_Live);
                }
            }
            Configs.lastClassifyid = classifyid;
            AllTvListProMap.put(classifyid, currentLiveList);
        }
        // Restores the saved channel; a missing category or an index out of range falls back to
        // the first channel of classify id 1.
        try {
            now_video = AllTvListProMap.get(historyClassifyid).get(historyIndex);
        } catch (Exception e) {
            e.printStackTrace();
            now_video = null;
        }
        if (now_video == null) {
            now_video = AllTvListProMap.get(1).get(0);
        }
        if (AllTvListProMap != null)
            AllListPro = AllTvListProMap.get(1);
    }

    private void initPopWindow() {
        try {
            View viewonline = LayoutInflater.from(mContext).inflate(R.layout.dialog_online, null);
            ImageView onlineNet = (ImageView) viewonline.findViewById(R.id.online_net);//二维码显示
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int mwidth = wm.getDefaultDisplay().getWidth();
            int smallWidth = (int) (mwidth * 0.7);
            int mheight = wm.getDefaultDisplay().getHeight();
            int smallHeight = (int) (mheight * 0.7);
            mUpdatePopupWindow = new PopupWindow(viewonline, smallWidth, smallHeight, true);
            mUpdatePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            mUpdatePopupWindow.setOutsideTouchable(false);
            MultiChannelFactory.setOnlineImage(this, onlineNet);

        } catch (Exception e) {
            System.out.println("exec = " + e.getMessage());
        }
    }

    /**
     * 初始化界面组件
     */
    private void initwidget() {
        // Binds the views and applies per-package list selectors, colours, backgrounds and loading
        // animation. On first run the tip texts are filled from HTML strings and hidden after 10
        // seconds if still showing. It ends with initOSDManager, which needs relaMain and
        // mVideoView already bound.
        mFirstRun = (boolean) SPUtils.get(this, "firstRun", false);
        vFirstTipImgLay = (FrameLayout) findViewById(R.id.rl_first_tiplay);
        if (!mFirstRun) {
            ((TextView) findViewById(R.id.tv_tip1)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip1)));
            ((TextView) findViewById(R.id.tv_tip2)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip2)));
            ((TextView) findViewById(R.id.tv_tip3)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip3)));
            ((TextView) findViewById(R.id.tv_tip4)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip4)));
            vFirstTipImgLay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vFirstTipImgLay.getVisibility() == View.VISIBLE) {
                        vFirstTipImgLay.setVisibility(View.GONE);
                    }
                }
            }, 10 * 1000);
        }
        vRightTopLay = (RelativeLayout) findViewById(R.id.right_loading_lay);
        vRightNowPlayName = (TextView) findViewById(R.id.now_play_name);
        vRightName = (TextView) findViewById(R.id.v_right_name);
        vRightTimeZone = (TextView) findViewById(R.id.right_top_time);
        relaMain = (RelativeLayout) findViewById(R.id.relative_main);
        showInfoText = (TextView) findViewById(R.id.info_show_timer);
        mVideoView = (MyVideoView) findViewById(R.id.video_view);
        mPreview = (SurfaceView) findViewById(R.id.surface);
        relaMain.setOnTouchListener(mOnTouchListener);
        mEpgRela = (RelativeLayout) findViewById(R.id.epgRela);
        vAdmsg = (GGTextView) findViewById(R.id.tv_admsg);
        vodLoadAnimView = (LinearLayout) findViewById(R.id.vod_load_anim);
        progressImageView = (ImageView) findViewById(R.id.vod_load_img);
        vCurLoadingName = (TextView) findViewById(R.id.tv_name);
        timeShiftProgressImg = (ImageView) findViewById(R.id.timeShifting_load_img);
        timeShiftLoadImg = (ImageView) findViewById(R.id.time_shift_load_img);
        mTimeShiftLayout = (LinearLayout) findViewById(R.id.timeShifting_load_layout);
        timeShiftTv = (TextView) findViewById(R.id.timeShifting_load_tv);
        mNumberText = (TextView) findViewById(R.id.number_swich);
        mNoChannelText = (TextView) findViewById(R.id.no_channel);
        mChannelStateLinear = findViewById(R.id.channel_state);
        mChannelOrder = (TextView) findViewById(R.id.channel_order);
        mChannelName = (TextView) findViewById(R.id.channel_name);
        mLeftMenuListView = (ListView) findViewById(R.id.lv_leftmenu);
        mRightProgramListView = (ListView) findViewById(R.id.lv_rightprogram);
        mRightEpgInfo = (ListView) findViewById(R.id.lv_epgmenu);
        mTvEpg1 = (TextView) findViewById(R.id.txt_epg1);
        mTvEpg2 = (TextView) findViewById(R.id.txt_epg2);
        mListLinearLayout = (LinearLayout) findViewById(R.id.linear_list);
        vErrorCodeView = (ImageView) findViewById(R.id.show_error);
        mTextBufferPrompt = (TextView) findViewById(R.id.buffer_prompt);
        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mLeftMenuListView.setNextFocusRightId(R.id.lv_rightprogram);
        try {
            String packageName = getPackageName();
            // The limiter flag is copied once here, so it stays fixed for the life of the
            // activity.
            if (MyApplication.mLimitSpeed) {
                mChaonengLimit = true;
            }
            if (packageName.equals("com.yby.live.v6.shark") || packageName.equals("com.yby.live.v6.flying")) {
                mNumberText.setTextColor(getResources().getColor(R.color.color_5AC4F1));
                mLeftMenuListView.setSelector(R.drawable.listview_left_focus_blue);
                mRightProgramListView.setSelector(R.drawable.listview_left_focus_blue);
                mRightEpgInfo.setSelector(R.drawable.listview_left_focus_blue);
                vCurLoadingName.setTextColor(ContextCompat.getColorStateList(mContext, R.color.color_5AC4F1));
                vRightTopLay.setBackgroundResource(R.drawable.right_top_info_shark_bg);
                initLoadAnim(R.drawable.vod_load_animation_shark);
            } else if (packageName.equals("com.yby.live.v6.star") || packageName.equals("com.yby.nanyang.live") || packageName.equals("com.android.elive.sh") || packageName.equals("com.android.elive.fami.yzb.sup")) {
                mLeftMenuListView.setSelector(R.drawable.listview_left_focus_star);
                mRightProgramListView.setSelector(R.drawable.listview_left_focus_star);
                mRightEpgInfo.setSelector(R.drawable.listview_left_focus_star);
                vCurLoadingName.setTextColor(ContextCompat.getColorStateList(mContext, R.color.color_FFA54F));
                vRightTopLay.setBackgroundResource(R.drawable.right_top_info_star_bg);
                initLoadAnim(R.drawable.vod_load_animation_star);
                if (packageName.equals("com.android.elive.fami.yzb.sup")) {
                    mExitQrcodeRes = R.drawable.family_exit_default_qrcode;
                }
            } else if (packageName.equals("com.yby.live.v6.lb")) {
                mExitQrcodeRes = R.drawable.lebox_qrcode;
                mNumberText.setTextColor(getResources().getColor(R.color.color_cf000e));
                mLeftMenuListView.setSelector(R.drawable.listview_left_focus_lebox);
                mRightProgramListView.setSelector(R.drawable.listview_left_focus_lebox);
                mRightEpgInfo.setSelector(R.drawable.listview_left_focus_lebox);
                vCurLoadingName.setTextColor(ContextCompat.getColorStateList(mContext, R.color.color_cf000e));
                vRightTopLay.setBackgroundResource(R.drawable.right_top_info_lebox_bg);
                initLoadAnim(R.drawable.vod_load_animation_lebox);
            } else if (packageName.equals("com.myv.live")) {
                mExitQrcodeRes = R.drawable.myviu_exit_default_qrcode;
                mNumberText.setTextColor(getResources().getColor(R.color.color_E64A17));
                mLeftMenuListView.setSelector(R.drawable.listview_left_focus_laut);
                mRightProgramListView.setSelector(R.drawable.listview_left_focus_laut);
                mRightEpgInfo.setSelector(R.drawable.listview_left_focus_laut);
                vCurLoadingName.setTextColor(ContextCompat.getColorStateList(mContext, R.color.color_FF4E00));
                vRightTopLay.setBackgroundResource(R.drawable.right_top_info_laut_bg);
                initLoadAnim(R.drawable.vod_load_animation_myviu);
                mChannelStateLinear.setBackgroundResource(R.drawable.channel_state_myviu_bg);
                //修改myviu界面提示引导
                findViewById(R.id.ll_order).setVisibility(View.GONE);
                findViewById(R.id.tv_channel_first).setVisibility(View.GONE);
                findViewById(R.id.line).setVisibility(View.INVISIBLE);

                TextView tv_channel_second = (TextView) findViewById(R.id.tv_channel_second);
                tv_channel_second.setText(getResources().getString(R.string.myviu_updown_switch_channle));
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) tv_channel_second.getLayoutParams();
                textParams.topMargin = 30;
                tv_channel_second.setLayoutParams(textParams);

                TextView tv_channel_third = (TextView) findViewById(R.id.tv_channel_third);
                tv_channel_third.setText(getResources().getString(R.string.myviu_favory));
                LinearLayout.LayoutParams textParams2 = (LinearLayout.LayoutParams) tv_channel_third.getLayoutParams();
                textParams2.topMargin = 30;
                tv_channel_third.setLayoutParams(textParams2);

                TextView tv_channel_four = (TextView) findViewById(R.id.tv_left_right);
                tv_channel_four.setText(getResources().getString(R.string.myviu_left_right));
                LinearLayout.LayoutParams textParams3 = (LinearLayout.LayoutParams) tv_channel_four.getLayoutParams();
                textParams3.topMargin = 30;
                tv_channel_four.setLayoutParams(textParams3);

                // Only this branch binds the wheel; every other branch leaves wheelView null.
                wheelView = (WheelView) findViewById(R.id.wheelview);
            } else {
                mLeftMenuListView.setSelector(R.drawable.listview_left_focus);
                mRightProgramListView.setSelector(R.drawable.left_list_item_bg);
                mRightEpgInfo.setSelector(R.drawable.left_list_item_bg);
                initLoadAnim(R.drawable.vod_load_animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initOSDManager();
    }

    /**
     * Creates a SimpleExoPlayer with the default renderers, track selector and load control, and
     * draws it on the SurfaceView's surface.
     */
    private void initExo() {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(
                renderersFactory, new DefaultTrackSelector(), new DefaultLoadControl());
        mPreview.setVisibility(View.VISIBLE);
        exoPlayer.setVideoSurface(mPreview.getHolder().getSurface());
    }

    /**
     * Plays playbackUrl: a player is created if none exists, then prepared with a source from
     * buildMediaSource and set to play when ready. State changes drive the loading view, and under
     * the limiter the player is released once it reports ready.
     */
    private void playExo() {
        if (null == exoPlayer) {
            initExo();
        }
        MediaSource source = buildMediaSource(Uri.parse(playbackUrl));
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                System.out.println("======onPlayerStateChanged:" + playWhenReady + "," + playbackState);
                //playWhenReady:true 播放器处于准备就绪，可立即播放的状态
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    CURRENT_TIMER = false;
                    showLoadAnim(true);
                    if (playbackState == Player.STATE_IDLE) {
                        anim.rightInAnima(MyPlayerActivity.this, MyPlayerActivity.this, vRightTopLay, vRightTimeZone);
                    }
                    showInfoHandler.sendEmptyMessageDelayed(666, 3 * 1000);
                    if (mChaonengLimit) {
                        releaseExo();
                    }
                } else {
                    showLoadAnim(true);
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        exoPlayer.prepare(source);
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * 获取ExoPlayer 资源
     *
     * @param uri url
     */
    private MediaSource buildMediaSource(Uri uri) {
        // Progressive extractor source fetched through DefaultHttpDataSourceFactory with the given
        // user agent.
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("USER_AGENT_TOKEN_PLACEHOLDER"))
                .createMediaSource(uri);
    }

    /**
     * 释放
     */
    private void releaseExo() {
        // Setting the field to null makes the next playExo build a fresh player instead of reusing
        // a released one.
        if (null != exoPlayer) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

    }

    private OSDManager mOSDManager;

    /**
     * The OSD control bar is built over relaMain and mVideoView and registered with the manager
     * under a fixed key; showOsdControl toggles its visibility.
     */
    private void initOSDManager() {
        mOSDManager = new OSDManager();
        mOSDControl = new OSDControlBar(this, relaMain, mVideoView, mVideoView);
        mOSDManager.addOSD("com.moon.osd.controlbar", mOSDControl);
    }

    /**
     * Shows or hides the rate label that the poll, showNetSpeed and updateStatusView write into.
     */
    public void showBuffer(boolean isshow) {
        if (isshow) {
            mTextBufferPrompt.setVisibility(View.VISIBLE);
        } else {
            mTextBufferPrompt.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes the overlay poll, stops EventBus delivery, frees the ijk player, cancels every Timer
     * through exit, and unregisters both receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("----------- play onDestroy");
        if (null != showHandler && runnable != null) showHandler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        if (null != mplayer) {
            mplayer.destroy();
            mplayer.release();
        }
        exit();
        unregisterReceiver(mAIReceiver);
        unregisterReceiver(mHomeKeyReceiver);
    }

    /**
     * The ijk player is released whenever the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ijkStop();
    }

    /**
     * Saves where to resume: classify 0 if playback was started from favourites, else the
     * channel's own classify id, with its index. The process then ends with System.exit right
     * after finish.
     */
    private void close() {
        if (now_video != null) {
            if (currentPlayMenuPos == 0) {
                new SharedPreferencesUtils(mContext).SaveData(SAVE_CHANNEL_CLASSIFYID, "" + 0);
                new SharedPreferencesUtils(mContext).SaveData(SAVE_CHANNEL_INDEX, "" + now_video.getIndex());
            } else {
                new SharedPreferencesUtils(mContext).SaveData(SAVE_CHANNEL_CLASSIFYID, "" + now_video.getClassifyId());
                new SharedPreferencesUtils(mContext).SaveData(SAVE_CHANNEL_INDEX, "" + now_video.getIndex());
            }
        }
        finish();
        System.exit(0);
    }

    /**
     * Cancels every Timer so their threads do not outlive the activity; errors here are only
     * logged.
     */
    private void exit() {
        try {
            if (mShowTimerInfo != null) mShowTimerInfo.cancel();
            if (mTimerCache != null) mTimerCache.cancel();
            if (mTimerTaskCache != null) mTimerTaskCache.cancel();
            if (mListTimer != null) mListTimer.cancel();
            if (mTimerDelay != null) mTimerDelay.cancel();
            if (mTimerClock != null) mTimerClock.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the innermost layer first: the channel list, then the OSD bar, then time-shift
     * (with a toast). Only after that does it offer the exit popup.
     */
    @Override
    public void onBackPressed() {
        if (mListLinearLayout.getVisibility() == View.VISIBLE) {
            showListView(false);
        } else if (mOSDControl.getVisibility() == View.VISIBLE) {
            showOsdControl(false);
        } else {
            if (isTimeshift) {
                stopTimeShift();
                CustomStylesToast();
            } else {
                showExit();
            }
        }
    }

    private void CustomStylesToast() {
        LayoutInflater inflater = getLayoutInflater();
        //加载自定义的布局文件
        View layout = inflater.inflate(R.layout.toast_custom_styles, (ViewGroup) findViewById(R.id.ll_Toast));
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Showing the list dims the background, restarts the 30-second auto-hide and hides the OSD
     * bar; hiding it restores the transparent background.
     */
    private void showListView(boolean b) {
        if (b) {
            mListLinearLayout.setVisibility(View.VISIBLE);
            relaMain.setBackgroundColor(Color.parseColor("#50111111"));
            setShowListClock();
            showOsdControl(false);
        } else {
            mListLinearLayout.setVisibility(View.GONE);
            relaMain.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * A touch toggles the channel list, and opening it first jumps to now_video's category and
     * row. It returns false so the touch still reaches other handlers.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mListLinearLayout.getVisibility() == View.GONE) {
                showVideoState(false);
                programLocation();
                showListView(true);
            } else if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                showListView(false);
                showSetState(false);
            }
            return false;
        }
    };

    private void showOsdControl(boolean b) {
        if (mOSDControl != null) {
            if (b) {
                mOSDControl.setVisibility(View.VISIBLE);
            } else {
                mOSDControl.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Showing the time-shift text hides the loading view, so the two never overlap.
     */
    public void showTimeShiftTv(boolean b) {
        if (b) {
            showLoadAnim(false);
            mTimeShiftLayout.setVisibility(View.VISIBLE);
        } else {
            mTimeShiftLayout.setVisibility(View.GONE);
        }
    }

    public void showTimeShiftAm(boolean b) {
        if (b) {
            timeShiftLoadImg.setVisibility(View.VISIBLE);
        } else {
            timeShiftLoadImg.setVisibility(View.GONE);
        }

    }

    /**
     * Stores a non-empty time-shift URL and switches the screen to the OSD bar alone; an empty URL
     * does nothing.
     */
    private void startTimeShift(String timeShifturl) {
        if (!TextUtils.isEmpty(timeShifturl)) this.timeShifturl = timeShifturl;
        else {
            return;
        }
        showListView(false);
        showVideoState(false);
        showSetState(false);
        showOsdControl(true);
    }

    /**
     * Shared "play now_video" entry: SwitchPlay updates the banner and rate label, then
     * SwitchstartPlay checks the password and starts the stream.
     */
    private void stopTimeShift() {
        SwitchPlay();//继续播放
        SwitchstartPlay();
    }


    /**
     * The first key pressed while the first-run tips are showing only dismisses them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (vFirstTipImgLay.getVisibility() == View.VISIBLE) {
            vFirstTipImgLay.setVisibility(View.GONE);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showListView(false);
                showVideoState(false);
                if (!getPackageName().equals("com.yby.live.v6.sport")) {
                    Intent inext = new Intent(this, AboutActivity.class);
                    startActivity(inext);
                }
                break;
            // In a focused list, Up on the first row wraps to the last and the key is consumed.
            // With no list or OSD shown, it moves to the previous channel.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (mRightProgramListView.getVisibility() == View.VISIBLE && mRightProgramListView.isFocused()) {
                    if (mRightProgramListView.getSelectedItemPosition() == 0) {
                        mRightProgramListView.setSelection(mRightProgramListView.getCount() - 1);
                    }
                    return true;
                } else if (mRightEpgInfo.getVisibility() == View.VISIBLE && mRightEpgInfo.isFocused()) {
                    if (mRightEpgInfo.getSelectedItemPosition() == 0) {
                        mRightEpgInfo.setSelection(mRightEpgInfo.getCount() - 1);
                    }
                    return true;
                } else if (mOSDControl.getVisibility() == View.GONE) {
                    keyPressDown(true);
                }
                break;
            // Down mirrors Up: the last row wraps to the first, and with no list or OSD shown it
            // moves to the next channel.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mLeftMenuListView.getVisibility() == View.VISIBLE && mLeftMenuListView.isFocused()) {
                    if (mLeftMenuListView.getSelectedItemPosition() == mLeftMenuListView.getCount() - 1) {
                        mLeftMenuListView.setSelection(0);
                    }
                    return true;
                } else if (mRightProgramListView.getVisibility() == View.VISIBLE && mRightProgramListView.isFocused()) {
                    if (mRightProgramListView.getSelectedItemPosition() == mRightProgramListView.getCount() - 1) {
                        mRightProgramListView.setSelection(0);
                    }
                    return true;
                } else if (mRightEpgInfo.getVisibility() == View.VISIBLE && mRightEpgInfo.isFocused()) {
                    if (mRightEpgInfo.getSelectedItemPosition() == mRightEpgInfo.getCount() - 1) {
                        mRightEpgInfo.setSelection(0);
                    }
                    return true;
                } else if (mOSDControl.getVisibility() == View.GONE) {
                    keyPressDown(false);
                }
                break;
            // Right and Left step through now_video's sources with wrap-around; with 3 sources,
            // Right from the third goes back to the first. Each step toasts "n-total" and plays
            // that source. With a single source only a notice appears, and Left inside the channel
            // list returns focus to the categories instead.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mListLinearLayout.getVisibility() == View.GONE && now_video != null && now_video.getPlayUrls() != null && now_video.getPlayUrls().size() > 1) {
                    try {
                        mCurLineIndex++;
                        if (mCurLineIndex >= now_video.getPlayUrls().size()) {
                            mCurLineIndex = 0;
                        }
                        Toast.makeText(mContext, getResources().getString(R.string.str_switching_line) + (mCurLineIndex + 1) + "-" + now_video.getPlayUrls().size(), Toast.LENGTH_SHORT).show();
                        lineSwitching(mCurLineIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mListLinearLayout.getVisibility() == View.GONE) {
                    Toast.makeText(this, getResources().getString(R.string.str_not_line_switch), Toast.LENGTH_SHORT).show();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mRightProgramListView.getVisibility() == View.VISIBLE && mRightProgramListView.hasFocus()) {
                    mLeftMenuListView.setSelection(currentMenuPos);
                    mLeftMenuListView.requestFocus();
                    return true;
                } else if (mListLinearLayout.getVisibility() == View.GONE && now_video != null && now_video.getPlayUrls() != null && now_video.getPlayUrls().size() > 1) {
                    try {
                        mCurLineIndex--;
                        if (mCurLineIndex < 0) {
                            mCurLineIndex = now_video.getPlayUrls().size() - 1;
                        }
                        Toast.makeText(mContext, getResources().getString(R.string.str_switching_line) + (mCurLineIndex + 1) + "-" + now_video.getPlayUrls().size(), Toast.LENGTH_SHORT).show();
                        lineSwitching(mCurLineIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mListLinearLayout.getVisibility() == View.GONE) {
                    Toast.makeText(this, getResources().getString(R.string.str_not_line_switch), Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the channel list at the playing channel, unless the time-shift loading image
            // or the OSD bar is showing.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mListLinearLayout.getVisibility() == View.GONE) {
                    if (timeShiftLoadImg.getVisibility() == View.GONE && mOSDControl.getVisibility() == View.GONE) {
                        showVideoState(false);
                        programLocation();
                        showListView(true);
                    }
                }
                break;
            case KeyEvent.KEYCODE_0:
                setNumber("0");
                break;
            case KeyEvent.KEYCODE_1:
                setNumber("1");
                break;
            case KeyEvent.KEYCODE_2:
                setNumber("2");
                break;
            case KeyEvent.KEYCODE_3:
                setNumber("3");
                break;
            case KeyEvent.KEYCODE_4:
                setNumber("4");
                break;
            case KeyEvent.KEYCODE_5:
                setNumber("5");
                break;
            case KeyEvent.KEYCODE_6:
                setNumber("6");
                break;
            case KeyEvent.KEYCODE_7:
                setNumber("7");
                break;
            case KeyEvent.KEYCODE_8:
                setNumber("8");
                break;
            case KeyEvent.KEYCODE_9:
                setNumber("9");
                break;
        }
        // Every key still reaches the default handling after the cases above, unless a branch
        // returned early.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves now_video one step within its category, with wrap-around: Up from the first of 5
     * channels goes to the fifth. Favourites (classify 0) find their position with indexOf instead
     * of the stored index. Only the banner updates now; the stream starts when Chan_delay_Timer's
     * countdown reaches zero.
     */
    private void keyPressDown(boolean isUp) {
        if (vErrorCodeView.getVisibility() == View.VISIBLE) {
            vErrorCodeView.setVisibility(View.GONE);
        }
        showOsdControl(false);
        mOSDControl.progressTime = 0;

        try {
            if (mListLinearLayout.getVisibility() == View.VISIBLE) return;
            if (now_video == null) return;
            changstatus = true;
            int cid = now_video.getClassifyId();
            List<Model_LiveProgram> mLpList = AllTvListProMap.get(cid);
            int position = now_video.getIndex();
            if (now_video.getClassifyId() == 0) {
                position = mLpList.indexOf(now_video);
            }
            if (mLpList != null) {
                if (isUp) {
                    if (position - 1 >= 0) {
                        now_video = mLpList.get(position - 1);
                        mBottomScrollIndex = position - 1;
                    } else {
                        now_video = mLpList.get(mLpList.size() - 1);
                        mBottomScrollIndex = mLpList.size() - 1;
                    }
                } else {
                    if (position + 1 < mLpList.size()) {
                        now_video = mLpList.get(position + 1);
                        mBottomScrollIndex = position + 1;
                    } else {
                        now_video = mLpList.get(0);
                        mBottomScrollIndex = 0;
                    }
                }
            }
            changtime = defaulttime;
            SwitchPlay();//播放页面
            if (wheelView != null) {
                wheelView.setCurrentItem(mBottomScrollIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds up to four digits, and a fifth digit starts a new number: "1234" followed by 5 gives
     * "5". Each digit restarts the 3-second wait before NUMBER_TO_SWITCH, and the exact entry 1234
     * also toasts the decode type.
     */
    private void setNumber(String key) {
        String number = mNumberText.getText().toString();
        if (number != null) {
            if (number.length() >= 4) {
                mNumberText.setText(key);
            } else {
                String inputNumber = mNumberText.getText() + key;
                mNumberText.setText(inputNumber);
            }
        }
        aPlayerHandler.removeMessages(NUMBER_TO_SWITCH);
        aPlayerHandler.sendEmptyMessageDelayed(NUMBER_TO_SWITCH, 3000);
        if ("1234".equals(mNumberText.getText().toString())) {
            Toast.makeText(this, "type=" + Configs.playerDecodeType, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Points both lists at now_video. Its classify id is used as the category position, the right
     * list is refilled, and the row is found by order. An empty category sends focus to the first
     * category instead.
     */
    private void programLocation() {
        if (now_video == null) return;
        mLeftMenuListView.setSelection(now_video.getClassifyId());
        currentMenuPos = now_video.getClassifyId();
        System.out.println("currentMenuPos = " + currentMenuPos);
        int position = 0;
        List<Model_LiveProgram> classifyLive = AllTvListProMap.get(currentMenuPos);
        rightProList.clear();
        rightProList.addAll(classifyLive);
        mRightProgramAdapter.notifyDataSetChanged(now_video.getOrder(), dbmlps != null ? dbmlps : new ArrayList<Model_LiveProgram>());
        if (rightProList == null) return;
        for (int i = 0; i < rightProList.size(); i++) {
            if (rightProList.get(i).getOrder().equals(now_video.getOrder())) {
                position = i;
                break;
            }
        }
        if (classifyLive != null && classifyLive.size() > 0) {
            mRightProgramListView.requestFocus();
            mRightProgramListView.setSelection(position);
        } else {
            mLeftMenuListView.requestFocus();
            mLeftMenuListView.setSelection(0);
        }
    }


    /**
     * 通过频道号查找频道
     */
    private Model_LiveProgram findVideobyOrder(String order) {
        // Linear search that compares order as a string. The first match wins, and the result is
        // null when nothing matches or the list is empty. Number entry and broadcast type A1 use
        // it.
        if (liveProList != null && liveProList.size() > 0) {
            for (int i = 0; i < liveProList.size(); i++) {
                if (liveProList.get(i).getOrder().equals(order)) {
                    return liveProList.get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 通过id查找频道
     */
    private Model_LiveProgram findVideobyId(String id) {
        // Same search, by channel id. Broadcast commands and the SpeechDate channel id in
        // StartPlay use it.
        if (liveProList != null && liveProList.size() > 0) {
            for (int i = 0; i < liveProList.size(); i++) {
                if (liveProList.get(i).getId().equals(id)) {
                    return liveProList.get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Shows the channel number and name on a black background for 2 seconds, restarting the hide
     * message on every call. On the very first call the first-run tips are shown instead, and
     * firstRun is saved.
     */
    private void showVideoState(boolean show) {
        if (show) {
            relaMain.setBackgroundColor(Color.parseColor("#000000"));
            if (now_video != null) {
                mChannelOrder.setText(now_video.getOrder());
                mChannelName.setText(now_video.getDname());
            }
            if (!mFirstRun) {
                mFirstRun = true;
                SPUtils.put(this, "firstRun", true);
                mChannelStateLinear.setVisibility(View.GONE);
                vFirstTipImgLay.setVisibility(View.VISIBLE);
            }else{
                mChannelStateLinear.setVisibility(View.VISIBLE);
            }
            aPlayerHandler.removeMessages(HIDE_CHANNEL_STATE);
            aPlayerHandler.sendEmptyMessageDelayed(HIDE_CHANNEL_STATE, 2000);
        } else {
            mChannelStateLinear.setVisibility(View.GONE);
        }
    }

    private void showSetState(boolean show) {
        if (show) {
            showOsdControl(false);
        }
    }

    /**
     * Id of the channel last highlighted or started.
     */
    public static String mSid;

    /**
     * Best-effort broadcast; any failure is only logged.
     */
    private void stopSysMusic() {
        try {
            Intent i = new Intent();
            i.setAction(SYS_MUSIC_COMMAND);
            i.putExtra(S_COMMAND, S_STOP);
            sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the channel for the first playback: a SpeechDate channel id wins, then the restored
     * now_video, then the first channel of classify id 1. When Configs.isLastNeedPassword is set
     * and the channel is in the last category, a password is required once per activity, and with
     * none stored the user must set one first.
     */
    private void StartPlay() {
        if (!StringUtil.isBlank(SpeechDate.OPENCHANNEL_CHANNEL_ID)) {
            now_video = findVideobyId(SpeechDate.OPENCHANNEL_CHANNEL_ID);
        }
        try {
            if (now_video == null) {
                now_video = AllTvListProMap.get(1).get(0);
            }
            if (now_video == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        mSid = now_video.getId();
        currentPlayMenuPos = now_video.getClassifyId();
        timeShifturl = now_video.getTimeshifturl();
        if (Configs.isLastNeedPassword && !isPassEver && Configs.lastClassifyid == now_video.getClassifyId()) {
            final PasswordDAO dao = new PasswordDAO(getApplicationContext());
            if (dao.isTableNull()) {
                setPassword(dao);
            } else {
                final PasswordDialog pd = PasswordDialog.createDialog(mContext);
                pd.setTitle(R.string.input_password);
                // The positive button checks the password and plays; the modify button checks the
                // current password and then moves on to setting a new one.
                pd.hidePassword02().setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dao.isExist(pd.getPassword01())) {
                            isPassEver = true;
                            pd.dismiss();
                            StartPlay2();
                        } else {
                            new CustomToast(mContext, getString(R.string.password_wrong), TOAST_TEXT_SIZE)
                                    .show();
                        }
                    }
                }).setModifyListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dao.isExist(pd.getPassword01())) {
                            pd.dismiss();
                            setPassword(dao);
                        } else {
                            new CustomToast(mContext, getString(R.string.password_wrong), TOAST_TEXT_SIZE)
                                    .show();
                        }
                    }
                }).show();
            }
        } else {
            StartPlay2();
        }
    }

    /**
     * Clears the stored passwords, then asks for a new one twice. Both entries must be non-blank
     * and equal before it is stored and playback starts.
     */
    private void setPassword(final PasswordDAO dao) {
        dao.deleteAll();
        final PasswordDialog pd = PasswordDialog.createDialog(mContext);
        pd.setTitle(R.string.password_setting);
        pd.hideModify().setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String p1 = pd.getPassword01();
                String p2 = pd.getPassword02();
                if (StringUtil.isBlank(p1) || StringUtil.isBlank(p2)) {
                    new CustomToast(mContext, getString(R.string.password_not_null), TOAST_TEXT_SIZE).show();
                } else {
                    if (p1.equals(p2)) {
                        dao.insert(p1);
                        pd.dismiss();
                        StartPlay2();
                    } else {
                        new CustomToast(mContext, getString(R.string.password_not_match), TOAST_TEXT_SIZE)
                                .show();
                    }
                }
            }
        }).show();
    }

    /**
     * Stops every engine and the proxy channel, shows the loading view and banner, pushes
     * now_video into the history map, then routes its primary URL by prefix as lineSwitching does.
     */
    private void StartPlay2() {
        isTimeshift = false;
        OSDControlBar.posi = 0;
        showOsdControl(false);
        stopMediaPlayer();
        mTVCore.stop();
        stopForceChannel();
        showLoadAnim(true);
        showVideoState(true);
        try {
            if (btLeft_Map == null) return;
            if (btLeft_Map.size() <= 0) return;
            if (MapSum == 1) {
                btLeft_Map.put(MapSum, now_video);
            } else {
                Map<Integer, Model_LiveProgram> mTempMap = new HashMap<Integer, Model_LiveProgram>();
                for (int i = 2; i <= MapSum; i++) {
                    mTempMap.put(i - 1, btLeft_Map.get(i));
                }
                mTempMap.put(MapSum, now_video);
                btLeft_Map.clear();
                btLeft_Map = mTempMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String chan_url = now_video.getUrl();
        Log.e("MMM", now_video.getDname() + "   " + now_video.getUrl());
        if (chan_url != null && !chan_url.equals("")) {
            if (0 == chan_url.indexOf("force") || 0 == chan_url.indexOf("p2p")) {
                url_type = "forceudp";
                ForceTvToHttp(FORCE_PLAY, chan_url);
            } else if (0 == chan_url.indexOf("tvbus")) {
                // 直接使用tvbus播放
                url_type = "tvbus";
                mTVCore.start(chan_url);
            } else if (chan_url.indexOf("http") == 0) {
                url_type = "http";
                if (chan_url.endsWith(".m3u8")) {
                    playbackUrl = chan_url;
                } else {
                    playbackUrl = XuiUser.getNewUrl(chan_url);
                }
                switch (Configs.playerDecodeType) {
                    case 1:
                        startMediaPlayer(playbackUrl);
                        break;
                    case 2:
                        ijkStop();
                        ijkPlay();
                        break;
                    case 3:
                        releaseExo();
                        playExo();
                        break;
                }

            }
        }
    }

    /**
     * Same as StartPlay without the SpeechDate override: it stops the time-shift animation, resets
     * OSD progress and applies the same password check before calling SwitchstartPlay2.
     */
    private void SwitchstartPlay() {
        showTimeShiftAm(false);//停掉动画
        mOSDControl.progressTime = 0;
        try {
            if (now_video == null) {
                now_video = AllTvListProMap.get(1).get(0);
            }
            if (now_video == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        mSid = now_video.getId();
        if (Configs.isLastNeedPassword && !isPassEver && Configs.lastClassifyid == now_video.getClassifyId()) {
            final PasswordDAO dao = new PasswordDAO(getApplicationContext());
            if (dao.isTableNull()) {
                setPasswordSwitch(dao);
            } else {
                final PasswordDialog pd = PasswordDialog.createDialog(mContext);
                pd.setTitle(R.string.input_password);
                pd.hidePassword02().setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dao.isExist(pd.getPassword01())) {
                            isPassEver = true;
                            pd.dismiss();
                            SwitchstartPlay2();
                        } else {
                            new CustomToast(mContext, getString(R.string.password_wrong), TOAST_TEXT_SIZE)
                                    .show();
                        }
                    }
                }).setModifyListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dao.isExist(pd.getPassword01())) {
                            pd.dismiss();
                            setPasswordSwitch(dao);
                        } else {
                            new CustomToast(mContext, getString(R.string.password_wrong), TOAST_TEXT_SIZE)
                                    .show();
                        }
                    }
                }).show();
            }
        } else {
            SwitchstartPlay2();
        }
    }

    /**
     * Same flow as setPassword, continuing with SwitchstartPlay2 instead of StartPlay2.
     */
    private void setPasswordSwitch(final PasswordDAO dao) {
        dao.deleteAll();
        final PasswordDialog pd = PasswordDialog.createDialog(mContext);
        pd.setTitle(R.string.password_setting);
        pd.hideModify().setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String p1 = pd.getPassword01();
                String p2 = pd.getPassword02();
                if (StringUtil.isBlank(p1) || StringUtil.isBlank(p2)) {
                    new CustomToast(mContext, getString(R.string.password_not_null), TOAST_TEXT_SIZE).show();
                } else {
                    if (p1.equals(p2)) {
                        dao.insert(p1);
                        pd.dismiss();
                        SwitchstartPlay2();
                    } else {
                        new CustomToast(mContext, getString(R.string.password_not_match), TOAST_TEXT_SIZE)
                                .show();
                    }
                }
            }
        }).show();
    }

    /**
     * Start path for channel changes. It resets the source index to 0 because it plays getUrl,
     * stops all engines (ijk up front for types 2 and 3), updates the history unless isBtLeft is
     * set, and routes the URL by prefix.
     */
    private void SwitchstartPlay2() {
        mCurLineIndex = 0;
        isTimeshift = false;
        OSDControlBar.posi = 0;
        showOsdControl(false);
        stopMediaPlayer();
        mTVCore.stop();
        if (Configs.playerDecodeType == 2 || Configs.playerDecodeType == 3) ijkStop();
        stopForceChannel();
        if (isBtLeft) {
            isBtLeft = false;
        } else {
            LeftStartNum = MapSum;
            try {
                if (btLeft_Map == null) return;
                if (btLeft_Map.size() <= 0) return;
                if (MapSum == 1) {
                    btLeft_Map.put(MapSum, now_video);
                } else {
                    Map<Integer, Model_LiveProgram> mTempMap = new HashMap<Integer, Model_LiveProgram>();
                    for (int i = 2; i <= MapSum; i++) {
                        mTempMap.put(i - 1, btLeft_Map.get(i));
                    }
                    mTempMap.put(MapSum, now_video);
                    btLeft_Map.clear();
                    btLeft_Map = mTempMap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showLoadAnim(true);
        showVideoState(true);
        String chan_url = now_video.getUrl();
        Log.e("MMM", now_video.getDname() + "   " + now_video.getUrl());
        if (chan_url != null && !chan_url.equals("")) {
            if (0 == chan_url.indexOf("force") || 0 == chan_url.indexOf("p2p")) {
                url_type = "forceudp";
                ForceTvToHttp(FORCE_PLAY, chan_url);
            } else if (0 == chan_url.indexOf("tvbus")) {
                // 直接使用tvbus播放
                url_type = "tvbus";
                mTVCore.start(chan_url);
            } else if (chan_url.indexOf("http") == 0) {
                mTextBufferPrompt.setText(0 + getString(R.string.kbs));
                url_type = "http";
                if (chan_url.endsWith(".m3u8")) {
                    playbackUrl = chan_url;
                } else {
                    playbackUrl = XuiUser.getNewUrl(chan_url);
                }
                switch (Configs.playerDecodeType) {
                    case 1:
                        startMediaPlayer(playbackUrl);
                        break;
                    case 2:
                        ijkStop();
                        ijkPlay();
                        break;
                    case 3:
                        releaseExo();
                        playExo();
                        break;
                }
            }
        }
    }

    /**
     * Handles only the on-screen part of a switch: it shows the rate label and banner and hides
     * the time-shift text. It falls back to the first channel of classify id 1 when now_video is
     * null.
     */
    private void SwitchPlay() {
        showBuffer(true);
        try {
            if (now_video == null) {
                now_video = AllTvListProMap.get(1).get(0);
            }
            if (now_video == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        showVideoState(true);
        showTimeShiftTv(false);
    }

    /**
     * Reads the saved classify id and then the index. A blank value keeps 0. A non-numeric value
     * throws into the catch, so any field not yet read stays at 0.
     */
    private void fetchSharedData() {
        try {
            SharedPreferencesUtils prefs = new SharedPreferencesUtils(mContext);
            String savedClassifyid = prefs.GetData(SAVE_CHANNEL_CLASSIFYID);
            if (savedClassifyid != null && !savedClassifyid.equals("")) {
                historyClassifyid = Integer.parseInt(savedClassifyid);
            }
            String savedIndex = prefs.GetData(SAVE_CHANNEL_INDEX);
            if (savedIndex != null && !savedIndex.equals("")) {
                historyIndex = Integer.parseInt(savedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("fetchSharedData....exec.");

        }
    }

    /**
     * The resource must be an AnimationDrawable or the cast throws; the animation is started right
     * away.
     */
    private void initLoadAnim(int imgResId) {
        progressImageView.setImageResource(imgResId);
        AnimationDrawable progressAnim = (AnimationDrawable) progressImageView.getDrawable();
        progressAnim.start();
    }

    /**
     * Showing fills in the channel name, then looks for the program on air in the cached EPG by
     * minute of the day: at 20:15 (1215) an entry from 20:00 to 21:00 (1200 to 1260) matches, and
     * its name replaces the now-playing label. An entry whose end time is earlier in the day than
     * its start cannot match. Hiding only changes visibility.
     */
    public void showLoadAnim(boolean presence) {
        if (presence) {
            if (vodLoadAnimView.getVisibility() == View.GONE) {
                vodLoadAnimView.setVisibility(View.VISIBLE);
            }
            if (now_video != null && !TextUtils.isEmpty(now_video.getDname())) {
                vCurLoadingName.setText(now_video.getDname());
                vRightName.setText(now_video.getDname());
                vRightNowPlayName.setText(getResources().getString(R.string.str_now_playing));
                String str = mapEpg.get(now_video.getId());
                if (!TextUtils.isEmpty(str))
                    try {
                        List<Model_EPG_list.EpglistBean> epgInfos = getEpgItemsList(str);
                        Calendar rightNow = Calendar.getInstance();
                        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
                        int minute = rightNow.get(Calendar.MINUTE);
                        int nowTime = hour * 60 + minute;
                        for (int i = 0; i < epgInfos.size(); i++) {
                            String[] startStr = epgInfos.get(i).getStartime().split(" ");
                            String[] endStr = epgInfos.get(i).getEndtime().split(" ");
                            int startTleHour = Integer.valueOf(startStr[1].split(":")[0]);
                            int startTleMin = Integer.valueOf(startStr[1].split(":")[1]);
                            int endTleHour = Integer.valueOf(endStr[1].split(":")[0]);
                            int endTleMin = Integer.valueOf(endStr[1].split(":")[1]);
                            int startTle = startTleHour * 60 + startTleMin;
                            int endTle = endTleHour * 60 + endTleMin;
                            if (startTle <= nowTime && nowTime <= endTle) {
                                String name = epgInfos.get(i).getName();
                                vRightNowPlayName.setText(name);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            if (vodLoadAnimView.getVisibility() == View.VISIBLE) {
                vodLoadAnimView.setVisibility(View.GONE);
            }
        }
    }

    private void ForceTvToHttp(final int ready, String forcePath) {
        final String ref_id = now_video.getId();
        if (forcePath == null) {
            return;
        }
        if (forcePath.equals("")) {
            return;
        }
        String chan_id = "";
        String chan_server = "";
        String[] sp = forcePath.split("/");
        if (sp.length > 2) {
            chan_id = sp[sp.length - 1];
            chan_server = sp[sp.length - 2];
        }
        String path = "http://127.0.0.1:" + ForceTV.port + "/cmd.xml?cmd=switch_chan"
                + "&id=" + chan_id + "&server=" + chan_server
                + "&userid="
                + "$user=$mac=" + MACUtils.getMac2() + "$key="
                + MD5Util.getStringMD5_32(MACUtils.getMac() + DeviceFun.GetCpuId(this));
        FinalHttp fh = new FinalHttp();
        final String channel_ID = chan_id;
        // On success it enables the rate poll, points playbackUrl at PLAY_SERVER plus the channel
        // id, and posts the ready code with that URL. On failure it only hides the loading view.
        fh.get(path, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                CURRENT_TIMER = true;
                CURRENT_CHANNELID = channel_ID;
                playbackUrl = PLAY_SERVER + channel_ID;
                Message message = new Message();
                message.what = ready;
                message.obj = playbackUrl;
                Bundle b = new Bundle();
                b.putString(PS_READY_CHANNELID, ref_id);
                message.setData(b);
                aPlayerHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showLoadAnim(false);
                System.out.println("ForceTvToHttp  onFailure");
            }

        });
    }

    /**
     * Asks the proxy to stop all channels without waiting for the reply; every start path calls
     * it, whatever the source type.
     */
    private void stopForceChannel() {
        FinalHttp fh = new FinalHttp();
        fh.get(STOP_FORCE_PLAY, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * Returns {cache_time, download_flowkbps} from the /forcetv/channel element after stripping
     * the XML declaration and the version text. Any failure returns {1, 1}, which the poll shows
     * as 0 kbs (1 / 8 in integer arithmetic).
     */
    private Long[] parseForcePlayInfo(String str) {
        Long[] o = new Long[2];
        try {
            Document document = DocumentHelper.parseText(str.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "").replace("ver=1.0", ""));
            Element rootElement = document.getRootElement();
            Node node = rootElement.selectSingleNode("/forcetv/channel");
            Element cEle = (Element) node;
            long cache = Integer.parseInt(cEle.attribute("cache_time").getValue());
            long ss = Integer.parseInt(cEle.attribute("download_flowkbps").getValue());
            o[0] = cache;
            o[1] = ss;
        } catch (Exception e) {
            o[0] = 1L;
            o[1] = 1L;
        }
        return o;
    }

    /**
     * Wires the list listeners; called once from INITDATA_COMPLETE after the adapters exist.
     */
    private void initEvent() {

        mLeftMenuListView.setOnItemClickListener(mLeftMenuClickListener);
        mLeftMenuListView.setOnItemSelectedListener(mLeftMenuSelectedListener);
        // The category row is highlighted only while focus is elsewhere, so the chosen category
        // stays marked while the user browses channels.
        mLeftMenuListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLeftMenuAdapter.notifyDataSetChanged(-1);

                } else {
                    mLeftMenuAdapter.notifyDataSetChanged(currentMenuPos);
                }
            }
        });

        mRightProgramListView.setOnItemClickListener(mRightProgramClickListener);
        mRightProgramListView.setOnItemSelectedListener(mRightProgramSelectedListener);
        mRightProgramListView.setOnFocusChangeListener(mRightProgramFocusChangeListener);
        mRightProgramListView.setOnItemLongClickListener(mOnItemLongClickListener);

        mRightEpgInfo.setOnItemClickListener(mEpgClickListener);
        mRightEpgInfo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                mRightEpgAdapter.setIndexAndNotifyDataSet(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // While the EPG list has focus, the channel row it belongs to stays highlighted; leaving
        // the EPG list clears that highlight.
        mRightEpgInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!mRightProgramListView.hasFocus() && mRightProgramListView.getVisibility() == View.VISIBLE) {
                        mRightProgramAdapter.setIndexAndNotifyDataSetChange(currentRightPos);
                    }
                } else {
                    mRightProgramAdapter.setIndexAndNotifyDataSetChange(-1);
                }
            }

        });
    }

    /**
     * Builds the exit popup: a QR image loaded with Glide from InterfaceConfig.QRCodeUrl (no disk
     * cache, mExitQrcodeRes while loading or on error), plus cancel, exit and disclaimer buttons
     * styled per package. One package group hides the QR block. Exit dismisses the popup and calls
     * close, which saves the channel and ends the process.
     */
    public void showExit() {
        final View dialogView = View.inflate(MyPlayerActivity.this, R.layout.exit_pop, null);
        final PopupWindow popup = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView disclaimerView = (TextView) dialogView.findViewById(R.id.tv_disclaimer);
        disclaimerView.setOnClickListener((v) -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            Intent intent = new Intent(MyPlayerActivity.this, AboutActivity.class);
            intent.putExtra("showDisclaimer", true);
            startActivity(intent);
        });
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        String packageName = getPackageName();
        //二维码显示
        ImageView iv_exit_qrcode = (ImageView) dialogView.findViewById(R.id.iv_exit_qrcode);
        Glide.with(this)
                .load(InterfaceConfig.QRCodeUrl)
                .placeholder(mExitQrcodeRes)
                .error(mExitQrcodeRes)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_exit_qrcode);

        tv_cancel.setOnClickListener((v) -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        });

        TextView tv_exit = (TextView) dialogView.findViewById(R.id.tv_exit);
        if ("com.yby.live.v6.shark".equals(packageName) || "com.yby.live.v6.flying".equals(packageName)) {
            tv_cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_shark_selector));
            tv_exit.setBackground(getResources().getDrawable(R.drawable.exit_btn_shark_selector));
        } else if ("com.yby.live.v6.star".equals(packageName) || "com.yby.nanyang.live".equals(packageName) || "com.android.elive.sh".equals(packageName) || packageName.equals("com.android.elive.fami.yzb.sup")) {
            tv_cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_star_selector));
            tv_exit.setBackground(getResources().getDrawable(R.drawable.exit_btn_star_selector));
        } else if ("com.myv.live".equals(packageName)) {
            tv_cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_laut_selector));
            tv_exit.setBackground(getResources().getDrawable(R.drawable.exit_btn_laut_selector));
        } else if ("com.yby.live.v6.lb".equals(packageName)) {
            tv_cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_lebox_selector));
            tv_exit.setBackground(getResources().getDrawable(R.drawable.exit_btn_lebox_selector));
            disclaimerView.setBackground(getResources().getDrawable(R.drawable.exit_btn_lebox_selector));
            disclaimerView.setVisibility(View.VISIBLE);
        } else if ("com.yby.live.v6.sport".equals(packageName) || "com.yby.live.v6.redblue".equals(packageName)) {
            dialogView.findViewById(R.id.ll_qrcode_lay).setVisibility(View.GONE);
        }

        tv_exit.setOnClickListener((v) -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                close();
            }
        });
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_ee7337)));

        popup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        popup.showAsDropDown(dialogView, 100, 100);
    }

    /**
     * Ticks every second. While a zap is pending it decrements changtime, and at zero it posts to
     * mDelayhandler and clears the flag, so one countdown starts one playback.
     */
    private void Chan_delay_Timer() {
        mTimerDelay = new Timer();
        mTimerTaskDelay = new TimerTask() {//延缓切换定时器，按秒倒计时
            @Override
            public void run() {
                if (changstatus) {
                    changtime--;
                    if (changtime <= 0) {
                        mDelayhandler.sendEmptyMessage(0);
                        changstatus = false;
                    }
                }
            }
        };
        mTimerDelay.schedule(mTimerTaskDelay, 1 * 1000, 1 * 1000);
    }

    /**
     * Bound to the main thread, so SwitchstartPlay and the views it touches run on the UI thread
     * rather than the Timer thread.
     */
    private Handler mDelayhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SwitchstartPlay();
        }
    };

}
