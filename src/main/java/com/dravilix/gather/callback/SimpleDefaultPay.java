/*
 * A Pay plugin whose pay call does nothing with the order it receives.
 */
package com.dravilix.gather.callback;

import com.dravilix.sdk.net.model.PayParams;

public class SimpleDefaultPay implements Pay
{
    @Override
    public void pay(PayParams params) {

    }
}
