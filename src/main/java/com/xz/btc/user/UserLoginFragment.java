/*
 * Login screen: checks for an 11-character phone number and a password of at least 6 characters,
 * then passes them to LoginModel.login. QQ and WeChat logins fetch an openid, and for either one
 * userBind is called with it. Server replies come back through OnRessponse or OnMessageResponse,
 * keyed by URL suffix: a login reply tells the host's OnLoginSuccessListener, and a bind reply
 * either opens a PopActivity bind screen or reports success. Results from the registration,
 * password and bind screens reach onActivityResult, which logs in again with the returned
 * credentials. The host activity must implement both listener interfaces.
 */
package com.xz.btc.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.external.activeandroid.util.Log;
import com.lorlaren.mingqu.R;
import com.lorlaren.mingqu.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xz.btc.PopActivity;
import com.xz.btc.model.LoginModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.wxapi.WXAuthUserInfoResponse;
import com.xz.model.BusinessResponse;
import com.xz.tools.OnButtonClickListener;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link UserLoginFragment.OnFragmentInteractionListener}
 * interface to handle interaction events. Use the
 * {@link UserLoginFragment#newInstance} factory method to create an instance of
 * this fragment.
 * 
 */
public class UserLoginFragment extends Fragment implements BusinessResponse,
		IUiListener, WXEntryActivity.WXEntryListener, OnButtonClickListener,
		OnMessageRessponseListener {
	/**
	 * The host activity is cast to this in onAttach; isRegister says whether the login came right
	 * after a registration.
	 */
	public static interface OnLoginSuccessListener{
		public void onLoginSuccess(LoginModel loginModel,boolean isRegister);
	}
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	Tencent mTencent;
	IWXAPI mWxApi;
	/**
	 * Static and so shared by all instances: set true in onResume, and false again in onStop or
	 * onDestroyView.
	 */
	public static boolean isLoginFragment=false;
	private static final String LOGIN_TYPE_QQ = "qq";
	private static final String LOGIN_TYPE_WX = "weixin";

	private String mParam1;
	private String mParam2;
	public LoginModel loginModel;
	@InjectView(R.id.username)
	EditText username;
	@InjectView(R.id.password)
	EditText psw;
	@InjectView(R.id.login_bt)
	Button loginbtn;

	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell which
	 * PopActivity screen is answering.
	 */
	private static final int REQUESTCODE_USEREG = 10;
	private static final int REQUESTCODE_USEGETPSW = 11;
	private static final int REQUESTCODE_USERBIND = 12;
	private static final int REQUESTCODE_USERBIND_NEW = 13;
	private OnFragmentInteractionListener mListener;
	public OnLoginSuccessListener mLoginSuccessListener;
/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment UserLoginFragment.
	 */
	public static UserLoginFragment newInstance(String param1,
												String param2) {
		UserLoginFragment fragment = new UserLoginFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	public UserLoginFragment() {
		// Required empty public constructor
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_login2, container,
				false);
		ButterKnife.inject(this, view);
		// The fragment instance can outlive its view, so the model is created only once and
		// survives view recreation.
		if (loginModel == null) {
			loginModel = new LoginModel(getActivity());
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the injected view fields so they stop pointing at the destroyed views.
		ButterKnife.reset(this);
		isLoginFragment=false;
	}

	@Override
	public void onStop() {
		super.onStop();
		isLoginFragment=false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isLoginFragment=true;
	}
	

	@OnClick({ R.id.wjmm, R.id.login_bt })
	public void onClick(View v) {
		// Each branch that opens PopActivity picks the screen through the "ftype" extra.
		Intent intent = new Intent(getActivity(), PopActivity.class);
		switch (v.getId()) {
		case R.id.wjmm:
			Bundle bundle=new Bundle();
			bundle.putString("ftype", "user_wjmm");
			intent.putExtras(bundle);
			

			startActivityForResult(intent, REQUESTCODE_USEGETPSW);
			getActivity().finish();
			break;
		case R.id.sjkszc:
			Bundle bundle2=new Bundle();
			bundle2.putString("ftype", "user_regist");	
			intent.putExtras(bundle2);
			startActivityForResult(intent, REQUESTCODE_USEREG);
			break;
		case R.id.login_bt:
			// Example: "1381234" trims to length 7, not 11, so the phone toast shows and login is
			// skipped. The password toast shows only once the phone length is right. Lengths are
			// checked after trim, but the untrimmed text is what gets sent.
			if(username.getText().toString().trim().length()!=11||psw.getText().toString().trim().length()<6){
				if(username.getText().toString().trim().length()!=11)
					Toast.makeText(getActivity(), getResources().getString(R.string.input_telephone_number), Toast.LENGTH_SHORT).show();
				else if(psw.getText().toString().trim().length()<6)
					Toast.makeText(getActivity(), getResources().getString(R.string.input_psw_size), Toast.LENGTH_SHORT).show();
				return;
			}
			loginModel.login(username.getText().toString(), psw.getText().toString(), this);
			break;

		default:
			break;
		}

	}

	@OnTextChanged(value = { R.id.username, R.id.password }, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	public void afterTextChanged() {
		int userNameLength = username.getText().toString().trim().length();
		// The password length here is taken without trimming, while onClick trims before its
		// check.
		int pswLength = psw.length();
		// Invalid input only turns the button grey; it is enabled in the valid branch and never
		// disabled here, which is why onClick checks again.
		if(userNameLength!=11||pswLength<6){
			loginbtn.setBackground(getResources().getDrawable(R.drawable.layoutwithstorkeroundgrayfill));
		}else{
			loginbtn.setBackground(getResources().getDrawable(R.drawable.layoutwithstorkemainroundfill));
			loginbtn.setEnabled(true);
		}
	}

	@OnClick(R.id.iv_qq_login)
	public void qqLogin() {
		try {
			// The Tencent instance is made on the first tap and reused after that; passing this as
			// the listener routes the result to onComplete.
			if (mTencent == null) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
						getActivity());
			}

			mTencent.login(this, "get_user_info,add_t", this);
		} catch (Exception e) {
			// Failures are only logged, and the user sees no message.
			Log.v(e.toString());
		}

	}

	@OnClick(R.id.iv_wx_login)
	public void wxLogin() {
		try {
			if (mWxApi == null) {
				mWxApi = WXAPIFactory.createWXAPI(getActivity(),
						"YOUR_WX_APP_ID");
			}

			// Without the WeChat app, only a toast is shown and no request is sent.
			if (!mWxApi.isWXAppInstalled()) {
				ToastView.showMessage(getActivity(), "您未安装微信应用，请先安装后再尝试登录");
			} else {

				mWxApi.registerApp("YOUR_WX_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "lorlaren_signup_wx";
				// Registers this fragment so WXEntryActivity can call onAuthSuccess with the
				// authorized user's openid when WeChat returns.
				WXEntryActivity.setWXEntryListener(this);
				mWxApi.sendReq(req);
			}
		} catch (Exception e) {
			Log.v(e.toString());
		}

	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts share one try, so an activity missing either interface fails here, though
			// the message names only one of them.
			mListener = (OnFragmentInteractionListener) activity;
			mLoginSuccessListener=   (OnLoginSuccessListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		mLoginSuccessListener=null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	/**
	 * Set from the registration screen's result and passed along with every later login success.
	 */
	boolean isRegister=false;

	@Override
	public void OnRessponse(String url, JSONObject jo, STATUS status) {
		// A bind reply with status 0 opens the user_bind screen with the openid and login type
		// saved earlier. optInt also gives 0 when "status" is missing. Any other status counts as
		// logged in only if loginModel.user is set.
		if (url.endsWith("/user/login")) {
			if(mLoginSuccessListener!=null){
				mLoginSuccessListener.onLoginSuccess(loginModel,isRegister);
			}
		} else if (url.endsWith("/user_bind/callback")) {
			if (jo.optInt("status") == 0) {
				Intent intent = new Intent(getActivity(), PopActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ftype", "user_bind");
				bundle.putString("keyid", keyid);
				bundle.putString("keytype", keytype);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUESTCODE_USERBIND);
			} else if (loginModel.user != null) {
				if(mLoginSuccessListener!=null){
					mLoginSuccessListener.onLoginSuccess(loginModel,isRegister);
				}
			}
		}
	}

	@Override
	public boolean onTopRightButtonClick(View v) {
		Intent intent = new Intent(getActivity(), PopActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("ftype", "user_regist");
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE_USEREG);
		return false;
	}

	@Override
	public boolean onTopLeftButtonClick(View v) {
		return false;
	}

	@Override
	public void onTransferMessage() {

	}

	/**
	 * Same dispatch as OnRessponse, reached through the OnMessageRessponseListener path.
	 */
	public void OnMessageResponse(String url, JSONObject jo) {
		if (url.endsWith("/user/login")) {
			if(mLoginSuccessListener!=null){
				mLoginSuccessListener.onLoginSuccess(loginModel,isRegister);
			}
		} else if (url.endsWith("/user_bind/callback")) {
			if (jo.optInt("status") == 0) {
				Intent intent = new Intent(getActivity(), PopActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ftype", "user_bind");
				bundle.putString("keyid", keyid);
				bundle.putString("keytype", keytype);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUESTCODE_USERBIND);
			} else if (loginModel.user != null) {
				if(mLoginSuccessListener!=null){
					mLoginSuccessListener.onLoginSuccess(loginModel,isRegister);
				}
			}
		}

	}

	/**
	 * Saved before userBind is called so that the bind reply can forward them to the bind screen.
	 */
	private String keyid, keytype;

	@Override
	public void onComplete(Object response) {
		// Assumes the QQ SDK hands back a JSONObject; any other type throws a ClassCastException
		// here.
		JSONObject jo = (JSONObject) response;
		keyid = jo.optString("openid");
		keytype = LOGIN_TYPE_QQ;
		loginModel.userBind(LOGIN_TYPE_QQ, jo.optString("openid"), this);
	}

	@Override
	public void onError(UiError e) {

	}

	@Override
	public void onCancel() {

	}

	protected void doComplete(JSONObject values) {
	}

	@Override
	public void onAuthSuccess(WXAuthUserInfoResponse userInfo) {
		// loginModel is created in onCreateView, so an auth result that arrives before any view
		// exists is ignored.
		if (loginModel != null) {
			keytype = LOGIN_TYPE_WX;
			keyid = userInfo.openid;
			loginModel.userBind(LOGIN_TYPE_WX, userInfo.openid, this);
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read without a null check, so each screen is expected to return an Intent
		// whenever resultCode is 1.
		if (requestCode == REQUESTCODE_USEREG) {
			if (resultCode == 1) {
				loginModel.login(data.getStringExtra("tele"),
						data.getStringExtra("psw"), this);
				isRegister= data.getBooleanExtra("isRegister", false);
			}
		} else if(requestCode ==REQUESTCODE_USEGETPSW){
			if (resultCode == 1) {
				// A successful password reset only shows a toast and does not log in.
				Toast.makeText(getActivity(), "重置密码成功，请重新登录", Toast.LENGTH_LONG).show();
			}
		}else if (requestCode == REQUESTCODE_USERBIND) {
			// 2: registered and bound; 1: registered, the bind refused
			if (resultCode == 1 || resultCode == 2) {
			
				// Both outcomes log in with the phone and password that the bind screen returns.
				loginModel.login(data.getStringExtra("tele"),
						data.getStringExtra("psw"), this);
			}
		}
	}

}
