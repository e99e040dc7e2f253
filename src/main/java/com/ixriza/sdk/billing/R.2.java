package com.ixriza.sdk.billing;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int sdk_pay_ali = 2131886593;
        public static final int sdk_pay_choose = 2131886594;
        public static final int sdk_pay_cn_result_cancel = 2131886596;
        public static final int sdk_pay_cn_result_fail = 2131886597;
        public static final int sdk_pay_cn_result_network_unavailable = 2131886598;
        public static final int sdk_pay_cn_result_not_pay = 2131886599;
        public static final int sdk_pay_cn_result_ok = 2131886600;
        public static final int sdk_pay_confirm = 2131886601;
        public static final int sdk_pay_not_install_wechat = 2131886607;
        public static final int sdk_pay_user_config_error = 2131886616;
        public static final int sdk_pay_wechat = 2131886618;
        public static final int sdk_pay_external_link_disconnected;
        public static final int sdk_pay_external_link_fail;
        public static final int sdk_pay_fail;
        public static final int sdk_pay_no_find_product;
        public static final int sdk_pay_pending;
        public static final int sdk_pay_server_error;
        public static final int sdk_pay_subs_already_owned;
        public static final int sdk_pay_success;
        public static final int sdk_pay_user_cancel;

        static {
            sdk_pay_external_link_disconnected = 2131886602;
            sdk_pay_external_link_fail = 2131886603;
            sdk_pay_fail = 2131886604;
            sdk_pay_no_find_product = 2131886606;
            sdk_pay_pending = 2131886609;
            sdk_pay_server_error = 2131886611;
            sdk_pay_subs_already_owned = 2131886612;
            sdk_pay_success = 2131886613;
            sdk_pay_user_cancel = 2131886615;
        }

        private string() {
        }
    }
}
