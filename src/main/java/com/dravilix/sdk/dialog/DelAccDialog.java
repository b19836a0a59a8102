/*
 * Confirms and carries out deletion of the logged-in account. The user must type the session's
 * user name; on a match a "dellUser" request is posted. On success this dialog and the
 * AccountDialog passed in are closed, the LogoutListener is told, the saved login is removed, the
 * last-login entry is reset, and YfSDK gets result 8. Back and outside touches are blocked, so
 * only the close icon or a successful deletion ends it. initView stores the shorter screen side in
 * pingmu, and onStart sizes the window from it.
 */
package com.dravilix.sdk.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.YfSDK;
import com.dravilix.sdk.dialog.callback.LogoutListener;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.LoginInfoUtils;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

public class DelAccDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView dravilix_iv_close_dia;
    private Button dravilix_btn_del_acc;
    private EditText dravilix_dialog_et_del_account;
    /**
     * Shorter screen side in pixels, set in initView and read in onStart; it stays 0 if the dialog
     * had no window when it was measured.
     */
    private int pingmu;
    private AccountDialog accountDialog;
    private LogoutListener listener;

    /**
     * The no-arg constructor leaves accountDialog and listener null, and onNext checks both before
     * use.
     */
    public DelAccDialog() {
    }

    public DelAccDialog(AccountDialog accountDialog, LogoutListener logoutListener) {
        this.accountDialog = accountDialog;
        this.listener = logoutListener;
    }

    @Override
    public void initView(View view) {
        dravilix_btn_del_acc = (Button) view.findViewById(Utils.addRInfo("id","dravilix_btn_del_acc"));
        dravilix_dialog_et_del_account = (EditText) view.findViewById(Utils.addRInfo("id","dravilix_dialog_et_del_account"));
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id","dravilix_iv_close_dia"));

        getPingMuFangxiang();

        dravilix_btn_del_acc.setOnClickListener(this);
        dravilix_iv_close_dia.setOnClickListener(this);

        // Three layers block dismissal: outside touch, setCancelable, and a key listener that
        // consumes back.
        getDialog().setCanceledOnTouchOutside(false); //点击弹窗外面禁用
        getDialog().setCancelable(false);   //返回键禁用
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) is consumed; repeats from a held key
                // return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }

    private void getPingMuFangxiang() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Either orientation gives the same value: landscape 1920x1080 and portrait 1080x1920
            // both give pingmu 1080.
            if (dm.widthPixels > dm.heightPixels) {
                //横屏,以高为准
                pingmu = dm.heightPixels;
            } else {
                //竖屏,以宽为准
                pingmu = dm.widthPixels;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        // Width is 90% and height 70% of pingmu, with the fraction cut off by the int cast; pingmu
        // 1080 gives about 972 by 756 pixels.
        window.setLayout((int) (pingmu * 0.9), (int) (pingmu * 0.7));

    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_del_account";
    }

    @Override
    public void onClick(View view) {
        if (view == dravilix_btn_del_acc) {
            final String accCount = dravilix_dialog_et_del_account.getText().toString();
            // Empty input or any mismatch with the session uname stops here before any request;
            // the comparison is exact and case-sensitive.
            if (TextUtils.isEmpty(accCount) || !accCount.equals(BaseInfo.gSessionObj.getUname())) {
                ToastUtils.toastShow(getActivity(), "输入账号与登录账号不一致，请检查输入账号是否正确");
                return;
            }

            SDKHttpUtils.getInstance()
                    .postBASE_URL()
                    .addParams("uname", accCount)
                    .addDo("dellUser")
                    .build()
                    .execute(new CallBackAdapter<LoginResult>(LoginResult.class) {
                        @Override
                        protected void onNext(LoginResult loginResult) {
                            LogUtil.e("dravilix", "账号删除成功");
                            ToastUtils.toastShow(mContext, "账号删除成功");
                            // The parent AccountDialog closes first, then this one;
                            // dismissAllowingStateLoss avoids an IllegalStateException if state
                            // was already saved.
                            if (accountDialog != null) {
                                accountDialog.dismissAllowingStateLoss();
                            }
                            dismissAllowingStateLoss();
                            if (listener != null) {
                                listener.logOut();
                            }
                            // Removes the saved entry built from the session's uname and p.
                            LoginInfoUtils.delAppLoginInfo(getActivity(), new LoginInfo(BaseInfo.gSessionObj.getUname(), BaseInfo.gSessionObj.getP()));
                            // The first remaining saved login becomes the last login; if the list
                            // is null or empty, an empty uname/password pair is stored instead.
                            if (LoginInfoUtils.getAppLoginInfoList(getActivity()) != null && LoginInfoUtils.getAppLoginInfoList(getActivity()).size() > 0) {
                                LoginInfoUtils.setLastLoginInfo(getActivity(), LoginInfoUtils.getAppLoginInfoList(getActivity()).get(0));
                            } else {
                                LoginInfoUtils.setLastLoginInfo(getActivity(), new LoginInfo("", ""));
                            }
                            // YfSDK receives code 8 with "logout success" only after the local
                            // cleanup above.
                            YfSDK.getInstance().onResult(8, "logout success");
                        }

                        @Override
                        protected void onError(int code, String msg) {
                            // On failure the dialog stays open with the server message, so the
                            // user can try again.
                            ToastUtils.toastShow(mContext, msg);
                        }
                    });

        } else if (view == dravilix_iv_close_dia) {
            dismissAllowingStateLoss();
        }
    }
}
