package com.dortator.pandastory.mvp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SystemMsg;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.message.chat.ChatActivity;
import com.dortator.pandastory.mvp.message.chatsetting.ChatSettingActivity;
import com.dortator.pandastory.mvp.message.report.ReportActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/**
 * M0 to M8: the messages tab and its lists, the private chat, its settings and reporting a user.
 */
public class MessagesTest extends JobTest {

    private MainActivity openMessages() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.rl_message);
        return main;
    }

    private ChatActivity openChat(long friendId, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", friendId);
        bundle.putString("name", name);
        return AppHost.launch(ChatActivity.class, new Intent().putExtra("bundle", bundle));
    }

    @Test
    public void loggedOutTheMessagesTabAsksForALogin() {
        MainActivity main = openMessages();
        assertTrue(AppHost.waitFor(() -> shows(main, "登录")));
        clickText(main, "登录");
        next(main, LoginActivity.class);
    }

    @Test
    public void theMessageListsShowWhatCameInAndSystemMessagesAreKeptOnce() {
        AppHost.logIn(1);
        backend.table("comments").add(new JsonParser().parse(
                "{\"commentId\":9,\"proId\":4,\"memberId\":2,\"content\":\"好听\",\"time\":\"2018-09-09 10:00:00\",\"thumbs\":[]}"));
        MainActivity main = openMessages();
        clickText(main, "评论");
        assertTrue(AppHost.waitFor(() -> shows(main, "好听")));
        clickText(main, "私信");
        assertTrue(AppHost.waitFor(() -> shows(main, "谢谢你")));
        clickText(main, "礼物");
        assertTrue(AppHost.waitFor(() -> shows(main, "故事大王")));
        clickText(main, "系统信息");
        assertTrue(AppHost.waitFor(() -> shows(main, "讲故事大赛开始啦")));
        assertEquals(2, DataSupport.findAll(SystemMsg.class).size());

        MainActivity again = openMessages();
        clickText(again, "系统信息");
        assertTrue(AppHost.waitFor(() -> server.lastRequest("message/sysmsg").has("maxTime")));
        AppHost.waitFor(() -> shows(again, "讲故事大赛开始啦"));
        assertEquals(2, DataSupport.findAll(SystemMsg.class).size());
        assertEquals("1536500000000", server.lastRequest("message/sysmsg").get("maxTime").getAsString());
    }

    @Test
    public void aLetterIsSentAndKeptButNotToSomeoneWhoRefusesIt() {
        AppHost.logIn(1);
        ChatActivity chat = openChat(2, "故事大王");
        assertTrue(AppHost.waitFor(() -> shows(chat, "你好，喜欢你的故事")));
        click(chat, R.id.tv_send);
        assertEquals(null, server.lastRequest("message/priletter/send"));

        type(chat, R.id.et_msg, "周末一起讲故事");
        click(chat, R.id.tv_send);
        assertTrue(AppHost.waitFor(() -> shows(chat, "周末一起讲故事")));
        assertTrue(AppHost.waitFor(() -> backend.table("letters").toString().contains("周末一起讲故事")));

        backend.member(2).add("refuse", new JsonParser().parse("[\"1\"]"));
        type(chat, R.id.et_msg, "在吗");
        click(chat, R.id.tv_send);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("message/priletter/send").get("msg").getAsString().equals("在吗")));
        assertFalse(backend.table("letters").toString().contains("在吗"));

        // opened again, the chat shows each letter once
        ChatActivity again = openChat(2, "故事大王");
        assertTrue(AppHost.waitFor(() -> shows(again, "周末一起讲故事")));
        assertEquals(1, texts(again).stream().filter("你好，喜欢你的故事"::equals).count());
    }

    @Test
    public void theChatIsSetQuietRefusedClearedAndTheUserReported() {
        AppHost.logIn(1);
        ChatActivity chat = openChat(2, "故事大王");
        click(chat, R.id.iv_topRight);
        ChatSettingActivity settings = next(chat, ChatSettingActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(settings, "故事大王")));

        ((Switch) settings.findViewById(R.id.st_isSend)).setChecked(false);
        assertTrue(AppHost.waitFor(() -> backend.member(1).toString().contains("\"noremind\":[\"2\"]")));
        ((Switch) settings.findViewById(R.id.st_isReception)).setChecked(false);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> backend.member(1).toString().contains("\"refuse\":[\"2\"]")));
        ((Switch) settings.findViewById(R.id.st_isClean)).setChecked(true);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> backend.table("letters").size() == 0));

        click(settings, R.id.rl_report);
        ReportActivity report = next(settings, ReportActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(report, "广告骚扰")));
        clickText(report, "广告骚扰");
        click(report, R.id.ll_report);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("message/inform") != null));
        assertEquals("广告骚扰", server.lastRequest("message/inform").get("informName").getAsString());
    }
}
