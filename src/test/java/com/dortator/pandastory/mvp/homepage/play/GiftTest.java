/*
 * Sends gifts from the player page as member 2 and follows the coin balances in the backend. A
 * gift within the coins moves coins from member 2 to member 1. A gift beyond them stops on the
 * client with a toast, and one the server refuses opens a recharge dialog. The recharge is then
 * followed with WeChat reported first as not installed and then as installed, ending in a failed
 * payment that leaves the balance at 0. uninstallWeChat resets the flag set through WXAPIFactory
 * after each test, so a later test does not start with WeChat installed.
 */
package com.dortator.pandastory.mvp.homepage.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A gift to the author within the coins, and beyond them the recharge and its payment.
 */
public class GiftTest extends JobTest {

    @After
    public void uninstallWeChat() {
        WXAPIFactory.setInstalled(false);
    }

    private PlaySongActivity openStory(String proId) {
        // The player page takes its story id as a string under proid, inside a Bundle extra named
        // bundle.
        Intent intent = new Intent().putExtra("bundle", bundle("proid", proId));
        PlaySongActivity play = AppHost.launch(PlaySongActivity.class, intent);
        // Both the personal/index request and the author name must be seen before returning, so
        // later gift taps act on a loaded page.
        assertTrue(AppHost.waitFor(() -> server.lastRequest("personal/index") != null && shows(play, "熊猫妈妈")));
        return play;
    }

    private static android.os.Bundle bundle(String key, String value) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** Picks the gift at that place and the count, then sends it. */
    private void sendGift(PlaySongActivity play, int place, int count) {
        click(play, R.id.ll_gift);
        // The gift picker lives in a popup, so its list is found through popupView; idle lets it
        // lay out before rows are looked up by position.
        RecyclerView gifts = (RecyclerView) popupView(R.id.rv_menu);
        AppHost.idle();
        // findViewByPosition returns null for a row not laid out, so place must be a row the
        // picker shows without scrolling.
        gifts.getLayoutManager().findViewByPosition(place).findViewById(R.id.ll_bak).performClick();
        for (int i = 0; i < count; i++) {
            // Each tap on iv_add raises the count once before the gift is sent.
            clickInPopup(R.id.iv_add);
        }
        clickInPopup(R.id.iv_send);
    }

    @Test
    public void aGiftWithinTheCoinsGoesToTheAuthor() {
        AppHost.logIn(2);
        PlaySongActivity play = openStory("12");
        sendGift(play, 1, 2);
        // Place 1 with two taps on iv_add is expected to end with member 2 at 70 coins and member
        // 1 at 510, and the send request carries coinsCount 10.
        assertTrue(AppHost.waitFor(() -> backend.member(2).get("coins").getAsInt() == 70));
        assertEquals(510, backend.member(1).get("coins").getAsInt());
        assertEquals(10, server.lastRequest("index/gift/send").get("coinsCount").getAsInt());
    }

    @Test
    public void theGiftWindowNamesTheAuthorOfTheStoryShown() {
        AppHost.logIn(2);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        assertTrue(AppHost.waitFor(() -> shows(main, "恐龙去哪了")));
        // Opening from the home feed row gives the player a queue, so iv_next can move to a second
        // story whose author the popup must then name.
        clickIn(row(main, R.id.rl_list, 0), R.id.ll_allll);
        PlaySongActivity play = next(main, PlaySongActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(play, "熊猫妈妈")));
        click(play, R.id.ll_gift);
        assertEquals("熊猫妈妈", ((TextView) popupView(R.id.tv_name)).getText().toString());
        // The first popup is dismissed so the next popupView lookup reaches the newly opened one.
        latestPopup().dismiss();
        click(play, R.id.iv_next);
        assertTrue(AppHost.waitFor(() -> shows(play, "宇宙有多大") && shows(play, "科普爸爸")));
        click(play, R.id.ll_gift);
        assertEquals("科普爸爸", ((TextView) popupView(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aGiftBeyondTheCoinsOpensTheRechargeWhosePaymentFails() {
        AppHost.logIn(2);
        PlaySongActivity play = openStory("12");
        sendGift(play, 2, 2);
        // Place 2 with two taps on iv_add is refused before any request: the toast shows and no
        // index/gift/send request exists.
        assertEquals("竹页不足!", toast());
        assertEquals(null, server.lastRequest("index/gift/send"));

        // spent elsewhere meanwhile: the server refuses and the recharge opens
        backend.member(2).addProperty("coins", 0);
        sendGift(play, 1, 1);
        assertTrue(AppHost.waitFor(() -> dialogShows("充值")));
        // Alipay picked, then the window closed: the next one starts on WeChat
        clickInDialog(R.id.rb_zfb);
        ShadowDialog.getLatestDialog().cancel();
        sendGift(play, 1, 1);
        assertTrue(AppHost.waitFor(() -> dialogShows("充值")));
        clickInDialog(R.id.tv_30);
        // Tapping tv_30 with WeChat not installed ends in a toast, yet the recharge request has
        // already gone out with patten 2 and the balance stays at 0.
        assertTrue(AppHost.waitFor(() -> "没有安装微信".equals(toast())));
        assertEquals(2, server.lastRequest("personal/coins/recharge").get("patten").getAsInt());
        assertEquals(0, backend.member(2).get("coins").getAsInt());

        WXAPIFactory.setInstalled(true);
        sendGift(play, 1, 1);
        assertTrue(AppHost.waitFor(() -> dialogShows("充值")));
        clickInDialog(R.id.rb_wxpay);
        clickInDialog(R.id.tv_6);
        assertTrue(AppHost.waitFor(() -> !WXAPIFactory.sent.isEmpty()));
        // With WeChat installed the pay request is recorded in WXAPIFactory.sent, and the first
        // one must carry 竹叶 as its extData.
        assertEquals("竹叶", ((PayReq) WXAPIFactory.sent.get(0)).extData);

        // The payment result reaches the app by launching WXPayEntryActivity directly with error
        // code -1; the page shows the failure text and the balance stays at 0.
        Intent failed = new Intent(play, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -1);
        assertTrue(shows(AppHost.launch(WXPayEntryActivity.class, failed), "支付失败"));
        assertEquals(0, backend.member(2).get("coins").getAsInt());
    }
}
