/*
 * Swaps two login views inside one frame container as the radio group changes, and starts on the
 * account tab every time initView runs. The agreement checkbox mirrors the stored
 * "IS_CHECK_YINSIXIEYI" flag both ways: it is read when the views are built and written on every
 * toggle. The two agreement links each open a web activity with the address passed as the "url"
 * extra.
 */
package com.dravilix.sdk.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravilix.components.YfWebActivity;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.dialog.BaseDialogFragment;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.utils.SPUtils;
import com.dravilix.utils.Utils;

/**
 * Official-channel login: account and phone tabs, plus the agreement check both login views read.
 * The views are built again each time the dialog is added, because ControlCenter re-adds the same
 * instance.
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    private RadioGroup dravilix_rg_login_type;
    private FrameLayout dravilix_fl_login_content;
    private CheckBox dravilix_cb_agree;
    private TextView dravilix_tv_yonghuxieyi, dravilix_tv_yinsi;
    /**
     * Replaced in every initView, so text typed into an earlier instance is gone once the dialog
     * is built again.
     */
    private LoginByAccountView mAccountView;
    private LoginByPhoneNunView mPhoneView;

    public LoginDialog() {

    }

    @Override
    public void initView(View view) {
        //登录必须完成，不可取消
        setCancelable(false);
        // A view can have only one parent, so reusing instances still attached to an earlier
        // layout's frame would make addView throw.
        mAccountView = new LoginByAccountView(mContext);
        mPhoneView = new LoginByPhoneNunView(mContext);
        dravilix_fl_login_content = (FrameLayout) view.findViewById(Utils.addRInfo("id", "dravilix_fl_login_content"));
        dravilix_rg_login_type = (RadioGroup) view.findViewById(Utils.addRInfo("id", "dravilix_rg_login_type"));
        // Checked before the listener is attached, so onCheckedChanged does not fire; the next
        // line shows the account view explicitly instead.
        dravilix_rg_login_type.check(Utils.addRInfo("id", "dravilix_rb_login_account"));
        showLoginView(mAccountView);
        dravilix_rg_login_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the group is cleared, falls back to the account
                // view.
                if (checkedId == Utils.addRInfo("id", "dravilix_rb_login_phone")) {
                    showLoginView(mPhoneView);
                } else {
                    showLoginView(mAccountView);
                }
            }
        });

        dravilix_cb_agree = (CheckBox) view.findViewById(Utils.addRInfo("id", "dravilix_cb_agree"));
        // Restored before the listener below is attached, so setting it does not write the value
        // back; the default false covers a first run with nothing stored.
        dravilix_cb_agree.setChecked((boolean) SPUtils.get(mContext, "IS_CHECK_YINSIXIEYI", false));
        dravilix_cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on each toggle, so the choice carries over to the next build of the
                // dialog.
                SPUtils.put(mContext, "IS_CHECK_YINSIXIEYI", isChecked);
            }
        });
        dravilix_tv_yonghuxieyi = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_yonghuxieyi"));
        dravilix_tv_yonghuxieyi.setOnClickListener(this);
        dravilix_tv_yinsi = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_yinsi"));
        dravilix_tv_yinsi.setOnClickListener(this);
    }

    private void showLoginView(View loginView) {
        // Cleared first so only one login view is attached at a time.
        dravilix_fl_login_content.removeAllViews();
        dravilix_fl_login_content.addView(loginView);
    }

    @Override
    public void onClick(View v) {
        if (v == dravilix_tv_yonghuxieyi) {
            // The user agreement address is the fixed app domain plus a path, while the privacy
            // one below comes from the server-side policy object, so the two can point at
            // different hosts.
            mContext.startActivity(new Intent(mContext, YfWebActivity.class).putExtra("url", BaseUrl.APP_DOMAIN + "/yonghu.html"));
        } else if (v == dravilix_tv_yinsi) {
            // getPoliceCheck() is dereferenced directly, so it must be non-null before the user
            // taps this link.
            mContext.startActivity(new Intent(mContext, YfWebActivity.class).putExtra("url", ConnectSDK.getInstance().getPoliceCheck().getYsurl()));
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_login";
    }
}
