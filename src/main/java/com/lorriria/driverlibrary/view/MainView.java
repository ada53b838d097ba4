/*
 * Holds the views of a loading screen and drives them: progress text and bar, a tip string, the
 * position of a logo block, and a debug panel with a memory readout and a console button. Callers
 * hand the views in through the set...View methods first, because later calls use those fields.
 * When debug is shown, a background thread samples available memory every ten seconds and posts
 * the text to mHandler, which writes it into the memory TextView. Hiding debug stops the thread
 * and drops queued updates. A network-failure dialog ends the process when confirmed.
 */
package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorriria.driverlibrary.activity.ConsoleActivity;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.DipUtils;
import com.lorriria.driverlibrary.widget.MyAlertDialog;

public class MainView {
    private TextView mTips_tv;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private View mConsoleBtn;
    private TextView tv_memory;
    private long initialMemory;
    private Thread mMemoryThread;
    private String pkVersion;
    private final int REFRESH_MEMORY = 5;
    private Activity mActivity;

    public MainView(Activity activity) {
        mActivity = activity;
    }

    /**
     * 设置调试界面
     */
    public void setDebugView(TextView tv_memory, View mConsoleBtn, String versionname) {
        // Either view may be null, and showDebug stops at the first null one, so the memory thread
        // only starts when both views are given.
        this.tv_memory = tv_memory;
        pkVersion = versionname;
        this.mConsoleBtn = mConsoleBtn;
    }

    /**
     * 设置进度视图
     */
    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTv) {
        mProgressBar = progressBar;
        mProgressTv = progressTv;
        mTips_tv = tipsTv;
    }

    /**
     * 设置进度
     */
    public void setLoadingProgress(int progress, int tips) {
        // setLoadingView must have run first, since the bar and percent text are used without a
        // null check; progress 57 shows "57%".
        mProgressTv.setText(Integer.toString(progress) + "%");
        mProgressBar.setProgress(progress);
        // tips is a string resource id; 0 leaves the current tip text as it is.
        if (tips != 0 && mTips_tv != null) {
            mTips_tv.setText(mActivity.getApplicationContext().getResources().getString(tips));
        }
    }

    /**
     * 设置logo位置
     */
    public void setLogoView(RelativeLayout logo_ll, ImageView imageView, boolean isSplit) {

        Integer scrennHeight = CommonUtil.getScreenH(mActivity);
        Integer rectHeight = CommonUtil.getRectSize(mActivity);
        // 按照640为参照宽度，动态计算负责其余尺寸按照高度自适应
        // logo图片值居中向上偏移动态计算
        Integer _screenWidth = CommonUtil.getScreenW(mActivity);
        // Scale factor against a 640-pixel design width; a 1080-pixel-wide screen gives 1.6875.
        double _widthRatio = _screenWidth.doubleValue() / 640;
        // Sets the block top below the screen middle by 325 scaled design pixels; a height of 1920
        // at ratio 1.6875 gives 960 + 548.44, truncated to 1508.
        int mainTopY = (int) (scrennHeight * 0.5 + (325 * _widthRatio));
        // 验证有没有刘海的个数
        if (isSplit) {
            mainTopY += DipUtils.dip2px(mActivity.getApplicationContext(), 120);
        }
        // 设置当前模块的位置
        if (rectHeight > scrennHeight) {
            // When the measured rect is taller than the reported screen height, the block is
            // pushed down by the difference.
            mainTopY += (rectHeight - scrennHeight);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, mainTopY, 0, 0);
        logo_ll.setLayoutParams(lp);

        // The margin is applied before this check, so the block is still positioned when no image
        // is given.
        if (imageView == null) {
            return;
        }

        // logo的位置
        int logoTopY = mainTopY;
        logoTopY += DipUtils.dip2px(mActivity, 75);
        // Pixels left between the logo top, 75 dp below the block top, and the screen bottom.
        double formscreenH = scrennHeight - logoTopY;
        // 算出高度如果不够显示用图了，就考虑把logo隐藏掉
        if (formscreenH >= 79 * _widthRatio) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置调试界面
     */
    public void showDebug(boolean isShow) {
        //设置是否打印log
        ConsoleLogUtil.setEnable(isShow);
        if (isShow) {
            // Logging was switched to match isShow just above, so this version line reaches the
            // console log.
            ConsoleLogUtil.logI("包的版本号：" + pkVersion, "login", 10002);
            if (tv_memory == null)
                return;
            tv_memory.setVisibility(View.VISIBLE);
            if (mConsoleBtn == null)
                return;
            mConsoleBtn.setVisibility(View.VISIBLE);
            mConsoleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConsoleActivity.open(mActivity, 1);
                }
            });
            // Baseline for the readout, which shows initialMemory minus the current available
            // memory, the drop since debug was shown.
            initialMemory = CommonUtil.getAvailMemory(mActivity.getApplicationContext());

            // Samples every 10 seconds until debug is hidden or shown again, or the activity
            // finishes. It posts through mHandler so the TextView is only touched on the handler's
            // thread.
            if (mMemoryThread != null) {
                // Stops an earlier sampler so that repeated showDebug(true) calls leave one thread
                // running.
                mMemoryThread.interrupt();
            }
            mMemoryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The activity state is checked before each sleep, so one more sample may be
                    // posted after finishing begins.
                    while (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        try {
                            Thread.sleep(10000);
                            long availMemory = CommonUtil.getAvailMemory(mActivity.getApplicationContext());
                            String memory = "内存：" + CommonUtil.formatMemory(mActivity.getApplicationContext(), initialMemory - availMemory);
                            // 调用Hander来刷新显示
                            Message msg = Message.obtain();
                            msg.obj = memory;
                            msg.what = REFRESH_MEMORY;
                            mHandler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            // An interrupt during sleep ends the thread; one raised while sampling
                            // leaves the flag set, so the next sleep throws at once.
                            return;
                        }
                    }
                }
            });
            mMemoryThread.start();
        } else {
            if (mConsoleBtn != null) {
                mConsoleBtn.setVisibility(View.GONE);
            }
            if (tv_memory != null)
                tv_memory.setVisibility(View.GONE);
            if (mMemoryThread != null) {
                mMemoryThread.interrupt();
                mMemoryThread = null;
            }
            // Removes updates already queued so the hidden TextView is not rewritten.
            mHandler.removeMessages(REFRESH_MEMORY);
        }
    }

    /**
     * 刷新内存的Handler
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MEMORY:
                    if (msg.obj == null || tv_memory == null)
                        break;
                    String memory = msg.obj.toString();
                    tv_memory.setText(memory);
                    break;
            }
            return false;
        }
    });

    /**
     * 网络异常
     *
     * @param msg
     */
    public void showNetFailDialog(String msg) {
        // The dialog cannot be cancelled, so its button is the only way out: it finishes the
        // activity and then exits the whole process.
        new MyAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg).setCancelable(false).setNegativeButton("確定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
                System.exit(0);
            }
        }).show();
    }

}
