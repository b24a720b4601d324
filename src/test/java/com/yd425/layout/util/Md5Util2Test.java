package com.yd425.layout.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Md5Util2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textDigestIsUpperCaseHex() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util2.MD5("abc"));
    }

    @Test
    public void fileDigestIsDigestOfContent() throws Exception {
        File file = tmp.newFile("abc.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util2.getFileMd5(file));
    }
}
