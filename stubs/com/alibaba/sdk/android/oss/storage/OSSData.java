// Stand-in for the OSS storage SDK's object data: upload() stores the bytes on this machine,
// in <java.io.tmpdir>/oss/<bucket>/<object key>.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OSSData {

    private final OSSBucket bucket;
    private final String objectKey;
    private byte[] data;
    private String contentType;

    public OSSData(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    /**
     * Never calls a token generator or contacts a host, unlike the OSS SDK, whose upload signs and
     * sends the data to the bucket.
     */
    public void upload() throws OSSException {
        File file = new File(new File(new File(System.getProperty("java.io.tmpdir"), "oss"), bucket.getBucketName()), objectKey);
        try {
            if (data == null) {
                throw new IOException("no data set");
            }
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new OSSException("upload of " + objectKey + " failed: " + e.getMessage(), e);
        }
    }
}
