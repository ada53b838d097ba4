/*
 * Hosts an Egret native game and connects it to the platform's account, payment, ad and push SDKs
 * through a JConnectN bridge. onCreate builds the views, the MainView and the JConnectN with its
 * callback, then requestData fetches the startup config. On success it parses an InitBean, may
 * refresh the loading image, creates BiReport, and either calls init directly or shows
 * PolicyActivity; a first acceptance goes through the explanation dialog and the permission step,
 * which also end in init. Afterwards the engine drives everything through JConnectNCallback, and
 * each request is answered through mJConnectN using the ConnectionBean it came with, often held in
 * a field until an SDK callback or onActivityResult returns. Startup and agreement state lives in
 * the "userAgreementResult" preferences, in SPUtil keys and in flags such as isFirstLoad,
 * isFirstLogin and mIsLogin.
 */
package com.lorriria.hsjx;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.CancellationProtectionBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.LoadVideoBean;
import com.lorriria.driverlibrary.bean.MiniProgramBean;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.driverlibrary.bean.ModoPlayGameVideoBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.PackNameBean;
import com.lorriria.driverlibrary.bean.PlayVideoBean;
import com.lorriria.driverlibrary.bean.ShowAppAgreementBean;
import com.lorriria.driverlibrary.bean.UrlBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.FCMNoticeUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.util.Session0Util;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.hsjx.bean.BodyBean;
import com.lorriria.hsjx.http.BaseHttp;
import com.lorriria.hsjx.http.InitHttp;
import com.lorriria.hsjx.push.PushManager;
import com.lorriria.hsjx.utils.Android5497Util;
import com.lorriria.hsjx.utils.CheckPag;
import com.lorriria.hsjx.utils.DeviceUtil;
import com.lorriria.hsjx.utils.NetWorkUtil;
import com.lorriria.hsjx.utils.PhoneUtils;
import com.lorriria.hsjx.utils.RandomNumUtils;
import com.lorriria.hsjx.utils.SavePhotoUtil;
import com.lorriria.hsjx.utils.StringToBitMap;
import com.lorriria.hsjx.utils.VivoAdUtil;
import com.lorriria.hsjx.utils.VivoUnionHelper;
import com.lorriria.hsjx.widget.CancelAgreementDialog;
import com.lorriria.hsjx.widget.CancellationDialog;
import com.lorriria.hsjx.widget.NotificationAuthDialog;
import com.lorriria.hsjx.wxapi.WXEntryActivity;
import com.lorriria.hsjx.wxapi.WechatCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

/**
 * MainActivity
 */
public class MainActivity extends CheckPermissionsActivity {
    /**
     * Context used for SPUtil, dialogs and Glide; it is simply this activity.
     */
    private Context mContext = MainActivity.this;
    /**连接引擎使用的Bean*/
    private ConnectionBean mLoginConnnectionBean, mPayConnectBean, mNoticeConnnectionBean, mAgreementConnnectionBean;
    /**
     * Filled in by onVivoAccountLogin; the pay callback reads its uid to query missed orders after
     * an order is still being processed.
     */
    private Userinfo mUserinfo;
    /**
     * Holds the RxDownload subscription from downLoadPage so that onComplete can dispose of it.
     */
    private Disposable disposable;
    private final String TAG = "MainActivity";
    /**
     * Bridge to the game engine, created in findView before requestData runs, so the config
     * failure path and every engine callback can rely on it.
     */
    private JConnectN mJConnectN;
    /**
     * Loading and debug view helper handed to JConnectN, which drives the progress bar, tips and
     * logo.
     */
    private MainView mMainView;
    /**
     * Stays null until the engine calls initEngine; the lifecycle methods check for null before
     * pausing or resuming it.
     */
    private EgretNativeAndroid nativeAndroid;
    /**授权说明弹窗*/
    private AlertDialog alert_Dialog;
    /**
     * Created once on the first modoDisposeAccount call and reused afterwards, so it keeps the
     * agreement URL from that first call.
     */
    private CancelAgreementDialog cancelAgreementDialog;
    /**再按一次退出游戏*/
    private boolean isExit = false;
    /**结束应用程序*/
    private final int FINISH_APP = 4;
    /**延迟推出*/
    private final int DELAY_TIME = 6;
    /**延时登录*/
    private final long DELAY_LOGIN_TIME = 200;
    /**Handler登录消息*/
    private final int MODO_LOGIN = 7;
    int locale = 1;
    /**
     * Loading-page image, filled either from the downloaded file or from the bundled mipmap.
     */
    private ImageView mLoadingIv;
    private RelativeLayout loading_pb;
    private BodyBean dataBean;
    /**
     * Copied from InitBean.url in init and handed back to the engine when it calls the init
     * callback.
     */
    private String mUrl;
    /**
     * Payment signature from the last pay request.
     */
    private String mSignature;
    /**
     * On API 30 and above the engine's root layout is placed inside this ScrollView rather than
     * the content RelativeLayout.
     */
    protected ScrollView mScrollView;
    private static final String LOADPAGE_IMAGE_NAME = "vivo_loading.jpg";
    private static final String LOADPAGE_SP_KEY = "load_page_sp";
    /**
     * External files directory with a trailing slash, or null when getExternalFilesDir returns
     * null; downLoadPage and findView both check for null before using it.
     */
    private static String SAVE_LOADPAGE_PATH;
    private Long startTime;
    private RelativeLayout rl_content;
    /**
     * Number of permission answers, granted or denied, counted so init runs only once every
     * requested permission has been answered.
     */
    int requestPermissionCount;
    /**
     * Handed to JConnectN in init; nothing in this class sets it to false.
     */
    private boolean isHaveWriteExtPermisson = true;
    /**
     * Set to true on account login; modoLogin returns early while it is true, and onNewIntent
     * clears it so a new login can start.
     */
    private boolean mIsLogin = false;
    private final String LOCAL_USER = "local_user";
    /**
     * Static, so it lasts for the whole process. It stays true until the engine asks to show the
     * agreement, and onActivityResult uses it to tell the startup agreement from an in-game one.
     */
    private static boolean isFirstLoad = true;
    /**
     * True until the first successful account login; the login callback uses it to choose between
     * an immediate login and a delayed one.
     */
    private boolean isFirstLogin = true;
    /**
     * Set once the permission step has finished (granted, denied or not needed); requestSdk only
     * fetches the config again after this, or when the network state is 0.
     */
    private boolean isCheckPermission = false;
    /**
     * Created only after a config response that has data, so most uses check it for null first.
     */
    private BiReport biReport;
    /**
     * Parsed startup config. It supplies the game URL, the agreement URLs and the preload mode
     * read in initEgret.
     */
    private InitBean mInitBean;
    /**防沉迷返回结果*/
    private final int ANTI_ADDICTION = 8;
    /**防沉迷定时回调时间*/
    private final int ANTI_ADDICTION_TIME = 10 * 1000;
    /**防沉迷回调字符串保存*/
    private String anti_addiction_string = "anti_addiction_string";
    private Map<String, Boolean> antiMap;
    /**游戏域名*/
    public static String mGameDomain;
    /**
     * The three flags are filled by the load-video flow (assets, server, local copy) and passed
     * unchanged to PlayGameVideoActivity.
     */
    private boolean isResExists = true;
    private boolean isNetworkExists = true;
    private boolean isSdExists = true;
    /**
     * Relative video path from the last load or play request; the handler that starts a download
     * reads it later.
     */
    private String beanPath = "";
    /**
     * The "userAgreementResult" preferences file, holding the agreement flag and the flag that
     * marks the permission dialog as shown. findView assigns it, so it must run before requestData
     * reads it.
     */
    SharedPreferences sp;

    /**
     * Startup order: the window flags, then findView (which creates sp and mJConnectN), then
     * requestData, whose callbacks need both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLogin = true;
        setContentView(R.layout.activity_main);
        // Fullscreen without a status bar; onWindowFocusChanged also hides the navigation bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on while the game runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findView();
        requestData();
    }

    /**
     * 打开appstore APP
     * */
    private final String packageName = "cn.modocommunity.android";
    /**
     * Tries the installed package first; if it is missing or will not open, falls back to the
     * store app, then to the browser page.
     */
    private void OpenApp() {
        if (CheckPag.checkApkExist(this, packageName)) {
            if (!CheckPag.openPackage(this, packageName)) {
                OpenMarket();
            }
        } else {
            OpenMarket();
        }
    }

    /**
     * Reports "1" only when the package is installed and opening it succeeds, otherwise "0";
     * unlike the no-argument form, it has no store or browser fallback.
     */
    private void OpenApp(ConnectionBean connectionBean, String str){
        boolean result = false;
        if (CheckPag.checkApkExist(MainActivity.this, str)){
            result = CheckPag.openPackage(MainActivity.this, str);
        }
        // The engine receives status values as strings, so the boolean is mapped to "1" or "0".
        String msg = result ? "1" : "0";
        mJConnectN.modoStatusCallback(connectionBean, msg);
    }

    /**
     * 打开应用市场
     * */
    private final String WebUrl = "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=YOUR_APP_ID";
    /**
     * Package of the store app, used both to open the store and, in modoScore, to decide whether
     * to show ScoreActivity.
     */
    private final String MarketName = "com.bbk.appstore";
    private String Data = "";
    /**
     * Opens the store page for the fixed packageName; if the store app is missing or refuses, it
     * opens WebUrl in a browser.
     */
    private void OpenMarket() {
        if (CheckPag.checkApkExist(this,MarketName)){
            if (!CheckPag.openMarket(this, MarketName,packageName)) {
                OpenWebUrl();
            }
        }else{
            OpenWebUrl();
        }
    }

    /**
     * Same cascade as the no-argument form, but str is the browser fallback URL. Only the browser
     * branch sends a status to the engine; opening the store sends none from here.
     */
    private void OpenMarket(ConnectionBean connectionBean, String str) {
        if (CheckPag.checkApkExist(this,MarketName)){
            if (!CheckPag.openMarket(this, MarketName,packageName)) {
                OpenWebUrl(connectionBean, str);
            }
        }else{
            OpenWebUrl(connectionBean, str);
        }
    }

    /**
     * 前往appstore的web页面
     * */
    private void OpenWebUrl() {
        CheckPag.openChrome(this,WebUrl);
    }

    /**
     * Reports "1" or "0" depending on whether CheckPag could open the URL in a browser.
     */
    private void OpenWebUrl(ConnectionBean connectionBean, String str) {
        boolean result = CheckPag.openChrome(this,str);

        String msg = result ? "1" : "0";
        mJConnectN.modoStatusCallback(connectionBean, msg);
    }

    /**
     * On the first pass the explanation dialog is shown and the flag is saved at once, so any
     * later call goes straight to init even if the dialog was never confirmed.
     */
    private void doRequestPermission() {
        boolean permissionCheck = sp.getBoolean("permissionCheck", false);
        if (!permissionCheck) {
            authExplainDialog();
            SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
            sharedPreferencesEditor.putBoolean("permissionCheck", true);
            sharedPreferencesEditor.apply();
        } else {
            init();
        }
    }

    /**授权说明弹框*/
    private void authExplainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.publicDialogStyle);
        View view = View.inflate(this, R.layout.auth_explain_dialog, null);
        // Guards against a second dialog; the confirm handler sets the field back to null after
        // cancelling.
        if(alert_Dialog == null){
            if (biReport != null) {
                biReport.AppAuthorizationReport(this, "show");
            }
            alert_Dialog = builder.create();
            //将布局设置给Dialog
            alert_Dialog.setView(view);
            //显示对话框
            alert_Dialog.show();
            // Not cancellable, so the confirm button is the only way on, and it always leads into
            // the permission step.
            alert_Dialog.setCancelable(false);

            Window window = alert_Dialog.getWindow();
            Display d = getWindowManager().getDefaultDisplay();

            //设置背景为空
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Transparent background, centred, with a width of 80% of the display; a 1080 px wide
            // screen gives a 864 px dialog.
            WindowManager.LayoutParams params = window.getAttributes();

            //设置显示位置
            params.gravity = Gravity.CENTER;

            //设置大小
            params.width = (int) (d.getWidth() * 0.8);
            window.setAttributes(params);

            Button confirmBtn = view.findViewById(R.id.confirm_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (biReport != null){
                        biReport.AppAuthorizationReport(MainActivity.this, "continue");
                    }
                    // The permission step runs before the dialog closes; each of its paths ends in
                    // init.
                    permissionCheck();
                    alert_Dialog.cancel();
                    alert_Dialog = null;
                }
            });
        }

    }

    /**初始化view*/
    private void findView() {
        // Passed to setLogoView so the logo layout can allow for a notch.
        boolean hasNotch= CommonUtil.hasNotchScreen(this);

        // Must be assigned here, before requestData, which reads the agreement flag from it.
        sp = this.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        //egret游戏容器
        rl_content = findViewById(R.id.content);

        RelativeLayout loadingView = findViewById(R.id.loading_view);
        ProgressBar progressBar = findViewById(R.id.progress_pb);
        TextView progressTv = findViewById(R.id.progress_tv);
        TextView tipsTv = findViewById(R.id.tips_tv);

        loading_pb = findViewById(R.id.loading_pb);
        TextView versionTv = findViewById(R.id.tv_memory);
        mLoadingIv = findViewById(R.id.loading_iv);
        Button btn = findViewById(R.id.console_btn);

        mScrollView = findViewById(R.id.scrollView);

        //初始化loading页
        mMainView = new MainView(this);
        mMainView.setLoadingView(progressBar, progressTv, tipsTv);
        mMainView.setDebugView(versionTv, btn, BuildConfig.VERSION_NAME);
        mMainView.setLogoView(loading_pb, null, hasNotch);

        // The callback is registered right after construction so that no engine call arrives
        // without a handler.
        mJConnectN = new JConnectN(this, mMainView);
        setJCNCallback();
        mJConnectN.setLoadingView(loadingView);

        // getExternalFilesDir can return null, for example when external storage is missing, which
        // leaves SAVE_LOADPAGE_PATH null.
        if(mContext.getExternalFilesDir(null) != null){
            SAVE_LOADPAGE_PATH = mContext.getExternalFilesDir(null).getAbsolutePath() + "/";
        }
        // The File is built before the null check, so the check on SAVE_LOADPAGE_PATH is what
        // decides whether the cached image is used.
        File file = new File(SAVE_LOADPAGE_PATH +LOADPAGE_IMAGE_NAME);
        if(SAVE_LOADPAGE_PATH != null && file.exists()){
            showLoadingImg(file);
        }else{
            mLoadingIv.setImageResource(R.mipmap.loading_bg);
            // Clearing the saved URL means the next config with any non-empty image URL will
            // download the image again.
            SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, "");
        }
    }

    /**
     * 请求授权回调
     * */
    private void init() {
        // Marks the bridge initialised, then passes the config to it when one was parsed; the push
        // and union SDKs start in either case.
        mJConnectN.setInit(true);
        if (mInitBean != null) {
            mUrl = mInitBean.url;
            mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
            mJConnectN.getSdkDataSuc(mInitBean);
        }
        initSdk();
    }

    /**
     * JPush runs with debug mode on. The union SDK is initialised only while the agreed-policy
     * flag is unset, and the flag is then set, so this happens once per install. The push channel
     * is set up on every call.
     */
    private void initSdk() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        boolean isAgreedPolicy = VivoUnionHelper.isAgreedPolicy(this);
        if (!isAgreedPolicy) {
            VivoUnionHelper.initSdk(this);
            VivoUnionHelper.setAgreedPolicy(this, true);
        }
        PushManager.initChannel(this,BuildConfig.JPUSH_CHANNEL,BuildConfig.JPUSH_CHANNEL, getResources().getString(R.string.app_name));
    }

    /**
     * Before the agreement is accepted no stable device id is sent: the query uses "zyzy" plus 10
     * random characters instead of getMyDeviceId.
     */
    private void requestData() {
        // 请求初始化配置
        boolean mAgreementStatus = sp.getBoolean("userAgreementResult", false);
        // The session value is sent with the config request and reused for BiReport, so both carry
        // the same session.
        String session = Session0Util.getInstance().getSessionRandom();
        InitHttp.queryConfig(MainActivity.this, mAgreementStatus ? getMyDeviceId() : "zyzy" + RandomNumUtils.getRandomString(10), session, new BaseHttp.RequestCallback() {
            @Override
            public void success(final String msg) {
                // The HTTP callback may not be on the main thread; parsing, starting activities
                // and showing dialogs are moved onto it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        mInitBean = gson.fromJson(msg, InitBean.class);
                        //替换加载页图片
                        if(mInitBean != null){
                            // The image is downloaded only when the config URL is non-empty and
                            // differs from the URL saved after the last finished download.
                            String loadPageUrl = mInitBean.data != null ? mInitBean.getData().getApp_load_page_url() : null;
                            if(loadPageUrl != null){
                                String pageUrl = SPUtil.getInstance(mContext).getString(LOADPAGE_SP_KEY);
                                if(!loadPageUrl.isEmpty() && !loadPageUrl.equals(pageUrl)){
                                    downLoadPage(loadPageUrl);
                                }
                            }

                            if(mInitBean.data != null){
                                String clId = mInitBean.data.clId;
                                String gameId = mInitBean.data.gameId;
                                // The id is worked out again in the same way; before the agreement
                                // this draws a new random string rather than the one sent with the
                                // request.
                                String deviceId = mAgreementStatus ? getMyDeviceId() : "zyzy" + RandomNumUtils.getRandomString(10);
                                biReport = BiReport.getInstance(session, gameId, clId, deviceId);
                            }
                        }

                        // If agreed before, startup goes straight on. If not, the agreement page
                        // is shown and startup waits for onActivityResult with request code
                        // 0x1300. With no data or no agreement URL in the config, it starts without
                        // the page.
                        if(mAgreementStatus){
                            init();
                        } else {
                            if (mInitBean != null && mInitBean.data != null) {
                                String agreementUrl = mInitBean.getData().getAgreementConfig().getJsonConfig().getAgreementUrl();
                                if (agreementUrl != null) {
                                    // The first-start flag from FirstStartUtil is reported
                                    // together with the "show" event.
                                    biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this), "show");
                                    Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                                    intent.putExtra("agreement_url", agreementUrl);
                                    // Request code 0x1300 is shared with modoShowAppAgreement;
                                    // onActivityResult tells the two cases apart by isFirstLoad.
                                    startActivityForResult(intent, 0x1300);
                                } else {
                                    init();
                                }
                            } else {
                                init();
                            }
                        }
                    }
                });
            }

            @Override
            public void fail(final String msgFinal) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the message goes to JConnectN, and init is not called.
                        mJConnectN.getSdkDataFail(msgFinal);
                    }
                });
            }
        });
    }

    /**
     * Uses the id cached under "deviceId", then CommonUtil's device id, then a UUID, and writes
     * the result back, so later calls return the same value.
     */
    private String getMyDeviceId() {
        String deviceId = SPUtil.getInstance(this).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getDeviceId(this);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtil.getMyUUID();
            }
        }
        SPUtil.getInstance(this).putString("deviceId", deviceId);
        return deviceId;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A login is still pending: mIsLogin is cleared so modoLogin does not return early, and
        // the login is posted again after DELAY_LOGIN_TIME (200 ms).
        if(mLoginConnnectionBean != null){
            mIsLogin = false;
            Message message = Message.obtain();
            message.what = MODO_LOGIN;
            message.obj = mLoginConnnectionBean;
            mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
        }
    }

    /**
     * The external interface is given to JConnectN before the OpenGL ES check, so the bridge has
     * it even when this returns early without a game view.
     */
    private void initEgret(NativeConfigBean bean, final String url) {
        nativeAndroid = new EgretNativeAndroid(this);
        mJConnectN.setExternalInterface(nativeAndroid);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // The game's scheme and host, used later to build video URLs and local cache paths.
        mGameDomain = getDomain(url);
        if(bean != null){
            nativeAndroid.config.useCutout = true;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = bean.showFPS;
            nativeAndroid.config.fpsLogTime = bean.fpsLogTime;
            nativeAndroid.config.disableNativeRender = bean.disableNativeRender;
            nativeAndroid.config.clearCache = bean.clearCache;
            nativeAndroid.config.loadingTimeout = bean.loadingTimeout;
            // This reads mInitBean.data, so a non-null bean assumes a config with data was loaded
            // earlier. In zip mode the engine loads from the preload folder.
            if (mInitBean.data.configUrl != null && "zip".equals(mInitBean.data.configUrl.mode)){
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
            }
        }else{
            // 是否使用刘海区域
            nativeAndroid.config.useCutout = true;
            // 是否使用沉浸模式
            nativeAndroid.config.immersiveMode = true;
            // 是否启动时显示性能统计
            nativeAndroid.config.showFPS = false;
            // 性能统计信息输出日志时间间隔
            nativeAndroid.config.fpsLogTime = 30;
            // 是否关闭原生GL渲染
            nativeAndroid.config.disableNativeRender = false;
            // 是否在启动时清理lib，gles，code缓存
            nativeAndroid.config.clearCache = false;
            // 启动白鹭引擎game.js的最大超时时间
            nativeAndroid.config.loadingTimeout = 0;
        }

        ConsoleLogUtil.logI("加载的地址：" + url, "login", 2);
        //initialize
        if (!nativeAndroid.initialize(url)) {
            ConsoleLogUtil.logE("原生引擎加载失败：" + url, "login", 2);
            return;
        }

        FrameLayout rootFrameLayout = nativeAndroid.getRootFrameLayout();

        // On API 30 and above the root goes into the ScrollView, and Android5497Util is applied to
        // the activity. Otherwise it is inserted at index 0 of the content layout, so it is drawn
        // beneath the loading views there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this.mScrollView != null) {
            this.mScrollView.addView(rootFrameLayout, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            this.mScrollView.setVisibility(View.VISIBLE);
            Android5497Util.assistActivity(this);
        } else {
            rootFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout stageContainer = findViewById(R.id.content);

            stageContainer.addView(rootFrameLayout, 0);
        }
    }

    public static String getDomain(String url){
        String domain = "";
        try {
            URL mURL = new URL(url);
            domain = mURL.getProtocol() + "://" + mURL.getHost();
        } catch (MalformedURLException e){
            e.printStackTrace();
        }

        return domain;
    }

    /**
     * 登录引擎
     * @param connectionBean
     */
    private void modoLogin(ConnectionBean connectionBean) {
        // Skips a second login while one account is already logged in.
        if (mIsLogin){
            return;
        }
        //TODO 接入方的SDK
        VivoUnionHelper.login(this);
    }

    /**
     * vivo支付
     * */
    private void vivoPay(String appId, String cpOrderNo, String productName, String productDesc, String orderAmount, String vivoSignature, String extUid, String notifyUrl, String roleId, String extInfo) {
        // The amount reaches the SDK as a string, and the result is delivered to mVivoPayCallback.
        VivoUnionSDK.payV2(this, new VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(cpOrderNo)
                .setExtInfo(extInfo)
                .setNotifyUrl(notifyUrl)
                .setOrderAmount(orderAmount)
                .setProductDesc(productDesc)
                .setProductName(productName)
                .setRoleId(roleId)
                .setVivoSignature(vivoSignature)
                .setExtUid(extUid)
                .build(), mVivoPayCallback);
    }

    /**
     * 处理版本号，如1.8.5返回1008005
     * @param str 版本号 1.8.5
     * @return
     */
    private String getVersionNum(String str) {
        String out = "";
        int length = str.length();
        switch (length) {
            case 1:
                out = "00" + str;
                break;
            case 2:
                out = "0" + str;
                break;
            default:
                out = str;
        }
        return out;
    }

    /**
     * 重启app
     * @param context
     */
    public static void restartApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 引擎回调
     */
    private  void setJCNCallback() {
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean connectionBean) {
                // The engine receives the game URL taken from the config; ads and the account
                // callback are set up only at this point.
                mJConnectN.initCallback(connectionBean, mUrl);
                VivoAdUtil.getInstance().init(getApplication());
                VivoUnionSDK.registerAccountCallback(MainActivity.this, mAcccountCallback);
            }

            @Override
            public void onJSError(String errorInfo) {
            }

            @Override
            public void onError(String errorInfo) {
            }

            @Override
            public void login(ConnectionBean connectionBean) {
                // The bean is kept so the account callback can answer this request later.
                mLoginConnnectionBean = connectionBean;

                //游戏中切换账号返回的逻辑
                if (isFirstLogin){
                    modoLogin(mLoginConnnectionBean);
                }else {
                    Message message = Message.obtain();
                    message.what = MODO_LOGIN;
                    message.obj = connectionBean;
                    mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
                }
            }

            @Override
            public void accountLogin() {
            }

            @Override
            public void loginSuc() {
                LogUtil.i("MainActivity", "调用loginSuc");
            }

            @Override
            public void loginFail(String data) {
                LogUtil.i("MainActivity", "mainactivity "+"登录失败:" + data);
            }

            @Override
            public void pay(final ConnectionBean connectionBean, String appId,
                            final String cpOrderNo, String productName, String productDesc,
                            final int orderAmount, String vivoSignature, String extUid,
                            String notifyUrl, String roleId, String extInfo) {
                LogUtil.i("MainActivity", "遊戲調用支付");
                mSignature = vivoSignature;
                mPayConnectBean = connectionBean;

                // A non-empty cached cpOrderNumber means an earlier order is still open: the
                // engine is asked to query that order and no new payment starts. costPay clears
                // the key again.
                String mCpOrderNumber = SPUtil.getInstance(mContext).getString("cpOrderNumber");
                String mTransNo = SPUtil.getInstance(mContext).getString("transNo");
                String mProductPrice = SPUtil.getInstance(mContext).getString("productPrice");
                if (!mCpOrderNumber.equals("") && mJConnectN != null) {
                        mJConnectN.queryOrderCallback(connectionBean, mCpOrderNumber,mTransNo, mProductPrice);
                } else {
                    vivoPay(appId,cpOrderNo,productName,productDesc, String.valueOf(orderAmount),vivoSignature,extUid,notifyUrl,roleId,extInfo);
                }
            }

            @Override
            public void share(ConnectionBean connectionBean, Integer channel, String data) {

            }

            @Override
            public void doJsReady(ConnectionBean connectionBean) {
                LogUtil.i("MainActivity", "调用doJsReady");
                //引擎版本号
                String engineVersion = "1.1.0";
                //处理版本号，如1.8.5返回1008005
                String[] engineVersions = engineVersion.split("\\.");
                // Builds a numeric version from the engine version: "1.1.0" gives "1" + "001" +
                // "000" = "1001000". If parsing fails, the preset 1001001 is kept.
                String sdkVersion = engineVersions[0] + getVersionNum(engineVersions[1]) + getVersionNum(engineVersions[2]);
                int sdkVersionCode = 1001001;
                try {
                    sdkVersionCode = Integer.parseInt(sdkVersion);
                } catch (Exception e) {

                }
                //接入SDK需要的API(用于接入方判断SDK)
                List<String> sdkApiList = Arrays.asList("share", "evaluate", "custService", "bindPhone",
                        "androidBtnBack", "invite", "screenShot", "setLang", "setGameArea","playVideo","bindAccount",
                        "appAgreement","saveImageToLocal", "enterFanPage", "loadVideo", "clearResCache","setVolume","sdkOnEvent","notifyAuth","probe","invite","gameVideo","notifyAuth","forum","openUrl");
                /**获取系统语言*/
                String appLan = CommonUtil.getSysLanguage(MainActivity.this);
                // The language last cached under LANGUAGE_CACHE is sent next to the system
                // language.
                String language = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");

                /**获取设备信息*/
                ModoEquipmentInfoBean modoEquipmentInfoBean = new ModoEquipmentInfoBean();
                /**设备型号*/
                modoEquipmentInfoBean.setEquipmentModel(DeviceUtil.getPhoneModel());
                /**设备品牌*/
                modoEquipmentInfoBean.setEquipmentBrand(DeviceUtil.getPhoneBrand());
                /**设备号*/
                modoEquipmentInfoBean.setDeviceId(DeviceUtil.getDeviceId(mContext));
                /**通信系统*/
                modoEquipmentInfoBean.setOs("android");
                /**通信系统版本号*/
                modoEquipmentInfoBean.setOsVersion(DeviceUtil.getBuildVersion());
                /**CPU类型*/
                modoEquipmentInfoBean.setCpuType(DeviceUtil.getDeviceCpu());
                /**RAM*/
                modoEquipmentInfoBean.setRam(DeviceUtil.getDeviceRam(mContext));
                /**屏幕高度*/
                modoEquipmentInfoBean.setScreenHeight(DeviceUtil.deviceHeight(mContext) + "");
                /**屏幕宽度*/
                modoEquipmentInfoBean.setScreenWidth(DeviceUtil.deviceWidth(mContext)+"");
                /**网络类型*/
                modoEquipmentInfoBean.setNetWorkType(DeviceUtil.getDeviceNetworkType(mContext));
                /**当前手机SIM卡所在国家的代号*/
                String simCountry = PhoneUtils.getSimCountryIso(mContext);
                /**当前手机网络所在国家的代号*/
                String networkCountry = PhoneUtils.getNetworkCountryIso(mContext);
                /**推送设备Id*/
                modoEquipmentInfoBean.setPushDeviceId(JPushInterface.getRegistrationID(MainActivity.this));
                // Sends the engine version, SDK version code, languages, API list, device details
                // and SIM and network country codes in one reply.
                mJConnectN.doJsReadyCallback(connectionBean, engineVersion, 2, sdkVersionCode, appLan, language, "20191205.01", sdkApiList, modoEquipmentInfoBean, simCountry, networkCountry);
            }

            @Override
            public void runProgress(int progress, int total, String url, String message) {
                LogUtil.i("MainActivity", "调用runProgress");
            }

            @Override
            public void closeLoading() {
                LogUtil.i("MainActivity", "调用closeLoading");
            }

            @Override
            public void reloadGame() {
                // Ends this activity and starts the app again from its launcher intent.
                finish();
                restartApp(MainActivity.this);
            }

            @Override
            public void exitGame() {
                LogUtil.i("MainActivity", "调用exitGame");
            }

            @Override
            public void requestSdk() {
                // Fetches the config again only once the permission step is over, or when
                // NetWorkUtil reports state 0.
                if (isCheckPermission || NetWorkUtil.getNetworkState(MainActivity.this) == 0){
                    requestData();
                }
            }

            @Override
            public void initEngine(NativeConfigBean data, String url) {
                initEgret(data, url);
            }

            @Override
            public void showConversation(String data) {
                // The data is turned into JSON by Gson and then URL-encoded: the string abc
                // becomes "abc" with quotes, which is sent as %22abc%22 in the data parameter.
                String conversationModel = "";
                try{
                    Gson gson = new Gson();
                    String userId = gson.toJson(data);
                    userId = URLEncoder.encode(userId, "UTF-8");
                    conversationModel = userId;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String customerServicesUrl ="https://support.example/customer/to/page?data="+conversationModel;

                WebviewActivity.open(mContext, customerServicesUrl);
            }

            @Override
            public void sdk2Adjust(String data) {
            }

            @Override
            public void certification(ConnectionBean connectionBean) {
                // TODO 实名认证
            }

            @Override
            public void accountCreate(String data) {
                LogUtil.i("MainActivity", "调用accountCreate");
            }

            @Override
            public void roleCreate(Long catId, String roleId, String roleName, Long level) {
                LogUtil.i("MainActivity", "调用roleCreate");
            }

            @Override
            public void roleLevelUp(String roleId, String roleName, Long catId) {
                LogUtil.i("MainActivity", "调用roleLevelUp");
            }

            @Override
            public void roleLogin(Long catId, String roleId, String roleName, Long level, String data) {

            }

            @Override
            public void loadVideo(ConnectionBean connectionBean, LoadVideoBean data) {
                // TODO 主动调用sdk方法加载视频
                mJConnectN.playVideoCallback(connectionBean, String.valueOf(1));
            }

            @Override
            public void playVideo(final ConnectionBean connectionBean, PlayVideoBean playVideoBean) {
                // TODO 播放视频
                //接入SDK失败返回
                try {
                    // The ad result is not reported here. VivoAdUtil sets its trigger and reward
                    // flags, and onResume turns them into a callback. Only an exception reports
                    // "0" at once.
                    VivoAdUtil.getInstance().loadAd(MainActivity.this, mJConnectN, connectionBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, String.valueOf(0));
                    }
                }
            }

            @Override
            public void playVideoErr(ConnectionBean connectionBean, Integer code, String msg) {
                // TODO 播放视频错误回调
            }

            @Override
            public void costPay(ConnectionBean connectionBean, int orderStatus) {
                /**支付回调取消缓存 start*/
                if(orderStatus == 0 || orderStatus == 1){
                    SPUtil.getInstance(mContext).putString("cpOrderNumber", "");
                } else {
                    SPUtil.getInstance(mContext).putString("cpOrderNumber", "");
                    ToastUtil.showMsg(mContext, "服务端发货失败，请联系客服");
                }
                /**支付回调取消缓存 end*/
            }

            @Override
            public void modoScore(ConnectionBean connectionBean) {
                // ScoreActivity opens only when the store app is installed, but the engine always
                // receives "1".
                if (CheckPag.checkApkExist(MainActivity.this,MarketName)){
                    ScoreActivity.open(MainActivity.this);
                }
                if (mJConnectN != null){
                    mJConnectN.modoScoreCallback(connectionBean, "1");
                }
            }

            @Override
            public void gotoBonbon(ConnectionBean connectionBean, PackNameBean bean) {
                // Without a package name bean the engine receives "0" and a toast is shown.
                if (bean != null){
                    OpenApp(connectionBean, bean.packageName);
                }else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean bean) {
                if (bean == null){
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }else {
                    OpenMarket(connectionBean, bean.url);
                }
            }

            @Override
            public void gotoWebPage(ConnectionBean connectionBean, UrlBean bean) {
                if (bean == null){
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }else {
                    OpenWebUrl(connectionBean, bean.url);
                }
            }

            @Override
            public void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean bean) {
                // Answers "1" or "0" according to whether the named package is installed; a null
                // bean gives "0".
                if (bean != null){
                    if (CheckPag.checkApkExist(MainActivity.this,bean.packageName)){
                        mJConnectN.modoStatusCallback(connectionBean, "1");
                    }else {
                        mJConnectN.modoStatusCallback(connectionBean, "0");
                    }
                }else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void modoLoadGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean data) {
                mPlayGameVideoConnectionBean = connectionBean;
                beanPath = data.path;
                // Assets are checked first under "game" + path, so "/v/a.mp4" is looked up as
                // "game/v/a.mp4".
                isResExists = isAssetsFileExists("game" + beanPath);
                Log.d("MainActivitt", "beanPath == " + mGameDomain + beanPath);

                // The server check and any download run only when the asset is missing; the engine
                // is answered from isNetworkFileExists or downloadVideoFile.
                isNetworkFileExists(connectionBean, mGameDomain + beanPath);
            }

            @Override
            public void modoPlayGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean data) {
                mPlayGameVideoConnectionBean = connectionBean;
                beanPath = data.path;
                // Passes the flags from the last load request; the result comes back in
                // onActivityResult with PlayGameVideoActivity.REQUEST_CODE.
                PlayGameVideoActivity.open(MainActivity.this,isResExists,isNetworkExists,isSdExists,beanPath);
            }

            @Override
            public void modoSaveImgToLocal(final ConnectionBean connectionBean, String data) {
                // data为截图的base64
                StringToBitMap stringToBitMap = new StringToBitMap();
                // The base64 image is decoded first; a decode failure or a failed gallery save
                // both answer "0", a successful save "1".
                stringToBitMap.stringtoBitmap(data, new StringToBitMap.StringToBitmapCallbace() {
                    @Override
                    public void success(Bitmap bitmap) {
                        SavePhotoUtil savePhotoUtil = new SavePhotoUtil();
                        savePhotoUtil.saveToSystemGallery(MainActivity.this,bitmap, new SavePhotoUtil.SaveToSystemCallback() {
                            @Override
                            public void success() {
                                if(mJConnectN != null){
                                    mJConnectN.savePhoteCallback(connectionBean, "1");
                                }
                            }

                            @Override
                            public void fail() {
                                if(mJConnectN != null){
                                    mJConnectN.savePhoteCallback(connectionBean, "0");
                                }
                            }
                        });
                    }

                    @Override
                    public void fail() {
                        if(mJConnectN != null){
                            mJConnectN.savePhoteCallback(connectionBean, "0");
                        }
                    }
                });
            }

            @Override
            public void modoQueryAuthStatus(ConnectionBean connectionBean) {
                if (mJConnectN != null){
                    // Answers "1" when notifications are allowed, otherwise "0".
                    mJConnectN.modoQueryAuthStatusCallback(connectionBean, FCMNoticeUtil.isPermissionOpen(mContext) ? "1" : "0");
                }
            }

            @Override
            public void modoShowNotifyAuth(ConnectionBean connectionBean) {
                mNoticeConnnectionBean = connectionBean;
                // Both buttons answer "-1" with the stored bean and then clear it.
                NotificationAuthDialog dialog = new NotificationAuthDialog(MainActivity.this, R.style.publicDialogStyle);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mJConnectN != null){
                            mJConnectN.modoShowNotifyAuthCallback(mNoticeConnnectionBean, "-1");
                            mNoticeConnnectionBean = null;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mJConnectN != null){
                            mJConnectN.modoShowNotifyAuthCallback(mNoticeConnnectionBean, "-1");
                            mNoticeConnnectionBean = null;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void modoDisposeAccount(final ConnectionBean connectionBean) {
                String agreementUrl = null;
                if (mInitBean != null && mInitBean.data != null){
                    agreementUrl = mInitBean.data.disposeAccountAgreementUrl;
                }

                // The dialog is created only once, so later calls keep the first agreement URL;
                // the listener is set again on every call.
                if(cancelAgreementDialog == null){
                    cancelAgreementDialog = new CancelAgreementDialog(mContext, agreementUrl);
                }
                if(!cancelAgreementDialog.isShowing()){
                    cancelAgreementDialog.show();
                }
                cancelAgreementDialog.setAgreementListener(new CancelAgreementDialog.AgreementListener() {
                    @Override
                    public void onAgreementCancel(View v) {
                        cancelAgreementDialog.dismiss();
                    }

                    @Override
                    public void onAgreementcConfirm(View v) {
                        cancelAgreementDialog.dismiss();
                        CancellationDialog dialog = new CancellationDialog(mContext);
                        // Confirming answers "1", then shows a notice whose button ends the
                        // activity and restarts the app. Cancelling answers "0". Cancelling the
                        // agreement dialog itself sends no answer.
                        dialog.setMessage(getResources().getString(R.string.cancellation_explian)).setTitle("账号注销").setConfirmButton("确认注销", v1 -> {
                            if (mJConnectN != null){
                                mJConnectN.modoStatusCallback(connectionBean, "1");
                            }
                            dialog.dismiss();
                            CancellationDialog successDialog = new CancellationDialog(mContext);
                            successDialog.setTitle("账号注销").setMessage(getResources().getString(R.string.cancellation_suc_explian)).setCancelButton("确定", v11 -> {
                                successDialog.dismiss();
                                finish();
                                restartApp(MainActivity.this);
                            }).setConfirmBtnGone().show();
                        }).setCancelButton("取消", v12 -> {
                            dialog.dismiss();
                            if (mJConnectN != null){
                                mJConnectN.modoStatusCallback(connectionBean, "0");
                            }
                        }).show();
                    }
                });

            }

            @Override
            public void modoCancellation(final ConnectionBean connectionBean, CancellationProtectionBean bean) {
                // isDispose 1 shows the protection message with disposeTime appended; closing ends
                // the activity, and continuing answers "1". isDispose 0 shows a close-only
                // message. Any other value shows nothing.
                if (bean.isDispose == 1){
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(getResources().getString(R.string.cancellation_protection_explian)).append(bean.disposeTime);
                    CancellationDialog dialog = new CancellationDialog(mContext);
                    dialog.setTitle("温馨提示").setMessage(buffer.toString()).setCancelButton("关闭", v -> {
                        dialog.dismiss();
                        finish();
                    }).setConfirmButton("继续登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mJConnectN != null){
                                mJConnectN.modoStatusCallback(connectionBean, "1");
                            }
                            dialog.dismiss();
                        }
                    }).show();
                }else if (bean.isDispose == 0){
                    CancellationDialog dialog = new CancellationDialog(mContext);
                    dialog.setTitle("温馨提示").setMessage(getResources().getString(R.string.cancellationed_explian)).setCancelButton("关闭", v -> {
                        dialog.dismiss();
                        finish();
                    }).setConfirmBtnGone().show();
                }
            }

            @Override
            public void modoQueryAppAgreement(ConnectionBean connectionBean) {
                // Answers "1" or "-1" from the isAgreePolicy flag, together with the agree_text
                // string.
                if(SPUtil.getInstance(mContext).getBoolean("isAgreePolicy") && mJConnectN != null){
                    mJConnectN.modoQueryCallback(connectionBean, "1", getBaseContext().getResources().getString(R.string.agree_text));
                }else if(mJConnectN != null){
                    mJConnectN.modoQueryCallback(connectionBean, "-1", getBaseContext().getResources().getString(R.string.agree_text));
                }
            }

            @Override
            public void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean bean) {
                mAgreementConnnectionBean = connectionBean;
                if (bean != null){
                    // The flag becomes true unless showAgreeBtn is 1: a bean with 0 saves true,
                    // and 1 saves false until the page returns RESULT_OK.
                    SPUtil.getInstance(MainActivity.this).putBoolean(
                            "isAgreePolicy", !(bean.getShowAgreeBtn() == 1));
                }
                if(mInitBean != null && mInitBean.data != null){
                    if (biReport != null){
                        biReport.AppAgreementReport(MainActivity.this, false, "show");
                    }

                    // Clearing isFirstLoad sends the result of this page to the in-game branch of
                    // onActivityResult. Without config data no page opens and the engine receives
                    // no answer.
                    isFirstLoad = false;
                    String agreementUrl = mInitBean.getData().getAgreementConfig().getJsonConfig().getAgreementUrl();
                    Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                    intent.putExtra("agreement_url", agreementUrl);
                    if (bean != null) {
                        intent.putExtra("show_agreebtn", bean.getShowAgreeBtn());
                    }
                    startActivityForResult(intent, 0x1300);
                }

            }

            @Override
            public void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer data) {
                // 1 and 0 set the flag, and other values leave it as it was; the engine always
                // receives "1".
                if(data == 1){
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                }else if(data == 0){
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", false);
                }

                if (mJConnectN != null){
                    mJConnectN.modoStatusCallback(connectionBean, "1");
                }
            }

            @Override
            public void jumpApplet(final ConnectionBean connectionBean, MiniProgramBean bean) {
                // The engine is answered "1" at once; a mini-program failure only shows a toast.
                WXEntryActivity.miniProgram(MainActivity.this, bean, new WechatCallback() {
                    @Override
                    public void failed(String msg) {
                        ToastUtil.showMsg(mContext, msg);
                        Log.i("hdw_huawei", "failed  msg:"+msg);
                    }

                    @Override
                    public void success() {
                        Log.i("hdw_huawei", "success ==");
                    }
                });
                mJConnectN.modoStatusCallback(connectionBean, "1");
            }

        });
    }

    /**
     * vivo账号回调
     */
    private VivoAccountCallback mAcccountCallback = new VivoAccountCallback() {
        // The first login clears isFirstLogin, so later logins are delayed. The pending bean is
        // answered and cleared, so a new engine login request is needed before another answer.
        @Override
        public void onVivoAccountLogin(String username, String uid, String authToken) {
            isFirstLogin = false;
            mIsLogin = true;

            mUserinfo = new Userinfo();
            mUserinfo.setUserName(username);
            mUserinfo.setUid(uid);
            mUserinfo.setAuthToken(authToken);
            mJConnectN.loginSuccess(mLoginConnnectionBean, mUserinfo);
            mLoginConnnectionBean = null;

            // 登录成功后查询该用户的异常支付订单
            VivoUnionHelper.queryMissOrderResult(uid);
        }

        @Override
        public void onVivoAccountLogout(int i) {
            // Logging out of the account restarts the whole app.
            restartApp(MainActivity.this);
        }

        @Override
        public void onVivoAccountLoginCancel() {
            // Cancelling starts the login again with the stored bean; mIsLogin is still false, so
            // the SDK login shows again.
            modoLogin(mLoginConnnectionBean);
        }
    };

    /**
     * vivo支付回调
     */
    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
            Log.i(TAG, "onVivoPayResult: " + orderResultInfo.getTransNo());
            // Result codes: 0 reports the order as complete, -1 shows a cancel toast, -100 asks
            // the engine to query the order and checks missed orders, and any other value shows a
            // failure toast.
            if (i == 0) {
                // 支付成功
                VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), false);
            } else if (i == -1) {
                // 支付取消
                Toast.makeText(MainActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
            } else if (i == -100) {
                // 服务器处理中，查询订单结果
                if (mJConnectN != null && mPayConnectBean != null) {
                    mJConnectN.queryOrderCallback(mPayConnectBean, orderResultInfo.getCpOrderNumber(),orderResultInfo.getTransNo(),orderResultInfo.getProductPrice());
                }
                if(mUserinfo != null){
                    VivoUnionHelper.queryMissOrderResult(mUserinfo.getUid());
                }
            } else {
                // 支付失败
                Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The engine pauses with the activity; onStart and onResume both resume it.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
            // When the activity returns from an ad, the trigger flag is set. A reward answers "1"
            // on the reward bean, and otherwise a failure with code 999 is sent. Both flags are
            // reset so the result is sent only once.
            if(VivoAdUtil.getInstance().getTriggerAD()){
                if(VivoAdUtil.getInstance().getShouldReward()){
                    mJConnectN.playVideoCallback(VivoAdUtil.getInstance().getRewardBean(), String.valueOf(1));
                    VivoAdUtil.getInstance().setShouldReward(false);
                    VivoAdUtil.getInstance().setTriggerAD(false);
                } else {
                    mJConnectN.modoPlayVideoFailCallback(VivoAdUtil.getInstance().getRewardBean(), String.valueOf(0), String.valueOf(999), "用户关闭了广告");
                    VivoAdUtil.getInstance().setTriggerAD(false);
                }
            }
        }
    }

    /**
     * Created on the main thread, so MODO_LOGIN messages posted with a delay run modoLogin there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case FINISH_APP:
                    isExit = false;
                    break;
                case MODO_LOGIN:
                    ConnectionBean connectionBean = (ConnectionBean) message.obj;
                    modoLogin(connectionBean);
                    break;
            }
            return false;
        }

    });

    /**
     * Below API 23 init runs directly. Below API 33 only READ_PHONE_STATE is requested, from 33 on
     * POST_NOTIFICATIONS as well. Each answer counts whether granted or not, so with two
     * permissions init runs after the second answer.
     */
    private void permissionCheck() {
        // 6.0以上动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                needPermissions = new String[]{
                        Manifest.permission.READ_PHONE_STATE
                };
            }else{
                needPermissions = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.POST_NOTIFICATIONS
                };
            }
            if (!checkPermission(needPermissions)) {
                ConsoleLogUtil.logI("验证授权：checkPermission");
                setPremissionsCallback(new PremissionsCallback() {
                    @Override
                    public void premissionSuccess(String permissionName) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权成功：" + permissionName + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }

                    @Override
                    public void premissionFailed(String permissionName) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权失败：" + permissionName + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }
                });
                requestPermissions("读取手机基本信息", needPermissions);
            } else {
                isCheckPermission = true;
                init();
            }
        } else {
            isCheckPermission = true;
            init();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // 0x1300 is the agreement page, opened either at startup or by the engine.
        if (requestCode == 0x1300) {
            if (resultCode == RESULT_OK) {
                // Startup case: the accepted flag is stored so that later launches call init
                // straight from requestData.
                if(isFirstLoad){
                    if (biReport != null){
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(this), "agree");
                    }

                    SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
                    sharedPreferencesEditor.putBoolean("userAgreementResult", true);
                    sharedPreferencesEditor.apply();
                    // The accepted flag is stored so later launches call init directly from
                    // requestData. This first run goes on through the permission step, which ends in init.
                    doRequestPermission();
                }else{
                    if(mJConnectN != null){
                        if (biReport != null) {
                            biReport.AppAgreementReport(MainActivity.this, false, "agree");
                        }

                        // In-game case: acceptance saves isAgreePolicy and answers "1" on the bean
                        // from modoShowAppAgreement.
                        SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                        mJConnectN.modoStatusCallback(mAgreementConnnectionBean, "1");
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                if(isFirstLoad){
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(this), "refuse");
                    }
                    // Refusing the agreement at startup ends the whole process; no game starts.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }else{
                    if(mJConnectN != null){
                        if (biReport != null) {
                            biReport.AppAgreementReport(MainActivity.this, false, "refuse");
                        }
                        // Refusing in game answers "-1" and the game keeps running.
                        mJConnectN.modoStatusCallback(mAgreementConnnectionBean, "-1");
                    }
                }

            }
        }

        if(requestCode == PlayGameVideoActivity.REQUEST_CODE){
            if(mPlayGameVideoConnectionBean != null && mJConnectN != null){
                // The result code of the video activity goes to the engine as a string.
                mJConnectN.modoPlayGameVideoCallback(mPlayGameVideoConnectionBean, String.valueOf(resultCode));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not held-key repeats. It shows the SDK exit dialog
        // and consumes the key; confirming finishes and calls System.exit(0), and cancelling keeps
        // the game running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            VivoUnionSDK.exit(this, new VivoExitCallback() {
                @Override
                public void onExitConfirm() {
                    MainActivity.this.finish();
                    System.exit(0);
                }

                @Override
                public void onExitCancel() {
                    // TODO 取消释放游戏资源
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back, for example after a dialog or another activity, so the bars are hidden
        // again.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /**
     * Sticky immersive fullscreen. The listener sets the same flags again whenever the system
     * shows the bars and clears SYSTEM_UI_FLAG_FULLSCREEN.
     */
    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    private void downLoadPage(String url) {
        if (SAVE_LOADPAGE_PATH == null){
            return;
        }
        //文件下载
        File file = new File(SAVE_LOADPAGE_PATH);
        if (file.exists()){
            file.delete();
        }
        // The config URL is a prefix: a base ending in "/" gets "zh_640x1386.jpg" appended to give
        // the image address.
        StringBuilder sb = new StringBuilder(url);
        sb.append("zh_");
        sb.append("640x1386.jpg");
        // Saved as LOADPAGE_IMAGE_NAME in the load-page folder, with up to 3 threads and 2
        // retries; progress is sampled every 500 ms and handled on the main thread.
        RxDownload.getInstance(mContext).maxThread(3).maxRetryCount(2)
                .download(sb.toString(), LOADPAGE_IMAGE_NAME, file.getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .sample(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        LogUtil.e("MainActivity", "下载进度：" + downloadStatus.getPercent());
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.e("MainActivity", "下载失败：" + t.getMessage());
                        // On failure the saved URL is cleared, so the next config retries the
                        // download.
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, "");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e("MainActivity", "下载完成：");
                        // Saving the URL stops the same image from being downloaded again;
                        // findView shows the new file from the next launch on.
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, url);
                        Utils.dispose(disposable);
                    }
                });
    }

    /**
     * Memory and disk caching are off, so a newly downloaded file with the same name is not
     * replaced by an older cached bitmap.
     */
    private void showLoadingImg(File file) {
        Glide
                .with(mContext)
                .load(file)
                .apply(new RequestOptions().dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(mLoadingIv);
    }

    /**
     * Returns the text after the last "/": "a/b/c.mp4" gives "c.mp4"; with no slash lastIndexOf
     * gives -1, so the whole string is returned.
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Receives message 1 from the worker thread in isNetworkFileExists and starts the download on
     * the main thread while the server still reports the file.
     */
    Handler mDownloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                ConnectionBean connectionBean = (ConnectionBean) msg.obj;
                if(isNetworkExists){
                    Log.d("TAG", "isLocalExists4=" + isNetworkExists);
                    downloadVideoFile(connectionBean, beanPath);
                }
            }
            return false;
        }
    });
    /**
     * Bean of the last load or play video request, used to answer once the video activity returns.
     */
    private ConnectionBean mPlayGameVideoConnectionBean;

    /**
     * 视频下载
     * */
    private void downloadVideoFile(ConnectionBean connectionBean, String beanpath) {
        String networkFileUrl = mGameDomain + beanpath;
        String sdNoCard = mGameDomain.replace("://", "/");
        String localFilePath = PreloadUtil.preloadPath + sdNoCard + beanpath;
        localFilePath.replace(getFileName(localFilePath), "");

        // 判断文件是否存在，不存在则下载
        File file = new File(localFilePath);
        // The canonical path must stay inside the domain folder, so a path whose ".." parts lead
        // outside it is answered "0" and never downloaded.
        if (!isInsideFolder(new File(PreloadUtil.preloadPath + sdNoCard), file)) {
            isSdExists = false;
            if(mJConnectN != null){
                mJConnectN.modoLoadGameVideoCallback(connectionBean, "0");
            }
            return;
        }
        // An existing cached file is used as is and nothing is downloaded.
        if (file.exists()) {
            isSdExists= true;
        }else {
            isSdExists = false;
            // Network and file work run on a new thread; the engine is answered below without
            // waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean downResult = false;
                    URL url = null;
                    HttpURLConnection connection = null;
                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    try {
                        // Bytes go to a ".tmp" file that is renamed only after the copy loop of a 200
                        // answer, so a half-written or empty file never sits under the final name.
                        File tmpFile = FileUtil.recreateFile(file.getPath() + ".tmp");
                        FileUtil.deleteFileIfExists(file.getPath());
                        url = new URL(networkFileUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        // Only a 200 answer writes the file; any other code leaves just the empty
                        // temporary file.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = connection.getInputStream();
                            fos = new FileOutputStream(tmpFile, true);
                            byte[] byt = new byte[4096];
                            int leng = 0;
                            while ((leng = inputStream.read(byt)) != -1) {
                                fos.write(byt, 0, leng);
                            }
                            downResult = tmpFile.renameTo(file);
                        } else {
                            inputStream = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                                fos = null;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                                inputStream = null;
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (downResult) {
                        LogUtil.e("MainActivity", "下载完成");
                        FileUtil.copyFile(localFilePath + ".tmp", localFilePath);
                        FileUtil.deleteFileIfExists(localFilePath + ".tmp");
                    }
                }
            }).start();
        }
        // The answer follows the server check that was already made: "1" when the file was found
        // there, even while the download is still running.
        if(mJConnectN != null){
            mJConnectN.modoLoadGameVideoCallback(connectionBean, isNetworkExists ? "1" : "0");
        }
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved first. The separator is added so
     * "/a/b" does not match "/a/bc/x", while "/a/b/x" does match. An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 异步请求网络文件是否存在
     * */
    private void isNetworkFileExists(ConnectionBean connectionBean, String fileUrl) {
        if (!isResExists){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    try {
                        Request request = new Request.Builder()
                                .url(fileUrl)
                                .get()
                                .build();
                        Response response = client.newCall(request).execute();
                        // The result goes into the shared field, which the handler and
                        // downloadVideoFile read later.
                        isNetworkExists = response.code() == 200;
                        response.close();
                        if (isNetworkExists){
                            Message message = new Message();
                            message.what = 1;
                            message.obj = connectionBean;
                            mDownloadHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isNetworkExists = false;
                    }
                    if(!isNetworkExists){
                        // 请求失败，执行失败的逻辑
                        if (mJConnectN != null) {
                            mJConnectN.modoLoadGameVideoCallback(connectionBean, String.valueOf(0));
                        }
                    }
                    Log.d("TAG", "isLocalExists3=" + isNetworkExists);
                }
            }).start();
        }else {
            if(mJConnectN != null){
                mJConnectN.modoLoadGameVideoCallback(connectionBean, "1");
            }
        }
    }

    /**
     *用于判断assets中的文件是否存在
     */
    private boolean isAssetsFileExists(String fileName) {
        AssetManager assetManager = getAssets();
        try {
            assetManager.open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
