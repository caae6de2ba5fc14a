package com.dortator.pandastory.videoplay;

/**
 * Simple abstraction for source of data. Allows read data and close source.
 *
 */
public interface Source {

    /**
     * Open source
     *
     * @param offset an offset in bytes
     * @throws ProxyCacheException if cant open source
     */
    void open(int offset) throws ProxyCacheException;

    /**
     * Returns length of source
     *
     * @return length of source in bytes
     */
    int length() throws ProxyCacheException;

    /**
     * Reads data from source
     *
     * @param buffer to write data
     * @return count of bytes readed form source
     */
    int read(byte[] buffer) throws ProxyCacheException;

    /**
     * Close internal resources
     */
    void close() throws ProxyCacheException;

}
