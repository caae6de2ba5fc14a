package com.dortator.pandastory.videoplay.file;

import java.io.File;
import java.io.IOException;

/**
 * DiskUsage that imposes no limit, so touch does nothing.
 */
public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {
        /*Nothing to do, file has already touched*/
    }
}
