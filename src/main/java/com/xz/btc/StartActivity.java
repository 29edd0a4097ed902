/*
 * Runs the splash screen. It shows a fading-in layout, restores the saved session, starts an
 * update check, and opens MainActivity once enough of these steps report in. Each step posts a
 * message to mHandler, which counts completions. Network replies arrive through OnRessponse, which
 * stores the parsed update data in response and turns success or failure into messages. When that
 * data asks for a boot ad, its link, display time and image are cached, and the launch is deferred
 * through runnable.
 */
package com.xz.btc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.lorlaren.mingqu.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xz.Utils.DeviceTool;
import com.xz.Utils.PhotoUtils;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.Utils.Utils;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.model.StatsModel;
import com.xz.btc.model.UpdateModel;
import com.xz.btc.model.UserInfoModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.UpdateBean;

import org.json.JSONObject;

public class StartActivity extends InstrumentedActivity implements OnMessageRessponseListener {

    private static final String TAG = StartActivity.class.getSimpleName();
    private static final int MSG_ANIMATION_IS_OVER = 1;
    private static final int MSG_USER_IS_RESTORED = 2;
    private static final int MSG_SHOPPING_CART_IS_RESTORED = 3;
    private static final int MSG_OPERATION_FAILED = 4;
    private static final int MSG_AD_VIEW = 5;
    private static final int MSG_AD_VIEW_INFO_GET = 6;
    /**
     * Number of counted messages needed before launch. Four message kinds each add one, so
     * whichever three arrive first complete the count, for example animation end, restored user
     * and the version-update reply.
     */
    private static final int OPERATION_COUNT = 3;

    /**
     * Parsed version-update reply. OnRessponse writes it, and mHandler and the ad-saving methods
     * read it. It stays null until that reply succeeds.
     */
    private UpdateBean response;
    private ImageView iv_background;

    private UserInfoModel mUserInfo = null;
    private ShoppingCartModel mShoppingCart = null;

    /**
     * The launch check uses equality, so messages arriving after the third raise the count past 3
     * and trigger nothing.
     */
    private int mOperationCount = 0;
    /**
     * Set when the count completes and read by runnable, which launches only in that case.
     */
    private boolean mIsAppReady;
    private View adView;
    private Button button_ad;
    private ImageView ad_view;


    /**
     * Created with the activity on the main thread, so every message, and runnable too, runs on
     * that thread and the counter needs no locking.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATION_IS_OVER:
                case MSG_USER_IS_RESTORED:
                case MSG_SHOPPING_CART_IS_RESTORED:
                case MSG_AD_VIEW_INFO_GET:
                    mOperationCount++;
                    Log.d("StartActivity", "mOperationCount:" + mOperationCount);
                    if (mOperationCount == OPERATION_COUNT) {
                        mIsAppReady = true;

                        // A boot ad with show == 1 defers the launch to saveAdView, whose
                        // two-second delayed runnable calls start(). A show of 0 or below first
                        // clears the cached ad name and link. A null response or any other show
                        // value launches right away.
                        if (StartActivity.this.response != null && StartActivity.this.response.data.boot.show == 1) {
                            String img = response.data.boot.info.img;
                            saveAdView();
                            return;
                        } else if (StartActivity.this.response != null && StartActivity.this.response.data.boot.show <= 0) {
                            SharedPrefsUtil.getInstance(getApplicationContext()).removeItem("boot_img_name");
                            SharedPrefsUtil.getInstance(getApplicationContext()).removeItem("boot_link_url");
                        }
                        start();
                    }
                    break;

                // Any reply whose status is not 1, or that can't be read, arrives here and may launch
                // without reaching the count. mIsAppReady is not set on this path.
                case MSG_OPERATION_FAILED:
                    Log.i(TAG, "未登录状态");
                    if (StartActivity.this.response != null && StartActivity.this.response.data.boot.show == 1) {
                        String img = response.data.boot.info.img;
                        saveAdView();
                        return;
                    } else if (StartActivity.this.response != null && StartActivity.this.response.data.boot.show <= 0) {
                        SharedPrefsUtil.getInstance(getApplicationContext()).removeItem("boot_img_name");
                        SharedPrefsUtil.getInstance(getApplicationContext()).removeItem("boot_link_url");
                    }
                    start();
            }
        }

    };

    /**
     * 保存广告信息
     *
     */
    public void saveAdView() {
        try {
            // The early return still runs the finally block, so the delayed launch is scheduled on
            // this path too.
            if (response.data.boot.show <= 0) {
                SharedPrefsUtil.getInstance(getApplicationContext()).removeItem("boot_img_name");
                SharedPrefsUtil.getInstance(getApplicationContext()).removeItem("boot_link_url");
                return;
            }
            SharedPrefsUtil.getInstance(getApplicationContext()).setStringItem("boot_link_url", response.data.boot.info.link);
            SharedPrefsUtil.getInstance(getApplicationContext()).setStringItem("boot_time_second", response.data.boot.info.second);
            String curImageName = SharedPrefsUtil.getInstance(getApplicationContext()).getStringItem("boot_img_name", null);
            // The stored name is only the last path segment, so the check compares URL suffixes.
            // With a stored name of x.png and an image URL ending in /boot/x.png, the download is
            // skipped.
            if (curImageName != null && response.data.boot.info.img != null && response.data.boot.info.img.endsWith(curImageName)) {
                return;
            }
            // The download runs asynchronously, so the finally block below schedules the delayed
            // launch without waiting for it. Only a completed load that yields a bitmap writes
            // anything; failures and cancellations are ignored.
            Utils.imageLoader.loadImage(response.data.boot.info.img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    saveBootImage(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } catch (Exception e) {
            // Errors such as missing fields in the reply are only printed; the finally block still
            // schedules the launch.
            e.printStackTrace();
        } finally {
            postDelayed();
        }

    }

    /**
     * 保存广告图片
     */
    private void saveBootImage(Bitmap bootImg) {
        if (bootImg != null) {
            // lastIndexOf returns -1 when there is no slash, so substring(0) then keeps the whole
            // string as the name. For a URL ending in /boot/x.png, the name is x.png.
            int index = response.data.boot.info.img.lastIndexOf("/");
            String imageName = response.data.boot.info.img.substring(index + 1);
            // The name is recorded before the file is written, so the next comparison in
            // saveAdView relies on this preference, not on the file existing.
            SharedPrefsUtil.getInstance(getApplicationContext()).setStringItem("boot_img_name", imageName);
            // 保存到SD卡
            String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String bootImagePath = SDPath + "/lorlaren/images/boot/" + imageName;
            PhotoUtils.saveBitmap(bootImagePath, bootImg);
        }
    }

    public void postDelayed() {
        // runnable runs 2000 ms after this call, on mHandler's thread.
        mHandler.postDelayed(runnable, 2000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mIsAppReady) {
                Log.d("StartActivity", "初始成功，进入主界面");
                start();
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 百度统计
        initBaidu();
        adView = View.inflate(this, R.layout.ad_splash, null);
        setContentView(adView);
        iv_background = (ImageView) adView.findViewById(R.id.iv_background);
        button_ad = (Button) adView.findViewById(R.id.bt_ad);
        // Hidden at start. A click launches right away, without waiting for the count.
        button_ad.setVisibility(View.GONE);
        button_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        ad_view = (ImageView) adView.findViewById(R.id.ig_ad);
        DeviceTool.getDeviceInfo(this);
        initializeApp();
        initUpdate();
        JPushInterface.init(getApplicationContext());
        // Reset before the animation starts, so that only the completed count can set it.
        mIsAppReady = false;
        // 开始动画
        AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
        // The 100 ms fade from 20% to full opacity ends by posting MSG_ANIMATION_IS_OVER, one of
        // the counted messages.
        animation.setDuration(100);
        adView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessage(MSG_ANIMATION_IS_OVER);
            }
        });
    }

    //检查更新
    private void initUpdate() {
        UpdateModel up = new UpdateModel(this);
        up.update(this);
    }

    /**
     * 百度统计
     */
    private void initBaidu() {
        AppContext.getInstance();
        String appChanel = AppContext.getAppMetaData(AppContext.getInstance(), "BaiduMobAd_CHANNEL");
        StatService.setAppChannel(this, appChanel, true);
        StatService.setSessionTimeOut(30);
        StatService.setOn(this, 1);
        StatService.setLogSenderDelayed(0);
        StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
        StatService.setDebugOn(true);
    }

    private void initializeApp() {

        String sessionId = SharedPrefsUtil.getInstance(getApplicationContext()).getSessionId();

        // Both branches post MSG_USER_IS_RESTORED, so a missing or empty session still counts as
        // one completed step. Only a non-empty saved session id is copied, together with the user
        // id, into the shared SESSION.
        if (sessionId != null && sessionId.length() > 0) {
            SESSION.getInstance().sid = sessionId;
            SESSION.getInstance().uid = SharedPrefsUtil.getInstance(getApplicationContext()).getUserId();
            mHandler.sendEmptyMessage(MSG_USER_IS_RESTORED);
        } else {
            mHandler.sendEmptyMessage(MSG_USER_IS_RESTORED);
        }


    }

    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        try {
            // Only a status of 1 counts as success. A missing status reads as 0 through optInt and
            // takes the failure branch.
            if (responst.optInt("status") == 1) {
                // Replies are told apart by URL suffix. A successful reply with any other suffix
                // posts nothing.
                if (url.endsWith("/cart/lists")) {
                    mHandler.sendEmptyMessage(MSG_SHOPPING_CART_IS_RESTORED);
                } else if (url.endsWith("/user/get")) {
                    SESSION.getInstance().user = mUserInfo.user;
                    mHandler.sendEmptyMessage(MSG_USER_IS_RESTORED);
                } else if (url.endsWith("/system/versionUpdate")) {
                    // Stored before the message is sent, so the handler sees the parsed data when
                    // it counts this reply.
                    response = UpdateBean.fromJson(responst);
                    mHandler.sendEmptyMessage(MSG_AD_VIEW_INFO_GET);
                }
            } else {
                mHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            // A reply that can't be read counts as a failed one, so the splash still moves on.
            mHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserInfo != null) {
            mUserInfo = null;
        }

        if (mShoppingCart != null) {
            mShoppingCart = null;
        }
        if (mHandler != null) {
            // Drops a pending delayed launch, so start() is not run after the activity is gone.
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Both branches of the first-run check open MainActivity, and finish() removes the splash from
     * the back stack.
     */
    private void start() {
        Intent intent;
        // 收集设备信息
        StatsModel model = new StatsModel(this);
        // Logs a stats event with the device id and device info on each launch.
        model.log("1025", DeviceTool.getDeviceId(), "", DeviceTool.getDeviceInfo(this));

        //判断应用是第一次启动
        if (SharedPrefsUtil.getInstance(getApplicationContext()).getIsFirtGuide()) {
            intent = new Intent(StartActivity.this, MainActivity.class);

        } else {
            intent = new Intent(StartActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
