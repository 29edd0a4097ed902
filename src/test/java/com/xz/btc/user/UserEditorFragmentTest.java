/*
 * Tests the profile editor route ("rl_user_info") against a StubServer: setUp opens a session for
 * uid 1, fetches that user into SESSION, then opens the screen whose container each test reads and
 * writes. A save is checked by fetching the user again through UserInfoModel, and ID-card upload
 * by driving the chooser, camera, crop and upload by hand and reading back what the server stored.
 * tearDown closes every screen Ui opened.
 */
package com.xz.btc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.model.UserInfoModel;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.USER;
import com.xz.ui.cview.ImageCropper.ImageCropper;
import com.xz.ui.cview.SegmentButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserEditorFragmentTest {

	private StubServer server;
	private PopActivity host;
	private View view;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		// The sid comes from the server's openSession for the same uid set above, so the screen's
		// requests run as user 1.
		SESSION.getInstance().sid = server.openSession("1");
		// Fetched before the screen opens, so the editor already has the account that the first
		// test reads from tv_account.
		SESSION.getInstance().user = fetchUser();
		host = Ui.open("rl_user_info");
		view = host.findViewById(R.id.pop_container);
	}

	@After
	public void tearDown() {
		Ui.closeAll();
	}

	private USER fetchUser() {
		UserInfoModel model = new UserInfoModel(AppContext.getInstance());
		// A one-element array lets the callback set a flag the test can read; the callback ignores
		// status, so a failed get also ends the wait and returns whatever model.user holds then.
		boolean[] done = {false};
		model.get((url, jo, status) -> done[0] = true);
		Await.until(() -> done[0]);
		return model.user;
	}

	private void tap(int id) {
		Ui.tap(host, id);
	}

	private void type(int id, String text) {
		((EditText) view.findViewById(id)).setText(text);
	}

	@Test
	public void savedProfileIsSeenInTheNextGet() {
		assertEquals("13800000001", ((TextView) view.findViewById(R.id.tv_account)).getText().toString());
		type(R.id.et_username, "王五");
		type(R.id.et_email, "wangwu@example.com");
		((SegmentButton) view.findViewById(R.id.sb_sex)).getChildAt(1).performClick();
		tap(R.id.tv_birthday);
		// Tapping the birthday shows an AlertDialog with year, month and day pickers; month 5
		// picked here comes back as the two digits 05 in the saved birthday.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialog.findViewById(R.id.year)).setValue(1990);
		((NumberPicker) dialog.findViewById(R.id.month)).setValue(5);
		((NumberPicker) dialog.findViewById(R.id.day)).setValue(20);
		// The looper is drained after the positive button so the dialog's click has set the
		// birthday before the save below.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
		type(R.id.et_sign, "你好");
		tap(R.id.tv_savebtn);
		// The save is answered asynchronously and the screen finishes only after it, so the test
		// waits for that before fetching the user again.
		Await.until(() -> host.isFinishing());

		USER saved = fetchUser();
		assertEquals("王五", saved.name);
		assertEquals("wangwu@example.com", saved.email);
		// Clicking the second segment (index 1) of sb_sex saves sex as "0".
		assertEquals("0", saved.sex);
		assertEquals("1990-05-20", saved.birthday);
		assertEquals("你好", saved.sign);
	}

	@Test
	public void badEmailOrNoSessionSavesNothing() throws Exception {
		type(R.id.et_username, "王五");
		type(R.id.et_email, "wangwu@");
		tap(R.id.tv_savebtn);
		// This is read right after the tap with no wait, so a malformed email is refused on the
		// screen before any server answer.
		assertEquals("您输入的邮箱格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());

		// With the email cleared and the session expired, the save is refused for want of a login:
		// the screen stays open and the server's user keeps its seeded name.
		type(R.id.et_email, "");
		SESSION.getInstance().expire();
		tap(R.id.tv_savebtn);
		Await.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(host.isFinishing());
		assertEquals("张三", server.seed.user("1").name);
	}

	/** The camera writes a red photo where it is asked to. */
	private static File photograph(Intent camera) throws Exception {
		// Fails unless the intent is an image-capture request; the target file is taken from the
		// path of its EXTRA_OUTPUT Uri, and its folder is made first so the write cannot fail on a
		// missing directory.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		// Every one of the 120 by 80 pixels is red, so the centre pixel read back after upload
		// must be red too.
		BufferedImage red = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics paint = red.getGraphics();
		paint.setColor(Color.RED);
		paint.fillRect(0, 0, 120, 80);
		ImageIO.write(red, "jpg", photo);
		return photo;
	}

	/** Confirms the crop that screen started and hands its result back. */
	private static void crop(Activity screen) {
		ShadowActivity shadow = shadowOf(screen);
		// The crop request the screen started for a result is run in a real ImageCropper built
		// from that same intent; after its OK button, the cropper's result intent goes back to the
		// screen as RESULT_OK.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		ImageCropper cropper = Robolectric.buildActivity(ImageCropper.class, crop).setup().get();
		cropper.findViewById(R.id.btn_crop_ok).performClick();
		shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void idCardFrontIsPhotographedCroppedAndUploaded() throws Exception {
		// Item 0 of the chooser dialog is the camera, which the screen then starts for a result.
		tap(R.id.iv_id_image_front);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity shadow = shadowOf(host);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		File photo = photograph(camera);
		assertEquals(host.getExternalCacheDir(), photo.getParentFile()); // the app's own, not shared storage
		// Null data is a camera that wrote to EXTRA_OUTPUT and returned no intent; the screen
		// reads the file itself and, as the next line checks, deletes it.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		assertFalse(photo.exists()); // no ID card photo is left behind

		crop(host);
		Await.until(() -> "身份证正面上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = server.seed.user("1").idcard_front;
		assertTrue(url.startsWith(StubServer.BASE + "/img/idcard_1_front_"));
		// The stored URL is fetched over HTTP and decoded; JPEG is lossy, so each channel is
		// compared within 8: red near 255 and blue near 0.
		BufferedImage served = ImageIO.read(new URL(url)); // the red picture sent, not a placeholder
		int rgb = served.getRGB(served.getWidth() / 2, served.getHeight() / 2);
		// Shift binds tighter than &, so this is (rgb >> 16) & 0xFF, the red byte; the blue byte
		// is rgb & 0xFF.
		assertEquals(0xFF, rgb >> 16 & 0xFF, 8);
		assertEquals(0, rgb & 0xFF, 8);
	}

	@Test
	public void theSidePickedOutlivesARecreatedScreenAndACameraAnswerWithoutUri() throws Exception {
		// Built by hand instead of through Ui.open so that this controller can be recreated and
		// closed here; it is not in Ui's list, hence the close at the end.
		ActivityController<PopActivity> screen = Robolectric.buildActivity(PopActivity.class,
				new Intent(AppContext.getInstance(), PopActivity.class).putExtra("ftype", "rl_user_info")).setup();
		screen.get().findViewById(R.id.iv_id_image_front).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// recreate destroys the activity and builds a new one from saved state, so the side chosen
		// before the camera started must survive in that state for the upload below to land on the
		// front.
		PopActivity recreated = screen.recreate().get(); // while the camera is in front
		photograph(camera);
		// An empty Intent has no data Uri, so the new instance must fall back to the file it asked
		// the camera to write.
		shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, new Intent());
		crop(recreated);
		Await.until(() -> "身份证正面上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.seed.user("1").idcard_front.startsWith(StubServer.BASE + "/img/idcard_1_front_"));
		screen.close();
	}
}
