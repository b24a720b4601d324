// Stand-in for the OSS storage SDK's authentication types: the values that are called.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK
}
