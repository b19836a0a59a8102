/*
 * Lets a user reset a forgotten password in two server steps. The get-code button checks that
 * account and phone are filled, posts them as getpwd_mobile_code, and starts the button's
 * countdown on success. The submit button also requires the code and posts all three as
 * getpwd_mobile_check. Only after that check succeeds does it open SetPsdDialog for the account.
 * This dialog closes itself only when SetPsdDialog reports a successful change, so the two stay
 * stacked until then.
 */
package com.dravilix.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.sdk.dialog.callback.ChangePwdListener;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.widget.CountDownTimerButton;
import com.dravilix.sdk.widget.CustomEditText;
import com.dravilix.utils.Utils;

public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener{
	private ImageView dravilix_iv_close_dia;
	private CustomEditText dravilix_input_account;
	private CustomEditText dravilix_input_phone;
	private CustomEditText dravilix_et_input_code;
	private CountDownTimerButton dravilix_btn_get_code;
	private Button dravilix_btn_bind_phone;
	private TextView dravilix_tv_top_title;
	
	
	@Override
	public void initView(View mView) {
		// Views are found by resource name through Utils.addRInfo, so each name must match an id
		// in the dravilix_dialog_forget_psd layout.
		dravilix_input_account = (CustomEditText) mView.findViewById(Utils.addRInfo("id", "dravilix_input_account"));
		dravilix_input_phone = (CustomEditText) mView.findViewById(Utils.addRInfo("id", "dravilix_input_phone"));
		dravilix_et_input_code = (CustomEditText) mView.findViewById(Utils.addRInfo("id", "dravilix_et_input_code"));
		dravilix_btn_get_code = (CountDownTimerButton) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_get_code"));
		dravilix_btn_get_code.setOnClickListener(this);
		dravilix_btn_bind_phone = (Button) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_bind_phone"));
		dravilix_btn_bind_phone.setOnClickListener(this);
		dravilix_iv_close_dia = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
		dravilix_iv_close_dia.setOnClickListener(this);
		dravilix_tv_top_title = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
	}



	@Override
	public void onClick(View view) {
		
		// The three checks are separate ifs rather than else-ifs, but a click comes from one view,
		// so at most one branch runs. Emptiness is tested on the raw text, so input made only of
		// spaces passes and is sent as an empty string after trim.
		if(dravilix_btn_get_code == view){
			if(TextUtils.isEmpty(dravilix_input_account.getText())){
				Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(dravilix_input_phone.getText())){
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
				toGetCode(dravilix_input_account.getText().toString().trim(),dravilix_input_phone.getText().toString().trim());
		}
		
		if(dravilix_btn_bind_phone == view){
			if(TextUtils.isEmpty(dravilix_input_account.getText())){
				Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(dravilix_input_phone.getText())){
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(dravilix_et_input_code.getText())){
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
				// toChangePsd reads the three fields again itself, so the request carries whatever
				// the fields hold at this moment.
				toChangePsd();

		}
		
		if(view == dravilix_iv_close_dia){
			dismiss();
		}
	}
	//验证验证码
	private void toChangePsd() {
		SDKHttpUtils.getInstance().postBASE_URL()
		.addDo("getpwd_mobile_check")
		.addParams("uname", dravilix_input_account.getText().toString().trim())
		.addParams("code", dravilix_et_input_code.getText().toString().trim())
		.addParams("phone", dravilix_input_phone.getText().toString().trim())
		.isShowprogressDia(true, mContext)
		.build()
		.execute(new Callback<BaseData>(BaseData.class) {

			@Override
			protected void onNext(BaseData t) {
				// The new-password step opens only after the server accepts the code. On error the
				// server's message is toasted and this dialog stays open for another try.
				actChangePsd();
			}

			@Override
			protected void onError(int errorCode, String Msg) {
				Toast.makeText(getActivity(), Msg, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	//开启修改密码对话框
	private void actChangePsd() {
		
		// The account is read from the field when the check succeeds, not when the button was
		// clicked. The listener dismisses this dialog only on a successful change, so closing
		// SetPsdDialog any other way leaves this one showing.
		SetPsdDialog dialog = new SetPsdDialog(dravilix_input_account.getText().toString().trim(), new ChangePwdListener() {
			
			@Override
			public void changePsdSucceed() {
				dismiss();
			}
		});
		dialog.show(getFragmentManager(), "SetPsdDialog");
	}

	private void toGetCode(String uname, String phone) {
		SDKHttpUtils.getInstance()
		.postBASE_URL()
		.addDo("getpwd_mobile_code")
		.addParams("uname", uname)
		.addParams("phone", phone)
		.isShowprogressDia(true, mContext, "正在获取验证码...")
		.build()
		.execute(new Callback<BaseData>(BaseData.class) {
			@Override
			protected void onError(int errorCode, String Msg) {
				Toast.makeText(getActivity(), Msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onNext(BaseData t) {
				Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
				// The countdown starts only after the server confirms the send, so a failed
				// request does not start it.
				dravilix_btn_get_code.startTimer();
			}
		});
	}

	@Override
	public String getLayoutId() {
		return "dravilix_dialog_forget_psd";
	}

}
