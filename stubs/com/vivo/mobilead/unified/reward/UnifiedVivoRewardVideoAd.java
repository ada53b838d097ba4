// Stand-in for vivo's ad SDK, which no registry serves: it shows no ad and reaches no ad server.
// loadAd answers onAdReady; showAd plays the ad's events in order: show, video start and completion, reward,
// close. A test's own call makes the next load fail, or the next show close before the reward.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private static VivoAdError nextLoadError;
    private static boolean closeNextBeforeReward;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        VivoAdError error = nextLoadError;
        nextLoadError = null;
        if (error != null) {
            listener.onAdFailed(error);
        } else {
            listener.onAdReady();
        }
    }

    public void showAd(Activity activity) {
        boolean closeEarly = closeNextBeforeReward;
        closeNextBeforeReward = false;
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        if (!closeEarly) {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
            listener.onRewardVerify();
        }
        listener.onAdClose();
    }

    /** For a test: the next loadAd fails with this code and message. */
    public static void failNextLoad(int code, String msg) {
        nextLoadError = new VivoAdError(code, msg);
    }

    /** For a test: the next showAd is closed by the player before the reward. */
    public static void closeNextBeforeReward() {
        closeNextBeforeReward = true;
    }
}
