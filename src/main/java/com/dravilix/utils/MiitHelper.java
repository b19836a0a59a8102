package com.dravilix.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Runs the MSA (OAID) SDK init and reports its result code.
 */
public class MiitHelper {
    private AppIdsUpdater mListener;

    public MiitHelper(AppIdsUpdater callback) {
        mListener = callback;
    }

    public void getDeviceIds(Context context) {
        // The code returned by InitSdk is reported straight away, whatever OnSupport does later.
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // Only the init result code is wanted here; ConnectSDK reads the OAID itself.
            }
        });
        // Called once per getDeviceIds, on the caller's thread.
        mListener.OnIdsAvalid(String.valueOf(code));
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid_error_code);
    }
}
