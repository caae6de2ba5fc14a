/*
 * Callbacks the story list screen implements: confirmation that a delete succeeded, and row clicks
 * together with the row's position.
 */
package com.dortator.pandastory.mvp.homepage.storylist;

import android.view.View;

public interface StoryListView {

    void deleteOK();

    void onClick(View view, int position);
}
