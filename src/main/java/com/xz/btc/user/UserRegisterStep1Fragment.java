/*
 * Runs a phone-number sign-up or password-reset form: it checks the phone, password, confirmation
 * and SMS code fields, then sends requests through LoginModel and SecurityCodeModel. Every reply
 * comes back to OnRessponse, which picks its branch by the request URL's suffix. A successful code
 * request starts Send_YzmMessage, which disables the code button for a 60-second countdown on the
 * fragment's Timer. Sign-up starts from the bottom button (onClick), and reset from the top-right
 * button (onTopRightButtonClick). After sign-up, if setIsBind was called with true, a bind request
 * follows and its reply closes the activity with result 2; otherwise the activity closes at once
 * with result 1.
 */
package com.xz.btc.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.btc.PopActivity;
import com.xz.btc.model.LoginModel;
import com.xz.btc.model.SecurityCodeModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.RegisterBean;
import com.xz.btc.protocol.STATUS;
import com.xz.model.BusinessResponse;
import com.xz.tools.OnButtonClickListener;
import com.xz.ui.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link UserRegisterStep1Fragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link UserRegisterStep1Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserRegisterStep1Fragment extends Fragment implements TextWatcher,View.OnClickListener , BusinessResponse , OnButtonClickListener ,OnMessageRessponseListener {
	// the fragment initialization parameters
	private static final String ARG_USER_Id="mobile";
	/**
	 * Holds the operation type, compared with Reset to hide the sign-up button and to allow
	 * forgetPsw.
	 */
	private static final String ARG_PARAM1 = "param1";
	/**
	 * Holds an integer string: 1 requests a sign-up code (type 1), and any other number requests a
	 * reset code (type 2).
	 */
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_OPERATION_TYPE = "operation";
	/**
	 * Static, so it is shared by every instance; it is true from onResume until onStop.
	 */
	public static boolean isUserRegisterStep1Fragment = false;
	/**
	 * Set only through setIsBind; keyid and keytype are passed to userAdd after a successful
	 * sign-up.
	 */
	boolean isbind ;
	private String keyid,keytype;

	public static final String Signup = "signup";//注册操作类型
	public static final String Reset = "reset";//重置操作类型

	private String mParam1 ;
	private String mParam2;
	private String mUserId;
	private String mOperationType;
	
	EditText username,password,ed_yzm;
	EditText confirmPassword ;
	Button loginbtn,btn_reister_getphone_yzm;

	LoginModel loginModel;
	SecurityCodeModel securityCodeModel;

	Send_YzmMessage sendYzm_task;
	/**
	 * Seconds left on the code-button countdown; set to 60 before each schedule and lowered on
	 * each tick.
	 */
	private int time = 60;
	/**
	 * One Timer per fragment; every countdown task is scheduled on it.
	 */
	private Timer timer = new Timer();
	TimerTask task;
	private OnFragmentInteractionListener mListener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment UserRegisterStep1Fragment.
	 */
	public static UserRegisterStep1Fragment newInstance(String param1, String param2) {
		UserRegisterStep1Fragment fragment = new UserRegisterStep1Fragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	public UserRegisterStep1Fragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			mUserId = getArguments().getString(ARG_USER_Id);
			mOperationType = getArguments().getString(ARG_OPERATION_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View v=inflater.inflate(R.layout.fragment_user_register, container,false);
		EditText ed_number = (EditText) v.findViewById(R.id.ed_number);
		password = (EditText) v.findViewById(R.id.ed_namepassword);
		ed_yzm = (EditText) v.findViewById(R.id.ed_yzm);

		confirmPassword= (EditText) v.findViewById(R.id.ed_checkpassword);
		username = ed_number;
		ed_number.addTextChangedListener(this);
		password.addTextChangedListener(this);
		confirmPassword.addTextChangedListener(this);
		
		loginbtn = (Button) v.findViewById(R.id.bt_register);
		loginbtn.setOnClickListener(this);
		if(mParam1!=null && mParam1.equals(Reset)){
			loginbtn.setVisibility(View.GONE);
		}
		btn_reister_getphone_yzm = (Button) v.findViewById(R.id.btn_reister_getphone_yzm);

		btn_reister_getphone_yzm.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mParam2 must parse as an integer; a null or non-numeric value makes
				// Integer.valueOf throw NumberFormatException.
				if (Integer.valueOf(mParam2) == 1) {
					// Only the trimmed length is checked, so any 11 characters pass, digits or
					// not.
					if (username.getText().toString().trim().length() == 11){
						//获取注册验证码
						if (securityCodeModel == null) {
							securityCodeModel = new SecurityCodeModel(getActivity());
						}
						securityCodeModel.getSecurityCode(username.getText().toString().trim(), 1, UserRegisterStep1Fragment.this);

					}
					else {
						Toast.makeText(getActivity().getApplicationContext(), "请先输入您的手机号", Toast.LENGTH_SHORT).show();
					}
				}
				//找回密码
				else {
					if (username.getText().toString().trim().length() == 11){

						if (securityCodeModel == null) {
							securityCodeModel = new SecurityCodeModel(getActivity());
						}
						securityCodeModel.getSecurityCode(username.getText().toString().trim(), 2, UserRegisterStep1Fragment.this);

					}
					else {
						Toast.makeText(getActivity().getApplicationContext(), "请先输入您的手机号", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return v;
	}
	@Override
	public void OnRessponse(String url, JSONObject jo, STATUS status) {
		// The status is read before the URL dispatch, but the getVcode branch is tested first and
		// judges success from RegisterBean.status instead.
		int s = jo.optInt("status");
		if(url.endsWith("/sms/getVcode")){
			Gson gson = new Gson();
			RegisterBean registerBean = gson.fromJson(jo.toString(), RegisterBean.class);
			if(registerBean.status==1) {
				sendYzm_task = new Send_YzmMessage();
				sendYzm_task.execute();
			}
			else {
				ToastView.showMessage(getActivity(), registerBean.result);
			}
		}
		else if(s==0){
			Toast.makeText(getActivity(), jo.optString("result"), Toast.LENGTH_LONG).show();
		}else if(url.endsWith("/user/register_new")){
			Intent intent = new Intent();
			intent.putExtra("tele", username.getText().toString());
			intent.putExtra("psw", password.getText().toString());
			intent.putExtra("isRegister", true);
			// Result code 1 gives the caller the phone and password so it can log in with them.
			getActivity().setResult(1, intent);
			if(isbind){
				ToastView.showMessage(getActivity(), "去绑定 isbind值为" + isbind);
				// loginModel is not null here, because the register request that produced this
				// reply was sent through it.
				loginModel.userAdd(keyid, keytype, this);
			}
			if(sendYzm_task != null) {
				sendYzm_task.cancel(true);
			}
			// a bind closes the screen on its own reply, with result code 2
			if(!isbind){
				getActivity().finish();
			}
		}else if(url.endsWith("/user/updatePassword_new")){
			ToastView.showMessage(getActivity(), "重置密码成功，请登录！");
			// Opens PopActivity with ftype user_login so the user can sign in with the new
			// password.
			Intent intent = new Intent(getActivity() , PopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ftype","user_login");
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			getActivity().finish();
		}else if(url.endsWith("/user_bind/add")){
			// A result containing the "already exists" text counts as bound too. Since status 0
			// was caught earlier, that text only matters for statuses other than 0 and 1.
			if(jo.optInt("status", 0) == 1 || jo.optString("result","").contains("已经存在")){
				Intent intent = new Intent();
				intent.putExtra("tele", username.getText().toString());
				intent.putExtra("psw", password.getText().toString());
				getActivity().setResult(2, intent);
				getActivity().finish();
			}else{
				ToastView.showMessage(getActivity(), jo.optString("result"));
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTransferMessage() {
		
	}
	/**
	 * Forwards the uri to the host activity only while attached; mListener is null after onDetach.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		isUserRegisterStep1Fragment = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isUserRegisterStep1Fragment = true;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast makes attachment fail at once if the host does not implement
			// OnFragmentInteractionListener.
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
	public void onClick(View v) {
		// The checks run in order and only the first failure is shown. The password is not
		// trimmed, so "abc12 " (length 6) passes the minimum of 6.
		if(username.getText().toString().trim().length()!=11){
			Toast.makeText(getActivity(), getResources().getString(R.string.input_telephone_number),
					Toast.LENGTH_SHORT).show();
		}else if(password.getText().toString().length()<6){
			Toast.makeText(getActivity(), getResources().getString(R.string.input_psw_size),
					Toast.LENGTH_SHORT).show();
		}else if(!password.getText().toString().equals(confirmPassword.getText().toString())){
			Toast.makeText(getActivity(), getResources().getString(R.string.input_confirm_psw),
					Toast.LENGTH_SHORT).show();
		}else if(ed_yzm.getText().toString().trim().length()< 4)
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.input_yzm),
					Toast.LENGTH_SHORT).show();
		}else {
			if(loginModel==null){
				loginModel = new LoginModel(getActivity());
			}
			// The third argument is always an empty string.
			loginModel.register(username.getText().toString(),
					password.getText().toString(),
					"",
					ed_yzm.getText().toString().trim(),this);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// One watcher is shared by the phone, password and confirmation fields. ed_yzm has no
		// watcher, so the code field never changes the highlight. The button is only restyled
		// here; onClick repeats the checks.
		if(username.getText().toString().trim().length()==11
				&& password.getText().length()>=6
				&& confirmPassword.getText().length()>=6
				&&password.getText().toString().equals(confirmPassword.getText().toString()))
			loginbtn.setBackground(getResources().getDrawable(R.drawable.layoutwithstorkemainroundfill));
		else
			loginbtn.setBackground(getResources().getDrawable(R.drawable.layoutwithstorkeroundgrayfill));
	}
	@Override
	public boolean onTopLeftButtonClick(View v) {
		return false;
	}
	@Override
	public boolean onTopRightButtonClick(View v) {
		String phonenumber = username.getText().toString().trim();
		// The confirmation is taken untrimmed but compared with the trimmed password. For example,
		// password "abcdef " against confirmation "abcdef " compares "abcdef " with "abcdef" and
		// shows the mismatch toast.
		String passwordtext = confirmPassword.getText().toString();
		if(phonenumber.length()!=11){
			Toast.makeText(getActivity(), getResources().getString(R.string.input_telephone_number),
					Toast.LENGTH_SHORT).show();
		}else if(password.getText().toString().trim().length()<6){
			Toast.makeText(getActivity(), getResources().getString(R.string.input_psw_size),
					Toast.LENGTH_SHORT).show();
		}else if(!passwordtext.equals(password.getText().toString().trim())){
			Toast.makeText(getActivity(), getResources().getString(R.string.input_confirm_psw),
					Toast.LENGTH_SHORT).show();
		}else if(ed_yzm.getText().toString().trim().length()< 4)
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.input_yzm),
					Toast.LENGTH_SHORT).show();
		}else {
			if(loginModel==null) {
				loginModel = new LoginModel(getActivity());
			}
			// Outside reset mode, input that passes every check sends nothing. The method returns
			// false on every path.
			if(mParam1!=null && mParam1.equals(Reset)){
				loginModel.forgetPsw(username.getText().toString(), passwordtext, ed_yzm.getText().toString().trim(), 2, this);
			}

		}
		return false;
	}
	/**
	 * When isbind is true, a successful registration also sends userAdd with keyid and keytype,
	 * and the activity finishes on its reply.
	 */
	public void  setIsBind(boolean isbind , String keyid , String keytype){
		this.isbind = isbind;
		this.keyid = keyid;
		this.keytype = keytype;
	}

	/**
	 * doInBackground does no work and returns 1; the task only serves to run onPostExecute on the
	 * UI thread after a code request succeeds.
	 */
	class Send_YzmMessage extends AsyncTask<Integer,Integer,Integer> {
		private String message;

		public Send_YzmMessage() {
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Toast.makeText(getActivity().getApplicationContext(), "已发送验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
			// The button stays disabled until the countdown reaches zero, which blocks repeat code
			// requests during that time.
			btn_reister_getphone_yzm.setEnabled(false);
			btn_reister_getphone_yzm.setBackgroundResource(R.drawable.player_settings_bright_thumb);
				// counts down once per second, then re-enables the button
				task = new TimerTask() {
					@Override
					public void run() {
						try {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Trace: the first tick runs at once with time 60 and shows
									// "60秒后重试". The tick at 59 s shows 1, and the tick at 60 s
									// sees 0, re-enables the button and cancels the task, so the
									// wait is about 60 seconds.
									if(time<=0){
										btn_reister_getphone_yzm.setEnabled(true);
										btn_reister_getphone_yzm.setBackgroundResource(R.drawable.btn_yangzhengma_selector);
										btn_reister_getphone_yzm.setTextColor(Color.parseColor("#454545"));
										btn_reister_getphone_yzm.setText("获取验证码");
										task.cancel();
									}else{
										btn_reister_getphone_yzm.setText(time+"秒后重试");
										btn_reister_getphone_yzm.setTextColor(Color.rgb(125, 125, 125));
									}
									time--;
								}
							});
						}catch (Exception e){
							cancel();
						}
					}
				};
				// Resetting before scheduling makes each new send restart from 60, whatever an
				// earlier countdown left behind.
				time = 60;
				timer.schedule(task, 0, 1000);
		}
	}

}
