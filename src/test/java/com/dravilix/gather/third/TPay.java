package com.dravilix.gather.third;

import android.app.Activity;

import com.dravilix.gather.callback.Pay;
import com.dravilix.sdk.net.model.PayParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a channel build's pay plug-in (PluginFactory loads com.dravilix.gather.third.TPay by
 * name): it records the orders handed to it, for tests.
 */
public class TPay implements Pay {
    /**
     * Static, so orders from every instance and every test collect here, and nothing in this class
     * clears them.
     */
    public static final List<PayParams> PAID = new ArrayList<PayParams>();

    public TPay(Activity activity) {
    }

    @Override
    public void pay(PayParams params) {
        // The order is only recorded; no payment screen is opened.
        PAID.add(params);
    }
}
