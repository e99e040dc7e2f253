/*
 * Provider that declares no members and adds nothing to IABTestProvider.
 */
package com.ixriza.sdk.component.abtest;

public final class EmptyABTestProvider implements IABTestProvider {
}
