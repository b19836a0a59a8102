/*
 * A payment plugin that takes a PayParams order and is tagged with plugin type 2.
 */
package com.dravilix.gather.callback;

import com.dravilix.sdk.net.model.PayParams;

public interface Pay
{
    int PLUGIN_TYPE = 2;

    void pay(PayParams params);
}
