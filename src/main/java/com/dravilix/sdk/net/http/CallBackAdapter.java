/*
 * Gives Callback empty onNext and onError bodies, so a subclass overrides only the outcome it
 * cares about.
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.net.model.BaseData;

import java.lang.reflect.Type;

/**
 * 网络请求回调适配器
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type mType) {
        super(mType);
    }

    @Override
    protected void onNext(T data) {
    }

    @Override
    protected void onError(int errorCode, String msg) {
    }
}
