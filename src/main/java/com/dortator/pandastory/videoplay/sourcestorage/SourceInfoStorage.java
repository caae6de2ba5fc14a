/*
 * Declares a store of SourceInfo values keyed by string id, with release.
 */
package com.dortator.pandastory.videoplay.sourcestorage;

import com.dortator.pandastory.videoplay.SourceInfo;

public interface SourceInfoStorage {

    void put(String id,SourceInfo sourceInfo);
    SourceInfo get(String id);
    void release();
}
