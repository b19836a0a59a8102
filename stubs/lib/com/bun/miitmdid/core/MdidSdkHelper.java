package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA device-identifier (OAID) SDK entry point. This machine has no identifier
 * service: it reports "not supported" with an empty OAID and returns a non-success code.
 */
public class MdidSdkHelper {

    /** This stand-in's own result code: no identifier service here. */
    private static final int NO_IDENTIFIER_SERVICE = 2;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return NO_IDENTIFIER_SERVICE;
    }
}
