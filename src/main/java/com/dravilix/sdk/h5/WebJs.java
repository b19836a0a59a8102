/*
 * Bridges page JavaScript to the SDK. Each exposed method may be called from a non-UI WebView
 * thread, so it hands its work to the activity's UI thread. Pay and role-report calls take JSON
 * strings, parse them into H5 model classes and copy the fields into SDK models before calling
 * YfAPI. Other calls trigger logout, the ControlCenter fcmTips dialog or process exit.
 */
package com.dravilix.sdk.h5;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dravilix.gather.connect.YfAPI;
import com.dravilix.sdk.dialog.FcmDialog;
import com.dravilix.sdk.net.model.PayParams;
import com.dravilix.sdk.net.model.UserExtraData;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.utils.JsonUtils;
import com.dravilix.utils.LogUtil;

public class WebJs {
    ForceVerifyLintener forceVerifyLintener;
    Activity mActivity;

    public WebJs(Activity mActivity, ForceVerifyLintener forceVerifyLintener) {
        this.mActivity = mActivity;
        this.forceVerifyLintener = forceVerifyLintener;
    }

    @JavascriptInterface
    public void switchUser() {
        LogUtil.i("game logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YfAPI.getInstance().logout(mActivity);
            }
        });

    }


    @JavascriptInterface
    public void pay(final String jsonStr) {
        LogUtil.i("class method pay , " + jsonStr);
        LogUtil.i("mActivity , " + mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5PayParams payParams = (H5PayParams) JsonUtils.fromJson(jsonStr, H5PayParams.class);
                PayParams pay = new PayParams();
                pay.setBuyNum(payParams.getBuyNum());
                // Numeric server and role ids become strings by concatenation with "", e.g. 12
                // becomes "12".
                pay.setServerId(payParams.getServerId() + "");
                pay.setServerName(payParams.getServerName());
                pay.setRoleId(payParams.getRoleId() + "");
                pay.setRoleName(payParams.getRoleName());
                pay.setRoleLevel(payParams.getRoleLevel());
                pay.setUserId(payParams.getUserId());
                pay.setVip(payParams.getVip());
                pay.setPrice(payParams.getPrice());
                pay.setProductId(payParams.getProductId());
                pay.setProductName(payParams.getProductName());
                pay.setExtension(payParams.getExtension());
                pay.setOrderID(payParams.getOrderID());

                YfAPI.getInstance().pay(mActivity, pay);
            }
        });
    }


    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        // This log runs on the calling thread before the UI hop; role level and money count are
        // also converted to strings below.
        Log.e("dravilix", "userinfo = " + userinfo.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoleDataReport roleData = (RoleDataReport) JsonUtils.fromJson(userinfo.toString(), RoleDataReport.class);
                UserExtraData data = new UserExtraData();
                data.setDataType(roleData.getDataType());
                data.setServerID(roleData.getServerId() + "");
                data.setServerName(roleData.getServerName());
                data.setRoleID(roleData.getRoleId() + "");
                data.setRoleName(roleData.getRoleName());
                data.setUserId(roleData.getUserId());
                data.setRoleLevel(roleData.getRoleLevel() + "");
                data.setMoneyNum(roleData.getMoneyNum() + "");
                YfAPI.getInstance().submitExtendData(mActivity, data);
            }
        });

    }

    @JavascriptInterface
    public void auth() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both listener callbacks are empty, so the page is never told whether the check
                // succeeded.
                ControlCenter.getInstance().fcmTips(true, false, new FcmDialog.FcmListener() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });

    }


    @JavascriptInterface
    public void exitGame() {
        LogUtil.i("exitGame");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
                // After finish, System.exit(0) ends the whole process, including any pending
                // timers and dialogs.
                System.exit(0);
            }
        });


    }

    /**
     * Two callbacks, each receiving a result code and a message, for the success and failure
     * outcomes.
     */
    public interface ForceVerifyLintener {
        void onForceVerifySuccess(String code, String msg);

        void onForceVerifyFail(String code, String msg);
    }
}
