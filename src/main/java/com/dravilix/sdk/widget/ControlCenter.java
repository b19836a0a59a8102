/*
 * Drives SDK login, payment and the real-name notice through a lazily created shared instance.
 * login hides the float view. On its first call it auto-logs-in with a saved account through a
 * loading dialog; otherwise it shows or adds a cached LoginDialog. Both login paths store the
 * result in BaseInfo.gSessionObj and then call showFloatView. showFloatView closes the login UIs,
 * may save credentials, starts the float view and shows a welcome toast. It then either shows an
 * FcmTipsDialog or reports the auth result through ConnectSDK. pay shows a new PayDialog only when
 * the pay params have a nonzero price.
 */
package com.dravilix.sdk.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.YfSDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.sdk.dialog.FcmDialog;
import com.dravilix.sdk.dialog.FcmTipsDialog;
import com.dravilix.sdk.dialog.PayDialog;
import com.dravilix.sdk.dialog.RegisterQuickDialog;
import com.dravilix.sdk.dialog.SwiAccountLoadingDialog;
import com.dravilix.sdk.dialog.callback.SwiAccountCallBack;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.login.LoginDialog;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.LoginInfoUtils;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

public class ControlCenter {

    private DialogFragment loginDialog;
    private static ControlCenter instance;
    private PayDialog payDialog;
    private FcmTipsDialog fcmdialog;
    /**
     * Set by the first login call, so only that call can auto-login from saved credentials;
     * nothing here resets it.
     */
    private boolean isLoginCalled = false;

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public void pay(Activity context) {
        LogUtil.e("pay");
        // Missing pay params or a zero price report code 33 with "pay cancel" instead of showing a
        // dialog.
        if (ConnectSDK.getInstance().getPayParams() != null && ConnectSDK.getInstance().getPayParams().getPrice() != 0) {
            FragmentManager fm = context.getFragmentManager();
            // Together with the next check, this makes each call build a new PayDialog rather than
            // reuse an earlier one.
            if (payDialog != null) {
                payDialog = null;
            }
            if (payDialog == null) {
                payDialog = new PayDialog();
            }
            if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(payDialog, "logindialog");
                ft.commitAllowingStateLoss();
            }
        } else {
            YfSDK.getInstance().onResult(33, "pay cancel");
        }
    }

    public void fcmTips(Boolean isSmRz, Boolean canControl, FcmDialog.FcmListener fcmListener) {
        // Each call replaces the stored dialog, so closeAuthenticationNoticeDialog only acts on
        // the most recent one.
        fcmdialog = new FcmTipsDialog();
        fcmdialog.setFcmListener(isSmRz, canControl, fcmListener);
        // Shown on the SDK's stored context rather than an activity passed by the caller.
        fcmdialog.show(YfSDK.getInstance().getContext().getFragmentManager(), "FcmTipsDialog");
    }

    /**
     * 关闭实名制提示框
     */
    public void closeAuthenticationNoticeDialog() {
        // Dismisses only a dialog that exists and is showing, so repeated calls do nothing.
        if (fcmdialog != null && fcmdialog.getDialog() != null && fcmdialog.getDialog().isShowing()) {
            fcmdialog.dismissAllowingStateLoss();
        }
    }

    public void showFloatView(final Activity context, String account, String psd, String channelId) {
        //数据上报
        MediaReportUtils.getDefault().onEventReport("");
        //关闭登录中的Dialog
        LoadingDialog.cancelDialogForLoading();
        if (loginDialog != null) {  //关闭登录框
            loginDialog.dismiss();
        }
        // Credentials are saved only when both are non-empty and the channel is "1"; a null
        // channelId throws here.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd) && channelId.equals("1")) {
            LoginInfoUtils.addAppLoginInfo(context, new LoginInfo(account, psd));
        }
        FloatView.getInstance().startFloatView(context);
        //toast欢迎回来
        View view = LayoutInflater.from(context).inflate(Utils.addRInfo("layout", "dravilix_dialog_swiaccountloading"), null);
        TextView textView = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_loading_text"));
        textView.setText("亲爱的" + account + ",欢迎回来");
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view);
        toast.show();
        //实名制
        if (BaseInfo.gSessionObj.getOn_auth() == 1) {
            if (BaseInfo.gSessionObj.getFcm().equals("0")) {
                fcmTips(true, false, new FcmDialog.FcmListener() {
                    @Override
                    public void onSuccess() {
                        ControlCenter.this.closeAuthenticationNoticeDialog();
                        ConnectSDK.getInstance().yfOnAuthResult();
                    }

                    @Override
                    public void onFail() {
                        ControlCenter.this.closeAuthenticationNoticeDialog();
                        ConnectSDK.getInstance().yfOnAuthResult();
                    }
                });
            } else {
                ConnectSDK.getInstance().yfOnAuthResult();
            }
        } else if (BaseInfo.gSessionObj.getOn_auth() == 2) {
            if (BaseInfo.gSessionObj.getFcm().equals("0")) {
                fcmTips(false, false, new FcmDialog.FcmListener() {
                    @Override
                    public void onSuccess() {
                        ControlCenter.this.closeAuthenticationNoticeDialog();
                        ConnectSDK.getInstance().yfOnAuthResult();
                    }

                    @Override
                    public void onFail() {
                        ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                        // In on_auth 2 mode, failing the notice ends the session instead of
                        // reporting an auth result.
                        YfAPI.getInstance().logout(context);
                    }
                });
            } else {
                ConnectSDK.getInstance().yfOnAuthResult();
            }
        } else {
            ConnectSDK.getInstance().yfOnAuthResult();
        }
    }

    /**
     * 公共登录请求
     *
     * @param isFloatView 是否显示浮标
     */
    public void startAutoLogin(final Context content, final String account, final String password, final boolean isFloatView, final String channelId) {
        try {
            // A password of exactly 32 characters is sent with type 2, and any other length with
            // type 1. A null password throws here and the catch swallows it, so no request is
            // sent.
            int type = 1;
            if (password.length() == 32) {
                type = 2;
            }
            //登录验证
            SDKHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginResult>(LoginResult.class) {
                        @Override
                        protected void onNext(LoginResult loginResult) {
                            BaseInfo.gSessionObj = loginResult;
                            // If isFloatView is false or the channel is "2", only the session is
                            // stored, and the loading dialog isn't closed here. In this branch,
                            // content must be an Activity for the cast to succeed.
                            if (isFloatView&& !BaseInfo.gChannelId.equals("2")) {
                                showFloatView((Activity) content, account, password, channelId);
                                RegisterQuickDialog.startDialog(YfSDK.getInstance().getContext(), account, password); //快速注册提示
                            }
                        }

                        @Override
                        protected void onError(int errCode, String msg) {
                            // Failure closes the loading dialog and shows the server message; the
                            // session is left as it was.
                            LoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(BaseInfo.gApplicaitonContext, msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(Activity context) {
        //登录的时候隐藏浮标
        FloatView.getInstance().onDestroyFloatView();
        //进游戏后首次登录时，有保存的账号则自动登录；之后(如切换账号)显示登录框
        if (!isLoginCalled) {
            isLoginCalled = true;
            // The saved account key alone decides the path; initAutoLogin reads the saved password
            // itself.
            if (!TextUtils.isEmpty(Utils.getStringKeyForValue(context, "dravilix_account"))) {
                initAutoLogin(context, BaseInfo.gChannelId);
                return;
            }
        }
        FragmentManager fm = context.getFragmentManager();
        // Created once and reused across calls, so its state survives a dismiss.
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
        }
        // A dialog that is already attached is shown again instead of added, because adding an
        // already-added fragment throws.
        if (loginDialog.isAdded() || loginDialog.isVisible() || loginDialog.isRemoving()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(loginDialog);
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(loginDialog, "logindialog");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Adds a SwiAccountLoadingDialog whose callbacks decide the outcome. timeOutLogin logs in with
     * the saved credentials, and swiAccount falls back to the login dialog.
     */
    private void initAutoLogin(final Activity activity, final String channelId) {
        SwiAccountLoadingDialog dialog = new SwiAccountLoadingDialog();
        dialog.setSwiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                //使用保存的账号自动登录
                final String uname = Utils.getStringKeyForValue(activity, "dravilix_account");
                final String psd = Utils.getStringKeyForValue(activity, "dravilix_password");
                int type = 1;
                // Uses the same 32-character rule as startAutoLogin, so a saved password of that
                // length is sent as type 2.
                if (psd.length() == 32) {
                    type = 2;
                }
                YfHttpConnect.getInstance().login(uname, psd, type + "", new YfHttpConnect.YfHttpConnectResult<LoginResult>() {

                    @Override
                    public void suc(LoginResult loginResult) {
                        BaseInfo.gSessionObj = loginResult;
                        showFloatView(activity, uname, psd, channelId);
                    }

                    @Override
                    public void fail(int resultCode, String resultMsg) {
                        LoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(activity, resultMsg);
                        // isLoginCalled is already true at this point, so this call always goes to
                        // the login dialog instead of retrying auto-login.
                        login(activity);
                    }
                });
            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                login(activity);
            }
        });
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Tagged with the activity's simple class name rather than a fixed tag.
        ft.add(dialog, activity.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }
}
