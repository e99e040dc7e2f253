/*
 * Gathers the billing SDK's shared constants into static nested classes. Every String field is
 * filled in by StringDecryptor.decryptString when its class is initialized. The purchase-state
 * codes are plain int literals. Each nested class is initialized on its own, the first time one of
 * its fields is read, so a String constant costs nothing until its group is used.
 */
package com.ixriza.sdk.billing.internal;

import com.ixriza.sdk.billing.StringDecryptor;

public class Constant {
  /**
   * This is the only field of the outer class. Reading a nested class's field does not initialize
   * Constant itself, so this call runs only when KAFKA_TOPIC is first read.
   */
  public static final String KAFKA_TOPIC = StringDecryptor.decryptString("", "");

  /**
   * The values are produced at run time, so they are not compile-time constants. Callers read them
   * through the field instead of inlining them, and they cannot serve as switch case labels.
   */
  public static class CallbackKey {
    public static final String TRANSACTION = StringDecryptor.decryptString("", "");
    public static final String CHANNEL_STR = StringDecryptor.decryptString("", "");
  }

  /**
   * Unlike the String groups, these ints are compile-time constants. Callers compile the numbers
   * into their own code, so a changed value reaches them only after they are rebuilt. OTHERS is
   * -1, which keeps it apart from the positive codes 1 to 3.
   */
  public static class IxrizaPurchaseState {
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;
    public static final int CANCELED = 3;
    public static final int OTHERS = -1;
  }

  /**
   * If decryptString throws while this class is being initialized, the first access fails with
   * ExceptionInInitializerError, and every later access fails with NoClassDefFoundError. The same
   * holds for each nested class here.
   */
  public static class MonitorKey {
    public static final String PAY = StringDecryptor.decryptString("", "");
    public static final String EVENT = StringDecryptor.decryptString("", "");
    public static final String ERRCODE = StringDecryptor.decryptString("", "");
    public static final String ERRMSG = StringDecryptor.decryptString("", "");
    public static final String EXTRA = StringDecryptor.decryptString("", "");
    public static final String GAME_ORDER_ID = StringDecryptor.decryptString("", "");
    public static final String PLATFORM_ORDER_ID = StringDecryptor.decryptString("", "");
  }

  /**
   * These five values and their order are whatever decryptString returns at initialization.
   * Nothing here checks that they differ from one another, so comparisons against them depend on
   * the decrypted strings.
   */
  public static class Result {
    public static final String SUCCESS = StringDecryptor.decryptString("", "");
    public static final String ABNORMAL = StringDecryptor.decryptString("", "");
    public static final String OVERTIME = StringDecryptor.decryptString("", "");
    public static final String UNFINISHED = StringDecryptor.decryptString("", "");
    public static final String FAIL = StringDecryptor.decryptString("", "");

  }

  /**
   * Names with the KEY_ prefix sit beside the two VALUE_SOURCE_ names and the EVENT_NAME_ names in
   * one class, so reading any one of them decrypts all of them together.
   */
  public static class KafkaReport {
    public static final String EVENT_NAME_PAY = StringDecryptor.decryptString("", "");
    public static final String EVENT_NAME_CHANNEL_RESULT = StringDecryptor.decryptString("", "");
    public static final String EVENT_NAME_WAITING_ACTION = StringDecryptor.decryptString("", "");
    public static final String EVENT_NAME_RESTORE = StringDecryptor.decryptString("", "");
    public static final String EVENT_NAME_UNCONSUMED = StringDecryptor.decryptString("", "");
    public static final String EVENT_NAME_PRE_CREATE_ORDER = StringDecryptor.decryptString("", "");
    public static final String EVENT_NAME_PAY_CHANNEL = StringDecryptor.decryptString("", "");
    public static final String KEY_PAY_CHANNEL = StringDecryptor.decryptString("", "");
    public static final String KEY_GAME_ORDER_ID = StringDecryptor.decryptString("", "");
    public static final String KEY_GET_PRICE = StringDecryptor.decryptString("", "");
    public static final String KEY_TRANSACTION_SN = StringDecryptor.decryptString("", "");
    public static final String KEY_GOOD_ID = StringDecryptor.decryptString("", "");
    public static final String KEY_GOOD_AMOUNT = StringDecryptor.decryptString("", "");
    public static final String KEY_PRODUCT_ID = StringDecryptor.decryptString("", "");
    public static final String KEY_PAID_AMOUNT = StringDecryptor.decryptString("", "");
    public static final String KEY_PURCHASE_STATE = StringDecryptor.decryptString("", "");
    public static final String KEY_UNCONSUMED_AMOUNT = StringDecryptor.decryptString("", "");
    public static final String KEY_RESULT = StringDecryptor.decryptString("", "");
    public static final String KEY_CHANNEL_PRICE = StringDecryptor.decryptString("", "");
    public static final String KEY_DIALOG_BEHAVIOR = StringDecryptor.decryptString("", "");
    public static final String KEY_ERROR_CODE = StringDecryptor.decryptString("", "");
    public static final String KEY_SOURCE = StringDecryptor.decryptString("", "");
    public static final String VALUE_SOURCE_API = StringDecryptor.decryptString("", "");
    public static final String VALUE_SOURCE_CHANNEL = StringDecryptor.decryptString("", "");

  }



  /**
   * These twelve strings are decrypted together the first time any one of them is read.
   */
  public static class KibanaInfo {
    public static final String EVENT_CONNECT = StringDecryptor.decryptString("", "");
    public static final String EVENT_QUERY = StringDecryptor.decryptString("", "");
    public static final String EVENT_BILLING = StringDecryptor.decryptString("", "");
    public static final String EVENT_CONSUME = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESTORE = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESTORE_ANDROID = StringDecryptor.decryptString("", "");
    public static final String EVENT_ORDER_LOST = StringDecryptor.decryptString("", "");
    public static final String EVENT_PAYLOAD = StringDecryptor.decryptString("", "");
    public static final String EVENT_FILTER = StringDecryptor.decryptString("", "");
    public static final String EVENT_GET_PRODUCT_INFO = StringDecryptor.decryptString("", "");
    public static final String EVENT_CONSUME_BEGIN = StringDecryptor.decryptString("", "");
    public static final String EVENT_CONSUME_RESULT = StringDecryptor.decryptString("", "");

  }

  /**
   * Two groups share this class, the EVENT_ names and the EVENT_RESULT_ names that follow the
   * blank line. Because they are one class, both groups are initialized at the same time.
   */
  public static class KibanaFatal {
    public static final String EVENT_REQUEST_PRODUCTS_FAIL = StringDecryptor.decryptString("", "");
    public static final String EVENT_PURCHASE_FAIL = StringDecryptor.decryptString("", "");
    public static final String EVENT_VERIFY_TIMEOUT = StringDecryptor.decryptString("", "");
    public static final String EVENT_CONNECT_FAIL = StringDecryptor.decryptString("", "");
    public static final String EVENT_CONSUME = StringDecryptor.decryptString("", "");
    public static final String EVENT_GPE = StringDecryptor.decryptString("", "");

    public static final String EVENT_RESULT_GET_PRODUCT_FAILED = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESULT_PRODUCT_NOT_FOUND = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESULT_SERVER_ERROR = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESULT_PLATFORM_ERROR = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESULT_GOOGLE_CONNECT_FAILED = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESULT_HUAWEI_ENV_ERROR = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESULT_CONSUME_FAILED = StringDecryptor.decryptString("", "");
    public static final String EVENT_RESULT_ORDER_INFO_ERROR = StringDecryptor.decryptString("", "");

  }
}
