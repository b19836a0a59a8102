/*
 * Asks for a new password twice and submits it as a reset for one account. The account name
 * travels in the fragment arguments; the result callback sits in a field. onClick checks that both
 * fields are filled, toasting the hint of the first empty one. It then compares the two trimmed
 * values, and only when they match does toChangePsd post the reset. A success toasts, notifies the
 * callback and closes the dialog; an error toasts the server's message.
 */
package com.dravilix.sdk.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.sdk.dialog.callback.ChangePwdListener;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.widget.CustomEditText;
import com.dravilix.utils.Utils;

/**
 * Dialog 填写两次 新的密码
 */
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    /*
    * 标题
    */
    private TextView dravilix_tv_top_title;
    /*
     * 关闭对话框
     * */
    private ImageView dravilix_iv_close_dia;
    // 输入新密码
    private CustomEditText dravilix_input_newpsd;
    private CustomEditText dravilix_input_newpsd_again;
    // btn
    private Button dravilix_btn_set_psd;

    private String uname;
    /**
     * Not kept in the arguments, so a dialog the system rebuilds through the no-argument
     * constructor has this field null.
     */
    private ChangePwdListener psdCallBack;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public SetPsdDialog() {
    }

    // 构造Dialog；账号放在参数里，系统重建时仍在
    public SetPsdDialog(String uname,ChangePwdListener aPsdCallBack) {
        Bundle args = new Bundle();
        args.putString("uname", uname);
        setArguments(args);
        this.psdCallBack = aPsdCallBack;
    }

    @Override
    public void initView(View view) {
        // Read from the arguments rather than from a field, so the account survives recreation.
        uname = getArguments().getString("uname");
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

        dravilix_input_newpsd = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_input_newpsd"));
        dravilix_input_newpsd_again = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_input_newpsd_again"));
        // 确认按钮
        dravilix_btn_set_psd = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_set_psd"));

        dravilix_btn_set_psd.setOnClickListener(this);

        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        dravilix_input_newpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public String getLayoutId() {
        return "dravilix_dialog_set_psd";
    }

    @Override
    public void onClick(View v) {
        if (v == dravilix_btn_set_psd) {
            if (TextUtils.isEmpty(dravilix_input_newpsd.getText())) {
                Toast.makeText(getActivity(), dravilix_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(dravilix_input_newpsd_again.getText())) {
                Toast.makeText(getActivity(), dravilix_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The values are compared after trimming, so "abc " and "abc" count as equal; the
            // trimmed value is the one that gets sent.
            if(!(dravilix_input_newpsd.getText().toString().trim()).equals(dravilix_input_newpsd_again.getText().toString().trim()) ) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }

            toChangePsd();

        }
        // A separate check rather than an else, since the two views never match the same click.
        if (v == dravilix_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * 发起网络请求 设置新密码
     */
    private void toChangePsd() {

        // Posts the getpwd_mobile_reset action with the account and the trimmed new password,
        // showing a progress dialog over the activity while it runs.
        SDKHttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname",uname)
                .addParams("newpwd",dravilix_input_newpsd.getText().toString().trim())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        Toast.makeText(getActivity(),"密码重置成功",Toast.LENGTH_SHORT).show();
                        // 通知密码修改成功
                        if(psdCallBack != null) {
                            psdCallBack.changePsdSucceed();
                        }
                        SetPsdDialog.this.dismiss();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
