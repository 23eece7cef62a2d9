/*
 * Extracts the file entries of a zip archive into a target folder, copying each through buffered
 * streams in 2048-byte chunks. Entries whose resolved path falls outside the folder are skipped,
 * and parent directories are created as needed. Any exception is logged and ends the extraction.
 */
package com.zaltevio.face.utilities.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    private static final String TAG = "ZipUtil";

    public static void extractFolder(String zipFile, String extractFolder) {
        try {
            File f = new File(zipFile);
            @SuppressWarnings("resource")
            ZipFile zip = new ZipFile(f);
            File newPath = new File(extractFolder);
            // mkdir creates only the last path component, so the target's parent must already
            // exist.
            newPath.mkdir();
            // The trailing separator keeps a sibling such as "out2" from matching a root of "out".
            String canonicalRoot = newPath.getCanonicalPath() + File.separator;
            Enumeration<?> zipFileEntries = zip.entries();
            int size;
            int BUFFER = 2048;

            // Process each entry

            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                // An entry named "../x" resolves above the folder and fails the prefix check
                // below.
                File destFile = new File(extractFolder, currentEntry);
                // skip entries that would land outside the target folder
                if (!destFile.getCanonicalPath().startsWith(canonicalRoot)) {
                    continue;
                }
                // A directory entry only gets its parent created here; the directory itself
                // appears once a file inside it is written.
                destFile.getParentFile().mkdirs();

                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(zip
                            .getInputStream(entry));
                    byte data[] = new byte[BUFFER];
                    FileOutputStream fos = new FileOutputStream(destFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            BUFFER);

                    // read returns -1 at the end of the entry, and only the bytes actually read
                    // are written.
                    while ((size = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, size);
                    }
                    dest.flush();
                    dest.close();
                    is.close();
                }
            }
            zip.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "ERROR: ", e);
        }
    }
}
