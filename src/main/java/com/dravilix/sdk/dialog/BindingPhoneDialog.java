/*
 * Binds a phone number to the signed-in account in two requests: "bind_phone_code" sends the typed
 * phone to get a code, and once the code is entered "bind_phone" submits it. Both requests take
 * the account name from BaseInfo.gSessionObj and show a progress dialog on mContext, and errors
 * show the server message as a toast. Empty fields are rejected first, using each field's hint as
 * the toast text.
 */
package com.dravilix.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.widget.CountDownTimerButton;
import com.dravilix.sdk.widget.CustomEditText;
import com.dravilix.utils.Utils;

public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;
    private CustomEditText dravilix_account_phone;
    private CustomEditText dravilix_et_input_code;
    private CountDownTimerButton dravilix_btn_get_code;
    private Button dravilix_btn_bind_phone;


    @Override
    public void initView(View contentView) {
        dravilix_iv_close_dia = (ImageView) contentView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_account_phone = (CustomEditText) contentView.findViewById(Utils.addRInfo("id", "dravilix_account_phone"));
        dravilix_et_input_code = (CustomEditText) contentView.findViewById(Utils.addRInfo("id", "dravilix_et_input_code"));

        dravilix_btn_get_code = (CountDownTimerButton) contentView.findViewById(Utils.addRInfo("id", "dravilix_btn_get_code"));
        dravilix_btn_get_code.setOnClickListener(this);
        dravilix_btn_bind_phone = (Button) contentView.findViewById(Utils.addRInfo("id", "dravilix_btn_bind_phone"));
        dravilix_btn_bind_phone.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }


    @Override
    public void onClick(View v) {
        if (v == dravilix_btn_get_code) {
            // The field's hint doubles as the prompt, so an empty phone shows the hint text and
            // sends nothing.
            if (TextUtils.isEmpty(dravilix_account_phone.getText())) {
                CharSequence s = dravilix_account_phone.getHint();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                return;
            }
            getPhoneCode();

        } else if (v == dravilix_btn_bind_phone) {
            // Both fields must be non-empty, checked on the raw text while the sent code is
            // trimmed, so a code of only spaces passes this check and is sent as an empty string.
            if (TextUtils.isEmpty(dravilix_account_phone.getText())) {
                CharSequence s = dravilix_account_phone.getHint();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(dravilix_et_input_code.getText())) {
                CharSequence s = dravilix_et_input_code.getHint();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                return;

            }
            bindPhone();

        } else if (v == dravilix_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * Sends only uname and the trimmed code; gSessionObj must be non-null when this runs, as its
     * getUname is called directly.
     */
    private void bindPhone() {
        SDKHttpUtils.getInstance().postBASE_URL().addDo("bind_phone")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", dravilix_et_input_code.getText().toString().trim())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData rs) {
                Toast.makeText(getActivity(), "手机绑定成功", Toast.LENGTH_SHORT).show();
                // The dialog closes only on success; on error it stays open so the user can try
                // again.
                dismiss();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs a non-null gSessionObj, like bindPhone; the phone is trimmed before sending.
     */
    private void getPhoneCode() {
        SDKHttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone", dravilix_account_phone.getText().toString().trim())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData rs) {
                Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                // The countdown starts only after the server accepts the request, so a failed
                // request starts no countdown.
                dravilix_btn_get_code.startTimer();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public String getLayoutId() {
        // Layout resource name resolved by BaseDialogFragment.
        return "dravilix_dialog_binding_phone";
    }
}
