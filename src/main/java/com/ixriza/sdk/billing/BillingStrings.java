package com.ixriza.sdk.billing;

public class BillingStrings {

    public static final String billingText = StringDecryptor.decryptString("", "");
}
