/*
 * Builds POST requests in two stages. The first addParams or addDo call fills a TreeMap with
 * shared app, device and signature fields, and later calls add or overwrite entries. build then
 * turns the map into a body string. backDomain and sdkErrorLog URLs get plain key=value pairs. All
 * other URLs get JSON that is passed to RSAUtils.encryptWithDefault, URL-encoded, sent as
 * data=..., and followed by phpsessid when BaseInfo.sessionid is set. url must be set before the
 * first addParams or addDo, because initParams reads it.
 */
package com.dravilix.sdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.net.utilss.MD5;
import com.dravilix.sdk.okhttps.OkHttpManger;
import com.dravilix.utils.AppInfoUtils;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.RSAUtils;
import com.dravilix.utils.SPUtils;
import com.dravilix.utils.SystemUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PostFormBuilder extends HttpRequestBuilder {
    private List<FileInput> files = new ArrayList<>();
    private String mParameters;
    private ParamsBean paramsBean;
    /**
     * Default progress-dialog text, replaced only by the three-argument isShowprogressDia.
     */
    private String msg="加载中...";

    public PostFormBuilder() {
    }


    public PostFormBuilder(String url) {
        this.url = url;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Replaces the whole map; a map passed here is not null, so later addParams calls never run
     * initParams and the shared fields are not added.
     */
    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public HttpRequestBuilder addDo(String Do) {
        // The shared fields are added only on the first call, while params is still null.
        if (params == null) {//基础参数为null,初始化参数
            initParams();
        }
        // An empty Do adds no "do" key, but the shared fields are still initialized.
        if(!TextUtils.isEmpty(Do)){
            params.put("do", Do);
        }
        return this;
    }

    private void initParams() {
        //所有参数都加进去
        String appid = BaseInfo.gAppId;
        long time = System.currentTimeMillis();
        // The sign is MD5.getMD5String over gAppKey followed by the time; for time 1700000000000
        // that is gAppKey + "1700000000000", and the same time goes out as "time".
        String sign = MD5.getMD5String(BaseInfo.gAppKey + time);
        // For state.php URLs the sign input is appid, then time, then gChannelId.
        if (url.contains("/sdk/state.php")) {
            sign = MD5.getMD5String(appid + time + BaseInfo.gChannelId);
        }
        // TreeMap keeps keys sorted, so appendParams writes them in alphabetical order.
        params = new TreeMap<>();
        params.put("site_id",CommonUtils.getSiteId(BaseInfo.gApplicaitonContext));
        params.put("agent_id",CommonUtils.getAgentId(BaseInfo.gApplicaitonContext));
        params.put("adid",CommonUtils.getAdId(BaseInfo.gApplicaitonContext));
        params.put("media_id",AppInfoUtils.getMediaId());
        params.put("media_id_version",BaseInfo.gMediaId_version);
        params.put("sign",sign);
        params.put("md5_sign",AppInfoUtils.getSingInfo(BaseInfo.gApplicaitonContext,BaseInfo.gApplicaitonContext.getPackageName(),"MD5"));
        params.put("time",time+"");
        params.put("appid",appid);
        params.put("sdkversion","2.0.3");
        params.put("packagename",BaseInfo.gApplicaitonContext.getPackageName());
        params.put("appversionname",CommonUtils.getVersion(BaseInfo.gApplicaitonContext));
        params.put("appversioncode",CommonUtils.getVersionCode(BaseInfo.gApplicaitonContext)+"");
        params.put("os","android");
        params.put("mtype",BaseInfo.gChannelId);
        params.put("des_data",BaseInfo.gDes);
        params.put("datastrobj","1");
        // This takes phpsessid from gSessionObj, which is separate from the BaseInfo.sessionid
        // appended in build.
        if(BaseInfo.gSessionObj!=null && !TextUtils.isEmpty(BaseInfo.gSessionObj.getSessionid())){
            params.put("phpsessid",BaseInfo.gSessionObj.getSessionid());
        }
        // Device identifiers such as oaid, model and imei are added only when the stored
        // IS_AGREE_YINSIXIEYI flag is true; it defaults to false.
        boolean isAgree =(boolean) SPUtils.get(BaseInfo.gApplicaitonContext,"IS_AGREE_YINSIXIEYI",false);
        if(isAgree){
            params.put("oaid_code",BaseInfo.gOAId_error_code);
            params.put("oaid",BaseInfo.gOAId);
            params.put("mnos",SystemUtil.getNeordType(BaseInfo.gApplicaitonContext)+"");
            params.put("systemversion",SystemUtil.getSystemVersion(BaseInfo.gApplicaitonContext));
            params.put("devicebrand",SystemUtil.getDeviceBrand(BaseInfo.gApplicaitonContext));
            params.put("model",SystemUtil.getSystemModel(BaseInfo.gApplicaitonContext));
            params.put("imei",CommonUtils.getDeviceParams(BaseInfo.gApplicaitonContext));
        }else{
            LogUtil.e("dravilix", "");
        }
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {//基础参数为null,初始化参数
            initParams();
        }
        // Overwrites a shared field with the same key; for example, addParams("time", x) replaces
        // the time, but the sign was already computed from the earlier time.
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        // IdentityHashMap compares keys by reference, so the same header name added twice is kept
        // twice unless both are the same String object.
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // When no params were added, mParameters stays null and only the URL and headers go out.
        if (params != null) {
            // This is a substring test on the whole URL, so any URL containing either word is sent
            // unencrypted as key=value pairs.
            if (url.contains("backDomain") || url.contains("sdkErrorLog")) {//获取域名和日志上报
                mParameters = appendParams(url, params);
                LogUtil.e("mParameters: " + url + "?" + mParameters);
            } else {
                mParameters = CommonUtils.mapToJson(params);
                LogUtil.e("dravilix","未加密前: " +  mParameters);
                String value = RSAUtils.encryptWithDefault(mParameters);
                try {
                    // UTF-8 is a charset every Java runtime must support, so in practice this
                    // encode succeeds.
                    value = URLEncoder.encode(value,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The body ends up like data=<encoded ciphertext>&phpsessid=<id>, with the second
                // part present only when a session id is known.
                mParameters = "data="+value;
                if(!TextUtils.isEmpty(BaseInfo.sessionid) ){
                    mParameters+="&phpsessid="+BaseInfo.sessionid;
                }else{
                    LogUtil.e("dravilix"," BaseInfo.sessionid 为空");
                }

                LogUtil.e("dravilix","加密后: " + mParameters);
            }
        }
        // Each build creates a new ParamsBean, so separate builds share no request state.
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        // The method is fixed to OkHttpManger.PostMethod, and the files list is passed along as it
        // is.
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }

    /**
     * Joins entries as key=value& and then drops the last '&', so {a=1, b=2} becomes "a=1&b=2";
     * values are not URL-encoded, and a null or empty map gives an empty result.
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * One file part for a form: its field key, its file name and the File itself.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

    }

    @Override
    public HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        return this;
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        this.msg = msg;
        return this;
    }
}
