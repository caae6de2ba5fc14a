/*
 * Callbacks through which the presenter and the list adapters hand profile data, item clicks and
 * request results back to the screen.
 */
package com.dortator.pandastory.mvp.dynamic.userparticulars;

import android.view.View;

import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.bean.UserParticulars;

public interface UserParticularsView {

    void setData(UserParticulars reader);

    void onClick(View view,int position);

    void onItemOnclick(View view,int oldpostion,int postion);

    void attOK();

    void praiseOK();

    void toShare(ShareData shareData);
}
