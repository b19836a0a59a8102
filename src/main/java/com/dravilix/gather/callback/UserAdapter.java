/*
 * An abstract User base with empty bodies and a showAccountCenter that returns false. It leaves
 * startGameCenter unimplemented, so every concrete subclass must supply that method.
 */
package com.dravilix.gather.callback;

import com.dravilix.sdk.net.model.UserExtraData;

public abstract class UserAdapter implements User
{

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void loginCustom(String loginCustomExt) {

    }
}
