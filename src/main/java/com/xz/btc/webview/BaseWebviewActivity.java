/*
 * Hosts one WebView for H5 pages and joins it to the native work the page asks for. onCreate
 * builds the views, turns on JavaScript and DOM storage, registers the bridge as "android" and the
 * link client, then loads the url extra or the index page. Sharing takes two steps: fetchShare or
 * getInfo fills shareBean, then shareTo sends it to WeChat or QQ and counts it. Bridge calls
 * arrive off the UI thread, so methods that touch the WebView post their work with runOnUiThread.
 * onActivityResult uploads a picked avatar, and pay hands an order to WeChat and reports the
 * outcome back to the page.
 */
package com.xz.btc.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xz.Utils.PhotoUtils;
import com.xz.btc.WebViewActivity;
import com.xz.btc.model.ShareModel;
import com.xz.btc.model.UserInfoModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.pay.WeixinPay;
import com.xz.btc.protocol.GetShareContentData;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * A screen around one WebView showing the shop's H5 pages: the JS bridge (JavaScriptObject, as
 * "android") and the link handling (GdWebViewClient) joined to it, a loading view, a "network
 * error" view with a reload button, sharing, H5 payment and the avatar pick. Subclasses may set
 * layerId before onCreate; the layout holds R.id.webView, loading_view, net_404 and reload_btn,
 * and may hold close_btn, top_view_back and top_view_text.
 */
public class BaseWebviewActivity extends FragmentActivity implements OnMessageRessponseListener {

	/**
	 * Appended to the server root from HttpConnection to form the page loaded when no url extra is
	 * given.
	 */
	public static final String INDEX_PATH = "/html5/index.html";
	/**
	 * App id passed to Tencent.createInstance in initShare.
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * onActivityResult checks for this code, so the image picker must be started with it for the
	 * avatar upload to run.
	 */
	static final int REQUEST_AVATAR = 999;

	/**
	 * Read by setContentView in onCreate, so a subclass must change it before calling
	 * super.onCreate.
	 */
	protected int layerId = R.layout.activity_webview;
	public WebView webView;
	protected View close_btn;
	protected View loading_view;
	protected View net_404;
	protected TextView top_view_text;
	protected WebviewHandler handler;
	/**
	 * Set by the page through setOnResumeReloadUrl; onResume clears it, so the reload happens only
	 * once.
	 */
	private boolean onResumeReloadUrl;
	/**
	 * Holds the "tittle" extra; while it is null, onPageFinished shows the page's own title
	 * instead.
	 */
	private String title;

	/** What the next share sends, and where it went last. */
	protected GetShareContentData shareBean;
	/**
	 * Set only after WeChat accepts a request or QQ reports completion (weixin, pyq or qq);
	 * logShareOk sends it along.
	 */
	protected String sharePlatform;
	/**
	 * Both clients are made in initShare, so shareToWeixin and initQQshareFriend need initShare to
	 * have run first.
	 */
	private IWXAPI wxApi;
	private Tencent tencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layerId);
		handler = new WebviewHandler(this);
		// close_btn, top_view_back, top_view_text and loading_view may be missing from a subclass
		// layout and are null-checked. webView, net_404 and reload_btn are used without a check.
		webView = (WebView) findViewById(R.id.webView);
		loading_view = findViewById(R.id.loading_view);
		net_404 = findViewById(R.id.net_404);
		close_btn = findViewById(R.id.close_btn);
		top_view_text = (TextView) findViewById(R.id.top_view_text);
		findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
		if (close_btn != null) {
			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		View back = findViewById(R.id.top_view_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}
		// JavaScript must be on for the page to reach the bridge at all; DOM storage lets the
		// pages keep localStorage data.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// The page calls JavaScriptObject's methods as window.android. Those calls run on a
		// WebView thread, not the UI thread.
		webView.addJavascriptInterface(new JavaScriptObject(this), "android");
		webView.setWebViewClient(new GdWebViewClient(this));

		// When this extra is present it stays in the top bar for the whole visit, in place of each
		// page's title.
		title = getIntent().getStringExtra("tittle");
		if (top_view_text != null && title != null) {
			top_view_text.setText(title);
		}
		// A missing or empty url falls back to the index page.
		String url = getIntent().getStringExtra("url");
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		} else {
			loadIndexUrl();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the message is sent, so a second onResume does not queue
		// another reload.
		if (onResumeReloadUrl) {
			onResumeReloadUrl = false;
			handler.sendEmptyMessage(WebviewHandler.RELOAD_WEBVIEW);
		}
	}

	public String getIndexUrl() {
		return HttpConnection.getServerUrl(this) + INDEX_PATH;
	}

	/** Also called from the page's bridge thread (a logout): the WebView is reached on the UI thread. */
	public void loadIndexUrl() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(getIndexUrl());
			}
		});
	}

	/**
	 * Passes the url under the same "url" extra key that onCreate reads.
	 */
	public void openNewWebviewActivity(String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Both loading methods do nothing when the layout has no loading view.
	 */
	public void startLoadingView() {
		if (loading_view != null) loading_view.setVisibility(View.VISIBLE);
	}

	public void closeLoadingView() {
		if (loading_view != null) loading_view.setVisibility(View.GONE);
	}

	public void onPageFinished() {
		closeLoadingView();
		// Runs only when no title extra was given: the page's document title is shown once loading
		// ends.
		if (top_view_text != null && title == null && webView.getTitle() != null) {
			top_view_text.setText(webView.getTitle());
		}
	}

	/** The page could not be loaded: the error view with its reload button shows instead. */
	public void showNet404() {
		// The WebView goes INVISIBLE rather than GONE, so its layout space is kept; reLoad
		// reverses both changes.
		net_404.setVisibility(View.VISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}

	/** Loads url afresh (a page whose rule says it is never shown from history). */
	public void replaceUrl(String url) {
		webView.stopLoading();
		webView.loadUrl(url);
	}

	public void reLoad() {
		net_404.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		String url = getWebViewUrl();
		// A null URL or an about: page has nothing worth reloading, so the index page is loaded
		// instead.
		if (url == null || url.startsWith("about:")) {
			loadIndexUrl();
		} else {
			webView.reload();
		}
	}

	public String getWebViewUrl() {
		return webView.getUrl();
	}

	/** Also called from the page's bridge thread: the WebView is reached on the UI thread. */
	public void goBack() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Walks back through the WebView history first, and closes the screen only when no
				// history is left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same history-first rule as the on-screen back button.
		goBack();
	}

	/** The page asks to be loaded again when this screen comes back. */
	public void setOnResumeReloadUrl(boolean reload) {
		onResumeReloadUrl = reload;
	}

	/** Tells the screen that a newer version exists (url, text); the main screen shows it. */
	public void sendBroadCast(Bundle bundle) {
	}

	/** Closes the first-run guide; only the main screen has one. */
	public void closeGuide() {
	}

	/**
	 * The screen's own listener does nothing; each request below passes its own listener instead.
	 */
	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
	}

	// ---- sharing ----

	public void share(String type) {
		// Uses id -1, so fetchShare ends in the choice dialog.
		share(type, -1);
	}

	/** Fetches what the page shares, then lets the user pick where to. */
	public void share(String type, int id) {
		fetchShare(type, id, -1);
	}

	/** Fetches what the page shares and sends it to one place: 0 WeChat friend, 1 moments, 2 QQ. */
	public void shareToPlantForm(String type, int plantformId, int id) {
		fetchShare(type, id, plantformId);
	}

	private void fetchShare(String type, int id, final int plantformId) {
		// The fields are copied out of data by hand when the reply arrives; a reply without data
		// ends quietly and leaves the old shareBean.
		new ShareModel(this).getShareContent(id, type, new OnMessageRessponseListener() {
			@Override
			public void OnRessponse(String url, JSONObject responst, STATUS status) {
				JSONObject data = responst.optJSONObject("data");
				if (data == null) return;
				shareBean = new GetShareContentData();
				shareBean.type = data.optString("type");
				shareBean.title = data.optString("title");
				shareBean.description = data.optString("description");
				shareBean.img = data.optString("img");
				shareBean.url = data.optString("url");
				shareBean.normal_url = data.optString("normal_url");
				// initShare runs before every send here, so the WeChat and QQ clients exist by the
				// time shareTo uses them.
				initShare();
				// Example: shareToPlantForm(type, 1, id) passes 1 and goes straight to moments,
				// while share(type, id) passes -1 and shows the dialog.
				if (plantformId >= 0) {
					shareTo(plantformId);
				} else {
					showShareDialog();
				}
			}
		});
	}

	private void showShareDialog() {
		new AlertDialog.Builder(this).setTitle("分享到")
				.setItems(new String[]{"微信好友", "微信朋友圈", "QQ好友"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareTo(which);
					}
				}).show();
	}

	private void shareTo(int plantformId) {
		// Any other number does nothing.
		if (plantformId == 0) {
			initWeixinShareFriend();
		} else if (plantformId == 1) {
			initWeixinShareGroup();
		} else if (plantformId == 2) {
			initQQshareFriend();
		}
	}

	/** What the page itself shares: URL-encoded JSON with title, description, img, url. */
	public void getInfo(String info) {
		try {
			// The text is URL-decoded as UTF-8 before parsing; for example %7B%7D becomes {}.
			JSONObject jo = new JSONObject(URLDecoder.decode(info, "UTF-8"));
			shareBean = new GetShareContentData();
			// type defaults to "h5", and the page's url serves as both url and normal_url.
			shareBean.type = jo.optString("type", "h5");
			shareBean.title = jo.optString("title");
			shareBean.description = jo.optString("description");
			shareBean.img = jo.optString("img");
			shareBean.url = jo.optString("url");
			shareBean.normal_url = jo.optString("url");
		} catch (Exception e) {
			shareBean = null;
			ToastView.showMessage(this, "分享内容有误");
		}
	}

	/**
	 * Sends nothing; it only prepares the WeChat API, registered with WeixinPay's app id, and the
	 * QQ instance. getInfo does not call it, so it must run before the share methods when content
	 * comes from the page.
	 */
	public void initShare() {
		wxApi = WXAPIFactory.createWXAPI(this, WeixinPay.APP_ID);
		wxApi.registerApp(WeixinPay.APP_ID);
		tencent = Tencent.createInstance(QQ_APP_ID, this);
	}

	public void initWeixinShareFriend() {
		shareToWeixin(SendMessageToWX.Req.WXSceneSession, "weixin");
	}

	public void initWeixinShareGroup() {
		shareToWeixin(SendMessageToWX.Req.WXSceneTimeline, "pyq");
	}

	private void shareToWeixin(int scene, String platform) {
		if (shareBean == null) return;
		// Without WeChat installed, the user is told and nothing is counted.
		if (!wxApi.isWXAppInstalled()) {
			ToastView.showMessage(this, "您还未安装微信客户端");
			return;
		}
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = shareBean.url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = shareBean.title;
		msg.description = shareBean.description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time-based transaction string tags this one request.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// sendReq reports only that WeChat took the request, not that the user finished sharing;
		// the share is counted at that point.
		if (wxApi.sendReq(req)) {
			sharePlatform = platform;
			new ShareModel(this).setShareNumber(shareBean.type);
		}
	}

	public void initQQshareFriend() {
		if (shareBean == null) return;
		Bundle params = new Bundle();
		params.putString("title", shareBean.title);
		params.putString("summary", shareBean.description);
		params.putString("targetUrl", shareBean.url);
		params.putString("imageUrl", shareBean.img);
		// QQ reports the outcome in this listener: counting and logging happen only in onComplete,
		// and a cancel does nothing.
		tencent.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				sharePlatform = "qq";
				new ShareModel(BaseWebviewActivity.this).setShareNumber(shareBean.type);
				logShareOk();
			}

			@Override
			public void onError(UiError error) {
				ToastView.showMessage(BaseWebviewActivity.this, "分享失败：" + error.errorMessage);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** A share went through: it is logged with what was shared. */
	public void logShareOk() {
		if (shareBean != null) {
			new ShareModel(this).logShareOk(sharePlatform, shareBean, null);
		}
	}

	// ---- pictures ----

	/** Saves a picture of the page to the Pictures folder. */
	public void setIMGPath(String name, Bitmap bitmap) throws IOException {
		// Public Pictures folder on external storage; the caller handles the IOException thrown
		// when saveBitmap fails.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, name);
		if (!PhotoUtils.saveBitmap(file.getAbsolutePath(), bitmap)) {
			throw new IOException("can't write " + file);
		}
		// The media scan broadcast makes the new file show up in gallery apps.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		ToastView.showMessage(this, "图片已保存到" + file.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful avatar pick that returns data is handled; of several paths, only the
		// first is used.
		if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			if (paths == null || paths.isEmpty()) return;
			try {
				File file = new File(paths.get(0));
				// The array is sized by the file's length. The loop calls read again because one
				// call may return fewer bytes, and it stops at end of stream.
				byte[] bytes = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					int off = 0;
					while (off < bytes.length) {
						int n = in.read(bytes, off, bytes.length - off);
						if (n < 0) break;
						off += n;
					}
				} finally {
					in.close();
				}
				// NO_WRAP keeps the Base64 text on one line, with no line breaks inside the
				// request field.
				new UserInfoModel(this).saveUserAvatar(Base64.encodeToString(bytes, Base64.NO_WRAP),
						new OnMessageRessponseListener() {
							@Override
							public void OnRessponse(String url, JSONObject responst, STATUS status) {
								// On success the page reloads to show the new avatar; a failed
								// upload shows nothing.
								if (status.succeed == 1) {
									ToastView.showMessage(BaseWebviewActivity.this, "头像已更新");
									webView.reload();
								}
							}
						});
			} catch (IOException e) {
				ToastView.showMessage(this, "无法读取图片");
			}
		}
	}

	// ---- H5 payment ----

	public void startH5Pay(String payJsonStr) {
		// The three entry points differ only in the kind string handed back to the page's
		// onPayResult.
		pay(payJsonStr, "order");
	}

	public void startH5PtPay(String payJsonStr) {
		pay(payJsonStr, "pintuan");
	}

	public void startH5WaitPay(String payJsonStr) {
		pay(payJsonStr, "wait");
	}

	/**
	 * Pays the page's order ({"order_id":...}) through WeChat and tells the page how it went. Called
	 * from the page's bridge thread, it runs on the UI thread.
	 */
	private void pay(final String payJsonStr, final String kind) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String orderId;
				try {
					// Only order_id is read; missing or malformed JSON shows a message and stops
					// before any payment starts.
					orderId = new JSONObject(payJsonStr).getString("order_id");
				} catch (Exception e) {
					ToastView.showMessage(BaseWebviewActivity.this, "订单信息有误");
					return;
				}
				WeixinPay.createWeixinPay(BaseWebviewActivity.this).pay(orderId, new WeixinPay.OnPayResultListener() {
					@Override
					public void onPayResult(boolean paid, String message) {
						ToastView.showMessage(BaseWebviewActivity.this, message);
						// Calls the page's global onPayResult with kind, order id and the paid
						// flag, for example onPayResult("order","123",true); quote wraps and
						// escapes both strings as JS literals.
						webView.evaluateJavascript("onPayResult(" + JSONObject.quote(kind) + ","
								+ JSONObject.quote(orderId) + "," + paid + ");", null);
					}
				});
			}
		});
	}
}
