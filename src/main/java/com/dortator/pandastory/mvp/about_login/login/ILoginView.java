/*
 * Callbacks a login screen receives for the SMS-code outcome, login results with their type, and
 * third-party auth.
 */
package com.dortator.pandastory.mvp.about_login.login;

import cn.sharesdk.framework.Platform;

import com.dortator.pandastory.base.BaseBean;

public interface ILoginView {
    void sendCodeOk(boolean isOk);

    void loginOk(BaseBean baseBean, String type);

    void thirdOk(Platform platform, int thridT);

    void thirdNo();

}
