/*
 * File helpers on plain paths: recreating an empty file with its folders, deleting a file if
 * present, and copying one file to another through an 8 KB buffer.
 */
package com.lorriria.driverlibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** Deletes the file if it exists and creates it empty, with its parent folders. */
    public static File recreateFile(String path) throws IOException {
        File file = new File(path);
        // The delete result is ignored; a file that survives makes createNewFile return false,
        // which throws below.
        deleteFileIfExists(path);
        File parent = file.getParentFile();
        // Only fails when the parent folder still does not exist after mkdirs.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + path);
        }
        return file;
    }

    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /** Copies from to to; a missing source copies nothing. */
    public static void copyFile(String from, String to) {
        // A missing source or a directory returns without creating the target.
        if (!new File(from).isFile()) {
            return;
        }
        // The streams close even on error, and an existing target is overwritten. An IOException
        // is printed and not rethrown, and a copy stopped midway leaves what was written.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
