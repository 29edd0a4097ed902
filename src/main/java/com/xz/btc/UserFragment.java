/*
 * Shows the account tab: a header that switches between a logged-out and a logged-in look from the
 * shared SESSION, and rows that each open PopActivity with an "ftype" extra naming the screen to
 * show. The avatar flow runs from showPicturePicker to onActivityResult with CROP_PICTURE, which
 * loads the photo from the returned URI or the cache temp file. crop then shrinks it and starts
 * ImageCropper, and the CROP result is JPEG-encoded, Base64-encoded and sent through
 * userInfoModel.saveUserAvatar with this fragment as listener. OnRessponse loads the image URL the
 * server returns for "/user/avatar" into the header. Login goes through PopActivity's static
 * gLoginSuccessListener, so onLoginSuccess redraws the header and refills the shopping cart.
 */
package com.xz.btc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorlaren.mingqu.R;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.Utils.Utils;
import com.xz.btc.model.LoginModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.model.UserInfoModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.USER;
import com.xz.btc.user.UserLoginFragment;
import com.xz.model.BusinessResponse;
import com.xz.ui.cview.ImageCropper.ImageCropper;
import com.xz.ui.cview.ImageCropper.ImageTools;
import com.xz.ui.view.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UserFragment extends Fragment implements BusinessResponse, View.OnClickListener, UserLoginFragment.OnLoginSuccessListener, OnMessageRessponseListener {

    /**
     * Same value as Activity.RESULT_OK; onActivityResult ignores any result with another code,
     * such as a cancelled camera or gallery.
     */
    public static final int RESULT_OK = -1;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String EXTRA_PICTURE_URI = "imguri";

    ImageView imgadavtor;
    View ll_logout;
    UserInfoModel userInfoModel;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. With isCrop true, the
     * camera and the gallery both use CROP_PICTURE, and CROP marks the result coming back from
     * ImageCropper.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;

    private ImageView iv_image = null;

    /**
     * Name of the camera output file inside the external cache dir. It is deleted before each
     * camera start and read back in the TAKE_PICTURE and CROP_PICTURE branches.
     */
    private static final String TEMP_PICTURE_FILE_NAME = "pp_pic.jpg";

    private static final int MAX_PICTURE_SIZE = 500;

    /**
     * Divisor for width and height: a 4000x3000 bitmap becomes 2000x1500, a quarter of the pixels.
     */
    private static final int SCALE = 2;//照片缩小比例

    /**
     * The two strings travel in the arguments Bundle, so onCreate can read them back into mParam1
     * and mParam2.
     */
    public static UserFragment newInstance(String param1, String param2) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public UserFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Clears the Utils memory cache each time this page becomes visible to the user; onCreateView
     * does the same when the view is built.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Utils.clearMemoryCache();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user3, container, false);
        Utils.clearMemoryCache();
        // Every row goes to this fragment's onClick, which branches on the clicked view's id.
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_user_order).setOnClickListener(this);
        view.findViewById(R.id.ll_user_address).setOnClickListener(this);
        view.findViewById(R.id.ll_user_favorite).setOnClickListener(this);
        view.findViewById(R.id.ll_user_promo).setOnClickListener(this);
        view.findViewById(R.id.ll_user_password).setOnClickListener(this);
        view.findViewById(R.id.rl_user_editor).setOnClickListener(this);
        view.findViewById(R.id.ll_user_about_us).setOnClickListener(this);
        view.findViewById(R.id.ll_user_contact).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_app_version))
                .setText(String.format("V %s", "2.4"));
        imgadavtor = (ImageView) view.findViewById(R.id.fragment_my_image_user);
        tv_signin = (TextView) view.findViewById(R.id.tv_signin);
        rl_user_info = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        tv_yhm = (TextView) view.findViewById(R.id.yhm);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        // Passes null when there is no session id, so the logged-out header shows even if SESSION
        // still holds a USER object.
        initView(SESSION.getInstance().sid == null ? null : SESSION.getInstance().user);
        // Created only once and kept across view rebuilds until onDestroy drops it; the CROP
        // result uses it to upload the avatar.
        if (userInfoModel == null) {
            userInfoModel = new UserInfoModel(getActivity());
        }
        return view;
    }

    private TextView tv_signin;
    private TextView tv_yhm;
    private RelativeLayout rl_user_info;
    private TextView tv_logout;

    /**
     * A null user shows "未登录", the default avatar and an invisible logout link. tv_signin is
     * hidden in both branches, so a logged-out user reaches login by tapping the header, which
     * onClick routes to login while sid is null.
     */
    private void initView(USER user) {
        if (user == null) {
            rl_user_info.setVisibility(View.VISIBLE);
            tv_yhm.setText("未登录");
            tv_signin.setVisibility(View.GONE);
            tv_signin.setOnClickListener(this);
            tv_logout.setVisibility(View.INVISIBLE);
            tv_logout.setOnClickListener(this);
            rl_user_info.setOnClickListener(this);
            imgadavtor.setImageResource(R.drawable.player_settings_bright_thumb);
        } else {
            rl_user_info.setVisibility(View.VISIBLE);
            tv_signin.setVisibility(View.GONE);
            tv_yhm.setText(user.name);
            // Loads the user's avatar image into the header from the USER's avatarimg value.
            Utils.getImage(this.getActivity(), imgadavtor, user.avatarimg);
            tv_logout.setVisibility(View.VISIBLE);
            tv_logout.setOnClickListener(this);
            rl_user_info.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "我的");

        try {
            // Redraws only when a session exists and the shown name differs from the session
            // user's name, as after a login finished elsewhere. Any exception here, such as from a
            // null user, is printed and the header is left as it is.
            if (SESSION.getInstance().sid != null && !tv_yhm.getText().equals(SESSION.getInstance().user.name)) {
                initView(SESSION.getInstance().user);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    //退出按钮多次按下判断
    private long exitTime = 0;

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "我的");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws when the tab is shown again, but only while the logged-out header shows (no
        // logout link) and a session exists.
        if (!hidden && tv_logout.getVisibility() != View.VISIBLE && SESSION.getInstance().sid != null) {
            initView(SESSION.getInstance().user);
        }
    }

    /**
     * Branch order matters. The contact, about-us and version rows work without a session, and
     * every other id goes to login while sid is null. Only after that are logout, avatar editing
     * and the other PopActivity screens reached.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), PopActivity.class);
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.ll_user_contact) {
            // The confirm button dials the service_number string with its hyphens removed through
            // ACTION_CALL, so "12-34" becomes "tel:1234"; the cancel button only closes the
            // dialog.
            MyDialog confirmToCallDialog = new MyDialog(getActivity(), "提示", "是否联系客服？") {
                public MyDialog init() {
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + UserFragment.this.getActivity().getString(R.string.service_number).replace("-", "")));
                            UserFragment.this.startActivity(intent);
                        }
                    });

                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    return this;
                }
            }.init();
            confirmToCallDialog.show();
            return;
        } else if (v.getId() == R.id.ll_user_about_us) {
            bundle.putString("ftype", "ll_show_html");
            bundle.putString("title", "关于我们");
            // No case in the switch below matches this id, so the bundle reaches PopActivity with
            // ftype "ll_show_html" and the about page under the server URL.
            bundle.putString("html", HttpConnection.getServerUrl(getActivity()) + "/html5/about.php");
        } else if (v.getId() == R.id.ll_user_version) {
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        } else if (SESSION.getInstance().sid == null || v.getId() == R.id.tv_signin) {
            // Puts this fragment in PopActivity's static gLoginSuccessListener field before the
            // login screen starts; onLoginSuccess is this class's method of that listener
            // interface.
            PopActivity.gLoginSuccessListener = this;
            bundle.putString("ftype", "user_login");
            intent.putExtras(bundle);
            startActivity(intent);
            return;

        } else if (v.getId() == R.id.tv_logout) {
            // A first press, or a press more than 2000 ms after the last one, only shows the toast
            // and stores the time. A second press within 2000 ms expires the session, clears the
            // cart and the stored user info, and redraws logged out. Presses at t=0 and t=1500 ms
            // log out; presses at t=0 and t=2500 ms just show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getActivity(), "再按一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return;
            } else {
                SESSION.getInstance().expire();
                ShoppingCartModel.getInstance().clear();
                SharedPrefsUtil.getInstance(getActivity().getApplicationContext()).clearUserInfo();
                initView(null);
                return;
            }
        }
        else if (v.getId() == R.id.rl_user_editor) {

                 // Always opens the picker in crop mode, so both camera and gallery come back as
                 // CROP_PICTURE.
                 showPicturePicker(getActivity(), true);
                return;

        }
        // Maps the remaining ids to the ftype PopActivity receives; rl_setting and rl_user_info
        // both open the "rl_user_info" screen.
        switch (v.getId()) {
            case R.id.ll_user_password:
                bundle.putString("ftype", "ll_user_password");
                break;
            case R.id.ll_user_address:
                bundle.putString("ftype", "ll_user_address");
                break;


            case R.id.rl_setting:
            case R.id.rl_user_editor:
                bundle.putString("ftype", "rl_user_info");
                break;
            case R.id.rl_user_info:
                bundle.putString("ftype", "rl_user_info");
                break;
            case R.id.ll_user_order:
                bundle.putString("ftype", "ll_user_order");
                break;

            case R.id.ll_user_favorite:
                bundle.putString("ftype", "ll_user_favorite");
                break;

            case R.id.ll_user_promo:
                bundle.putString("ftype", "ll_user_promo");
                break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener, or attaching fails
            // with a ClassCastException naming the activity; onDetach clears the reference again.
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

        // Drops the model so a new fragment instance builds its own in onCreateView.
        if (userInfoModel != null) {
            userInfoModel = null;
        }
    }

    @Override
    public void onLoginSuccess(LoginModel loginModel, boolean isRegister) {

        // Redraws from the login result, then refills the shopping cart with this fragment as the
        // BusinessResponse listener.
        initView(loginModel.user);
        ShoppingCartModel shoppingCartModel = ShoppingCartModel.getInstance();
        shoppingCartModel.fill(false, this, getActivity());

    }

    /**
     * Callback the host activity must provide, as checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * 显示图片选择器
     * 0 自拍
     * 1 本地上传
     *
     * @param context
     */
    public void showPicturePicker(Context context, boolean isCrop) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.picgettitle));
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        builder.setItems(
                new String[]{context.getResources().getString(R.string.picget1),
                        context.getResources().getString(R.string.picget2)},
                new DialogInterface.OnClickListener() {
                    // Holds the request code picked on the latest tap; it decides which
                    // onActivityResult branch handles the result.
                    int requestCode;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                //拍照
                                requestCode = isCrop ? CROP_PICTURE : TAKE_PICTURE;
                                // Removes any earlier temp photo. If the camera then writes
                                // nothing, decodeFile in the fallback returns null and no crop
                                // starts, instead of reusing an old picture.
                                ImageTools.deletePhotoAtPathAndName(
                                        context.getExternalCacheDir().getAbsolutePath(),
                                        TEMP_PICTURE_FILE_NAME);
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to this fixed file in the app's own cache. The
                                // file is also the fallback source when the result carries no data.
                                Uri imageUri = Uri.fromFile(new File(context.getExternalCacheDir(), TEMP_PICTURE_FILE_NAME));
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(openCameraIntent, requestCode);

                                break;
                            case 1:
                                //选择照片
                                requestCode = isCrop ? CROP_PICTURE : CHOOSE_PICTURE;
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                // Gallery pick limited to image types; the chosen image's URI
                                // comes back in data.getData().
                                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(openAlbumIntent, requestCode);
                                break;

                        }


                    }


                });
        builder.create().show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case TAKE_PICTURE:
                    // Decodes the camera's temp file, halves both sides and writes the smaller
                    // bitmap back under the same name. A 3000x4000 photo is saved as 1500x2000.
                    Bitmap bitmap = BitmapFactory.decodeFile(getActivity().getExternalCacheDir() + "/" + TEMP_PICTURE_FILE_NAME);

                    Bitmap smallBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE );
                    bitmap.recycle();//回收内存

                    ImageTools.savePhotoToSDCard(smallBitmap
                            , getActivity().getExternalCacheDir().getAbsolutePath(), TEMP_PICTURE_FILE_NAME);

                    smallBitmap.recycle();

                    break;
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getActivity().getContentResolver();
                    //照片URI
                    Uri originalUri = data.getData();

                    //获取图片
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (bitmap != null) {
                            smallBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
                            bitmap.recycle();//回收内存
                            smallBitmap.recycle();

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;

                case CROP:
                    if (data != null ) {
                        // ImageCropper returns the path of the cropped image under the "imguri"
                        // extra.
                        String uri = data.getStringExtra(EXTRA_PICTURE_URI);


                        Bitmap bm = BitmapFactory.decodeFile(uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // JPEG at quality 100, then Base64 with DEFAULT flags, which breaks the
                        // text into lines. The server's reply arrives in OnRessponse.
                        String base64String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        userInfoModel.saveUserAvatar(base64String, this);

                        bm.recycle();
                        baos.reset();
                    }
                    break;

                case CROP_PICTURE:
                    Uri uri;

                    Bitmap bm = null;
                    String path = null;
                    // A camera started with EXTRA_OUTPUT may return no data, or an intent without a
                    // URI, so bm stays null and the temp file below is used.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        try {
                            bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            // The resolved file path goes to crop and on to ImageCropper as the
                            // "path" extra.
                            path = Utils.getImageAbsolutePath(getActivity(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bm == null) {
                        bm = BitmapFactory.decodeFile(getActivity()
                                .getExternalCacheDir() + "/" + TEMP_PICTURE_FILE_NAME);
                        path = getActivity()
                                .getExternalCacheDir() + "/" + TEMP_PICTURE_FILE_NAME;
                    }
                    // If neither the URI nor the temp file gives a bitmap, nothing further
                    // happens.
                    if (bm != null ) {
                        crop(bm, true, path);
                    }
                    break;
            }
        }
    }

    public void crop(Bitmap smallBitmap, boolean isRect, String path) {
        // Limit in KB on the uncompressed bitmap size that the loop below checks.
        final int maxSize = 1000;
        Bitmap bitmap = null;
        int h = smallBitmap.getHeight();
        int w = smallBitmap.getWidth();

        // halve the size until the bitmap fits within maxSize KB
        do {
            // Recycles the previous pass's bitmap, so only the latest scaled copy stays in memory.
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Halves before the first check, so even a small image is scaled at least once. At 4
            // bytes per pixel, 4000x3000 gives 2000x1500 (11718 KB), then 1000x750 (2929 KB), then
            // 500x375 (732 KB), where the loop stops.
            h /= SCALE;
            w /= SCALE;
            bitmap = ImageTools.zoomBitmap(smallBitmap, w, h);
        } while (bitmap.getByteCount() / 1024 > maxSize);
        smallBitmap.recycle();//回收内存

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The scaled image is passed as JPEG bytes in the "bitmap" extra, with the isRect flag and
        // the source path. ImageCropper's result comes back under CROP.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        bitmap.recycle();

        Intent intent = new Intent(getActivity(), ImageCropper.class);
        intent.putExtra("isRect", isRect);
        intent.putExtra("bitmap", byteArray);

        intent.putExtra("path", path);
        startActivityForResult(intent, CROP);
    }

    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {

        // Reacts only to the avatar upload reply and loads the image from its "data" string;
        // optString gives an empty string when the key is missing.
        if (url.endsWith("/user/avatar")) {
            Utils.getImage(this.getActivity(), imgadavtor, responst.optString("data"), false);
        }
    }

}
