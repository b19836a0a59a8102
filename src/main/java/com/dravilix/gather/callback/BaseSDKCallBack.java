/*
 * Declares the results reported back to the game: int codes for init, logout and pay, the
 * logged-in SDKUser, a boolean for exit, and the granted and denied permission lists.
 */
package com.dravilix.gather.callback;

import com.dravilix.sdk.net.model.SDKUser;

import java.util.List;

public interface BaseSDKCallBack
{
    void onInitResult(int code);

    /**
     * 登录结果
     */
    void onLoginResult(SDKUser user);

    void onLogoutResult(int code);

    void onPayResult(int code);

    /**
     * 退出结果回调
     */
    void onExitResult(boolean result);

    void onPermissionResult(List<String> pgranted, List<String> pdenied);
}
