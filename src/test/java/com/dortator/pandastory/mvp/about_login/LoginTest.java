/*
 * Drives the login flows through the real screens. Each test opens a screen by clicks from
 * MainActivity, types into fields and taps, then checks what was sent (server.lastRequest), what
 * the backend stored (backend.member, backend.smsCode), the user_id kept in SharedUtil and which
 * activity comes next. Replies are asynchronous, so checks that depend on one are wrapped in
 * AppHost.waitFor. Local form checks are read from toast() right after the tap. SMS codes are read
 * back from the backend, the picture code from the ImageCodeUtil singleton, and QQ sign-in is
 * faked with ShareSDK.setAccount, which the @After hook resets.
 */
package com.dortator.pandastory.mvp.about_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.about_login.bind.BindActivity;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.AccountNumberActivity;
import com.dortator.pandastory.mvp.mine.AgreementActivity;
import com.dortator.pandastory.mvp.mine.SettingActivity;
import com.dortator.pandastory.network.AESUtils;
import com.dortator.pandastory.utils.app.ImageCodeUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.sharesdk.framework.ShareSDK;

import org.junit.After;
import org.junit.Test;

/**
 * Logging in by SMS code (which registers the phone) or password, third-party login and
 * binding a phone, setting and resetting the password, the agreement page, the WeChat callback,
 * the linked accounts.
 */
public class LoginTest extends JobTest {

    /**
     * Runs after each test, so a QQ account faked by one test cannot be seen by the next.
     */
    @After
    public void signOutOfThirdParties() {
        // Null token, id and nickname replace whatever account a test set with values.
        ShareSDK.setAccount("QQ", null, null, null);
    }

    /** The login screen as the Mine tab's avatar opens it when logged out. */
    private LoginActivity openLogin() {
        // The avatar lives on the Mine tab, so the tab is opened first; logged out, tapping the
        // avatar starts LoginActivity, which next() returns as the activity started from main.
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.iv_mine_circle);
        return next(main, LoginActivity.class);
    }

    /**
     * Returns the view's y position in the window, index 1 of the pair that getLocationInWindow
     * fills (index 0 is x), so tests can compare the vertical order of fields.
     */
    private static int top(android.app.Activity activity, int viewId) {
        int[] at = new int[2];
        activity.findViewById(viewId).getLocationInWindow(at);
        return at[1];
    }

    private void typePictureCode(LoginActivity login) {
        // Reads the code from the ImageCodeUtil singleton at call time. The login tap checks it
        // locally before any request is sent.
        type(login, R.id.et_imageCode, ImageCodeUtil.getInstance().code);
    }

    @Test
    public void anSmsCodeRegistersANewPhoneWhichThenSetsItsPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.et_tel, "13912345678");
        click(login, R.id.tv_getMessageCode);
        // The code is only known once the backend has handled the SMS request, so the test polls
        // for it before reading it.
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13912345678") != null));
        type(login, R.id.et_messageCode, backend.smsCode("13912345678"));
        typePictureCode(login);
        click(login, R.id.tv_login);

        // A new phone does not finish the login screen but starts another one, so the test waits
        // for a started intent rather than for isFinishing.
        assertTrue(AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        SetPassActivity setPass = next(login, SetPassActivity.class);
        // The user_id saved by the login is the member the backend created, and looking it up
        // shows the new record holds the phone.
        long newId = SharedUtil.instance().getLong("user_id");
        assertEquals("13912345678", backend.member(newId).get("phone").getAsString());
        type(setPass, R.id.et_setPass, "abc123");
        type(setPass, R.id.et_surePass, "abc123");
        click(setPass, R.id.tv_topRight);
        // The screen finishing is the sign that the save reply has come back, so the stored
        // password is read only after it.
        assertTrue(AppHost.waitFor(setPass::isFinishing));
        // The backend holds the MD5 of the password, so the expected value is hashed with the same
        // AESUtils.md5.
        assertEquals(AESUtils.md5("abc123"), backend.member(newId).get("password").getAsString());
    }

    @Test
    public void aPhoneAndPasswordLogIn() {
        LoginActivity login = openLogin();
        // Switches the form to password mode; without it the tap would take the SMS-code path.
        click(login, R.id.ll_passLogin);
        type(login, R.id.et_tel, "13800000002");
        type(login, R.id.et_pass, "123456");
        typePictureCode(login);
        click(login, R.id.tv_login);
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertEquals(2, SharedUtil.instance().getLong("user_id"));
        // The password leaves the app hashed: the login request carries md5("123456"), not the
        // typed text.
        assertEquals(AESUtils.md5("123456"), server.lastRequest("login").get("password").getAsString());
    }

    @Test
    public void theLoginScreenRefusesWhatItChecks() {
        LoginActivity login = openLogin();
        // With every field empty, the phone check is the one that fails first, so its toast is the
        // one shown.
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号码", toast());

        type(login, R.id.et_tel, "13800000002");
        type(login, R.id.et_messageCode, "0000");
        // The right picture code plus one extra character must be refused locally. The toast is
        // shown and no login request is recorded.
        type(login, R.id.et_imageCode, ImageCodeUtil.getInstance().code + "x");
        click(login, R.id.tv_login);
        assertEquals("图片验证码输入错误!", toast());
        assertEquals(null, server.lastRequest("login"));

        // With the picture code right, the request goes out and the server rejects the code 0000,
        // so this toast comes from the reply and has to be waited for.
        typePictureCode(login);
        click(login, R.id.tv_login);
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(toast())));

        // Password mode keeps the phone and picture code typed above; only a wrong password is
        // added.
        click(login, R.id.ll_passLogin);
        type(login, R.id.et_pass, "wrong1");
        click(login, R.id.tv_login);
        assertTrue(AppHost.waitFor(() -> "密码错误".equals(toast())));
        // A user_id of 0 shows that none of the refused attempts logged anyone in.
        assertEquals(0, SharedUtil.instance().getLong("user_id"));
    }

    @Test
    public void anUnboundQqAccountBindsAPhoneAndLogsIn() {
        // Token, id and nickname of a QQ account that no member is bound to yet.
        ShareSDK.setAccount("QQ", "qq-token-7", "qq-7", "QQ小友");
        LoginActivity login = openLogin();
        click(login, R.id.iv_qqlogin);
        assertTrue(AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        BindActivity bind = next(login, BindActivity.class);
        // The QQ login posts to login/other with type "qq", and for an unbound account the reply
        // leads to BindActivity instead of a login.
        assertEquals("qq", server.lastRequest("login/other").get("type").getAsString());
        // laid out as the login: the phone, the code with its button, then 登录
        assertTrue(top(bind, R.id.et_tel) < top(bind, R.id.et_messageCode));
        assertTrue(top(bind, R.id.et_messageCode) < top(bind, R.id.tv_login));

        // Binding to a number member 2 already owns logs in as member 2 and stores the QQ token
        // under that member's bindings.
        type(bind, R.id.et_tel, "13800000002");
        click(bind, R.id.tv_getMessageCode);
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13800000002") != null));
        type(bind, R.id.et_messageCode, backend.smsCode("13800000002"));
        click(bind, R.id.tv_login);
        assertTrue(AppHost.waitFor(bind::isFinishing));
        assertEquals(2, SharedUtil.instance().getLong("user_id"));
        assertEquals("qq-token-7", backend.member(2).getAsJsonObject("bindings").get("qq").getAsString());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget_pass);
        // The reset runs over three screens, each starting the next. FindPass takes the phone,
        // ResettingPass checks the SMS code and SetPass saves the new password.
        FindPassActivity find = next(login, FindPassActivity.class);
        type(find, R.id.et_tel, "13800000004");
        click(find, R.id.tv_topRight);
        assertTrue(AppHost.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null));
        ResettingPassActivity resetting = next(find, ResettingPassActivity.class);
        // The code is asked for on the second screen, so the phone typed on the first must have
        // been carried over.
        click(resetting, R.id.tv_getCode);
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13800000004") != null));
        type(resetting, R.id.et_code, backend.smsCode("13800000004"));
        click(resetting, R.id.tv_topRight);
        assertTrue(AppHost.waitFor(() -> shadowOf(resetting).peekNextStartedActivity() != null));
        SetPassActivity setPass = next(resetting, SetPassActivity.class);
        type(setPass, R.id.et_surePass, "newpass1");
        click(setPass, R.id.tv_topRight);
        assertTrue(AppHost.waitFor(setPass::isFinishing));
        // Member 4 owns 13800000004, and its stored hash must now be that of the new password.
        assertEquals(AESUtils.md5("newpass1"), backend.member(4).get("password").getAsString());
    }

    @Test
    public void aQqAccountIsLinkedAndUnlinkedOnTheLinkedAccountsScreen() {
        // The linked-accounts screen asks for the logged-in user's bindings, so member 1 is logged
        // in before it opens.
        AppHost.logIn(1);
        ShareSDK.setAccount("QQ", "qq-token-9", "qq-9", "小Q");
        AccountNumberActivity accounts = openAccounts();
        // the answer has come in once QQ shows as not linked
        assertTrue(AppHost.waitFor(() -> shadowOf(((android.widget.ImageView) accounts.findViewById(R.id.iv_qq))
                .getDrawable()).getCreatedFromResId() == R.mipmap.bind));

        // A tap on the unlinked QQ row links it. The toast, the faked nickname on screen and the
        // token stored on member 1 all show the link.
        click(accounts, R.id.ll_qq);
        assertTrue(AppHost.waitFor(() -> "绑定成功".equals(toast())));
        assertTrue(shows(accounts, "小Q"));
        assertEquals("qq-token-9", backend.member(1).getAsJsonObject("bindings").get("qq").getAsString());

        // A second tap on the now-linked row unlinks it. The backend keeps the "qq" key but
        // empties it, so the wait checks for an empty string rather than a missing key.
        click(accounts, R.id.ll_qq);
        assertTrue(AppHost.waitFor(() -> backend.member(1).getAsJsonObject("bindings").get("qq").getAsString().isEmpty()));
    }

    private AccountNumberActivity openAccounts() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.iv_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.ll_account_number);
        AccountNumberActivity accounts = next(setting, AccountNumberActivity.class);
        // Waits only until the bindings request has been sent; its reply may still be on the way,
        // which is why callers wait again on what the screen shows.
        assertTrue(AppHost.waitFor(() -> server.lastRequest("personal/search/binding") != null));
        return accounts;
    }

    @Test
    public void aLinkedQqAccountWithoutANicknameShowsTheSavedName() {
        AppHost.logIn(1);
        // The link is made straight in the backend with a token only, and the name is saved in
        // UserDatas, so that saved name is what the screen must show.
        backend.member(1).getAsJsonObject("bindings").addProperty("qq", "qq-token-9");
        UserDatas.getInstance().setQQ_name("小Q");
        AccountNumberActivity accounts = openAccounts();
        assertTrue(AppHost.waitFor(() -> shows(accounts, "小Q")));
    }

    @Test
    public void theRegistrationAgreementPageIsAskedFor() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_registAgreement);
        AgreementActivity agreement = next(login, AgreementActivity.class);
        assertTrue(shows(agreement, "注册协议"));
        WebView page = (WebView) agreement.findViewById(R.id.wv_page);
        // Only the end of the URL is checked, so the server's host and scheme do not matter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/manage/protocol/app/register/load"));
    }

    @Test
    public void theWeChatCallbackShowsWhatWeChatAnswered() {
        // an earlier WeChat sign-in left its token
        UserDatas.getInstance().setWX_token("wx-old-token");
        LoginActivity login = openLogin();
        // WeChat is not installed here, so nothing comes back and no activity should be queued
        // after idling.
        click(login, R.id.iv_wechatLogin);
        // WeChat is not installed here: nothing comes back to the login screen
        AppHost.idle();
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        // The callback screen is launched directly with WXAPIFactory's error-code extra. The test
        // pairs -4 with the refusal text and -2 with the cancel text.
        Intent denied = new Intent(login, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -4);
        WXEntryActivity callback = AppHost.launch(WXEntryActivity.class, denied);
        assertTrue(shows(callback, "拒绝授权"));
        Intent cancelled = new Intent(login, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2);
        assertTrue(shows(AppHost.launch(WXEntryActivity.class, cancelled), "取消授权"));
        assertNotNull(callback);
        // back on the login screen after the cancel, nobody is signed in
        AppHost.comeBack(login);
        AppHost.settle();
        // After the cancel, the old WeChat token saved above must not be used to log in, so no
        // login/other request may be recorded.
        assertEquals(null, server.lastRequest("login/other"));
    }
}
