/*
 * Extracts every entry of a zip archive under a destination directory. It also provides the
 * buffered stream copy that ResourceCopier uses for its own file copies.
 */
package com.yd425.layout.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileCopyUtil {

    /**
     * 把 zipPath 中的每个条目解压到 destDir 下，按需创建目录，已有文件被覆盖
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    // A directory entry only creates its directories and writes no file.
                    target.mkdirs();
                    continue;
                }
                // File entries can come without their own directory entries, so the parent
                // directories are created first.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    // Each entry's streams are closed right after it is copied, so open handles do
                    // not pile up over a large archive.
                    IoUtils.closeQuietly(in, out);
                }
            }
        } finally {
            // The archive is closed even if an entry fails, and entries extracted before the
            // failure stay on disk.
            zipFile.close();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Copies until read returns -1 and closes neither stream; the caller owns both.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
