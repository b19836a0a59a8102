package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-identifier (OAID) SDK's listener; the real SDK is not on this machine.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
