package com.yd425.layout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopyUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipExtractsEveryEntryWithFolders() throws Exception {
        File zip = tmp.newFile("res.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("empty/"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry("top.txt"));
        out.write("top".getBytes("UTF-8"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry("assets/sub/page.html"));
        out.write("<p>page</p>".getBytes("UTF-8"));
        out.closeEntry();
        out.close();

        File dest = new File(tmp.getRoot(), "out");
        FileCopyUtil.unzip(zip.getPath(), dest.getPath());

        assertTrue(new File(dest, "empty").isDirectory());
        assertEquals("top", new String(Files.readAllBytes(new File(dest, "top.txt").toPath()), "UTF-8"));
        assertEquals("<p>page</p>",
                new String(Files.readAllBytes(new File(dest, "assets/sub/page.html").toPath()), "UTF-8"));
    }
}
