package com.dravilix.gather.plugin;

import com.dravilix.gather.PluginFactory;
import com.dravilix.gather.callback.Pay;
import com.dravilix.gather.callback.SimpleDefaultPay;
import com.dravilix.sdk.net.model.PayParams;

/**
 * Holds the channel's pay plug-in (com.dravilix.gather.third.TPay when a channel build supplies
 * it, else the no-op default) and passes pay on to it.
 */
public class PayPlugin {
    private static PayPlugin instance;
    private Pay payPlugin;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public void init() {
        // Anything that is not a Pay, including null, falls back to SimpleDefaultPay. After init,
        // payPlugin is never null.
        Object plugin = PluginFactory.getInstance().initPlugin(Pay.PLUGIN_TYPE);
        payPlugin = plugin instanceof Pay ? (Pay) plugin : new SimpleDefaultPay();
    }

    public void pay(PayParams params) {
        // Only false before init, so a pay made before init is dropped without notice.
        if (payPlugin != null) {
            payPlugin.pay(params);
        }
    }
}
