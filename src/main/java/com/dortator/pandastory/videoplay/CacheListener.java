package com.dortator.pandastory.videoplay;

import java.io.File;

/**
 * Inform about proxy cache state changes.
 *
 */
public interface CacheListener {

    /**
     * Fired every time when cache availability changes.
     *
     *
     * @param cacheFile           file to be cached
     * @param url            url that should be cached
     * @param percentsAvailable value from [0..100] to notify current cache availability in percents
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
