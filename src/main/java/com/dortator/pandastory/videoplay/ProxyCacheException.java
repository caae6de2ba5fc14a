package com.dortator.pandastory.videoplay;

/**
 * A source or the cache could not be read or written.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
