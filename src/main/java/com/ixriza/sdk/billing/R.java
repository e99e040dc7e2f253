package com.ixriza.sdk.billing;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int sdk_pay_cn_result_cancel = 0x7f12020d;
        public static final int sdk_pay_cn_result_fail = 0x7f12020e;
        public static final int sdk_pay_cn_result_network_unavailable = 0x7f12020f;
        public static final int sdk_pay_cn_result_not_pay = 0x7f120210;
        public static final int sdk_pay_cn_result_ok = 0x7f120211;
        public static final int sdk_pay_confirm = 0x7f120212;

        public static final int sdk_pay_user_config_error = 0x7f120221;
        public static final int sdk_pay_not_install_wechat = 0x7f120218;
        public static final int sdk_pay_choose = 0x7f12020b;
        public static final int sdk_pay_ali = 0x7f12020a;
        public static final int sdk_pay_wechat = 0x7f120223;

        public static final int sdk_pay_external_link_disconnected;
        public static final int sdk_pay_external_link_fail;
        public static final int sdk_pay_fail;
        public static final int sdk_pay_no_find_product;
        public static final int sdk_pay_pending;
        public static final int sdk_pay_server_error;
        public static final int sdk_pay_subs_already_owned;
        public static final int sdk_pay_success;
        public static final int sdk_pay_user_cancel;
        public static final int sdk_reward_claim_fail;
        public static final int sdk_reward_claim_success;
        public static final int sdk_reward_network_error;

        // Assigned at class init so they are not inlined as compile-time constants
        static {
            sdk_pay_external_link_disconnected = 0x7f120213;
            sdk_pay_external_link_fail = 0x7f120214;
            sdk_pay_fail = 0x7f120215;
            sdk_pay_no_find_product = 0x7f120217;
            sdk_pay_pending = 0x7f12021a;
            sdk_pay_server_error = 0x7f12021c;
            sdk_pay_subs_already_owned = 0x7f12021d;
            sdk_pay_success = 0x7f12021e;
            sdk_pay_user_cancel = 0x7f120220;
            sdk_reward_claim_fail = 0x7f120250;
            sdk_reward_claim_success = 0x7f120251;
            sdk_reward_network_error = 0x7f120252;
        }
    }
}
