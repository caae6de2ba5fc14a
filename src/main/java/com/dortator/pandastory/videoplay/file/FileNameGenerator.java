package com.dortator.pandastory.videoplay.file;

/**
 * Maps a source url to the file name its cached copy is stored under.
 */
public interface FileNameGenerator {

    /**
     * Generates file name for file that can be cached for url given.
     *
     * @param url url to generate file from
     * @return file name
     */
    public String generate(String url);
}
