// Stand-in for the OSS storage SDK's access control list: the ACL values that are called.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PUBLIC_READ
}
