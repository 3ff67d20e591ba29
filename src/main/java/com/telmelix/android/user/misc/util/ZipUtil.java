package com.telmelix.android.user.misc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class ZipUtil {
    private static final String LOG_CLASS = "ZipUtil";

    /**
     * Writes every entry of zipFile below destDir, creating folders as needed. An entry whose path
     * would land outside destDir is skipped. Returns false when the zip could not be read; failures
     * are logged, never thrown.
     */
    public static boolean unpackZip(File zipFile, File destDir) {
        final String LOG_FUNCTION = "unpackZip";
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            String destPath = destDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    LogUtils.e(LOG_CLASS, LOG_FUNCTION, "Skipped [" + entry.getName() + "]");
                } else if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    write(zis, file, buffer);
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
            return false;
        }
    }

    private static void write(InputStream in, File file, byte[] buffer) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
