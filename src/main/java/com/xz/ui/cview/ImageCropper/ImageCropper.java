/*
 * onCreate decodes the picture from the intent and shows it, finishing at once when there are no
 * bytes or they do not decode. onClick serves both buttons: confirm crops if asked, saves the JPEG
 * in the app's cache directory and sets its path as the result. Every click then finishes.
 */
package com.xz.ui.cview.ImageCropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorlaren.mingqu.R;

import java.io.File;

/**
 * Shows the picture of the "bitmap" extra (JPEG bytes) and crops it when confirmed: with "isRect"
 * to the centred square, otherwise the whole picture. The result (RESULT_OK) carries the saved
 * JPEG's file path in "imguri".
 */
public class ImageCropper extends Activity implements View.OnClickListener {

	public static final String EXTRA_PICTURE_URI = "imguri";

	private Bitmap bitmap;
	private boolean isRect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_cropper);
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		isRect = getIntent().getBooleanExtra("isRect", false);
		bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(bitmap);
		findViewById(R.id.btn_crop_ok).setOnClickListener(this);
		findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_crop_ok) {
			Bitmap cropped = bitmap;
			if (isRect) {
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				// Centre square: a 400 by 300 picture gives side 300 taken at x 50, y 0.
				cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
						(bitmap.getHeight() - side) / 2, side, side);
			}
			// Named by the current time so each crop gets a new file; the path in the result is
			// rebuilt from the same directory and name.
			String name = "crop_" + System.currentTimeMillis() + ".jpg";
			if (ImageTools.savePhotoToSDCard(cropped, getCacheDir().getAbsolutePath(), name)) {
				Intent data = new Intent();
				data.putExtra(EXTRA_PICTURE_URI, new File(getCacheDir(), name).getAbsolutePath());
				setResult(RESULT_OK, data);
			}
		}
		// Cancel, or a failed save, finishes without setResult, so the caller gets
		// RESULT_CANCELED.
		finish();
	}
}
