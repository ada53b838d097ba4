/*
 * Shows one video as the whole screen and hands the outcome back through the activity result under
 * REQUEST_CODE. open puts three availability flags and a path into the intent; onCreate tries the
 * sources in a fixed order, wires the volume-error and state listeners to finishWith, then starts
 * playback. Every outcome goes through finishWith. onPause, onResume and onDestroy pause, resume
 * and release the player this activity creates and owns.
 */
package com.lorriria.hsjx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorriria.driverlibrary.preload.PreloadUtil;

import java.io.IOException;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Plays a game video: from assets ("game" + path) when bundled, else from the preload folder when downloaded,
 * else from the game's domain. Finishes with RESULT_PLAYED or RESULT_FAILED (a volume error included).
 */
public class PlayGameVideoActivity extends Activity {
    public static final int REQUEST_CODE = 0x4101;
    public static final int RESULT_PLAYED = 1;
    public static final int RESULT_FAILED = 0;
    private ModoVideoView mVideoView;

    /**
     * path is appended unchanged to each base, e.g. "/a.mp4" becomes the asset "game/a.mp4" or the
     * URL domain + "/a.mp4".
     */
    public static void open(Activity activity, boolean isResExists, boolean isNetworkExists, boolean isSdExists, String path) {
        Intent intent = new Intent(activity, PlayGameVideoActivity.class)
                .putExtra("isResExists", isResExists)
                .putExtra("isNetworkExists", isNetworkExists)
                .putExtra("isSdExists", isSdExists)
                .putExtra("path", path);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new ModoVideoView(this);
        setContentView(mVideoView);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        if (intent.getBooleanExtra("isResExists", false)) {
            try {
                // openFd works only on assets stored uncompressed; a missing or compressed file
                // throws IOException, which ends the activity with RESULT_FAILED before any
                // listener is set.
                mVideoView.setAssetFileDescriptor(getAssets().openFd("game" + path));
            } catch (IOException e) {
                finishWith(RESULT_FAILED);
                return;
            }
        } else if (intent.getBooleanExtra("isSdExists", false)) {
            mVideoView.setUrl(PreloadUtil.preloadPath + MainActivity.mGameDomain.replace("://", "/") + path);
        } else if (intent.getBooleanExtra("isNetworkExists", false)) {
            mVideoView.setUrl(MainActivity.mGameDomain + path);
        } else {
            finishWith(RESULT_FAILED);
            return;
        }
        mVideoView.setCallbackVolumeError(() -> finishWith(RESULT_FAILED));
        mVideoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    finishWith(RESULT_PLAYED);
                } else if (playState == VideoView.STATE_ERROR) {
                    finishWith(RESULT_FAILED);
                }
            }
        });
        mVideoView.start();
        mVideoView.setVolume(1f, 1f);
    }

    /**
     * The isFinishing check makes the first outcome win: if an error and a completion both fire,
     * only the first sets the result and calls finish.
     */
    private void finishWith(int resultCode) {
        if (!isFinishing()) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
    }
}
