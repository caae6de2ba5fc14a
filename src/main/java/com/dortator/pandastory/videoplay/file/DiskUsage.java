package com.dortator.pandastory.videoplay.file;

import java.io.File;
import java.io.IOException;

/**
 * Contract for marking a cached file as used; implementations decide what touching means for disk
 * limits.
 */
public interface DiskUsage {

    /**
     * Touches file.
     *
     * @param file file
     * @throws IOException on error touching file
     */
    void touch(File file) throws IOException;
}
