/*
 * Callbacks through which the presenter hands the edit screen its loaded details, update
 * completions and upload results.
 */
package com.dortator.pandastory.mvp.homepage.compile;

import org.json.JSONObject;

public interface CompileSingleView {
    void setData(JSONObject data);

    void updateOK(int type);

    void uploadSuccess(boolean isSuccess);
}
