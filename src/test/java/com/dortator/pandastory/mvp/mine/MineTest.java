/*
 * Walks through the "mine" screens. Each test logs a user in through openMine, which also opens
 * MainActivity on the mine tab, then moves between screens with next and checks the outcome in
 * backend members and tables, the server request log, toasts or dialogs. openPaymentCentre and
 * openSettings build on openMine to reach deeper screens. Some tests change backend data before
 * launch, such as a VIP plan's price, a binding under "ali", or extra copies of a work. Other
 * setup writes files to storage before the screen that reads them opens: a photo for the album,
 * and cache files for the cache size.
 */
package com.dortator.pandastory.mvp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.album.AlbumActivity;
import com.dortator.pandastory.mvp.mine.bamboo.BambooActivity;
import com.dortator.pandastory.mvp.mine.fans_concern.FansAndConcernActivity;
import com.dortator.pandastory.mvp.mine.perfect_msg.PerfectMsgActivity;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My page, my profile, follows, works, level and VIP, the wallet, trade records, the
 * payment password, settings and feedback.
 */
public class MineTest extends JobTest {

    /**
     * The login comes before the launch, so MainActivity starts as that user, and then the mine
     * tab is tapped.
     */
    private MainActivity openMine(long userId) {
        AppHost.logIn(userId);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        return main;
    }

    /**
     * The payment centre is two screens deep: the wallet from the mine page, then PayCoreActivity
     * from the wallet's iv_classify button.
     */
    private PayCoreActivity openPaymentCentre(long userId) {
        MainActivity main = openMine(userId);
        click(main, R.id.ll_bamboo);
        BambooActivity wallet = next(main, BambooActivity.class);
        click(wallet, R.id.iv_classify);
        return next(wallet, PayCoreActivity.class);
    }

    @Test
    public void myPageShowsMeAndMyProfileIsEdited() {
        MainActivity main = openMine(1);
        assertTrue(AppHost.waitFor(() -> shows(main, "熊猫妈妈") && shows(main, "每晚一个故事")));
        click(main, R.id.tv_petName);
        PerfectMsgActivity profile = next(main, PerfectMsgActivity.class);
        // The profile opens from the nickname, and it must already list the first baby, "小宝".
        assertTrue(AppHost.waitFor(() -> shows(profile, "熊猫妈妈") && shows(profile, "小宝")));
        // Each field is edited through a dialog: the new text is set on the dialog's et_content,
        // and tv_sure confirms it.
        click(profile, R.id.rl_petName);
        ((TextView) AppHost.dialogView(R.id.et_content)).setText("熊猫爸爸");
        clickInDialog(R.id.tv_sure);
        click(profile, R.id.rl_signature);
        ((TextView) AppHost.dialogView(R.id.et_content)).setText("天天讲");
        clickInDialog(R.id.tv_sure);
        // a second baby, a girl as the buttons start, then a boy
        clickText(profile, "添加宝宝");
        // The added baby's name row is found by its label, "二宝名称".
        clickText(profile, "二宝名称");
        ((TextView) AppHost.dialogView(R.id.et_content)).setText("二宝");
        clickInDialog(R.id.tv_sure);
        // The backend is checked only after tv_save. The first baby is left as "小宝", and the
        // second is saved as "二宝" with gender 1.
        click(profile, R.id.tv_save);
        assertTrue(AppHost.waitFor(() -> "熊猫爸爸".equals(backend.member(1).get("nickname").getAsString())));
        assertEquals("天天讲", backend.member(1).get("signature").getAsString());
        assertEquals("小宝", backend.member(1).getAsJsonArray("babys").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject second = backend.member(1).getAsJsonArray("babys").get(1).getAsJsonObject();
        assertEquals("二宝", second.get("name").getAsString());
        assertEquals(1, second.get("gender").getAsInt());
        // rb_boy2 is clicked inside the second baby's rg_babySex2 group, and a second save must
        // send gender 0.
        clickIn(profile.findViewById(R.id.rg_babySex2), R.id.rb_boy2);
        click(profile, R.id.tv_save);
        assertTrue(AppHost.waitFor(() -> backend.member(1).getAsJsonArray("babys").get(1).getAsJsonObject().get("gender").getAsInt() == 0));
    }

    @Test
    public void myFollowsAreListedAndOneIsUnfollowed() {
        MainActivity main = openMine(1);
        assertTrue(AppHost.waitFor(() -> shows(main, "熊猫妈妈")));
        click(main, R.id.tv_concern);
        FansAndConcernActivity follows = next(main, FansAndConcernActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(follows, "故事大王") && shows(follows, "童话明星")));
        // Row 0's ll_concern asks "确定不再关注吗？" before unfollowing. After confirming, user 1's
        // follows must no longer contain "2".
        clickIn(row(follows, R.id.rcv_list, 0), R.id.ll_concern);
        assertTrue(dialogShows("确定不再关注吗？"));
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> !backend.member(1).getAsJsonArray("follows").toString().contains("2")));
    }

    @Test
    public void myWorksArePlayedAndDeleted() {
        MainActivity main = openMine(1);
        click(main, R.id.tv_opus);
        MyOpusActivity works = next(main, MyOpusActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(works, "丑小鸭")));
        // Deleting row 0, after confirming, must remove "丑小鸭" from the backend stories table and
        // from the list.
        clickIn(row(works, R.id.rcv_list, 0), R.id.tv_delete);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> !backend.table("stories").toString().contains("丑小鸭")));
        assertTrue(AppHost.waitFor(() -> !shows(works, "丑小鸭")));
    }

    /** My works, with copies of my first one (丑小鸭) added to make ten. */
    private MyOpusActivity openTenWorks(int copies) {
        // Copies go into the stories table before launch. With 7 copies there are exactly ten
        // works, and with 9 there are twelve. In both cases the first load must show ten rows.
        addCopies("stories", 3, copies, "proId", 100, "proName", "新作");
        MainActivity main = openMine(1);
        click(main, R.id.tv_opus);
        MyOpusActivity works = next(main, MyOpusActivity.class);
        assertTrue(AppHost.waitFor(() -> rows(works, R.id.rcv_list) == 10));
        return works;
    }

    @Test
    public void tenWorksStayWhenNoMoreCome() {
        MyOpusActivity works = openTenWorks(7);
        scrollToEnd(works, R.id.rcv_list);
        // Scrolling to the end asks for page 2. With exactly ten works it brings nothing new, and
        // the list stays at ten rows and visible.
        assertEquals(2, server.lastRequest("personal/products").get("page").getAsInt());
        assertEquals(10, rows(works, R.id.rcv_list));
        assertTrue(works.findViewById(R.id.rcv_list).isShown());
    }

    @Test
    public void aDeletedWorkDoesNotComeBackWithTheNextPage() {
        MyOpusActivity works = openTenWorks(9);
        View first = row(works, R.id.rcv_list, 0);
        // The name is read from the row itself, because row 0 may be one of the added copies.
        String deleted = ((TextView) first.findViewById(R.id.tv_opusName)).getText().toString();
        clickIn(first, R.id.tv_delete);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> rows(works, R.id.rcv_list) == 9));
        // After one delete, loading page 2 brings the count back to ten. Scrolling to the top and
        // idling then let shows check that the deleted name did not return.
        scrollToEnd(works, R.id.rcv_list);
        assertTrue(AppHost.waitFor(() -> rows(works, R.id.rcv_list) == 10));
        ((RecyclerView) works.findViewById(R.id.rcv_list)).scrollToPosition(0);
        AppHost.idle();
        assertFalse(shows(works, deleted));
    }

    @Test
    public void theVipIsBoughtButNeverPaidWithoutWeChat() {
        // get(1) is the second plan. It is matched below by row 1 of rcv_vip and by vipId 2 in the
        // request.
        backend.table("vipCharges").get(1).getAsJsonObject().addProperty("money", 19.9);
        MainActivity main = openMine(2);
        click(main, R.id.iv_lv);
        MyLevelActivity level = next(main, MyLevelActivity.class);
        // Waiting for the personal/grade request ensures the level page has loaded before OpenVIP
        // is tapped.
        assertTrue(AppHost.waitFor(() -> server.lastRequest("personal/grade") != null));
        click(level, R.id.tv_openVIP);
        OpenVIPActivity vip = next(level, OpenVIPActivity.class);
        // the price shows as it is charged
        assertTrue(AppHost.waitFor(() -> shows(vip, "¥ 19.9")));
        clickIn(row(vip, R.id.rcv_vip, 1), R.id.tv_open);
        SurePayActivity pay = next(vip, SurePayActivity.class);
        assertTrue(shows(pay, "19.9"));
        click(pay, R.id.rl_wxpay);
        click(pay, R.id.tv_pay);
        assertTrue(AppHost.waitFor(() -> "没有安装微信".equals(toast())));
        // The order still reaches the server with vipId 2, but without the "没有安装微信" path ever
        // paying, member 2's vip stays 0.
        assertEquals(2, server.lastRequest("personal/vip/open").get("vipId").getAsInt());
        assertEquals(0, backend.member(2).get("vip").getAsInt());
    }

    @Test
    public void theWalletWithdrawsWithThePaymentPassword() {
        // Member 1 gets a binding under "ali" before launch, so the rb_zfb choice has something to
        // use.
        backend.member(1).getAsJsonObject("bindings").addProperty("ali", "2088");
        MainActivity main = openMine(1);
        click(main, R.id.ll_bamboo);
        BambooActivity wallet = next(main, BambooActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(wallet, "500")));
        click(wallet, R.id.rl_cash);
        assertTrue(AppHost.waitFor(() -> dialogShows("提现")));
        clickInDialog(R.id.rb_zfb);
        ((TextView) AppHost.dialogView(R.id.et_count)).setText("100");
        clickInDialog(R.id.tv_cash);
        // The keys tv_1 to tv_6 are tapped in order in the popup as the payment password.
        int[] keys = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6};
        for (int key : keys) {
            clickInPopup(key);
        }
        // Withdrawing 100 from 500 leaves coins at 400, and TransferActivity must then follow the
        // wallet.
        assertTrue(AppHost.waitFor(() -> backend.member(1).get("coins").getAsInt() == 400));
        next(wallet, TransferActivity.class);
    }

    @Test
    public void aPhotoTakenIsAddedToMyAlbumAndASelectedOneDeleted() throws Exception {
        grantPermissions();
        MainActivity main = openMine(1);
        click(main, R.id.ll_album);
        AlbumActivity album = next(main, AlbumActivity.class);
        // The album must load user 1's two photos first.
        assertTrue(AppHost.waitFor(() -> ((RecyclerView) album.findViewById(R.id.rcv_pic)).getAdapter().getItemCount() == 2));

        click(album, R.id.tv_upload);
        clickInPopup(R.id.tv_camera);
        // The camera tap must start an IMAGE_CAPTURE intent. Since Robolectric runs no camera, the
        // test writes cover5.png as image.jpg in the temporary folder itself and then returns
        // RESULT_OK with null data.
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        try (InputStream in = MineTest.class.getResourceAsStream("/files/cover5.png")) {
            Files.copy(in, new File(FileManager.getTemporaryFile(), "image.jpg").toPath());
        }
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(AppHost.waitFor(() -> backend.member(1).getAsJsonArray("photos").size() == 3
                && ((RecyclerView) album.findViewById(R.id.rcv_pic)).getAdapter().getItemCount() == 3));

        // Row 0 is selected and deleted. The backend photo list must then no longer mention
        // cover2.png, and the grid drops back to two.
        clickIn(row(album, R.id.rcv_pic, 0), R.id.rl_item);
        click(album, R.id.iv_delete);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> ((RecyclerView) album.findViewById(R.id.rcv_pic)).getAdapter().getItemCount() == 2));
        assertEquals(-1, backend.member(1).getAsJsonArray("photos").toString().indexOf("cover2.png"));
    }

    @Test
    public void tradeRecordsAreShownByMonthOpenedAndDeleted() {
        PayCoreActivity payments = openPaymentCentre(1);
        click(payments, R.id.ll_tradeRecord);
        TradeRecordActivity records = next(payments, TradeRecordActivity.class);
        assertTrue(AppHost.waitFor(() -> records.findViewById(R.id.ll_content).isShown()));

        click(records, R.id.iv_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 8 is September, and the request sends "2018-09".
        picker.updateDate(2018, 8, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> shows(records, "竹叶充值") && shows(records, "收到礼物")));
        assertEquals("2018-09", server.lastRequest("personal/deal/records").get("time").getAsString());

        clickText(records, "竹叶充值");
        RecordDetailActivity detail = next(records, RecordDetailActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(detail, "R20180901001")));
        click(detail, R.id.iv_topRight);
        clickInDialog(R.id.tv_sure);
        // Deleting from the detail page closes it and removes record R20180901001 from the backend
        // table.
        assertTrue(AppHost.waitFor(detail::isFinishing));
        assertEquals(-1, backend.table("records").toString().indexOf("R20180901001"));
    }

    @Test
    public void thePaymentPasswordIsSetWithAnSmsCodeThenChanged() {
        PayCoreActivity core = openPaymentCentre(2);
        click(core, R.id.ll_payManage);
        PayManageActivity manage = next(core, PayManageActivity.class);
        click(manage, R.id.ll_setPass);
        GetCheckCodeActivity check = next(manage, GetCheckCodeActivity.class);
        click(check, R.id.tv_getCode);
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13800000002") != null));
        // the countdown goes on while the SMS is read elsewhere
        TextView resend = (TextView) check.findViewById(R.id.tv_getCode);
        assertTrue(AppHost.waitFor(() -> resend.getText().toString().endsWith("秒后重试")));
        AppHost.comeBack(check);
        String shown = resend.getText().toString();
        assertTrue(AppHost.waitFor(() -> !shown.contentEquals(resend.getText())));
        type(check, R.id.et_code, backend.smsCode("13800000002"));
        click(check, R.id.tv_topRight);
        ChangePassActivity set = next(check, ChangePassActivity.class);
        type(set, R.id.et_newPass, "135790");
        type(set, R.id.et_surePass, "135791");
        // Two entries that differ are rejected with the "两次输入的密码不一致" toast. After correcting the
        // confirmation, "135790" is saved.
        click(set, R.id.tv_sure);
        assertEquals("两次输入的密码不一致", toast());
        type(set, R.id.et_surePass, "135790");
        click(set, R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> "135790".equals(backend.member(2).get("payPassword").getAsString())));

        click(manage, R.id.ll_changePass);
        ChangePassActivity change = next(manage, ChangePassActivity.class);
        // The wrong old password "000000" is rejected with a toast. With "135790", the value set
        // above, the change goes through.
        type(change, R.id.et_oldPass, "000000");
        type(change, R.id.et_newPass, "246802");
        type(change, R.id.et_surePass, "246802");
        click(change, R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> "原支付密码不正确".equals(toast())));
        type(change, R.id.et_oldPass, "135790");
        click(change, R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> "246802".equals(backend.member(2).get("payPassword").getAsString())));
    }

    private SettingActivity openSettings() {
        MainActivity main = openMine(1);
        click(main, R.id.iv_setting);
        return next(main, SettingActivity.class);
    }

    @Test
    public void theCacheSizeAddsItsPartsAndIsCleared() throws Exception {
        File music = new File(FileManager.getMusicFile(), "music.mp3");
        // Two 700 KB files are written, one in the music folder and one in the image disk cache,
        // 1400 KB in all, which must show as "1M".
        Files.write(music.toPath(), new byte[700 * 1024]);
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir() + "/image_manager_disk_cache");
        images.mkdirs();
        Files.write(new File(images, "cover.0").toPath(), new byte[700 * 1024]);
        SettingActivity settings = openSettings();
        assertTrue(shows(settings, "1M"));
        click(settings, R.id.ll_cleanCache);
        assertTrue(dialogShows("确认删除缓存吗？"));
        clickInDialog(R.id.tv_sure);
        assertTrue(shows(settings, "0M"));
        // After clearing, the label reads "0M" and the music file is gone.
        assertFalse(music.exists());
    }

    @Test
    public void settingsLogOut() {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll_outLogin);
        clickInDialog(R.id.tv_sure);
        // Logging out resets the stored user_id to 0 and closes the settings page.
        assertEquals(0, SharedUtil.instance().getLong("user_id"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackIsSentButNotEmpty() {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll_feedback);
        IssueActivity faq = next(settings, IssueActivity.class);
        click(faq, R.id.tv_topRight);
        FeedbackActivity feedback = next(faq, FeedbackActivity.class);
        // An empty submission only shows the "请输入反馈内容" toast. Text typed afterwards is sent, lands
        // in suggestions, and the page closes.
        click(feedback, R.id.tv_submit);
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.et_content, "希望多些科普故事");
        click(feedback, R.id.tv_submit);
        assertTrue(AppHost.waitFor(feedback::isFinishing));
        assertTrue(backend.table("suggestions").toString().contains("希望多些科普故事"));
    }
}
