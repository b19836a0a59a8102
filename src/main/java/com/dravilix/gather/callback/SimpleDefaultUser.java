/*
 * A User plugin with an empty body for every action except showAccountCenter, which returns true.
 */
package com.dravilix.gather.callback;

import com.dravilix.sdk.net.model.UserExtraData;

public class SimpleDefaultUser implements User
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

    /**
     * Returns true where UserAdapter returns false, so callers that read this result get opposite
     * answers from the two defaults.
     */
    @Override
    public boolean showAccountCenter() {
        return true;
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void startGameCenter(String cpext) {

    }

    @Override
    public void loginCustom(String loginCustomExt) {

    }
}
