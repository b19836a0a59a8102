package com.dravilix.gather.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dravilix.base.BaseInfo;
import com.dravilix.gather.YfSDK;
import com.dravilix.gather.callback.CodeResultListener;
import com.dravilix.gather.callback.SDKCallBack;
import com.dravilix.gather.callback.YsxyListener;
import com.dravilix.gather.plugin.PayPlugin;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.permission.Permissions;
import com.dravilix.sdk.dialog.CommomWebViewDialog;
import com.dravilix.sdk.dialog.FcmDialog;
import com.dravilix.sdk.domain.DomainUtils;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.AppDomainConfigBean;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.GetOrderResult;
import com.dravilix.sdk.net.model.LoginType;
import com.dravilix.sdk.net.model.PayParams;
import com.dravilix.sdk.net.model.PayType;
import com.dravilix.sdk.net.model.SDKUser;
import com.dravilix.sdk.net.model.TjDomainConfigBean;
import com.dravilix.sdk.net.model.YfPermission;
import com.dravilix.sdk.versionupdates.VersionUpdateManager;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.Constants;
import com.dravilix.utils.CrashHandlerInfoUtils;
import com.dravilix.utils.IsFastClickUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.MiitHelper;
import com.dravilix.utils.RSAUtils;
import com.dravilix.utils.SPUtils;
import com.dravilix.utils.SafeLibUtil;
import com.dravilix.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for distributors. Init runs in order: domain fetch, privacy dialog, permissions,
 * initData, then login type. On the official channel, getLoginType posts code 1 itself, which runs
 * jh and onInitResult.
 */
public class ConnectSDK {//外部分发接入该类

    /**
     * Value compared with the platform field the server returns. Until getLoginType succeeds, the
     * flag stays THIRD_PLATFORM, so exit and logout go through UserPlugin.
     */
    private final String THIRD_PLATFORM = "0";
    private final String YF_PLATFORM = "1";

    private PayParams mPayParams;

    private String mLoginPlatformFlag = THIRD_PLATFORM;

    private int TJ_DOMAINS_CURRENT_INDEX = 0;//当前最后一个tjdomians请求域名下标
    private int APP_DOMAINS_CURRENT_INDEX = 0;//当前最后一个appdomians请求域名下标

    private boolean isGetOreder = false;

    private boolean isGetLoginType = false;

    private boolean isLoginAfter = false;//getLoginType之后是否自动登录

    public boolean isNewsResultOn = false;

    public boolean isToLogin = false;


    private Activity mActivity;

    private static ConnectSDK mInstance;
    private static SDKCallBack mSDKCallBack;

    private AppDomainConfigBean mInitBeforeBean;

    private List<YfPermission> cpPermission;//厂商配置权限
    private List<YfPermission> currentPermission;//当前权限(默认or 厂商配置)

    public PayParams getPayParams() {
        return mPayParams;
    }

    // 单例
    public static ConnectSDK getInstance() {
        // Lazily created on first call with no locking, so the first call should happen on one
        // thread.
        if (mInstance == null) {
            mInstance = new ConnectSDK();
        }
        return mInstance;
    }

    /**
     * Maps result codes from YfSDK to the game callback. Codes not listed here are dropped without
     * notice.
     */
    private CodeResultListener mCodeResultListener = new CodeResultListener() {
        @Override
        public void onResult(int code, String message) {
            LogUtil.i("code : " + code + ",message : " + message);

            // On the official channel, once one pay result has set ISPAYCALLBACK, further pay
            // codes are swallowed while the flag stays set.
            if (isOfficePayCallBack(code)) {
                LogUtil.e("pay not callback,return");
                return;
            }
            switch (code) {
                case 1:
                    LogUtil.e("dravilix", "sdk init succ");
                    jh(mActivity);
                    // jh runs before the game is told init succeeded, but its request finishes
                    // later on its own.
                    mSDKCallBack.onInitResult(code);
                    break;
                case 10:
                    // No break: a success is reported to media, then falls through so 10, 11 and
                    // 33 all reach onPayResult.
                    MediaReportUtils.getDefault().onPayReport(mPayParams, null, true);
                case 11:
                case 33:

                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(code);
                    break;
                case 8:
                    //悬浮球删除
                    FloatView.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 34:
                    try {
                        // onExitResult runs before the media exit report, so an exception from the
                        // game's callback also skips that report.
                        mSDKCallBack.onExitResult(true);
                        MediaReportUtils.getDefault().onExitResult();
                    } catch (Exception e) {
                        LogUtil.e("退出异常");
                    }
                    break;
            }
        }
    };

    /**
     * True only on the official channel, for a pay code (10, 11 or 33) after a pay result has
     * already been delivered.
     */
    private boolean isOfficePayCallBack(int code) {
        return isOfficeWeb()
                && (code == 10
                || code == 33
                || code == 11) && Constants.ISPAYCALLBACK;
    }

    public SDKCallBack getCallBack() {
        return mSDKCallBack;
    }

    /**
     * With no network the whole init chain is skipped and onInitResult never fires. The caller
     * must call again later.
     */
    public void initSDK(Activity activity, SDKCallBack callback) {
        if (CommonUtils.isNetWorkAvailable(activity)) {
            init(activity, callback);
        } else {
            ToastUtils.toastShow(activity, "网络不可用");
        }
    }

    /**
     * The listener and callback are set before the domain requests start, because their results
     * can arrive at any time afterward. The TJ and app domain fetches run independently, and only
     * the app domain result continues the init chain.
     */
    private void init(Activity activity, SDKCallBack callback) {
        CommonUtils.getProviderReg(activity);
        this.mActivity = activity;
        initSafeManager(mActivity);
        mSDKCallBack = callback;
        YfSDK.getInstance().setSDKListener(mCodeResultListener);
        //获取tj域名
        getTjDomain(activity);
        //获取app域名
        getAppDomain(activity);
    }

    /**
     * An exception here leaves the error code at "-1", so callers can tell it apart from a code
     * returned by the helper.
     */
    private void getOaidErrorCode(Activity activity) {
        try {
            MiitHelper helper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid_error_code) {
                    BaseInfo.gOAId_error_code = oaid_error_code;
                }
            });
            helper.getDeviceIds(activity);
        } catch (Exception e) {
            BaseInfo.gOAId_error_code = "-1";
        }
    }

    /**
     * Reached only after the privacy and permission steps. On the official channel, getLoginType
     * at the end is what produces init code 1.
     */
    private void initData(Activity activity) {

        YfSDK.getInstance().init(activity);

        // OAID is only requested on Android 10 and above. Below that, gOAId is left as it was and
        // onGetOaid is not called from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        // An OAID that is already set is kept, and in that case onGetOaid is not
                        // reported again.
                        if (TextUtils.isEmpty(BaseInfo.gOAId)) {
                            BaseInfo.gOAId = idSupplier.getOAID();
                            if (TextUtils.isEmpty(BaseInfo.gOAId)) {
                                getOaidErrorCode(activity);
                            }
                            MediaReportUtils.getDefault().onGetOaid(BaseInfo.gOAId);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("dravilix", "获取OAID异常：" + e.getMessage());
                BaseInfo.gOAId = "";
                MediaReportUtils.getDefault().onGetOaid(BaseInfo.gOAId);
            }
        }
        MediaReportUtils.getDefault().initReportOnActCreate(activity);
        VersionUpdateManager.getDefault().checkVersion(mActivity);
        reportError(activity);
        getLoginType(activity);
    }

    public AppDomainConfigBean getPoliceCheck() {
        return mInitBeforeBean;
    }

    /**
     * Activation is sent once per install. JH becomes true only on success, so a failed request is
     * retried on the next init success.
     */
    private void jh(Activity activity) {
        if ((boolean) SPUtils.get(activity, "JH", false)) {
            LogUtil.e("had jh");
            return;
        }
        String isNew = (boolean) SPUtils.get(activity, "JH_ISNEW", true) ? "1" : "0";
        // JH_ISNEW is cleared before the request. A retry after a failure therefore sends isNew
        // "0".
        SPUtils.put(activity, "JH_ISNEW", false);
        YfHttpConnect.getInstance().jh(isNew, new YfHttpConnect.YfHttpConnectResult<TjDomainConfigBean>() {
            @Override
            public void suc(TjDomainConfigBean result) {
                LogUtil.e("dravilix", "jh suc");
                SPUtils.put(activity, "JH", true);
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.e("jh fail");
            }
        });
    }

    /**
     * On success, the config is kept and the privacy flow starts before the domain list is stored.
     * On failure, each fallback domain is tried in turn. When none remain, initYSXY still runs
     * with mInitBeforeBean null, so the privacy dialog and permission request are both skipped.
     */
    private void getAppDomain(Activity activity) {
        YfHttpConnect.getInstance().appDomain(new YfHttpConnect.YfHttpConnectResult<AppDomainConfigBean>() {
            @Override
            public void suc(AppDomainConfigBean model) {
                mInitBeforeBean = model;
                initYSXY(activity);
                if (model.getLists() != null && model.getLists().size() > 0) {
                    DomainUtils.setDomainUrls(activity, model.getLists(), DomainUtils.APP_DOMAIN);
                    SPUtils.putList(activity, "APP_DOMAIN", model.getLists());
                }
            }

            @Override
            public void fail(int code, String msg) {

                List<String> domainLists = DomainUtils.getDomainUrls(activity, DomainUtils.APP_DOMAIN, String.class);
                if (domainLists != null && domainLists.size() > 0) {
                    BaseUrl.getAPPDOMAINS().addAll(DomainUtils.getDomainUrls(activity, DomainUtils.APP_DOMAIN, String.class));
                }
                List<String> domainLists1 = SPUtils.getList(activity, "APP_DOMAIN", String.class);
                if (domainLists1 != null && domainLists1.size() > 0) {
                    BaseUrl.getAPPDOMAINS().addAll(SPUtils.getList(activity, "APP_DOMAIN", String.class));
                }

                ArrayList<String> list = BaseUrl.getAPPDOMAINS();
                // The TreeSet drops duplicates that come from adding both stored lists, and it
                // sorts them. APP_DOMAINS_CURRENT_INDEX indexes into this sorted list.
                Set<String> result = new TreeSet<>();
                result.addAll(list);
                List<String> list_appdomain = new ArrayList(result);

                // 依次尝试下一个备用域名
                if (list_appdomain.size() > 0 && APP_DOMAINS_CURRENT_INDEX < list_appdomain.size()) {
                    BaseUrl.APP_DOMAIN = list_appdomain.get(APP_DOMAINS_CURRENT_INDEX);
                    BaseUrl.resetAppDomain();
                    APP_DOMAINS_CURRENT_INDEX++;
                    getAppDomain(activity);
                } else {
                    LogUtil.e("app加载配置失败");
                    initYSXY(activity);
                }
            }
        });
    }

    /**
     * Mirrors getAppDomain, but a final failure only logs and does not block the init chain.
     */
    private void getTjDomain(Activity activity) {
        YfHttpConnect.getInstance().tjDomain(new YfHttpConnect.YfHttpConnectResult<TjDomainConfigBean>() {
            @Override
            public void suc(TjDomainConfigBean model) {
                if (model.getLists() != null && model.getLists().size() > 0) {
                    DomainUtils.setDomainUrls(activity, model.getLists(), DomainUtils.TJ_DOMAIN);
                    SPUtils.putList(activity, "TJ_DOMAIN", model.getLists());
                }
            }

            @Override
            public void fail(int code, String msg) {

                List<String> domainLists = DomainUtils.getDomainUrls(activity, DomainUtils.TJ_DOMAIN, String.class);
                if (domainLists != null && domainLists.size() > 0) {
                    BaseUrl.getTJDOMAINS().addAll(DomainUtils.getDomainUrls(activity, DomainUtils.TJ_DOMAIN, String.class));
                }
                List<String> domainLists1 = SPUtils.getList(activity, "TJ_DOMAIN", String.class);
                if (domainLists1 != null && domainLists1.size() > 0) {
                    BaseUrl.getTJDOMAINS().addAll(SPUtils.getList(activity, "TJ_DOMAIN", String.class));
                }

                ArrayList<String> list = BaseUrl.getTJDOMAINS();
                Set<String> result = new TreeSet<>();
                result.addAll(list);
                List<String> list_tjdomain = new ArrayList(result);

                // 依次尝试下一个备用域名
                if (list_tjdomain.size() > 0 && TJ_DOMAINS_CURRENT_INDEX < list_tjdomain.size()) {
                    BaseUrl.TJ_DOMAIN = list_tjdomain.get(TJ_DOMAINS_CURRENT_INDEX);
                    BaseUrl.resetTjDomain();
                    TJ_DOMAINS_CURRENT_INDEX++;
                    getTjDomain(activity);
                } else {
                    LogUtil.e("TJ加载配置失败");
                }
            }
        });
    }

    public void setCpPermission(List<YfPermission> permission) {
        this.cpPermission = permission;
    }

    /**
     * Starts from the two default permissions. A cp entry with the same permission string replaces
     * the default in place, and any other entry is appended after the defaults. For example,
     * defaults [A, B] with cp [B', C] give [A, B', C]. Two cp entries for the same new permission
     * are both appended.
     */
    private void initYfPermission() {
        List<YfPermission> defaultPermission = new ArrayList<>();
        defaultPermission.add(new YfPermission(Constants.PERMISSIONS_TITLE[0], Constants.PERMISSIONS_CONTENT[0], Constants.PERMISSIONS[0]));
        defaultPermission.add(new YfPermission(Constants.PERMISSIONS_TITLE[1], Constants.PERMISSIONS_CONTENT[1], Constants.PERMISSIONS[1]));

        List<YfPermission> tempPermission = new ArrayList<>();

        if (cpPermission != null && cpPermission.size() > 0) {
            for (int k = 0; k < cpPermission.size(); k++) {
                for (int m = 0; m < defaultPermission.size(); m++) {
                    if (defaultPermission.get(m).getPermission().equals(cpPermission.get(k).getPermission())) {
                        Log.e("dravilix", "替换权限：" + cpPermission.get(k).getPermission());
                        defaultPermission.set(m, cpPermission.get(k));//替换原有限权
                        break;
                    } else if (m == defaultPermission.size() - 1) {
                        Log.e("dravilix", "添加新权限：" + cpPermission.get(k).getPermission());
                        tempPermission.add(cpPermission.get(k));
                    }
                }
            }
            defaultPermission.addAll(tempPermission);
        }

        currentPermission = defaultPermission;
    }

    /**
     * 隐私协议
     */
    private void initYSXY(Activity activity) {
        // The dialog is shown only if the user has not yet agreed and the config asks for it (ystc
        // == 1). Otherwise the flow goes straight to permissions.
        LogUtil.e("dravilix", "本地权限请求开始");
        initYfPermission();
        if (!(boolean) SPUtils.get(activity, "IS_AGREE_YINSIXIEYI", false) && getPoliceCheck() != null && getPoliceCheck().getYstc() == 1) {
            LogUtil.e("dravilix", "隐私协议弹窗");
            // Only onError is handled, and its msg is the text the dialog shows. Refusing exits
            // the process, and agreeing stores the flag so the dialog is not shown on later
            // launches.
            SDKHttpUtils.getInstance().get().url(getInstance().getPoliceCheck().getZyurl()).build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onError(int code, String msg) {
                    showYsDialog(activity, msg, new YSXYCallBack() {
                        @Override
                        public void argreeYSXY() {
                            LogUtil.e("dravilix", "同意隐私协议");
                            SPUtils.put(activity, "IS_AGREE_YINSIXIEYI", true);
                            MediaReportUtils.getDefault().onAgreeYinsiXieyi();
                            initReqPermission(activity);
                        }
                    });
                }
            });
        } else {
            initReqPermission(activity);
        }
    }

    /**
     * For games that show their own privacy prompt at launch. If the user already agreed, agree()
     * is called at once with no dialog. Refusing calls refuse() and then exits the process.
     */
    public void ysxy(Activity activity, YsxyListener listener) {
        LogUtil.e("dravilix", "is argee :" + (boolean) SPUtils.get(activity, "IS_AGREE_YINSIXIEYI", false));
        if (!(boolean) SPUtils.get(activity, "IS_AGREE_YINSIXIEYI", false)) {//这个判断是开屏不弹隐私协议，由cp自定义弹窗
            CommomWebViewDialog commomWebViewDialog = new CommomWebViewDialog(BaseUrl.YSXY_URL + "?site_id=" + CommonUtils.getSiteId(activity) + "&appid=" + BaseInfo.gAppId, "温馨提示", true);
            commomWebViewDialog.setLiftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.refuse();
                    commomWebViewDialog.dismiss();
                    System.exit(0);
                }
            }).setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.agree();
                    SPUtils.put(activity, "IS_AGREE_YINSIXIEYI", true);
                    commomWebViewDialog.dismiss();
                }
            });
            commomWebViewDialog.show(activity.getFragmentManager(), "温馨提示");
        } else {
            listener.agree();
        }
    }

    /**
     * Permissions are requested only once per install and only when the config has qx == 1.
     * Otherwise an empty result is reported and init goes on.
     */
    private void initReqPermission(Activity activity) {
        if ((boolean) SPUtils.get(activity, "IS_NEED_REQ_PERMISSION", true) && getPoliceCheck() != null && getPoliceCheck().getQx() == 1) {
            reqPermission(activity);
        } else {
            MediaReportUtils.getDefault().onRequestPermissionsResultReport(null, null);
            initData(activity);
        }
    }

    private void showYsDialog(Activity activity, String msg, YSXYCallBack listener) {
        CommomWebViewDialog commomWebViewDialog = new CommomWebViewDialog(msg, "温馨提示");
        commomWebViewDialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commomWebViewDialog.dismiss();
                System.exit(0);
            }
        }).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.argreeYSXY();
                }
                commomWebViewDialog.dismiss();
            }
        });
        commomWebViewDialog.show(activity.getFragmentManager(), "温馨提示");
    }

    /**
     * Below Android 6 there is no runtime request, and a null result is reported just as when the
     * request is skipped.
     */
    private void reqPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Permissions permissions = new Permissions(activity);
            permissions.requestPermissionsFromFragment(currentPermission,
                    new Permissions.PermissionsObserver() {
                        @Override
                        public void onComplete(List<String> granted, List<String> denied) {
                            // Cleared whatever was granted, so denied permissions are not asked
                            // for again on later launches.
                            SPUtils.put(activity, "IS_NEED_REQ_PERMISSION", false);
                            mSDKCallBack.onPermissionResult(granted, denied);
                            MediaReportUtils.getDefault().onRequestPermissionsResultReport(granted, denied);
                            initData(activity);
                        }
                    });
        } else {
            MediaReportUtils.getDefault().onRequestPermissionsResultReport(null, null);
            initData(activity);
        }
    }


    /**
     * The official channel skips the request and reports init success directly. A failure leaves
     * isLoginAfter set, so the next successful fetch still logs in automatically.
     */
    private void getLoginType(Activity activity) {
        if (isOfficeWeb()) {
            YfSDK.getInstance().onResult(1, "website init success");
            return;
        }
        YfHttpConnect.getInstance().getLoginType(new YfHttpConnect.YfHttpConnectResult<LoginType>() {
            @Override
            public void suc(LoginType model) {
                isGetLoginType = true;
                mLoginPlatformFlag = model.getPlatform();
                LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
                if (mLoginPlatformFlag.equals(YF_PLATFORM)) {
                    LogUtil.i("mLoginPlatformFlag is  YF_PLATFORM");
                } else {
                    LogUtil.i("mLoginPlatformFlag is  QUDAO_PLATFORM");
                }
                if (isLoginAfter) {
                    if (mLoginPlatformFlag.equals(YF_PLATFORM)) {//不再经过sdkLogin的防连点，以免刚发起的登录被拦下
                        officeWebLogin(activity);
                    } else {
                        UserPlugin.getInstance().login();
                    }
                    isLoginAfter = false;
                }
            }

            @Override
            public void fail(int code, String message) {
                isGetLoginType = false;
                ToastUtils.toastShow(activity, message);
            }
        });
    }

    /**
     * Taps within 500 ms are ignored. If the login type is not known yet, login is deferred until
     * getLoginType returns.
     */
    public void sdkLogin(Activity activity) {
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("onclick to fast");
            return;
        }

        if (isOfficeWeb()) {
            officeWebLogin(activity);
        } else {
            if (!isGetLoginType) {
                isLoginAfter = true;
                getLoginType(activity);
            } else {
                if (mLoginPlatformFlag.equals(YF_PLATFORM)) {
                    officeWebLogin(activity);
                } else {
                    UserPlugin.getInstance().login();
                }
            }
        }
    }

    /**
     * Only "onComplete" is handled, and every proxied call returns null. args[0] is RSA-encrypted
     * and URL-encoded into gDes first, then parsed as JSON for "virtual". A JSON error can
     * therefore leave gDes set while gVt keeps its old value. optString gives "" when the key is
     * absent.
     */
    private void initSafeManager(Activity activity) {
        SafeLibUtil.env(activity, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("onComplete")) {
                    if (args != null) {
                        try {
                            BaseInfo.gDes = URLEncoder.encode(RSAUtils.encryptWithDefault(args[0].toString()), "utf-8");
                            BaseInfo.gVt = "" + new JSONObject(args[0].toString()).optString("virtual");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }, getClass().getClassLoader());
    }

    /**
     * Inserts a line break before each stack frame, for example "x\tat y" becomes "x\t \nat y".
     * The stored crash is deleted only after a successful upload, so a failed upload is retried on
     * the next initData.
     */
    private void reportError(Activity activity) {
        LogUtil.e("initReport");
        String error = CrashHandlerInfoUtils.getCrashHandlerInfo(activity);

        if (!TextUtils.isEmpty(error)) {
            if (error.contains("\tat ")) {
                error = error.replace("\tat ", "\t \nat ");
            }
        }

        if (!TextUtils.isEmpty(error)) {
            YfHttpConnect.getInstance().reportError(activity, error, new YfHttpConnect.YfHttpConnectResult<BaseData>() {
                @Override
                public void suc(BaseData model) {
                    LogUtil.e("已上报 ： ");
                    CrashHandlerInfoUtils.delCrashHandlerInfo(activity);
                }

                @Override
                public void fail(int code, String msg) {

                }
            });
        }
    }

    private void officeWebLogin(Activity activity) {
        ControlCenter.getInstance().login(activity);
    }

    /**
     * Builds the user from the current session, filling the third-party and own fields with the
     * same values. Integer.valueOf throws if the uid is not numeric. If onResume has not run yet,
     * a resume report is sent first so one always comes before the login result.
     */
    public void yfOnAuthResult() {
        SDKUser user = new SDKUser();
        user.setThirdUsername(BaseInfo.gSessionObj.getUname());
        user.setUsername(BaseInfo.gSessionObj.getUname());
        user.setThirdUserID(BaseInfo.gSessionObj.getUid());
        user.setUserID(Integer.valueOf(BaseInfo.gSessionObj.getUid()));
        user.setToken(BaseInfo.gSessionObj.getSessionid());
        YfSDK.getInstance().setUser(user);
        if (mSDKCallBack != null) {
            if (!isOnResume) {
                MediaReportUtils.getDefault().onResumeReport(mActivity);
            }
            mSDKCallBack.onLoginResult(user);
        }
    }

    public void getExtLogin(Activity activity, String params) {

        YfHttpConnect.getInstance().getExtLogin(params, new YfHttpConnect.YfHttpConnectResult<SDKUser>() {
            @Override
            public void suc(SDKUser model) {
                YfSDK.getInstance().setUser(model);
                if (mSDKCallBack != null) {
                    mSDKCallBack.onLoginResult(model);
                }
            }

            @Override
            public void fail(int code, String msg) {
                ToastUtils.toastShow(activity, msg);
            }
        });
    }


    //支付
    public void sdkPay(Activity activity, PayParams params) {
        // Shares the 500 ms fast-click window. Clearing the order ID keeps a previous order's ID
        // from being reused when the game passes the same PayParams again.
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("onclick to fast");
            return;
        }
        LogUtil.e("金额 ： " + params.getPrice());
        params.setYfOrderID("");
        mPayParams = params;

        if (isOfficeWeb()) {

            // With auth on and fcm "0", a tip is shown first, and payment goes ahead only from
            // onSuccess.
            if (BaseInfo.gSessionObj.getOn_auth() == 1) {
                if (BaseInfo.gSessionObj.getFcm().equals("0")) {
                    ControlCenter.getInstance().fcmTips(false, true, new FcmDialog.FcmListener() {
                        @Override
                        public void onSuccess() {
                            ControlCenter.getInstance().pay(activity);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                } else {
                    ControlCenter.getInstance().pay(activity);
                }
            } else {
                ControlCenter.getInstance().pay(activity);
            }
        } else {
            // Guards only the third-party path. The flag is set in getThirdOrder and cleared on
            // both success and failure.
            if (isGetOreder) {
                ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
                return;
            }
            YfHttpConnect.getInstance().getPayType(new YfHttpConnect.YfHttpConnectResult<PayType>() {
                @Override
                public void suc(PayType model) {
                    // A null model ends the flow with no message to the user.
                    if (model != null) {
                        LogUtil.e("PayType result: " + model.getPlatform());
                        if (model.getPlatform().equals("1")) {
                            ControlCenter.getInstance().pay(activity);
                        } else {
                            getThirdOrder(activity, params);
                        }
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    ToastUtils.toastShow(activity, msg);
                }
            });
        }
    }


    /**
     * The request sends mPayParams, but the order ID and notify URL are written into params. These
     * are the same object when called from sdkPay. A missing notify leaves the game's own URL in
     * place.
     */
    private void getThirdOrder(Activity activity, PayParams params) {
        isGetOreder = true;
        YfHttpConnect.getInstance().getPayOrder(mPayParams, new YfHttpConnect.YfHttpConnectResult<GetOrderResult>() {
            @Override
            public void suc(GetOrderResult model) {
                LogUtil.e("下单成功 ： ");
                isGetOreder = false;
                if (model.getData() != null) {
                    params.setYfOrderID(model.getData().getOrderid());
                    if (!TextUtils.isEmpty(model.getData().getNotify())) {
                        params.setPayNotifyUrl(model.getData().getNotify());
                    }
                    LogUtil.e("t pay");
                    PayPlugin.getInstance().pay(params);

                } else {
                    LogUtil.e("t error");
                    ToastUtils.toastShow(activity, model.getMsg());
                }
            }

            @Override
            public void fail(int code, String msg) {
                isGetOreder = false;
                ToastUtils.toastShow(activity, msg);
            }
        });
    }

    //退出游戏
    public void sdkExit() {
        // Any platform flag other than "0", including YF_PLATFORM, exits through code 34 here
        // instead of the plugin.
        LogUtil.i("exit");
        if (isOfficeWeb() || !mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            LogUtil.i("onResultExit");
            YfSDK.getInstance().onResult(34, "exit success");
        } else {
            LogUtil.i("isSupportExit");
            UserPlugin.getInstance().exit();
        }
    }

    //切换账号
    public void sdkLogout(Activity activity) {
        LogUtil.i("logout");
        if (isOfficeWeb() || !mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            LogUtil.i("logout game inner");
            if (CommonUtils.isNetWorkAvailable(activity)) {
                // The loading dialog is shown only when online, but it is cancelled on both
                // outcomes regardless. A failed logout leaves the user data as it was.
                LoadingDialog.showDialogForLoading(activity, "正在注销", true);
            }
            YfHttpConnect.getInstance().logout(new YfHttpConnect.YfHttpConnectResult<BaseData>() {
                @Override
                public void suc(BaseData model) {
                    LoadingDialog.cancelDialogForLoading();
                    YfSDK.getInstance().onResult(8, "logout success");
                    setUserInfoNull();
                }

                @Override
                public void fail(int code, String msg) {
                    LoadingDialog.cancelDialogForLoading();
                }
            });
        } else {
            UserPlugin.getInstance().logout();
        }
    }

    /**
     * Blanks the fields of the existing user object rather than replacing it, so code holding that
     * object sees them cleared.
     */
    private void setUserInfoNull() {
        if (YfSDK.getInstance().getSDKUser() != null) {
            YfSDK.getInstance().getSDKUser().setExtension("");
            YfSDK.getInstance().getSDKUser().setThirdUserID("");
            YfSDK.getInstance().getSDKUser().setThirdUsername("");
            YfSDK.getInstance().getSDKUser().setToken("");
            YfSDK.getInstance().getSDKUser().setUsername("");
            YfSDK.getInstance().getSDKUser().setUserID(0);
        }
    }


    /**
     * Acts only on the official channel while the pay dialog is showing. "success" maps to 10, and
     * "fail" maps to 11. "cancel", a missing code or exactly "NOTPAY" map to 33. Any other value,
     * or null data, sends nothing. The "pay_result" extra is read when "resultCode" is empty.
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("requestCode : " + requestCode);
        LogUtil.e("resultCode : " + resultCode);

        if (!Constants.PAYDIALOGSHOWING) {
            return;
        }
        if (!BaseInfo.gChannelId.equals("1")) {
            return;
        }

        if (data == null) {
            LogUtil.i("dravilix", "data == null");
        } else {
            String respCode = data.getStringExtra("resultCode");

            LogUtil.i("requestCode : " + requestCode);
            LogUtil.i("resultCode : " + resultCode);
            LogUtil.i("respCode : " + respCode);

            if (TextUtils.isEmpty(respCode)) {
                respCode = data.getStringExtra("pay_result");
            }

            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                YfSDK.getInstance().onResult(10, "pay success");
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel") || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                YfSDK.getInstance().onResult(33, "pay cancel");
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                YfSDK.getInstance().onResult(11, "pay fail");
            }
        }
    }

    /**
     * Channel "1" is the official channel. Login, pay, exit and logout branch on this check.
     */
    public boolean isOfficeWeb() {
        return BaseInfo.gChannelId.equals("1");
    }

    public void onCreate(Activity activity) {
        YfSDK.getInstance().onCreate(activity);
    }

    public void onLaunchCreate(Activity activity) {
        YfSDK.getInstance().onLaunchCreate(activity);
    }

    /**
     * Pay results are parsed before YfSDK sees the intent. The launch variant does the same.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        payActivityResult(requestCode, resultCode, data);
        YfSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onLaunchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        payActivityResult(requestCode, resultCode, data);
        YfSDK.getInstance().onLaunchActivityResult(activity, requestCode, resultCode, data);
    }

    public void onStart(Activity activity) {
        YfSDK.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        YfSDK.getInstance().onPause(activity);
        MediaReportUtils.getDefault().onPauseReport(activity);
    }

    public void onLaunchPause(Activity activity) {
        YfSDK.getInstance().onLaunchPause(activity);
    }

    private boolean isOnResume = false;

    /**
     * isOnResume is set before the report, so a login arriving later does not send a second resume
     * report.
     */
    public void onResume(Activity activity) {
        YfSDK.getInstance().onResume(activity);
        isOnResume = true;
        MediaReportUtils.getDefault().onResumeReport(activity);
    }

    public void onLaunchResume(Activity activity) {
        YfSDK.getInstance().onLaunchResume(activity);
    }

    public void onNewIntent(Intent intent) {
        YfSDK.getInstance().onNewIntent(intent);
        MediaReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onLaunchNewIntent(Intent intent) {
        YfSDK.getInstance().onLaunchOnNewIntent(intent);
        MediaReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onStop(Activity activity) {
        YfSDK.getInstance().onStop(activity);
        MediaReportUtils.getDefault().onStopReport();
    }

    public void onDestroy(Activity activity) {
        YfSDK.getInstance().onDestroy(activity);
        MediaReportUtils.getDefault().onDestroyReport();
    }

    public void onRestart(Activity activity) {
        YfSDK.getInstance().onRestart(activity);
        MediaReportUtils.getDefault().onRestartReport();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YfSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    interface YSXYCallBack {
        void argreeYSXY();
    }

}
