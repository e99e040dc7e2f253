/*
 * Stand-in for the MSA OAID SDK's id supplier (a device-id service that no registry serves):
 * what the device answers about its OAID.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}
