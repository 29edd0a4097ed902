/*
 * Tests the my page fragment inside Host against a StubServer: it starts logged out, then logIn
 * signs in through LoginModel and calls PopActivity.gLoginSuccessListener as the login screen
 * would, waiting until the name view shows the seeded user. The tests then follow the rows'
 * PopActivity routes, the two-tap logout, a login made while the tab is hidden, and the avatar
 * path of chooser dialog, album or camera result, crop and upload.
 */
package com.xz.btc.user;

import static com.xz.btc.user.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.UserFragment;
import com.xz.btc.model.LoginModel;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.cview.ImageCropper.ImageCropper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

	private StubServer server;
	private UserFragment fragment;
	private Host host;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// Expired before the fragment is created, so its name view first shows the logged-out
		// text.
		SESSION.getInstance().expire();
		fragment = new UserFragment();
		host = Host.show(fragment);
	}

	private String name() {
		return ((TextView) host.findViewById(R.id.yhm)).getText().toString();
	}

	private String nextRoute() {
		return shadowOf(host).getNextStartedActivity().getStringExtra("ftype");
	}

	private void logIn() {
		LoginModel model = new LoginModel(AppContext.getInstance());
		// The callback hands the model straight to the global listener; it is the orders-row tap
		// before each logIn that makes this fragment that listener.
		model.login("13800000001", "123456", (url, jo, status) -> PopActivity.gLoginSuccessListener.onLoginSuccess(model, false));
		Await.until(() -> "张三".equals(name()));
	}

	@Test
	public void myPageOffersLoginThenShowsTheUserAndItsRoutes() {
		assertEquals("未登录", name());
		tap(host, R.id.ll_user_order);
		// While logged out, the orders row starts the login route and registers this fragment as
		// the global login listener, which the next line checks.
		assertEquals("user_login", nextRoute());
		assertSame(fragment, PopActivity.gLoginSuccessListener);
		logIn();

		tap(host, R.id.ll_user_password);
		assertEquals("ll_user_password", nextRoute());
		tap(host, R.id.rl_setting);
		assertEquals("rl_user_info", nextRoute());
		tap(host, R.id.ll_user_about_us);
		assertEquals(StubServer.BASE + "/html5/about.php", shadowOf(host).peekNextStartedActivity().getStringExtra("html"));
		assertEquals("ll_show_html", nextRoute());
		tap(host, R.id.tv_logout);
		// Two taps in a row: the first only arms the logout, the second clears the session and
		// puts the name back to the logged-out text.
		tap(host, R.id.tv_logout);
		assertNull(SESSION.getInstance().sid);
		assertEquals("未登录", name());
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		tap(host, R.id.ll_user_order);
		logIn();
		File picture = File.createTempFile("avatar", ".jpg");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		tap(host, R.id.rl_user_editor);
		// Item 1 of the chooser is the album; its result carries the picked file's Uri as data.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity shadow = shadowOf(host);
		Intent album = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// The avatar crop is requested with isRect set, read here with false as the fallback so a
		// missing extra fails.
		assertTrue(crop.getBooleanExtra("isRect", false));
		ImageCropper cropper = Robolectric.buildActivity(ImageCropper.class, crop).setup().get();
		tap(cropper, R.id.btn_crop_ok);
		shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		// The crop result goes back through the host activity's shadow, and the test ends once the
		// server holds an avatar for user 1.
		Await.until(() -> server.holds(() -> server.seed.avatars.containsKey("1")));
	}

	@Test
	public void aLoginMadeWhileTheTabIsHiddenShowsWhenItIsShownAgain() {
		// Hidden before the login and this login never calls the global listener, so the name
		// checked below can only come from the fragment refreshing when it is shown again.
		host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
		boolean[] done = {false};
		new LoginModel(AppContext.getInstance()).login("13800000001", "123456", (url, jo, status) -> done[0] = true);
		Await.until(() -> done[0]);
		host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
		assertEquals("张三", name());
	}

	@Test
	public void avatarPhotographedIsReadFromTheAppsOwnFileWhenTheCameraAnswersWithoutUri() throws Exception {
		tap(host, R.id.ll_user_order);
		logIn();
		tap(host, R.id.rl_user_editor);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity shadow = shadowOf(host);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera is told to write into the app's external cache dir; the empty result Intent
		// has no data, so the fragment must crop that same file, as the crop's path extra shows.
		assertEquals(host.getExternalCacheDir(), photo.getParentFile());
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());

		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(photo.getPath(), crop.getStringExtra("path"));
	}
}
