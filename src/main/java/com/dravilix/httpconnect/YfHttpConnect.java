/*
 * Builds every request the same way with SDKHttpUtils: a POST to a BaseUrl address or a fixed base
 * address, a "do" action name and form parameters. Each request runs with a CallBackAdapter that
 * parses the reply into the given BaseData type. Besides the singleton, the only state is the
 * phone number kept from getPhoneCode for loginByPhoneCode, so the code request has to come first.
 * Several requests read session and app values from BaseInfo and YfSDK at call time.
 */
package com.dravilix.httpconnect;

import android.app.Activity;
import android.content.Context;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.YfSDK;
import com.dravilix.mediareport.MediaReportBuild;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.AppDomainConfigBean;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.GetOrderResult;
import com.dravilix.sdk.net.model.HeartResult;
import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.sdk.net.model.LoginType;
import com.dravilix.sdk.net.model.PayParams;
import com.dravilix.sdk.net.model.PayType;
import com.dravilix.sdk.net.model.SDKUser;
import com.dravilix.sdk.net.model.TjDomainConfigBean;
import com.dravilix.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The SDK's own server calls that ConnectSDK, the login views, the float view and YfAPI make.
 * Each reply with ret 1 goes to suc, anything else (including transport errors) to fail.
 */
public class YfHttpConnect {

    private static YfHttpConnect mInstance;

    /**
     * The phone number of the last getPhoneCode, sent again with the code by loginByPhoneCode.
     */
    private String mPhone;

    public static YfHttpConnect getInstance() {
        if (mInstance == null) {
            mInstance = new YfHttpConnect();
        }
        return mInstance;
    }

    public interface YfHttpConnectResult<T> {
        void suc(T result);

        void fail(int code, String msg);
    }

    /**
     * Adapts the caller's result to the adapter the request needs. clazz tells the adapter which
     * type to parse the reply into, onNext goes to suc, and onError's code and message go to fail.
     */
    private <T extends BaseData> CallBackAdapter<T> callBack(Class<T> clazz, final YfHttpConnectResult<T> result) {
        return new CallBackAdapter<T>(clazz) {
            @Override
            protected void onNext(T data) {
                result.suc(data);
            }

            @Override
            protected void onError(int errorCode, String msg) {
                result.fail(errorCode, msg);
            }
        };
    }

    /**
     * Activation report.
     */
    public void jh(String isNew, YfHttpConnectResult<TjDomainConfigBean> result) {
        // isNew is sent unchanged as the isnew field, and the reply is parsed as a
        // TjDomainConfigBean.
        SDKHttpUtils.getInstance().post().url(BaseUrl.ACTIVATE_URL)
                .addDo("jh")
                .addParams("isnew", isNew)
                .build().execute(callBack(TjDomainConfigBean.class, result));
    }

    public void appDomain(YfHttpConnectResult<AppDomainConfigBean> result) {
        // The action is an empty string here and in tjDomain, so only the url tells these two
        // requests apart.
        SDKHttpUtils.getInstance().post().url(BaseUrl.GET_APP_DOMAIN)
                .addDo("")
                .build().execute(callBack(AppDomainConfigBean.class, result));
    }

    public void tjDomain(YfHttpConnectResult<TjDomainConfigBean> result) {
        SDKHttpUtils.getInstance().post().url(BaseUrl.GET_TJ_DOMAIN)
                .addDo("")
                .build().execute(callBack(TjDomainConfigBean.class, result));
    }

    public void getLoginType(YfHttpConnectResult<LoginType> result) {
        // getLoginType and getPayType share this url and differ only in their action name.
        SDKHttpUtils.getInstance().post().url(BaseUrl.BASE_PLATFORMSTATE)
                .addDo("login_type")
                .build().execute(callBack(LoginType.class, result));
    }

    public void getPayType(YfHttpConnectResult<PayType> result) {
        SDKHttpUtils.getInstance().post().url(BaseUrl.BASE_PLATFORMSTATE)
                .addDo("pay_type")
                .build().execute(callBack(PayType.class, result));
    }

    /**
     * Order for a channel's own pay: the same fields as the SDK's pay screen sends.
     */
    public void getPayOrder(PayParams params, YfHttpConnectResult<GetOrderResult> result) {
        // The SDK user is read at call time, so a user must already be logged in. Numeric values
        // such as the price and the user ids are turned into text with + "".
        SDKUser user = YfSDK.getInstance().getSDKUser();
        // The ratio is read from the app's YF_RATIO meta-data on every call, and op is always sent
        // empty.
        SDKHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("order")
                .addParams("op", "")
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("oiM", params.getPrice() + "")
                .addParams("uri", user.getUserID() + "")
                .addParams("urN", user.getUsername())
                .addParams("oi", params.getOrderID())
                .addParams("rli", params.getRoleId())
                .addParams("rlN", params.getRoleName())
                .addParams("srvri", params.getServerId())
                .addParams("srvrN", params.getServerName())
                .addParams("ext", params.getExtension())
                .addParams("prdti", params.getProductId())
                .addParams("prdtN", params.getProductName())
                .addParams("prdtD", params.getProductDesc())
                .addParams("lyi", BaseInfo.gChannelId)
                .addParams("lyUri", user.getThirdUserID() + "")
                .addParams("ratio", CommonUtils.getIntFromMateData(BaseInfo.gApplicaitonContext, "YF_RATIO") + "")
                .build().execute(callBack(GetOrderResult.class, result));
    }

    public void logout(YfHttpConnectResult<BaseData> result) {
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("unlogin")
                .build().execute(callBack(BaseData.class, result));
    }

    /**
     * Uploads a crash log. The log body is sent unencrypted, so it is URL-encoded here.
     */
    public void reportError(Activity activity, String error, YfHttpConnectResult<BaseData> result) {
        try {
            // UTF-8 is supported by every Java platform, so the catch never runs. A space becomes
            // "+" and a line break becomes "%0A", so a trace keeps its layout after decoding.
            error = URLEncoder.encode(error, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SDKHttpUtils.getInstance().post().url(BaseUrl.SDKERRORLOG_URL)
                .addDo("")
                .addParams("error", error)
                .build().execute(callBack(BaseData.class, result));
    }

    /**
     * Turns a channel's login result into the SDK user.
     */
    public void getExtLogin(String params, YfHttpConnectResult<SDKUser> result) {
        // params is the channel's login data, sent whole as the extension field, and the reply is
        // parsed straight into an SDKUser.
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("ext_login")
                .addParams("extension", params)
                .build().execute(callBack(SDKUser.class, result));
    }

    public void heart(YfHttpConnectResult<HeartResult> result) {
        // Needs BaseInfo.gSessionObj to have been set by an earlier login, since the name and id
        // are read from it on each call.
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("heart")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .addParams("uid", BaseInfo.gSessionObj.getUid())
                .build().execute(callBack(HeartResult.class, result));
    }

    /**
     * Account login; a 32-character password is taken as the md5 of the password (type 2).
     */
    public void loginByAcc(String u, String p, YfHttpConnectResult<LoginResult> result) {
        // For example, an 8-character p is sent as typed with type 1, while a 32-character p is
        // sent with type 2. A null p throws here before any request is built.
        login(u, p, p.length() == 32 ? "2" : "1", result);
    }

    public void login(String uname, String psd, String type, YfHttpConnectResult<LoginResult> result) {
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", psd)
                .addParams("type", type)
                .build().execute(callBack(LoginResult.class, result));
    }

    public void getPhoneCode(String phone, YfHttpConnectResult<BaseData> result) {
        // The number is stored before the request is sent, so even a failed code request replaces
        // it. loginByPhoneCode sends whatever number was stored last, or null if getPhoneCode has
        // never been called.
        mPhone = phone;
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("login_phone_code")
                .addParams("phone", phone)
                .build().execute(callBack(BaseData.class, result));
    }

    public void loginByPhoneCode(String code, YfHttpConnectResult<LoginResult> result) {
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("login_phone")
                .addParams("phone", mPhone)
                .addParams("code", code)
                .build().execute(callBack(LoginResult.class, result));
    }

    /**
     * Purchase report for media attribution.
     */
    public void ttReport(Context context, String eventName, PayParams payParams, String userId, String serverId, String notifyStr,
                         String oriPrice, String currencyCode, String transactionId, final MediaReportBuild.MediaCallBackListener<BaseData> listener) {
        // This goes to the activation url, like jh. callBack only accepts YfHttpConnectResult, so
        // an inline adapter is built to reach this listener type instead.
        SDKHttpUtils.getInstance().post().url(BaseUrl.ACTIVATE_URL)
                .addDo("tt_report")
                .addParams("event", eventName)
                .addParams("userid", userId)
                .addParams("serverid", serverId)
                .addParams("notify", notifyStr)
                .addParams("oriprice", oriPrice)
                .addParams("currency", currencyCode)
                .addParams("transactionid", transactionId)
                .addParams("price", payParams.getPrice() + "")
                .addParams("orderid", payParams.getOrderID())
                .addParams("productid", payParams.getProductId())
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        listener.suc(data);
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        listener.fail(errorCode, msg);
                    }
                });
    }
}
