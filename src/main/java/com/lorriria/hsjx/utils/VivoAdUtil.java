/*
 * Keeps one shared instance that sets up the mobile ad SDK and shows rewarded video ads. init
 * configures the SDK, starts its initialisation and builds the AdParams that loadAd needs, so init
 * must run before loadAd. Each loadAd call creates a new rewarded ad, and its ready callback calls
 * showAd straight away, which records that request's ConnectionBean as rewardBean. SDK callbacks
 * set the shouldReward and triggerAD flags; nothing in this class clears them, so callers read and
 * reset them through the getters and setters. Load failures go back to the caller through
 * JConnectN.
 */
package com.lorriria.hsjx.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class VivoAdUtil {

    private static final String TAG = "VivoAdUtil";

    public static final int SUCCESS = 1;
    /**
     * FAILED is sent as the string "0" in the load-failure callback.
     */
    public static final int FAILED = 0;

    private static VivoAdUtil instance = null;
    /**
     * ConnectionBean of the ad last passed to showAd, read back through getRewardBean.
     */
    private ConnectionBean rewardBean = null;
    private boolean shouldReward = false;   //激励视频是否获得了奖励
    private boolean triggerAD = false;  //是否触发了广告（用于前端）

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static VivoAdUtil getInstance() {
        if (null == instance) {
            synchronized (VivoAdUtil.class) {
                if (null == instance) {
                    instance = new VivoAdUtil();
                }
            }
        }
        return instance;
    }

    public ConnectionBean getRewardBean() {
        return rewardBean;
    }

    /**
     * Call once with the Application before loadAd; the SDK's init result only reaches the log,
     * and initAdParams runs right after without waiting for it.
     */
    public void init(Application application) {
        //MediaID申请所得
        String MEDIA_ID = "YOUR_MEDIA_ID";
        //初始化VAdConfig对象
        VAdConfig adConfig = new VAdConfig.Builder()
                .setMediaId(MEDIA_ID)
                .setDebug(false)
                .setCustomController(new VCustomController() {
                    //是否允许SDK主动使用手机硬件参数，如：imei
                    @Override
                    public boolean isCanUsePhoneState() {
                        // Every switch in this controller returns true except
                        // isCanUseWriteExternal, so the SDK reads phone state and location itself,
                        // and the getImei and getLocation fallbacks return null.
                        return true;
                    }

                    //当isCanUsePhoneState=false时，可传入imei信息，有助于提升eCPM
                    @Override
                    public String getImei() {
                        return null;
                    }

                    //是否允许SDK主动使用AndroidId
                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    //是否允许SDK主动使用地理位置信息
                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    //当isCanUseLocation=false时，可传入地理位置信息，有助于提升eCPM
                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    //是否允许SDK主动使用WRITE_EXTERNAL_STORAGE权限
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    //是否允许SDK主动使用手机硬件参数，如：应用列表
                    @Override
                    public boolean isCanUseApplist() {
                        return true;
                    }

                    //是否允许SDK主动使用手机硬件参数，如：imsi
                    @Override
                    public boolean isCanUseImsi() {
                        return true;
                    }

                    //是否允许个性化广告推荐
                    @Override
                    public boolean isCanPersonalRecommend() {
                        return true;
                    }

                })
                .build();
        VivoAdManager.getInstance().init(application, adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                Log.d(TAG, "suceess");
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                Log.e(TAG, "failed: " + vivoAdError.toString());
            }
        });

        initAdParams();
    }

    //*************************广告处理逻辑**********************
    private AdParams adParams = null;
    /**
     * Replaced by each loadAd call; showAd acts on whichever ad was created last and does nothing
     * while it is null.
     */
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd = null;

    private void initAdParams() {
        //ADID申请所得
        String ADID = "YOUR_AD_ID";
        // Built once from the ad unit id and reused by every later load.
        adParams = new AdParams.Builder(ADID).build();
    }

    /**
     * 加载广告
     */
    public void loadAd(Activity activity, JConnectN jConnectN, ConnectionBean connectionBean) {
        // A new ad object for each call, with callbacks that capture this call's activity,
        // JConnectN and ConnectionBean.
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady");
                // Shows as soon as loading finishes, so a load request is also a show request.
                showAd(activity, connectionBean);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.toString());
                // Reports the failure with FAILED as "0", the SDK error code as a string and the
                // SDK's message.
                jConnectN.modoPlayVideoFailCallback(connectionBean, String.valueOf(FAILED),
                        String.valueOf(vivoAdError.getCode()), vivoAdError.getMsg());
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                // Marks that an ad actually appeared on screen.
                VivoAdUtil.this.setTriggerAD(true);
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
            }

            @Override
            public void onRewardVerify() {
                // The SDK has confirmed the reward; the flag stays true until a caller resets it.
                Log.d(TAG, "onRewardVerify");
                // 奖励触发
                VivoAdUtil.this.setShouldReward(true);
            }
        });

        // mediaListener is a field set up when the instance is built, so it is already assigned
        // here even though it is declared lower in the class; its callbacks only log.
        vivoRewardVideoAd.setMediaListener(mediaListener);
        //调用此方法进行广告加载
        vivoRewardVideoAd.loadAd();
        Log.d(TAG, "loadAd");
    }

    public void showAd(Activity activity, ConnectionBean bean) {
        // rewardBean is recorded only when an ad object exists, right after the show request.
        if (vivoRewardVideoAd != null) {
            vivoRewardVideoAd.showAd(activity);
            Log.d(TAG, "showAd");

            //激励广告逻辑
            rewardBean = bean;
        }
    }

    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, "onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d(TAG, "onVideoError: " + vivoAdError.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }
    };


    /**
     * Inside this class only onRewardVerify sets this flag, and only to true.
     */
    public boolean getShouldReward() {
        return shouldReward;
    }

    public void setShouldReward(boolean shouldReward) {
        this.shouldReward = shouldReward;
    }

    /**
     * Inside this class only onAdShow sets this flag, and only to true.
     */
    public boolean getTriggerAD() {
        return triggerAD;
    }

    public void setTriggerAD(boolean triggerAD) {
        this.triggerAD = triggerAD;
    }

}
