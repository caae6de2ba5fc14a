/*
 * Callbacks the star page presenter uses to hand results and confirmations back to its activity.
 */
package com.dortator.pandastory.mvp.homepage.starparticulars;

import android.view.View;

import com.dortator.pandastory.bean.StarParticularsList;

public interface StarParticularsView {

    void onClick(View view, int possion);
    void setData(StarParticularsList particularsList);

    void attentionOK();
    void addOK();
}
