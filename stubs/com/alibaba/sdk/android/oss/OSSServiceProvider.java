// Stand-in for the OSS storage SDK's service provider: answers the one storage service.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

    private static final OSSService service = new OSSService();

    public static OSSService getService() {
        return service;
    }
}
