/*
 * Stand-in for the network probe library bundled with the Aliyun Log Service (SLS) SDK: the tags
 * attached to each probe's result.
 */
package com.alibaba.netspeed.network;

public class Diagnosis {
    private static String[] userTags = new String[0];

    public static void setUserTags(String[] tags) {
        userTags = tags == null ? new String[0] : tags;
    }
}
