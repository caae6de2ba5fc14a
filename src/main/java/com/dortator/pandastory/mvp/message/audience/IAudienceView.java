/*
 * Lets AudiencePresenter hand the loaded audience list to its screen.
 */
package com.dortator.pandastory.mvp.message.audience;

import com.dortator.pandastory.bean.Audience;

import java.util.List;

public interface IAudienceView {
    void setAudienceList(List<Audience> audienceList);
}
