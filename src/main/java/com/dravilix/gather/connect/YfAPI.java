/*
 * Public entry point the game calls: a lazily created singleton that checks its arguments and
 * forwards init, login, logout, exit, pay, privacy-policy and activity lifecycle calls to
 * ConnectSDK. It reads the logged-in user from YfSDK to build the uid and token strings and to
 * decide whether the floating view comes back on resume. submitExtendData hands role data to the
 * user plugin unless isOfficeWeb is true, then posts it to the data upload URL. The lifecycle
 * methods do their work only when the host activity forwards each event to them.
 */
package com.dravilix.gather.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravilix.gather.YfSDK;
import com.dravilix.gather.callback.SDKCallBack;
import com.dravilix.gather.callback.YsxyListener;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.mediareport.MediaReportBuild;
import com.dravilix.sdk.dialog.ExitDiglogFragment;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.PayParams;
import com.dravilix.sdk.net.model.UserExtraData;
import com.dravilix.sdk.net.model.YfPermission;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.ToastUtils;

import java.util.List;

public class YfAPI
{
    /**
     * Set on the first getInstance call and kept from then on.
     */
    private static YfAPI mInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private YfAPI()
    {
    }

    public static YfAPI getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new YfAPI();
        }
        return mInstance;
    }

    /**
     * 初始化sdk
     */
    public void initSDK(Activity activity, SDKCallBack callBack)
    {
        // A null activity makes this a silent no-op. The callback is not checked and is passed on
        // as given.
        if (activity == null)
            return;
        ConnectSDK.getInstance().initSDK(activity, callBack);
    }

    /**
     * 登录SDK
     */
    public void login(Activity activity)
    {
        if (activity == null)
            return;
        // With no network the login is dropped silently; this method raises no callback, toast or
        // retry.
        if (!CommonUtils.isNetWorkAvailable(activity))
            return;
        ConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity)
    {
        if (activity == null)
            return;
        ConnectSDK.getInstance().sdkLogout(activity);
    }

    public void setPermission(List<YfPermission> permissionList)
    {
        // The list goes to ConnectSDK with no null or empty check.
        ConnectSDK.getInstance().setCpPermission(permissionList);
    }

    /**
     * 显示退出确认对话框
     */
    public void exit(Activity activity, ExitDiglogFragment.ExitListener listener)
    {
        if (activity == null)
            return;
        // The listener decides what happens on confirm. This overload does not call ConnectSDK
        // itself.
        new ExitDiglogFragment(listener).show(activity.getFragmentManager(), "退出确认");
    }

    /**
     * 退出接口
     */
    public void exit(Activity activity)
    {
        if (activity == null)
            return;
        // Unlike the dialog overload, this goes straight to sdkExit. The activity is only
        // null-checked and is not passed on.
        ConnectSDK.getInstance().sdkExit();
    }


    /**
     * 上报用户角色数据，datatype须在0到5之间
     */
    public void submitExtendData(Activity activity, UserExtraData data)
    {
        // The plugin gets the data whatever its type, before the range check, so an out-of-range
        // type still reaches it. data must not be null, because getDataType is called on it below.
        if (!ConnectSDK.getInstance().isOfficeWeb())
        {
            UserPlugin.getInstance().submitExtraData(data);
        }
        // Types 0 through 5 inclusive are posted; for example, type 3 is sent as "3". A type of 6
        // or -1 skips the upload and shows the toast instead.
        if (data.getDataType() >= 0 && data.getDataType() <= 5)
        {
            // userid and uname fall back to "nologin" when YfSDK has no user. No callback is
            // passed to execute, so this method does not check the outcome of the post.
            SDKHttpUtils.getInstance().post().url(BaseUrl.BASE_DATAUP_URL)
                    .addParams("dataType", data.getDataType() + "")
                    .addParams("serverID", data.getServerID())
                    .addParams("serverName", data.getServerName())
                    .addParams("roleID", data.getRoleID())
                    .addParams("roleName", data.getRoleName())
                    .addParams("roleLevel", data.getRoleLevel())
                    .addParams("moneyNum", data.getMoneyNum())
                    .addParams("userid", YfSDK.getInstance().getSDKUser() == null ? "nologin" : "" + YfSDK.getInstance().getSDKUser().getUserID())
                    .addParams("uname", YfSDK.getInstance().getSDKUser() != null ? "" + YfSDK.getInstance().getSDKUser().getUsername() : "nologin").build()
                    .execute();
            // Returning here means the error toast below runs only for an out-of-range type.
            return;
        }
        ToastUtils.toastShow(activity, "error datatype:" + data.getDataType() + "!上报数据datatype不能大于5也不能小于0");

    }

    /**
     * @param mContext          上下文
     * @param eventName         事件名
     * @param mPayParams        支付信息
     * @param userId            用户Id
     * @param serverId          服务器Id
     * @param notifyStr         notify
     * @param oriPrice          原价
     * @param currencyCode      货币单位
     * @param mediaCallbackList 回调接口
     */
    public void ttReport(Context mContext
            , String eventName
            , PayParams mPayParams
            , String userId
            , String serverId
            , String notifyStr
            , String oriPrice
            , String currencyCode, String transactionId,MediaReportBuild.MediaCallBackListener<BaseData> mediaCallbackList)
    {
        // Every argument goes to YfHttpConnect as received, with no checks here.
        YfHttpConnect.getInstance().ttReport(mContext, eventName, mPayParams, userId, serverId, notifyStr, oriPrice,currencyCode,transactionId, mediaCallbackList);
    }


    /**
     * 隐私协议接口
     */
    public void ysxy(Activity activity, YsxyListener ysxyListener)
    {
        // Neither argument is null-checked, unlike initSDK, login, logout, exit and pay.
        ConnectSDK.getInstance().ysxy(activity,ysxyListener);
    }
    /**
     * 支付方法
     *
     * @param activity     执行回调处理的activity
     * @param mPayInitInfo 订单信息
     */
    public void pay(Activity activity, PayParams mPayInitInfo)
    {
        if (activity == null)
            return;
        // An order that is null or has a price of 0 is dropped silently, with no callback for that
        // case.
        if (mPayInitInfo == null || mPayInitInfo.getPrice() == 0)
        {
            return;
        }
        // These setters change the caller's own PayParams object: any buy count is replaced by 1
        // and any coin count by 100 before the order reaches ConnectSDK.
        mPayInitInfo.setBuyNum(1);
        mPayInitInfo.setCoinNum(100);
        LogUtil.e("dravilix", "sdk now to do yxpay");
        ConnectSDK.getInstance().sdkPay(activity, mPayInitInfo);
    }

    public void getExtLogin(Activity activity, String result)
    {
        // result is forwarded unchecked.
        ConnectSDK.getInstance().getExtLogin(activity, result);
    }

    public String getUid()
    {
        // Returns the user ID as text, or "" when there is no user or the ID text is "0". For
        // example, an ID of 1024 gives "1024", while an ID of 0 gives "", the same as no user.
        return (YfSDK.getInstance().getSDKUser() != null && !(YfSDK.getInstance().getSDKUser().getUserID() + "").equals("0") && YfSDK.getInstance().getSDKUser().getUserID() + "" != null) ?
                YfSDK.getInstance().getSDKUser().getUserID() + "" : "";
    }

    public String getTokenId()
    {
        // Returns the token, or "" when there is no user or the token is null or empty, so callers
        // never get null.
        return (YfSDK.getInstance().getSDKUser() != null && YfSDK.getInstance().getSDKUser().getToken() != null && !TextUtils.isEmpty(YfSDK.getInstance().getSDKUser().getToken())) ?
                YfSDK.getInstance().getSDKUser().getToken() : "";
    }


    public void onStart(Activity activity)
    {
        // A plain pass-through to ConnectSDK; the stop, destroy and restart hooks below work the
        // same way, with no null check.
        ConnectSDK.getInstance().onStart(activity);
    }


    public void onCreate(Activity activity)
    {
        LogUtil.e("dravilix", "api onCreate");
        ConnectSDK.getInstance().onCreate(activity);
    }

    public void onLaunchCreate(Activity activity)
    {
        LogUtil.e("dravilix", "api onLaunchCreate");
        ConnectSDK.getInstance().onLaunchCreate(activity);
    }

    public void onResume(Activity activity)
    {
        // The floating view is restored only when a user is logged in, while onPause hides it
        // whatever the login state.
        if (YfSDK.getInstance().getSDKUser() != null)
        {
            FloatView.getInstance().resumePop();
        }
        LogUtil.e("dravilix", "api onresume");
        ConnectSDK.getInstance().onResume(activity);
    }

    public void onLaunchResume(Activity activity)
    {
        LogUtil.e("dravilix", "api onLaunchResume");
        ConnectSDK.getInstance().onLaunchResume(activity);
    }

    public void onPause(Activity activity)
    {
        LogUtil.e("dravilix", "api onPause");
        // The floating view is hidden before ConnectSDK handles the pause.
        FloatView.getInstance().ondismiss();
        ConnectSDK.getInstance().onPause(activity);
    }

    public void onLaunchPause(Activity activity)
    {
        LogUtil.e("dravilix", "api onLaunchPause");
        ConnectSDK.getInstance().onLaunchPause(activity);
    }

    public void onNewIntent(Intent data)
    {
        LogUtil.e("dravilix", "api onNewIntent");
        ConnectSDK.getInstance().onNewIntent(data);
    }

    public void onLaunchNewIntent(Intent data)
    {
        LogUtil.e("dravilix", "api onLaunchNewIntent");
        ConnectSDK.getInstance().onLaunchNewIntent(data);
    }


    public void onStop(Activity activity)
    {
        ConnectSDK.getInstance().onStop(activity);
    }


    public void onDestroy(Activity activity)
    {
        ConnectSDK.getInstance().onDestroy(activity);

    }

    public void onRestart(Activity activity)
    {
        ConnectSDK.getInstance().onRestart(activity);
    }

    public void onBackPressed(Activity activity)
    {
        // This goes to YfSDK, not to ConnectSDK like the other lifecycle hooks.
        YfSDK.getInstance().onBackPressed(activity);
    }


    public void onActivityResult(Activity activity, int requestcode, int resultcode, Intent data)
    {
        LogUtil.e("dravilix", "api onActivityResult");
        ConnectSDK.getInstance().onActivityResult(activity, requestcode, resultcode, data);
    }

    public void onLaunchActivityResult(Activity activity, int requestcode, int resultcode, Intent data)
    {
        LogUtil.e("dravilix", "api onLaunchActivityResult");
        ConnectSDK.getInstance().onLaunchActivityResult(activity, requestcode, resultcode, data);
    }

    public void onRequestPermissionsResult(int requestcode, String[] permission, int[] grandResult)
    {
        LogUtil.e("dravilix", "api onRequestPermissionsResult");
        // Both arrays are forwarded as received. No Activity is involved, which matches the
        // callback interface.
        ConnectSDK.getInstance().onRequestPermissionsResult(requestcode, permission, grandResult);

    }
}
