/*
 * Turns a raw response string into a typed BaseData subclass through JsonUtils, using the Type
 * given to the constructor, and routes the result. A ret of 1 goes to onNext, after any non-empty
 * sessionid has been stored in BaseInfo.sessionid. Any other ret goes to onError with the server's
 * code and message. Transport failures pass through onFailure unchanged, while a null parse result
 * gives -101 and an exception gives -100.
 */
package com.dravilix.sdk.net.http;

import android.text.TextUtils;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.utils.JsonUtils;
import com.dravilix.utils.LogUtil;

import java.lang.reflect.Type;

/**
 * @classname Callback
 * @description 基类
 */
public abstract class Callback<T extends BaseData> extends CommomCallBack {
    /**
     * The Type passed to JsonUtils; it should describe T so that the parsed object fits onNext.
     */
    private Type mType;

    public Type getmType() {
        return mType;
    }

    public Callback(Type mType) {
        this.mType = mType;
    }

    @Override
    public void onSucceed(String response, String reqBodyparams, HttpRequest request) {

        try {
            T data = (T) JsonUtils.fromJson(response, mType);
            if (data != null) {
                if (data.getRet() == 1) {
                    if (!TextUtils.isEmpty(data.getSessionid())) {
                        LogUtil.e("dravilix", "sessionid赋值成功:"+data.getSessionid());
                        // PostFormBuilder.build appends this value as phpsessid to the encrypted
                        // requests made after this one.
                        BaseInfo.sessionid = data.getSessionid();
                    } else {
                        LogUtil.e("dravilix", "sessionid为空，不赋值");
                    }
                    onNext(data);
                } else {
                    onError(data.getRet(), data.getMsg());
                }
            } else {
                // Code -101 carries the raw response text as the message.
                onError(-101, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onNext runs inside this try, so an exception thrown by a subclass's onNext also ends
            // up here as -100.
            onError(-100, "请求数据失败");
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        onError(errorCode, msg);
    }

    protected abstract void onError(int errorCode, String msg);

    protected abstract void onNext(T t);

}
