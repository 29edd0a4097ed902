/*
 * A fragment that edits a user's profile: account, name, email, sex, birthday, signature, ID
 * number and front/back ID card photos. The form is filled from a USER object; on save the fields
 * are copied back into it and sent through UserInfoModel, and the server's reply comes back to
 * OnRessponse, which finishes the activity. Each ID photo passes through a chain of activity
 * results. The picker starts the camera or gallery, CROP_PICTURE scales the image and hands it to
 * ImageCropper, and CROP encodes the cropped file as Base64 and uploads it. mIdImageType and
 * iv_id_image record which side is being replaced across that chain.
 */
package com.xz.btc.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.external.activeandroid.util.Log;
import com.lorlaren.mingqu.R;
import com.xz.Utils.ImageCompressUtils;
import com.xz.Utils.Utils;
import com.xz.btc.model.UserInfoModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.USER;
import com.xz.model.BusinessResponse;
import com.xz.ui.cview.IOSDialog.wheel.wheelview.JudgeDate;
import com.xz.ui.cview.IOSDialog.wheel.wheelview.ScreenInfo;
import com.xz.ui.cview.IOSDialog.wheel.wheelview.WheelMain;
import com.xz.ui.cview.ImageCropper.ImageCropper;
import com.xz.ui.cview.ImageCropper.ImageTools;
import com.xz.ui.cview.SegmentButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class UserEditorFragment extends Fragment implements BusinessResponse,
		OnMessageRessponseListener {
	private static final String ARG_USER = "user";
	/**
	 * Saved in onSaveInstanceState so the chosen side survives the fragment being recreated while
	 * the camera or cropper activity is open.
	 */
	private static final String STATE_ID_IMAGE_TYPE = "idImageType";
	private static final int ID_IMAGE_FRONT = 1;
	private static final int ID_IMAGE_BACK = 2;
	@InjectView(R.id.tv_account)
	TextView tv_account;
	@InjectView(R.id.et_username)
	EditText et_username;
	@InjectView(R.id.et_email)
	EditText et_email;
	@InjectView(R.id.sb_sex)
	SegmentButton sb_sex;
	@InjectView(R.id.tv_birthday)
	TextView tv_birthday;
	/**
	 * Uses the same yyyy-MM-dd pattern that the birthday picker checks, so the text in tv_birthday
	 * can be parsed back into a Calendar.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@InjectView(R.id.et_sign)
	EditText et_sign;
	@InjectView(R.id.et_id_text)
	EditText et_id_text;
	@InjectView(R.id.iv_id_image_front)
	ImageView iv_id_image_front;
	@InjectView(R.id.iv_id_image_back)
	ImageView iv_id_image_back;
	/**
	 * Receives the uploaded image URL in OnRessponse; it is set before a picker starts and is
	 * rebuilt from mIdImageType in onCreateView.
	 */
	ImageView iv_id_image;
	@InjectView(R.id.tv_savebtn)
	TextView tv_savebtn;

	USER mUser;

	WheelMain wheelMain;

	UserInfoModel userInfoModel;
	/**
	 * Holds 0 until a photo is picked, because a new fragment has no saved state.
	 */
	int mIdImageType;

	private OnFragmentInteractionListener mListener;

	private Context mContext;

	/**
	 * The user travels as a Serializable argument, so onCreate receives its own deserialized USER
	 * rather than the caller's object.
	 */
	public static UserEditorFragment newInstance(USER user) {
		UserEditorFragment fragment = new UserEditorFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_USER, user);
		fragment.setArguments(args);
		return fragment;
	}

	public UserEditorFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment edits the session's user object directly, so changes made
		// on save go to that shared object.
		if (getArguments() != null) {
			mUser = (USER) getArguments().getSerializable(ARG_USER);
		} else {
			mUser = SESSION.getInstance().user;
		}
		// Restores only the ID side; the form fields are filled again from mUser in onCreateView.
		if (savedInstanceState != null) {
			mIdImageType = savedInstanceState.getInt(STATE_ID_IMAGE_TYPE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_ID_IMAGE_TYPE, mIdImageType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_user_editor, container,
				false);
		ButterKnife.inject(this, view);
		// With no saved side (0) the front image view is the target, so only an explicit back
		// choice selects iv_id_image_back.
		iv_id_image = mIdImageType == ID_IMAGE_BACK ? iv_id_image_back : iv_id_image_front;

		// If mUser is null, reading tele throws and the view is returned with the fields left as
		// the layout defines them.
		try {
			tv_account.setText(mUser.tele);
		} catch (Exception e) {
			return view;
		}
		if (!TextUtils.isEmpty(mUser.tele)) {
			Log.d("tele:", mUser.tele);
		} else {
			Log.d("tele:", "null");
		}
		if (tv_account == null) {
			Log.d("tv_account:", "null");
		}

		et_username.setText(mUser.name);
		et_email.setText(mUser.email);
		tv_birthday.setText(mUser.birthday);
		et_sign.setText(mUser.sign);
		et_id_text.setText(mUser.idcard);
		// The stored sex and the segment position are inverted: sex "1" selects position 0, while
		// "0" or an unparseable value selects position 1. The save branch reverses this, so
		// position 0 is written back as "1".
		sb_sex.setPressedButton(Utils.tryParseInteger(mUser.sex, 0) == 0 ? 1
				: 0);

		// Loads the two stored ID card images into their views from the URLs kept on the user.
		Utils.getImage(getActivity(), iv_id_image_front, mUser.idcard_front);
		Utils.getImage(getActivity(), iv_id_image_back, mUser.idcard_back);

		// Created once per fragment instance, so views recreated by rotation or navigation reuse
		// the same model.
		if (userInfoModel == null) {
			userInfoModel = new UserInfoModel(getActivity());
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the injected view fields so that a destroyed view hierarchy is not kept alive by
		// this fragment.
		ButterKnife.reset(this);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity as the context; the reference is never cleared in onDetach.
		mContext = activity;

		try {
			// Fails fast when the host activity does not implement the listener, with a message
			// naming that activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userInfoModel != null) {
			userInfoModel = null;
		}
	}

	/**
	 * One handler serves four views, and the branch is chosen by the id of the clicked view.
	 */
	@OnClick({ R.id.tv_birthday, R.id.tv_savebtn, R.id.iv_id_image_front,
			R.id.iv_id_image_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_savebtn: {
			String email = et_email.getText().toString();
			// An empty email is accepted; only a non-empty one must pass Utils.isValidEmail, and
			// otherwise focus returns to the field and nothing is sent.
			if (email.length() > 0 && !Utils.isValidEmail(email)) {

				Toast.makeText(getActivity(), "您输入的邮箱格式不正确，请重新输入",
						Toast.LENGTH_LONG).show();
				et_email.requestFocus();
				return;
			}

			mUser.name = et_username.getText().toString();
			mUser.email = email;
			// Position 0 becomes "1" and any other position becomes "0", mirroring the mapping
			// used when the form was filled.
			mUser.sex = String.format("%d",
					sb_sex.getPosition() == 0 ? 1 : 0);
			mUser.birthday = tv_birthday.getText().toString();
			mUser.sign = et_sign.getText().toString();
			mUser.idcard = et_id_text.getText().toString();

			// The request's result arrives later in OnRessponse under a URL ending in
			// /user/update, which closes the activity.
			userInfoModel.user = mUser;
			userInfoModel.saveEditUserInfo(this);
			break;
		}

		case R.id.tv_birthday: {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			final View timepickerview = inflater.inflate(R.layout.timepicker,
					null);
			ScreenInfo screenInfo = new ScreenInfo(getActivity());
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			// The calendar starts at today and is moved only when the current text is a valid
			// yyyy-MM-dd date. Example: "1990-05-17" opens the wheels at 1990, month 4 (Calendar
			// months start at 0), day 17.
			String time = tv_birthday.getText().toString();
			Calendar calendar = Calendar.getInstance();
			int currentYear = calendar.get(Calendar.YEAR);
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			// 年月日选择
			WheelMain.setSTART_YEAR(1900);
			WheelMain.setEND_YEAR(currentYear);
			wheelMain.initDateTimePicker(year, month, day);
			new AlertDialog.Builder(getActivity())
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only confirming writes the picked date into the text view;
									// the model sees it when save is pressed.
									tv_birthday.setText(wheelMain.getTime());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			break;
		}
		// The target view and side are recorded before the picker opens, because the photo returns
		// through later activity results that depend on them.
		case R.id.iv_id_image_front:
			iv_id_image = iv_id_image_front;
			mIdImageType = ID_IMAGE_FRONT;
			showPicturePicker(getActivity(), true);
			break;
		case R.id.iv_id_image_back:
			iv_id_image = iv_id_image_back;
			mIdImageType = ID_IMAGE_BACK;
			showPicturePicker(getActivity(), true);
			break;

		default:
			break;
		}

	}

	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
		// Nothing happens unless the JSON status is 1; the URL suffix then tells an update reply
		// apart from an ID card upload reply.
		if (responst.optInt("status", 0) == 1) {
			if (url.endsWith("/user/update")) {
				getActivity().finish();
			} else if (url.endsWith("/user/idcard")) {
				if (mIdImageType == ID_IMAGE_FRONT) {
					Toast.makeText(getActivity(), "身份证正面上传成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "身份证反面上传成功",
							Toast.LENGTH_LONG).show();
				}
				// The image URL comes from the response's data field and goes into whichever ID
				// image view started the upload.
				Utils.getImage(getActivity(), iv_id_image,
						responst.optString("data"), false);
			}
		}
	}

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult; CROP marks the
	 * return from ImageCropper.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;
	private static final int MAX_PICTURE_SIZE = 500;
	private static final String TEMP_PICTURE_FILE_NAME = "pp_pic.jpg";
	private static final int SCALE = 3;// 照片缩小比例
	/**
	 * The value -1 matches Activity.RESULT_OK, so it is compared directly with the result code
	 * that Android delivers.
	 */
	public static final int RESULT_OK = -1;
	private static final String EXTRA_PICTURE_URI = "imguri";

	/**
	 * Item 0 opens the camera and item 1 opens the gallery. With isCrop true, as every caller in
	 * this class passes it, both use CROP_PICTURE, so they share the scaling and cropping path.
	 */
	public void showPicturePicker(final Context context, boolean isCrop) {
		final boolean crop = isCrop;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.picgettitle));
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
		builder.setItems(
				new String[] { context.getResources().getString(R.string.picget1),context.getResources().getString(R.string.picget2) },
				new DialogInterface.OnClickListener() {
					int requestCode;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Any earlier temp file is deleted before the camera writes its photo
							// to that same cache path, so an old picture cannot be read back by
							// mistake.
							requestCode = crop ? CROP_PICTURE : TAKE_PICTURE;
							// 通过照相选择
							ImageTools.deletePhotoAtPathAndName(context
									.getExternalCacheDir()
									.getAbsolutePath(), TEMP_PICTURE_FILE_NAME);
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							Uri imageUri = Uri.fromFile(new File(context
									.getExternalCacheDir(),
									TEMP_PICTURE_FILE_NAME));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent,
									requestCode);
							break;
						case 1:
							// 通过相册选择
							requestCode = crop ? CROP_PICTURE : CHOOSE_PICTURE;

							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							// Asks for any image type from external media; the chosen item's
							// content Uri comes back in the result Intent's data.
							openAlbumIntent
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
							startActivityForResult(openAlbumIntent,
									requestCode);
							break;
						}
					}
				});
		builder.create().show();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so the target side and view stay as
        // they were set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Decodes the camera file, shrinks it to a third of each side and writes it back
                // under the same temp name.
                case TAKE_PICTURE:
                    Bitmap bitmap = BitmapFactory.decodeFile(getActivity().getExternalCacheDir
                            ()
                            + "/" + TEMP_PICTURE_FILE_NAME);
                    Bitmap smallCapturedBitmap = ImageTools.zoomBitmap(bitmap, bitmap
                            .getWidth
                                    () / SCALE, bitmap.getHeight() / SCALE);
                    bitmap.recycle();
                    ImageTools
                            .savePhotoToSDCard(smallCapturedBitmap,
                                    getActivity().getExternalCacheDir()
                                            .getAbsolutePath(), TEMP_PICTURE_FILE_NAME);
                    smallCapturedBitmap.recycle();

                    break;
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getActivity().getContentResolver();
                    Uri originalUri = data.getData();
                    try {
                        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (photo != null) {
                            Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() /
                                    SCALE, photo.getHeight() / SCALE);
                            photo.recycle();
                            smallBitmap.recycle();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // When a gallery Uri is present, the bitmap and its file path come from it. A
                // camera capture given EXTRA_OUTPUT usually returns no data, so the photo is then
                // read from the temp file instead.
                case CROP_PICTURE: {
                    String path = null;
                    Bitmap photo = null;
                    Uri photoUri = null;

                    if (data != null && data.getData() != null) {
                        photoUri = data.getData();
                        try {
                            Log.d("photo", "1");
                            photo = MediaStore.Images.Media.getBitmap(getActivity()
                                    .getContentResolver(), photoUri);
                            path = Utils.getImageAbsolutePath(getActivity(),
                                    photoUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (photo == null) {
                        Log.d("photo", "2");
                        photo = BitmapFactory.decodeFile(getActivity().getExternalCacheDir()
                                + "/" + TEMP_PICTURE_FILE_NAME);
                        path = getActivity().getExternalCacheDir() + "/"
                                + TEMP_PICTURE_FILE_NAME;
                    }

                    // If neither source yields a bitmap, no cropper is started and the side stays
                    // unchanged.
                    if (photo != null) {
                        crop(photo, false, path);
                    }
                    // the ID card photo is in the cropper's hands now: none is left behind
                    ImageTools.deletePhotoAtPathAndName(getActivity().getExternalCacheDir()
                            .getAbsolutePath(), TEMP_PICTURE_FILE_NAME);

                }
                break;
                // ImageCropper returns the path of the cropped file in the imguri extra, and the
                // bitmap decoded from it is uploaded as the current side.
                case CROP:
                    if (data != null) {
                        String uri = data.getStringExtra(EXTRA_PICTURE_URI);
                        Bitmap bitmaptmp = BitmapFactory.decodeFile(uri);
                        ByteArrayOutputStream baos = null;
                        byte[] b = null;
                        baos = new ByteArrayOutputStream();
                        bitmaptmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        b = baos.toByteArray();
                        // The JPEG is encoded at quality 100, then Base64 in DEFAULT mode, which
                        // inserts line breaks; the upload reply reaches OnRessponse under
                        // /user/idcard.
                        String pic = Base64.encodeToString(b, Base64.DEFAULT);
                        userInfoModel.saveUserIdCard(pic, mIdImageType, this);
                        bitmaptmp.recycle();
                        baos.reset();
                    }
                    break;
            }
        }
    }

    /**
     * Shrinks the bitmap, compresses it to JPEG at quality 50 and passes the bytes, the isRect
     * flag and the source path to ImageCropper, whose result returns under CROP. The source bitmap
     * is recycled here, so callers must not use it afterwards.
     */
    public void crop(Bitmap smallBitmap, boolean isRect, String path) {
        int szie = 1500;
        Bitmap zmBitmap = null;
        int h = smallBitmap.getHeight();
        int w = smallBitmap.getWidth();

        // shrink until the bitmap is at most szie KB
        do {
            if(zmBitmap != null)
                zmBitmap.recycle();
            // Each pass divides both sides by 3, and at least one pass always runs. At 4 bytes per
            // pixel, a 3000x4000 photo gives 1000x1333 (about 5207 KB, so the loop continues) and
            // then 333x444 (about 577 KB, so it stops).
            h = h / SCALE;
            w = w / SCALE;
            zmBitmap = ImageTools.zoomBitmap(smallBitmap, w, h);
        } while (zmBitmap.getByteCount() / 1024 > szie);
        smallBitmap.recycle();

        ByteArrayOutputStream baos = null;
        byte[] b = null;
        baos = new ByteArrayOutputStream();
        zmBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        b = baos.toByteArray();
        zmBitmap.recycle();
        Intent intent = new Intent(getActivity(), ImageCropper.class);
        intent.putExtra("isRect", isRect);
        intent.putExtra("bitmap", b);
        intent.putExtra("path", path);

        // Using CROP as the request code sends the cropper's result to the upload branch of
        // onActivityResult.
        startActivityForResult(intent, CROP);
    }

	private void zoom(final Bitmap bitmap) {

		try {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {

				}

				@Override
				protected Void doInBackground(Void... params) {

					System.out.println("开启子线程");
					compressBmpToFile = ImageCompressUtils
							.comp(bitmap,
									new File(getActivity()
											.getExternalCacheDir()
											+ "/" + TEMP_PICTURE_FILE_NAME));
					System.out.println("从子线程中传递的bitmap"
							+ compressBmpToFile.getRowBytes()
							* compressBmpToFile.getHeight());

					bitmap.recycle();

					ByteArrayOutputStream baos = null;
					byte[] b = null;
					baos = new ByteArrayOutputStream();
					compressBmpToFile.compress(Bitmap.CompressFormat.JPEG, 50,
							baos);
					b = baos.toByteArray();
					compressBmpToFile.recycle();
					Intent intent = new Intent(getActivity(),
							ImageCropper.class);
					intent.putExtra("bitmap", b);
					startActivityForResult(intent, CROP);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	Bitmap compressBmpToFile = null;

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnFragmentInteractionListener {
		/**
		 * Passes a Uri to the host activity, and only onButtonPressed calls it, guarded against a
		 * null listener after onDetach.
		 */
		void onFragmentInteraction(Uri uri);
	}

}
