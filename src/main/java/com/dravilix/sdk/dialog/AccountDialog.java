/*
 * Shows the account center dialog: initView binds each entry, hides the delete-account entry
 * unless the police check config reports init 1, and sets the registration entry from session
 * state. Taps open further dialogs (change password, bind phone, FcmDialog, DelAccDialog), open a
 * web page, or post an "unlogin" request. The optional LogoutListener is told after a logout
 * succeeds and is handed on to DelAccDialog. Session data comes from BaseInfo.gSessionObj and
 * remote config from ConnectSDK.
 */
package com.dravilix.sdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.base.BaseInfo;
import com.dravilix.components.YfWebActivity;
import com.dravilix.gather.YfSDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.dialog.callback.LogoutListener;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.Utils;

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title, dravilix_change_psd, dravilix_tv_binding_phone,dravilix_tv_registration,dravilix_tv_switch_acc;
    /**
     * Null when built with the no-argument constructor; the switch-account and delete paths then
     * skip it.
     */
    private LogoutListener LogoutListener;
    private TextView dravilix_tv_del_account;
    private TextView dravilix_tv_yinsi;
    private TextView dravilix_tv_yonghuxieyi;

    public AccountDialog() {

    }

    public AccountDialog(LogoutListener LogoutListener) {
        this.LogoutListener = LogoutListener;
    }

    @Override
    public void initView(View contentView) {
        dravilix_tv_yinsi = (TextView)contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_yinsi"));
        dravilix_tv_yinsi.setOnClickListener(this);
        dravilix_tv_yonghuxieyi = (TextView)contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_yonghuxieyi"));
        dravilix_tv_yonghuxieyi.setOnClickListener(this);
        dravilix_tv_del_account = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_del_account"));
        dravilix_tv_del_account.setOnClickListener(this);

        // The delete entry is shown only when the config is loaded and getInit() returns 1; a null
        // config or any other value hides it.
        if (ConnectSDK.getInstance().getPoliceCheck()!=null && ConnectSDK.getInstance().getPoliceCheck().getInit()==1){
            dravilix_tv_del_account.setVisibility(View.VISIBLE);
        }else {
            dravilix_tv_del_account.setVisibility(View.GONE);
        }

        dravilix_tv_top_title = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_change_psd = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_change_psd"));
        dravilix_change_psd.setOnClickListener(this);
        dravilix_tv_binding_phone = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_binding_phone"));
        dravilix_tv_binding_phone.setOnClickListener(this);
        dravilix_tv_registration = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_registration"));
        dravilix_tv_registration.setOnClickListener(this);
        dravilix_tv_switch_acc = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_switch_acc"));
        dravilix_tv_switch_acc.setOnClickListener(this);
        dravilix_iv_close_dia = (ImageView) contentView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        // Applied once here and again when FcmDialog reports success, so the registration entry
        // follows the session state.
        setFmcView();
    }

    @Override
    public void onClick(View v) {
        if (dravilix_change_psd == v) {
            /**
             * 修改密码
             */
            ChangePsdDialog changePsdDialog = new ChangePsdDialog();
            changePsdDialog.show(getFragmentManager(), "UserCenterDialog");
        } else if (dravilix_iv_close_dia == v) {
            dismiss();
        } else if (v == dravilix_tv_binding_phone) {
            /**
             * 绑定手机
             */
            BindingPhoneDialog BindingPhoneDialog = new BindingPhoneDialog();
            BindingPhoneDialog.show(getFragmentManager(), "BindingPhoneDialog");
        } else if (v == dravilix_tv_registration) {
            FcmDialog fcmDialog = new FcmDialog();
            // On success setFmcView re-reads the session, so the entry hides if the session's
            // value is now "1"; onFail does nothing, and the second argument is passed as null.
            fcmDialog.setFmcListener(new FcmDialog.FcmListener() {
                @Override
                public void onSuccess() {
                    setFmcView();
                }

                @Override
                public void onFail() {

                }
            },null);
            fcmDialog.show(getFragmentManager(), "fcmdialog");

        } else if (v == dravilix_tv_switch_acc) {
            /**
             * 切换账号,登出
             */
            LoadingDialog.showDialogForLoading(getActivity(), "正在注销", false);
            // Posts the "unlogin" action with no extra parameters; the loading dialog shown just
            // before is cancelled in onNext.
            SDKHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(new CallBackAdapter<LoginResult>(LoginResult.class) {
                @Override
                protected void onNext(LoginResult s) {
                    LoadingDialog.cancelDialogForLoading();
                    // dismissAllowingStateLoss is used because this runs in an asynchronous
                    // callback, when the activity may already have saved its state and a plain
                    // dismiss would throw.
                    dismissAllowingStateLoss();
                    //结果返回
                    YfSDK.getInstance().onResult(8, "logout success");
                    if (LogoutListener != null) {
                        LogoutListener.logOut();
                    }
                }
            });
        } else if (v == dravilix_tv_del_account){
            showLogDialog();
        } else if (v == dravilix_tv_yinsi) {
            // Reads the URL from the police check config; with no config yet the tap does nothing.
            if (ConnectSDK.getInstance().getPoliceCheck() != null) {
                // Opens YfWebActivity with the config's URL in the "url" extra; mContext is the
                // activity stored in onAttach.
                mContext.startActivity(new Intent(mContext, YfWebActivity.class).putExtra("url",ConnectSDK.getInstance().getPoliceCheck().getYsurl()));
            }
        } else if (v == dravilix_tv_yonghuxieyi) {
            // This page needs no config: its URL is BaseUrl.APP_DOMAIN with "/yonghu.html"
            // appended.
            mContext.startActivity(new Intent(mContext, YfWebActivity.class).putExtra("url", BaseUrl.APP_DOMAIN+"/yonghu.html"));
        }
    }

    private void showLogDialog(){
        // DelAccDialog gets this dialog and the listener, which may be null, and is shown on the
        // fragment manager of YfSDK's context rather than this fragment's.
        DelAccDialog delAccDialog = new DelAccDialog(this,LogoutListener);
        delAccDialog.show(YfSDK.getInstance().getContext().getFragmentManager(),"logdialog");
    }

    private void setFmcView(){
        // Nothing changes when the session is null or its value is empty, so the layout's default
        // visibility stands; "1" hides the entry and any other value shows it.
        if (BaseInfo.gSessionObj !=null && !TextUtils.isEmpty(BaseInfo.gSessionObj.getFcm()))
        {
            if(BaseInfo.gSessionObj.getFcm().equals("1")){
                dravilix_tv_registration.setVisibility(View.GONE);
            }else {
                dravilix_tv_registration.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getLayoutId() {
        // Layout resource name, resolved to an id by BaseDialogFragment through Utils.addRInfo.
        return "dravilix_dialog_account";
    }
}
