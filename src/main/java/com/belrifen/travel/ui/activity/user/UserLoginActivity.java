/*
 * Runs one screen with three panels, password login, SMS-code login and registration, and shows
 * one of them according to the string loginMode. Text watchers turn each submit button blue or
 * gray as its fields reach the minimum lengths, and clicks pass through ClickUtil and
 * InputValidator before an ApiService request is made. A successful login stores the session and
 * profile in PrefsHelper, starts a server-signed registration with ridingCode, opens MainActivity
 * and finishes. A successful registration goes on to a password login with the same phone and
 * password. Two Timers send countdown ticks through one Handler that re-enables the SMS-code
 * buttons, and onDestroy stops both and drops any queued ticks.
 */
package com.belrifen.travel.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.info.CustInfo;
import com.belrifen.travel.bean.model.vo.CommonVo;
import com.belrifen.travel.bean.model.vo.LoginCookieVo;
import com.belrifen.travel.bean.model.vo.RidingCodeSignVo;
import com.belrifen.travel.crypto.EncryptUtil;
import com.belrifen.travel.util.AccountValidator;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.InputValidator;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.MainActivity;
import com.belrifen.travel.ui.activity.riding.RidingCodeRulesActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

/**
 * 登录/注册：密码登录、短信验证码登录、注册
 */
public class UserLoginActivity extends BaseActivity {

	@BindView(R.id.user_login_normal_tv)
	TextView mUserLoginNormalTv;
	@BindView(R.id.user_login_quick_tv)
	TextView mUserLoginQuickTv;
	@BindView(R.id.user_login_register_tv)
	TextView mUserLoginRegisterTv;
	@BindView(R.id.user_login_normal_ll)
	LinearLayout mUserLoginNormalLl;
	@BindView(R.id.user_login_quick_ll)
	LinearLayout mUserLoginQuickLl;
	@BindView(R.id.user_login_register_ll)
	LinearLayout mUserLoginRegisterLl;
	@BindView(R.id.user_login_normal_tel_et)
	EditText mUserLoginNormalTelEt;
	@BindView(R.id.user_login_normal_pw_et)
	EditText mUserLoginNormalPwEt;
	@BindView(R.id.user_login_quick_tel_et)
	EditText mUserLoginQuickTelEt;
	@BindView(R.id.user_login_quick_code_et)
	EditText mUserLoginQuickCodeEt;
	@BindView(R.id.user_login_register_tel_et)
	EditText mUserLoginRegisterTelEt;
	@BindView(R.id.user_login_register_pw_et)
	EditText mUserLoginRegisterPwEt;
	@BindView(R.id.user_login_register_pws_et)
	EditText mUserLoginRegisterPwsEt;
	@BindView(R.id.user_login_register_code_et)
	EditText mUserLoginRegisterCodeEt;
	@BindView(R.id.user_login_normal_btn)
	Button mUserLoginNormalBtn;
	@BindView(R.id.user_login_quick_btn)
	Button mUserLoginQuickBtn;
	@BindView(R.id.user_login_register_btn)
	Button mUserLoginRegisterBtn;
	@BindView(R.id.user_login_quick_code_btn)
	Button mUserLoginQuickCodeBtn;
	@BindView(R.id.user_login_register_code_btn)
	Button mUserLoginRegisterCodeBtn;
	@BindView(R.id.user_login_register_agreement_ll)
	LinearLayout mUserLoginRegisterAgreementLl;
	@BindView(R.id.user_login_register_agreement_iv)
	ImageView mUserLoginRegisterAgreementIv;
	@BindView(R.id.user_login_register_agreement_tv)
	TextView mUserLoginRegisterAgreementTv;

	/**
	 * refreshLoginTabs switches on this value, and a value other than "0", "1" or "2" leaves the
	 * panels as they were; onClick only ever assigns those three.
	 */
	private String loginMode = "0"; // 0：密码登录，1：快速登录，2：注册

	/**
	 * Set in init from AppContext and used by registerRidingCode after a login succeeds, so it
	 * must be assigned before any login request can complete.
	 */
	private RidingCode ridingCode;

	/**
	 * Seconds left for each SMS-code button; the TimerTask copies the value into a Message and
	 * then decrements it on the Timer's own thread, so the Handler reads the copy rather than this
	 * field.
	 */
	private int quickCodeCountdown;
	private int registerCodeCountdown;
	/**
	 * Replaced each time a countdown starts; the Handler cancels whichever Timer is current when
	 * the tick value reaches -1, and onDestroy cancels both.
	 */
	private Timer quickCodeTimer;
	private Timer registerCodeTimer;
	private Intent mainIntent;

	/**
	 * Starts unchecked; it decides whether the register button turns blue and whether register()
	 * is called at all, and only the agreement row flips it.
	 */
	private boolean agreementChecked = false;
	/**
	 * One shared instance encrypts every password in this screen, for login and for both
	 * registration fields, before it goes into a request body.
	 */
	private EncryptUtil passwordEncryptor = new EncryptUtil();

	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_user_login;
	}

	@Override
	protected void init() {
		// Fetched first so that login callbacks, which call registerRidingCode, find a non-null
		// ridingCode.
		ridingCode = AppContext.getInstance().getRidingCode();

		// With loginMode still "0", this shows the password panel and gives that title the large
		// black style.
		refreshLoginTabs();

		// 初始化标记
		PrefsHelper.init();
		// PrefsHelper.init() runs before the first put so that the flag write has a store to go
		// to.
		PrefsHelper.put("JUDGE_IS_FIRST_LOGIN", false);

		bindNormalWatchers();
		bindQuickWatchers();
		bindRegisterWatchers();
		// Text watchers do not fire until a field changes, so this call sets the unchecked
		// agreement icon and the gray register button at start.
		refreshRegisterState();
	}

	/**
	 * Each case acts only when ClickUtil.canClick() returns true, so a tap it rejects does nothing
	 * at all, not even a toast.
	 */
	@OnClick({R.id.user_login_normal_tv, R.id.user_login_quick_tv, R.id.user_login_register_tv,
			R.id.user_login_forget_password_tv, R.id.user_login_normal_btn, R.id.user_login_quick_btn,
			R.id.user_login_register_btn, R.id.user_login_quick_code_btn, R.id.user_login_register_code_btn,
			R.id.user_login_register_agreement_ll, R.id.user_login_register_agreement_tv})
	public void onClick(View view) {
		String tel;
		String password;
		String confirmPassword;
		String code;
		Intent intent;

		switch (view.getId()) {
			case R.id.user_login_normal_tv:
				if (ClickUtil.canClick()) {
					loginMode = "0";
					refreshLoginTabs();
				}
				break;

			case R.id.user_login_quick_tv:
				if (ClickUtil.canClick()) {
					// Toggles between the two login modes: "0" becomes "1", and any other value
					// becomes "0"; in mode "2" refreshLoginTabs has disabled this view.
					loginMode = "0".equals(loginMode) ? "1" : "0";
					refreshLoginTabs();
				}
				break;

			case R.id.user_login_register_tv:
				if (ClickUtil.canClick()) {
					loginMode = "2";
					refreshLoginTabs();
				}
				break;

			case R.id.user_login_forget_password_tv:
				if (ClickUtil.canClick()) {
					intent = new Intent(this, UserForgetPwdActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.user_login_quick_code_btn:
				if (ClickUtil.canClick()) {
					tel = mUserLoginQuickTelEt.getText().toString();
					// The countdown starts and the button is disabled before the request goes out;
					// only the Handler re-enables it, when the tick value reaches -1, whatever the
					// request returns. Code type "2" marks a quick-login code.
					if (!"".equals(tel) && AccountValidator.isMobileNumber(tel)) {
						startQuickCodeCountdown();
						mUserLoginQuickCodeBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_darkgray));
						mUserLoginQuickCodeBtn.setEnabled(false);
						// 发送短信
						sendSmsCode(tel, "2");
					} else {
						ToastUtil.show("请输入有效手机号");
					}
				}
				break;

			case R.id.user_login_register_code_btn:
				if (ClickUtil.canClick()) {
					tel = mUserLoginRegisterTelEt.getText().toString();
					// Same flow as the quick-login code button, but with the register countdown
					// and code type "1".
					if (!"".equals(tel) && AccountValidator.isMobileNumber(tel)) {
						startRegisterCountdown();
						mUserLoginRegisterCodeBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_darkgray));
						mUserLoginRegisterCodeBtn.setEnabled(false);
						// 发送短信
						sendSmsCode(tel, "1");
					} else {
						ToastUtil.show("请输入有效手机号");
					}
				}
				break;

			case R.id.user_login_normal_btn:
				if (ClickUtil.canClick()) {
					tel = mUserLoginNormalTelEt.getText().toString();
					password = mUserLoginNormalPwEt.getText().toString();
					// Any message for bad input is left to InputValidator; when it returns false,
					// no request is made.
					if (InputValidator.isValidPhoneAndPassword(tel, password)) {
						loginWithPassword(tel, password);
					}
				}
				break;

			case R.id.user_login_quick_btn:
				if (ClickUtil.canClick()) {
					tel = mUserLoginQuickTelEt.getText().toString();
					code = mUserLoginQuickCodeEt.getText().toString();
					if (InputValidator.isValidPhoneAndCode(tel, code)) {
						loginWithSmsCode(tel, code);
					}
				}
				break;

			case R.id.user_login_register_btn:
				if (ClickUtil.canClick()) {
					tel = mUserLoginRegisterTelEt.getText().toString();
					password = mUserLoginRegisterPwEt.getText().toString();
					confirmPassword = mUserLoginRegisterPwsEt.getText().toString();
					code = mUserLoginRegisterCodeEt.getText().toString();

					// The input check runs before the agreement check, so the agreement toast
					// appears only for input that already passes InputValidator.
					if (InputValidator.isValidPasswordConfirm(tel, password, confirmPassword, code)) {
						if (agreementChecked) {
							register(tel, password, confirmPassword, code);
						} else {
							ToastUtil.show("同意用户协议才能注册哦，亲！");
						}
					}
				}
				break;

			case R.id.user_login_register_agreement_ll:
				if (ClickUtil.canClick()) {
					// Toggling does not fire the text watchers, so refreshRegisterState recomputes
					// the button colour and the radio icon straight away.
					agreementChecked = !agreementChecked;
					refreshRegisterState();
				}
				break;

			case R.id.user_login_register_agreement_tv:
				if (ClickUtil.canClick()) {
					intent = new Intent(this, RidingCodeRulesActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 刷新登录方式标题
	 */
	public void refreshLoginTabs() {
		// Mode "1" changes only the switch text and panel visibility, so the title sizes stay as
		// mode "0" left them; mode "1" is only reached from "0", so the password title stays at 30
		// and the register title at 15.
		if ("0".equals(loginMode)) {
			mUserLoginNormalTv.setTextColor(mRes.getColor(R.color.theme_text_black));
			mUserLoginNormalTv.setTextSize(30);
			mUserLoginRegisterTv.setTextColor(mRes.getColor(R.color.theme_text_gray));
			mUserLoginRegisterTv.setTextSize(15);
			mUserLoginQuickTv.setText("点击切换登录方式");
			mUserLoginQuickTv.setEnabled(true);
			mUserLoginNormalLl.setVisibility(View.VISIBLE);
			mUserLoginQuickLl.setVisibility(View.GONE);
			mUserLoginRegisterLl.setVisibility(View.GONE);
		} else if ("1".equals(loginMode)) {
			mUserLoginQuickTv.setText("点击切换登录方式");
			mUserLoginQuickTv.setEnabled(true);
			mUserLoginNormalLl.setVisibility(View.GONE);
			mUserLoginQuickLl.setVisibility(View.VISIBLE);
			mUserLoginRegisterLl.setVisibility(View.GONE);
		} else if ("2".equals(loginMode)) {
			mUserLoginNormalTv.setTextColor(mRes.getColor(R.color.theme_text_gray));
			mUserLoginNormalTv.setTextSize(15);
			mUserLoginRegisterTv.setTextColor(mRes.getColor(R.color.theme_text_black));
			mUserLoginRegisterTv.setTextSize(30);
			mUserLoginQuickTv.setText("请输入手机号注册使用APP");
			mUserLoginQuickTv.setEnabled(false);
			mUserLoginNormalLl.setVisibility(View.GONE);
			mUserLoginQuickLl.setVisibility(View.GONE);
			mUserLoginRegisterLl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 注册页验证watch
	 */
	TextWatcher registerWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String tel = mUserLoginRegisterTelEt.getText().toString();
			String password = mUserLoginRegisterPwEt.getText().toString();
			String confirmPassword = mUserLoginRegisterPwsEt.getText().toString();
			String code = mUserLoginRegisterCodeEt.getText().toString();

			if (AccountValidator.isMobileNumber(tel) && code.length() == 6 && password.length() > 5 &&
					confirmPassword.length() > 5) {
				if (agreementChecked) {
					mUserLoginRegisterBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_blue));
				} else {
					mUserLoginRegisterBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_darkgray));
				}
			} else {
				mUserLoginRegisterBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_darkgray));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 快速登录验证watch
	 */
	TextWatcher quickLoginWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String tel = mUserLoginQuickTelEt.getText().toString();
			String code = mUserLoginQuickCodeEt.getText().toString();

			if (AccountValidator.isMobileNumber(tel) && code.length() == 6) {
				mUserLoginQuickBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_blue));
			} else {
				mUserLoginQuickBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_darkgray));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	/**
	 * 普通登录验证watch
	 */
	TextWatcher normalLoginWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String tel = mUserLoginNormalTelEt.getText().toString();
			String password = mUserLoginNormalPwEt.getText().toString();

			if (AccountValidator.isMobileNumber(tel) && password.length() > 5) {
				mUserLoginNormalBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_blue));
			} else {
				mUserLoginNormalBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_darkgray));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 注册页面输入框的watch
	 */
	private void bindRegisterWatchers() {
		mUserLoginRegisterTelEt.addTextChangedListener(registerWatcher);
		mUserLoginRegisterPwEt.addTextChangedListener(registerWatcher);
		mUserLoginRegisterPwsEt.addTextChangedListener(registerWatcher);
		mUserLoginRegisterCodeEt.addTextChangedListener(registerWatcher);
	}

	/**
	 * 快速登录输入框的watch
	 */
	private void bindQuickWatchers() {
		mUserLoginQuickTelEt.addTextChangedListener(quickLoginWatcher);
		mUserLoginQuickCodeEt.addTextChangedListener(quickLoginWatcher);
	}

	/**
	 * 普通登录输入框的watch
	 */
	private void bindNormalWatchers() {
		mUserLoginNormalTelEt.addTextChangedListener(normalLoginWatcher);
		mUserLoginNormalPwEt.addTextChangedListener(normalLoginWatcher);
	}

	/**
	 * Repeats the register watcher's test, but reads agreementChecked first: when it is unchecked,
	 * the button is gray whatever the fields hold.
	 */
	private void refreshRegisterState() {
		if (agreementChecked) {
			String tel = mUserLoginRegisterTelEt.getText().toString();
			String password = mUserLoginRegisterPwEt.getText().toString();
			String confirmPassword = mUserLoginRegisterPwsEt.getText().toString();
			String code = mUserLoginRegisterCodeEt.getText().toString();

			if (AccountValidator.isMobileNumber(tel) && code.length() == 6 && password.length() > 5 &&
					confirmPassword.length() > 5) {
				mUserLoginRegisterBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_blue));
			} else {
				mUserLoginRegisterBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_darkgray));
			}
			mUserLoginRegisterAgreementIv.setImageDrawable(getResources().getDrawable(R
					.drawable.img_radio_selected));
		} else {
			mUserLoginRegisterAgreementIv.setImageDrawable(getResources().getDrawable(R.drawable.img_radio_normal));
			mUserLoginRegisterBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_darkgray));
		}
	}

	/**
	 * 密码登录
	 *
	 * @param tel      用户手机号
	 * @param password 明文登录密码，请求前加密
	 */
	private void loginWithPassword(final String tel, String password) {
		// The plaintext password never goes into the request body; only the result of encrypt
		// does.
		String pass = passwordEncryptor.encrypt("", password, "");

		mLoadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("telephone", tel);
		map.put("login_password", pass);
		ApiService.login(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils
				.toJson(map)), new Observer<LoginCookieVo>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.show("");
				mLoadingDialog.dismiss();
			}

			@Override
			public void onNext(LoginCookieVo vo) {
				// "00000" is the success code, and only element 0 of the body is read. When the
				// returned user id differs from the stored one, every cached profile key is
				// blanked first, so the real-name and ID-number fields of an earlier account do
				// not carry over; those three are only refilled later by the ridingCode callback.
				if ("00000".equals(vo.getResultCode())) {
					if (!((String) PrefsHelper.get("LOGIN_USER_ID", "")).equals(vo
							.getBody().get(0).getCust_info().getUserId())) {
						PrefsHelper.put("LOGIN_USER_TOKENID", "");
						PrefsHelper.put("LOGIN_IS_REAL_NAME", "");
						PrefsHelper.put("LOGIN_ID_NUM", "");
						PrefsHelper.put("LOGIN_REAL_NAME", "");
						PrefsHelper.put("LOGIN_USER_ID", "");
						PrefsHelper.put("LOGIN_USER_NAME", "");
						PrefsHelper.put("LOGIN_USER_NICKNAME", "");
						PrefsHelper.put("LOGIN_USER_PERSONAL_SIGN", "");
						PrefsHelper.put("LOGIN_USER_PHONE", "");
					}
					CustInfo custInfo = vo.getBody().get(0).getCust_info();
					String token = vo.getBody().get(0).getToken();
					String realUserId = custInfo.getUserId();
					DebugLog.log("UserLoginActivity.class", "" + realUserId);
					PrefsHelper.put("LOGIN_USER_TOKENID", token);
					PrefsHelper.put("LOGIN_USER_ID", realUserId);
					PrefsHelper.put("LOGIN_USER_NAME", tel);
					PrefsHelper.put("LOGIN_USER_NICKNAME", custInfo.getNickName());
					PrefsHelper.put("LOGIN_USER_PHONE", custInfo.getTelephone());
					PrefsHelper.put("LOGIN_USER_PERSONAL_SIGN", custInfo.getPersonalSign());
					// registerRidingCode works asynchronously, so this activity opens MainActivity
					// and finishes without waiting; its callbacks and any failure toast arrive
					// after the screen is gone. The partner key comes from Settings, with the
					// given default when the key is missing.
					registerRidingCode(token, realUserId, Settings.get("partner.key", "YOUR_PARTNER_KEY"));
					mainIntent = new Intent(UserLoginActivity.this, MainActivity.class);
					startActivity(mainIntent);
					UserLoginActivity.this.finish();
					mLoadingDialog.dismiss();
				} else {
					ToastUtil.show(vo.getResultMsg());
					DebugLog.log("UserLoginActivity.class", ""
							+ vo.getResultMsg());
					mLoadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 短信验证码登录
	 *
	 * @param tel
	 * @param code
	 */
	private void loginWithSmsCode(final String tel, String code) {
		mLoadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("telephone", tel);
		map.put("verification_code", code);
		ApiService.quickLogin(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils
				.toJson(map)), new Observer<LoginCookieVo>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.show("");
				mLoadingDialog.dismiss();
			}

			@Override
			public void onNext(LoginCookieVo vo) {
				if ("00000".equals(vo.getResultCode())) {
					// Unlike the password path, this clearing step does not blank
					// LOGIN_USER_PHONE, but the phone is written again below on success anyway.
					if (!((String) PrefsHelper.get("LOGIN_USER_ID", "")).equals
							(vo.getBody().get(0).getCust_info().getUserId())) {
						PrefsHelper.put("LOGIN_USER_TOKENID", "");
						PrefsHelper.put("LOGIN_IS_REAL_NAME", "");
						PrefsHelper.put("LOGIN_ID_NUM", "");
						PrefsHelper.put("LOGIN_REAL_NAME", "");
						PrefsHelper.put("LOGIN_USER_ID", "");
						PrefsHelper.put("LOGIN_USER_NAME", "");
						PrefsHelper.put("LOGIN_USER_NICKNAME", "");
						PrefsHelper.put("LOGIN_USER_PERSONAL_SIGN", "");
					}
					String token = vo.getBody().get(0).getToken();
					String realUserId = vo.getBody().get(0).getCust_info().getUserId();
					String nickName = vo.getBody().get(0).getCust_info().getNickName();
					String personalSign = vo.getBody().get(0).getCust_info().getPersonalSign();
					DebugLog.log("UserLoginActivity.class", "" + realUserId);
					//记住已登陆用户
					PrefsHelper.put("LOGIN_USER_TOKENID", token);
					PrefsHelper.put("LOGIN_USER_ID", realUserId);
					PrefsHelper.put("LOGIN_USER_NAME", tel);
					PrefsHelper.put("LOGIN_USER_NICKNAME", nickName);
					PrefsHelper.put("LOGIN_USER_PHONE", vo.getBody().get(0).getCust_info().getTelephone());
					PrefsHelper.put("LOGIN_USER_PERSONAL_SIGN", personalSign);
					// 请求用户注册，并在回调中注册用户信息
					registerRidingCode(token, realUserId, Settings.get("partner.key", "YOUR_PARTNER_KEY"));
					mainIntent = new Intent(UserLoginActivity.this, MainActivity.class);
					startActivity(mainIntent);
					UserLoginActivity.this.finish();
					mLoadingDialog.dismiss();
				} else {
					ToastUtil.show(vo.getResultMsg());
					DebugLog.log("UserLoginActivity.class", ""
							+ vo.getResultMsg());
					mLoadingDialog.dismiss();
				}
			}
		});
	}


	/**
	 * 注册用户
	 */
	private void registerRidingCode(String token, String realUserId, final String partnerKey) {

		String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "");

		ResultDataInfo dataInfo = ridingCode.registerBelriFenSignBodyData(realUserId);

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("plain_data", dataInfo.getSignBodyData());
		map.put("plain_data_json", dataInfo.getSignParamData());
		ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils
				.toJson(map)), new Observer<RidingCodeSignVo>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.show("");
			}

			@Override
			public void onNext(RidingCodeSignVo vo) {
				if ("00000".equals(vo.getResultCode())) {
					// A success code with an empty body is only logged; ridingCode is not called
					// and the real-name keys stay blank.
					if (!vo.getBody().isEmpty()) {
						String plainDataJson = vo.getBody().get(0).getPlainDataJson();
						String signData = vo.getBody().get(0).getSignData();
						ridingCode.registerBelriFen(plainDataJson, signData, partnerKey, new
								OnRidingCodeListener() {

									@Override
									public void onSuccess(String resultCode, String resultMessage, Object
											resultObject) {
										// The cast requires the listener to hand back a
										// GCUserInfo; any other type throws a ClassCastException
										// here.
										GCUserInfo info = (GCUserInfo) resultObject;

										PrefsHelper.put("LOGIN_IS_REAL_NAME", info.getState());
										PrefsHelper.put("LOGIN_ID_NUM", info.getIdNumber());
										PrefsHelper.put("LOGIN_REAL_NAME", info.getCustName());
										DebugLog.log("UserLoginActivity.class", "" + info.getCodeUserId());
									}

									@Override
									public void onFail(String resultCode, String resultMessage) {
										DebugLog.log("UserLoginActivity.class",
												"" + resultCode + "----" + resultMessage);
									}
								});
					} else {
						DebugLog.log("UserLoginActivity.class",
								"" + "注册用户请求返回信息：返回无参数");
					}
				} else {
					ToastUtil.show(vo.getResultMsg());
					DebugLog.log("UserLoginActivity.class", "" +
							vo.getResultMsg());
				}
			}
		});
	}

	/**
	 * 用户注册
	 *
	 * @param tel             用户电话号码
	 * @param password        登录密码
	 * @param confirmPassword 明文确认密码
	 * @param messageCode     短信验证码
	 */
	private void register(final String tel, final String password, String confirmPassword, String
			messageCode) {
		String encryptedPassword = passwordEncryptor.encrypt("", password, "");
		String encryptedConfirmPassword = passwordEncryptor.encrypt("", confirmPassword, "");

		Map<String, String> map = new HashMap<String, String>();
		map.put("telephone", tel);
		map.put("verification_code", messageCode);
		map.put("login_password", encryptedPassword);
		map.put("confirm_password", encryptedConfirmPassword);
		mLoadingDialog.show();
		ApiService.register(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils
				.toJson(map)), new Observer<CommonVo>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.show("");
				mLoadingDialog.dismiss();
			}

			@Override
			public void onNext(CommonVo vo) {
				if ("00000".equals(vo.getResultCode())) {
					PrefsHelper.put("LOGIN_USER_NAME", "");
					ToastUtil.show("恭喜你！注册成功!");
					loginWithPassword(tel, password);// 登录进首页
				} else {
					ToastUtil.show(vo.getResultMsg());
					mLoadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 验证码按钮倒计时显示，what 0：快速登录，1：注册
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x00) {
				if (msg.arg1 == -1) {
					quickCodeTimer.cancel();
					mUserLoginQuickCodeBtn.setText("");
					mUserLoginQuickCodeBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_blue));
					mUserLoginQuickCodeBtn.setEnabled(true);
				} else {
					mUserLoginQuickCodeBtn.setText(String.valueOf(msg.arg1));
				}
			} else {
				if (msg.arg1 == -1) {
					registerCodeTimer.cancel();
					mUserLoginRegisterCodeBtn.setText("");
					mUserLoginRegisterCodeBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_blue));
					mUserLoginRegisterCodeBtn.setEnabled(true);
				} else {
					mUserLoginRegisterCodeBtn.setText(String.valueOf(msg.arg1));
				}
			}
		}
	};

	/**
	 * 倒计时
	 */
	private void startQuickCodeCountdown() {
		// Runs at once and then every 1000 ms, so the first tick shows "60" straight away. The
		// value is copied into arg1 before the decrement, so the sequence ends with -1, which
		// stops it.
		quickCodeCountdown = 60;
		quickCodeTimer = new Timer();
		quickCodeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 0x00;
				message.arg1 = quickCodeCountdown;
				quickCodeCountdown--;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	/**
	 * 获取验证码
	 *
	 * @param tel      电话号码
	 * @param codeType 验证码类型（1：注册，2：快速登录）
	 */
	private void sendSmsCode(String tel, String codeType) {
		// A second phone check, done by InputValidator; when it fails, no request is sent and the
		// loading dialog is not shown.
		if (InputValidator.isValidPhone(tel)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("telephone", tel);
			map.put("code_type", codeType);
			mLoadingDialog.show();
			DebugLog.log("", JsonUtils.toJson(map));
			ApiService.sendVerificationCode(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils
					.toJson(map)), new Observer<CommonVo>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					ToastUtil.show("");
					mLoadingDialog.dismiss();
				}

				@Override
				public void onNext(CommonVo vo) {
					// On success only the dialog is dismissed, and the countdown already running
					// is the only feedback the user gets.
					if (!"00000".equals(vo.getResultCode())) {
						ToastUtil.show(vo.getResultMsg());
					}
					mLoadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 验证码倒计时
	 */
	private void startRegisterCountdown() {
		// Same as startQuickCodeCountdown, but tagged 0x01 so that the Handler updates the
		// register code button and cancels registerCodeTimer.
		registerCodeCountdown = 60;
		registerCodeTimer = new Timer();
		registerCodeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 0x01;
				message.arg1 = registerCodeCountdown;
				registerCodeCountdown--;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	@Override
	protected void onPauseMethod() {
	}

	@Override
	protected void onResumeMethod() {
	}


	/**
	 * The Timers are null until a code is first requested, hence the checks. Cancelling stops new
	 * ticks, and removeCallbacksAndMessages(null) drops any already queued, which would otherwise
	 * update views after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (quickCodeTimer != null) {
			quickCodeTimer.cancel();
		}

		if (registerCodeTimer != null) {
			registerCodeTimer.cancel();
		}

		handler.removeCallbacksAndMessages(null);
	}
}
