package com.dortator.pandastory.videoplay.util;

import java.io.File;
import java.io.IOException;

public class Utils {

    /**
     * Deletes everything inside the directory, keeping the directory itself.
     */
    public static void cleanDirectory(File directory) throws IOException {
        File[] contents = directory == null ? null : directory.listFiles();
        if (contents == null) {
            return;
        }
        for (File file : contents) {
            if (file.isDirectory()) {
                cleanDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
        }
    }
}
