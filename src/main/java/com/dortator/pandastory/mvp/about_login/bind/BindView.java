/*
 * Callbacks BindPresenter uses to report the SMS-code result and the bind-login result to the
 * screen.
 */
package com.dortator.pandastory.mvp.about_login.bind;

import cn.sharesdk.framework.Platform;

import com.dortator.pandastory.base.BaseBean;

public interface BindView {
    void sendCodeOk(BaseBean baseBean);

    void loginOk(BaseBean baseBean);

    void thirdOk(Platform platform, int thridT);

    void thirdNo();

}
