package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-identifier (OAID) SDK's id holder; the real SDK is not on this machine.
 */
public interface IdSupplier {
    String getOAID();
}
