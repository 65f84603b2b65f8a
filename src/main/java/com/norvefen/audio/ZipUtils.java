/*
 * Packs a flat directory into one zip archive, copying each file into its entry through a shared 8
 * KB buffer.
 */
package com.norvefen.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @desc: 压缩录音目录，用于上传诊断
 */
public class ZipUtils {

    /**
     * Zips the files directly inside the directory into zipName + ".zip", replacing an older zip
     * of that name, and returns the zip's path.
     */
    public static String zipDirectory(String directory, String zipName) throws IOException {
        // zipName is a path without extension, taken relative to the working directory when not
        // absolute.
        File zipFile = new File(zipName + ".zip");
        // listFiles gives null for a missing or unreadable directory, which yields an empty zip.
        File[] files = new File(directory).listFiles();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            if (files != null) {
                for (File file : files) {
                    // Subdirectories are skipped, not descended into.
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            // Closing writes the archive's central directory, and it runs even when copying an
            // entry fails.
            out.close();
        }
        return zipFile.getAbsolutePath();
    }
}
