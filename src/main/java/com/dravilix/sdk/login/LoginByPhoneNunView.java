/*
 * Builds the phone-number login form, where one button asks the server to send a code to the
 * entered number and the other logs in with the entered code. Both requests go through
 * YfHttpConnect callbacks. A successful login stores the global session, reports a registration
 * when the result flags one, and shows the floating control.
 */
package com.dravilix.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.YfSDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.CountDownTimerButton;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.SPUtils;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

public class LoginByPhoneNunView extends FrameLayout  implements View.OnClickListener{
	/**
	 * 手机号输入框
	 */
	private EditText mET_PhoneNumInput;
	
	/**
	 * 验证码输入框
	 */
	private EditText mET_VerificationCodeInput;
	
	/**
	 * 获取验证码
	 */
	private CountDownTimerButton mBtn_GetVerificationCode;

	/**
	 * 手机号登录
	 */
	private Button mBtn_LoginByPhoneNum;
	private View mView;
	private Activity mActivity;
	
	public LoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context,attrs);
		// This constructor leaves mActivity null, attaches nothing to this view and does not call
		// initView.
		mView = inflate(context,Utils.addRInfo("layout", "dravilix_login_phonenum"), null);
	}
	
	public LoginByPhoneNunView(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity)context;
		mView = inflate(context,Utils.addRInfo("layout", "dravilix_login_phonenum"), this);
		initView();
	}

	private void initView(){
		mET_PhoneNumInput=(EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_phonenum_input"));
		mET_VerificationCodeInput=(EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_verificationcode_input"));
		mBtn_GetVerificationCode=(CountDownTimerButton) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_getverificationcode"));
		mBtn_LoginByPhoneNum=(Button) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_login_phonenum"));
		mBtn_GetVerificationCode.setOnClickListener(this);
		mBtn_LoginByPhoneNum.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mBtn_GetVerificationCode){
			getVerificationCode();
		}else if(v == mBtn_LoginByPhoneNum){
			// Same privacy-agreement check as the account form. It guards only the login button,
			// not the code request.
			if(ConnectSDK.getInstance().getPoliceCheck()!=null && ConnectSDK.getInstance().getPoliceCheck().getInit()==1){
				if(!(boolean) SPUtils.get(mActivity, "IS_CHECK_YINSIXIEYI", false)){
					ToastUtils.toastShow(mActivity, "请先认真阅读并同意用户协议和隐私协议");
					return;
				}
			}
			doPhoneLogin();
		}
	}

	private void getVerificationCode() {
		LoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);

		YfHttpConnect.getInstance().getPhoneCode(mET_PhoneNumInput.getText().toString(), new YfHttpConnect.YfHttpConnectResult<BaseData>() {
			@Override
			public void suc(BaseData result) {
				// The countdown on the code button starts only after the server accepts the
				// request; on failure the button stays usable and the server message is shown.
				mBtn_GetVerificationCode.startTimer();
				ToastUtils.toastShow(mActivity, "发送验证码成功");
			}
			@Override
			public void fail(int errCode, String errMsg) {
				ToastUtils.toastShow(mActivity, errMsg);
			}
		});
	}
	
	private void doPhoneLogin() {
		LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
		// Only the code text is passed to the login call; the phone number field is not read here.
		YfHttpConnect.getInstance().loginByPhoneCode(mET_VerificationCodeInput.getText().toString(), new YfHttpConnect.YfHttpConnectResult<LoginResult>() {
			@Override
			public void suc(LoginResult sessionObj) {
				// A reg value of 1 triggers a registration report for the returned user name
				// before the session is stored.
				if(sessionObj.getReg()==1){
					MediaReportUtils.getDefault().onRegisterSuccReport(mActivity, sessionObj.getUname());
				}
				// The session is set globally before showFloatView, which receives the
				// server-returned user name and password (getP), not typed text.
				BaseInfo.gSessionObj = sessionObj;
				// 显示球 
				ControlCenter.getInstance().showFloatView(YfSDK.getInstance().getContext(), sessionObj.getUname(), sessionObj.getP(), "1");
			}
			@Override
			public void fail(int errCode, String errMsg) {
				ToastUtils.toastShow(mActivity, errMsg);
			}
		});
	}

}
