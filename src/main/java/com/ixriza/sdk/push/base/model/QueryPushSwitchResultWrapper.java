/*
 * Wraps the reply list of the push switch query, one PushSwitchInfo per push type, which is read
 * only through its getter.
 */
package com.ixriza.sdk.push.base.model;

import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;

import java.util.List;

/**
 * 查询推送开关接口返回的数据：每种推送类型一项开关
 */
public class QueryPushSwitchResultWrapper {

    private List<PushSwitchInfo> resultList;

    public List<PushSwitchInfo> getResultList() {
        return resultList;
    }
}
