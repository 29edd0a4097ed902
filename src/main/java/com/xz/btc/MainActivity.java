/*
 * Hosts the main web view screen and, on launch, lays either a one-time four-page guide or a timed
 * boot image over it. initViewpager picks the branch from a first-guide flag in shared
 * preferences. Both exits, closeGuide and closeBoot, hide their overlay and call initUpdate, which
 * registers the version-update receiver and then starts the update check. A static reference set
 * in onCreate lets other code reload the index page and clear history. The XMPP receiver is
 * registered in onStart and unregistered in onStop, so those two calls must stay paired.
 */
package com.xz.btc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.utils.KFLog;
import com.external.activeandroid.util.Log;
import com.lorlaren.mingqu.R;
import com.lorlaren.mingqu.lbs.Lbs;
import com.xz.Utils.DeviceTool;
import com.xz.Utils.ImageCache;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.adapter.MainViewPagerAdapter;
import com.xz.btc.broadcastreceiver.UpdateReceiver;
import com.xz.btc.model.UpdateModel;
import com.xz.btc.webview.BaseWebviewActivity;
import com.xz.tools.DialogProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseWebviewActivity implements
		UserFragment.OnFragmentInteractionListener {
	private ImageView boot_img;
	private RelativeLayout boot_linear;
	private Button close_boot_btn;
	/**
	 * Seconds left on the boot countdown. It defaults to 3 and is replaced by the stored
	 * boot_time_second value before the countdown starts.
	 */
	private int boot_show_time = 3;
	Handler handler = new Handler();

	/**
	 * Ticks once a second while the boot overlay is not INVISIBLE. Each tick shows the remaining
	 * seconds on the skip button, reposts itself and decrements. Once the count has passed zero,
	 * it calls closeBoot. With boot_show_time 3, the button reads 3, 2, 1, 0 on ticks one to four,
	 * and closeBoot runs on the fifth tick, about five seconds after the first post. After the
	 * overlay is hidden by skip or by tapping the image, no further tick is posted.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (boot_linear.getVisibility() != View.INVISIBLE) {
					if (boot_show_time >= 0) {
						close_boot_btn.setText("跳过(" + boot_show_time + "s)");
						handler.postDelayed(this, 1000);
						boot_show_time--;
					} else {
						closeBoot();
					}
				}
			} catch (Exception e) {
				// Any exception is only logged, and after it no further tick is posted.
				Log.e(MainActivity.class.getSimpleName(), e.getMessage(), e);
			}
		}
	};
	private ViewPager viewpager;
	private static final int[] pics = { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };
	private Button guid_item_btn;
	private RelativeLayout guide_linear;
	LinearLayout point_linear;

	/**
	 * Decodes the image file at the given path into a Bitmap. It returns null when the file does
	 * not exist; otherwise it returns whatever decodeStream yields.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * In the guide branch, builds one page per entry in pics and shows one indicator dot per page.
	 * In the boot branch, reads the stored image name, link and duration, then either shows the
	 * image with a countdown or calls closeBoot at once.
	 */
	private void initViewpager() {

		if (SharedPrefsUtil.getInstance(getApplicationContext())
				.getIsFirtGuide()) {
			guide_linear = (RelativeLayout) findViewById(R.id.guide_linear);
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			guide_linear.setVisibility(View.VISIBLE);
			point_linear = (LinearLayout) findViewById(R.id.point_linear);
			guid_item_btn = (Button) findViewById(R.id.guid_item_btn);
			guid_item_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeGuide();
				}
			});

			List<View> viewList = new ArrayList<View>();
			WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int bitmap_width = winManager.getDefaultDisplay().getWidth();
			int bitmap_height = winManager.getDefaultDisplay().getHeight();
			for (int i = 0; i < pics.length; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_guide_page, null);
				ImageView guid_item_image = (ImageView) view
						.findViewById(R.id.guid_item_image);
				Bitmap b = ImageCache.getBitmap(pics[i]);
				guid_item_image.setImageBitmap(b);
				viewList.add(view);
			}
			// Only as many dots as there are guide pages are made visible; any extra children of
			// point_linear keep their layout visibility.
			int childCount = point_linear.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (i < pics.length) {
					ImageView point = (ImageView) point_linear.getChildAt(i);
					point.setVisibility(View.VISIBLE);
				}

			}
			MainViewPagerAdapter viewPagerAdapter = new MainViewPagerAdapter(
					this, viewList);

			viewpager.setAdapter(viewPagerAdapter);
			viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Updates run when the pager starts settling, so the button and dots change as
					// a swipe snaps to a page. The close button is visible only on the last page
					// (index 3 with four pics), and only the dot at the current index gets the
					// selected image.
					if (state == ViewPager.SCROLL_STATE_SETTLING) {// 滑动结束，正在归位
						int index = viewpager.getCurrentItem();
						if (index == pics.length - 1) {// 滑动到最后一页了 显示btn
							guid_item_btn.setVisibility(View.VISIBLE);
						} else {
							guid_item_btn.setVisibility(View.INVISIBLE);
						}

						int childCount = point_linear.getChildCount();
						for (int i = 0; i < childCount; i++) {
							if (i <= pics.length) {
								ImageView point = (ImageView) point_linear
										.getChildAt(i);
								Bitmap b = null;
								if (i == index) {
									b = ImageCache
											.getBitmap(R.drawable.guide_point_select);
								} else {
									b = ImageCache
											.getBitmap(R.drawable.guide_point);
								}
								if (point.getVisibility() == View.INVISIBLE) {
									point.setVisibility(View.VISIBLE);
								}
								point.setImageBitmap(b);
							}

						}
					}

				}
			});
		} else {
			guide_linear = (RelativeLayout) findViewById(R.id.guide_linear);
			guide_linear.setVisibility(View.INVISIBLE);
			boot_linear = (RelativeLayout) findViewById(R.id.boot_linear);
			boot_img = (ImageView) findViewById(R.id.boot_img);
			boot_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tap closes the boot screen and opens the link in a new web view only
					// when a non-empty boot_link_url is stored. Otherwise the tap does nothing and
					// the countdown keeps running.
					String linkUrl = SharedPrefsUtil
							.getInstance(getApplicationContext()).getStringItem(
									"boot_link_url", null);
					if (null != linkUrl && !linkUrl.equals("")) {
						closeBoot();
						openNewWebviewActivity(linkUrl);
					}
				}
			});

			// 首先判断是否可以显示图片
			String imageName = SharedPrefsUtil.getInstance(
					getApplicationContext()).getStringItem("boot_img_name",
					null);
			// An empty or missing boot_img_name skips the boot screen entirely and goes straight
			// to closeBoot.
			if (null != imageName && !imageName.equals("")) {
				close_boot_btn = (Button) findViewById(R.id.close_boot_btn);
				close_boot_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						closeBoot();
					}
				});

				// The boot image is read from lorlaren/images/boot under the external storage
				// directory, using the stored file name. If that file is absent, the boot screen
				// is closed at once.
				String SDPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String bootImagePath = SDPath + "/lorlaren/images/boot/"
						+ imageName;
				String bootTimeSecond = SharedPrefsUtil.getInstance(
						getApplicationContext()).getStringItem(
						"boot_time_second", "3");
				File file = new File(bootImagePath);
				if (file.exists()) {// 显示
					boot_linear.setVisibility(View.VISIBLE);
					Bitmap bitmap = getLoacalBitmap(bootImagePath);
					boot_img.setImageBitmap(bitmap);
					boot_img.setScaleType(ImageView.ScaleType.FIT_XY);
					// Integer.parseInt throws NumberFormatException if the stored duration is not
					// an integer; nothing here catches it.
					boot_show_time = Integer.parseInt(bootTimeSecond);
					handler.postDelayed(runnable, 1000);
				} else {// 图片文件不存在
					closeBoot();
				}
			} else {// 图片名字为空
				closeBoot();
			}
		}
	}

	/**
	 * Set in onCreate and not cleared in onDestroy, so the static loadIndex methods act on the
	 * most recently created instance.
	 */
	public static MainActivity mainActivity;
	private UpdateModel up;
	private UpdateReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the layout id is already set when the base class's
		// onCreate runs.
		layerId = R.layout.activity_main;
		super.onCreate(savedInstanceState);
		initViewpager();
		// Login is repeated in onResume, so on launch it runs once here and once more when the
		// activity resumes.
		KFAPIs.visitorLogin(this);
		mainActivity = this;
		Lbs.getInstance().onCreate(this, savedInstanceState);
		// 获取定位信息
		DeviceTool.getInstance().getLocationInfo(this);
	}

	public void cleanHistory() {
		// 清空webview历史 (on the UI thread: a logout calls it from the page's bridge thread)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing when there is no web view. An exception from clearHistory is logged
				// rather than thrown.
				if (webView != null) {
					try {
						webView.clearHistory();
					} catch (Exception e) {
						Log.e(MainActivity.class.getSimpleName(), e.getMessage(), e);
					}
				}
			}
		});
	}

	/**
	 * Reloads the index page on the current MainActivity and does nothing if no instance was ever
	 * created. When requested, history is cleared by a task posted to the UI thread after
	 * loadIndexUrl is called.
	 */
	public static void loadIndex(boolean cleanHistory) {
		if (mainActivity != null) {
			// 加载index
			mainActivity.loadIndexUrl();
			if (cleanHistory) {
				// 清空Webview历史
				mainActivity.cleanHistory();
			}
		}
	}

	public static void loadIndex() {
		loadIndex(false);
	}

	/**
	 * 注册客服消息广播
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
		intentFilter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");
		intentFilter.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");
		registerReceiver(mXmppreceiver, intentFilter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		KFAPIs.visitorLogin(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lbs.getInstance().onDestroy();
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
	}

	/**
	 * Time in milliseconds of the back press that last showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit the app. The first shows a toast and records
			// the time; a second press inside the window finishes the activity and ends the
			// process with System.exit. Presses at t=0 and t=1500 ms exit; presses at t=0 and
			// t=2500 ms only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mXmppreceiver);
	}

	/**
	 * Handles the three customer-service actions registered in onStart. Connection changes go to
	 * updateStatus; received messages and workgroup status are only logged.
	 */
	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {
				// A missing new_state reads as 0, which updateStatus does not accept, so it throws
				// IllegalStateException.
				int xmppconnectstatus = intent.getIntExtra("new_state", 0);
				updateStatus(xmppconnectstatus);

			} else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {

				String body = intent.getStringExtra("body");
				String from = intent.getStringExtra("from");
				KFLog.d("消息来自于:" + from + " 消息内容:" + body);
				KFLog.d("未读消息数目：" + KFAPIs.getUnreadMessageCount(from, MainActivity.this));

			} else if (action.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")) {
				String fromWorkgroupName = intent.getStringExtra("from");
				String onlineStatus = intent.getStringExtra("onlinestatus");
				KFLog.d("客服工作组:" + fromWorkgroupName + " 在线状态:" + onlineStatus);

			}
		}

	};

	/**
	 * Only status 3 starts asynchronous online checks for the two agent names. Statuses 1, 2, 4, 5
	 * and 6 are accepted and ignored; any other value throws.
	 */
	private void updateStatus(int status) {
		switch (status) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
			break;
		case 3:
			KFAPIs.checkKeFuIsOnlineAsync("kefuagent", MainActivity.this);
			KFAPIs.checkKeFuIsOnlineAsync("kefuagent2", MainActivity.this);
			break;
		default:
			throw new IllegalStateException();
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	/**
	 * Registers updateReceiver for has_new_version_to_update before calling up.update, so a
	 * broadcast sent during the check is caught. When it fires, a dialog shows the text: its
	 * confirm action opens the url with ACTION_VIEW, and its cancel action does nothing.
	 */
	private void initUpdate() {
		up = new UpdateModel(this);
		updateReceiver = new UpdateReceiver(new UpdateReceiver.UpdateRunnable() {
			@Override
			public void update(final String url, String text) {
				DialogProvider.showDialog(MainActivity.this, "升级版嗨美极", text,
						new Runnable() {

							@Override
							public void run() {
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							}
						}, new Runnable() {

							@Override
							public void run() {

							}
						}, "更新", "取消", false);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("has_new_version_to_update");
		registerReceiver(updateReceiver, filter);

		up.update(MainActivity.this);

	}

	@Override
	public void sendBroadCast(Bundle bundle) {
		// Wraps the bundle in a has_new_version_to_update broadcast, which is the action that
		// initUpdate registers updateReceiver for.
		Intent intent = new Intent("has_new_version_to_update");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	@Override
	public void closeGuide() {
		// Stores that the guide was seen, so later launches take the boot-image branch of
		// initViewpager.
		SharedPrefsUtil.getInstance(getApplicationContext()).setIsFirtGuide();
		guide_linear.setVisibility(View.INVISIBLE);
		initUpdate();
	}

	public void closeBoot() {
		// boot_linear is looked up only in the boot branch, so it is still null when the guide is
		// closed.
		if (null != boot_linear) {
			boot_linear.setVisibility(View.INVISIBLE);
		}
		initUpdate();
	}
}
