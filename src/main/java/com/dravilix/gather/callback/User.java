/*
 * Declares the account plugin, tagged as plugin type 1. It covers login, logout, exit, switch and
 * custom login, real-name checks, the account center, the game center and submitting role data.
 * showAccountCenter is the only method that returns a value.
 */
package com.dravilix.gather.callback;

import com.dravilix.sdk.net.model.UserExtraData;

public interface User
{
    int PLUGIN_TYPE = 1;

    void login();

    void logout();

    void exit();

    /**
     * 实名认证
     */
    void realNameRegister();

    /**
     * 实名认证查询
     */
    void queryAntiAddiction();

    /**
     * 显示账号中心
     */
    boolean showAccountCenter();

    /**
     * 提交玩家数据的方法
     */
    void submitExtraData(UserExtraData userExtraData);

    void switchLogin();

    /**
     * @param cpext 额外数据
     */
    void startGameCenter(String cpext);

    /**
     * 带cp参数的登录
     */
    void loginCustom(String loginCustomExt);
}
