/*
 * Lazily created singleton. init asks PluginFactory for the user plug-in type and keeps the result
 * if it implements User, or else a SimpleDefaultUser. login, exit, logout and submitExtraData each
 * forward to that object and do nothing until init has run.
 */
package com.dravilix.gather.plugin;

import com.dravilix.gather.PluginFactory;
import com.dravilix.gather.callback.SimpleDefaultUser;
import com.dravilix.gather.callback.User;
import com.dravilix.sdk.net.model.UserExtraData;

/**
 * Holds the channel's user plug-in (com.dravilix.gather.third.TUser when a channel build supplies
 * it, else the no-op default) and passes calls on to it.
 */
public class UserPlugin {
    private static UserPlugin instance;
    private User userPlugin;

    private UserPlugin() {
    }

    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    public void init() {
        Object plugin = PluginFactory.getInstance().initPlugin(User.PLUGIN_TYPE);
        // A null or wrongly typed result from the factory falls back to the default, so after init
        // the field is never null.
        userPlugin = plugin instanceof User ? (User) plugin : new SimpleDefaultUser();
    }

    public void login() {
        // This null check, like the ones below, only matters for calls made before init.
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }
}
