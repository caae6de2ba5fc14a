/*
 * Callbacks the nearby presenter uses to deliver rows and confirm a praise.
 */
package com.dortator.pandastory.mvp.dynamic.nearby;

import com.dortator.pandastory.bean.DynamicAttention;

import java.util.List;

public interface INearbyView  {

    void setData(List<DynamicAttention> list);

    void praiseOK();
}
