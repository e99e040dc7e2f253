/*
 * Stand-in for the MSA OAID SDK's answer callback (a device-id service that no registry serves).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
