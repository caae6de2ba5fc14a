/*
 * Drives the messages tab and the private chat by launching real activities against a test
 * backend, then checks what the screens show, what reached the server and which SystemMsg rows
 * LitePal stored. Most tests log a user in with AppHost.logIn, seed rows into backend tables, open
 * MainActivity or ChatActivity, and wait for text to appear before asserting, because lists load
 * asynchronously. The helpers items, letters and mine read the chat's MultiTypeAdapter directly,
 * so tests can check order, item type and duplicates, including rows that are off screen. State
 * carries over between steps through the backend tables, the server's request log and the local
 * SystemMsg store.
 */
package com.dortator.pandastory.mvp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SystemMsg;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.message.chat.ChatActivity;
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatSend;
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatTime;
import com.dortator.pandastory.mvp.message.chatsetting.ChatSettingActivity;
import com.dortator.pandastory.mvp.message.letter.LetterFragment;
import com.dortator.pandastory.mvp.message.report.ReportActivity;
import com.dortator.pandastory.mvp.message.system_msg.SystemMsgFragment;
import com.google.gson.JsonParser;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/**
 * The messages tab and its lists, the private chat, its settings and reporting a user.
 */
public class MessagesTest extends JobTest {

    /**
     * Each call launches a new MainActivity with no intent and then taps the messages tab. A
     * second call therefore gives a fresh screen, not the earlier one.
     */
    private MainActivity openMessages() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.rl_message);
        return main;
    }

    /**
     * The friend id and name go into a Bundle under "id" and "name", and that Bundle is passed as
     * the "bundle" extra. friendId is a long, so callers' int literals such as 2 are widened.
     */
    private ChatActivity openChat(long friendId, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", friendId);
        bundle.putString("name", name);
        return AppHost.launch(ChatActivity.class, new Intent().putExtra("bundle", bundle));
    }

    @Test
    public void loggedOutTheMessagesTabAsksForALogin() {
        MainActivity main = openMessages();
        // No AppHost.logIn call comes first, so the tab must offer "登录", and tapping it must lead
        // on to LoginActivity.
        assertTrue(AppHost.waitFor(() -> shows(main, "登录")));
        clickText(main, "登录");
        next(main, LoginActivity.class);
    }

    @Test
    public void theMessageListsShowWhatCameInAndSystemMessagesAreKeptOnce() {
        // User 1 is logged in, and one comment is added (commentId 9, from memberId 2, content
        // "好听") so the comment tab has something to list.
        AppHost.logIn(1);
        backend.table("comments").add(new JsonParser().parse(
                "{\"commentId\":9,\"proId\":4,\"memberId\":2,\"content\":\"好听\",\"time\":\"2018-09-09 10:00:00\",\"thumbs\":[]}"));
        MainActivity main = openMessages();
        // the first tab is the one underlined
        assertTrue(main.findViewById(R.id.v_comment).isShown());
        // The OR combines two checks: the letter underline and the system-message underline must
        // both be hidden.
        assertFalse(main.findViewById(R.id.v_letter).isShown() || main.findViewById(R.id.v_systemMsg).isShown());
        // Each tab is tapped in turn and its expected text is awaited, since each list fills only
        // after its load returns.
        clickText(main, "评论");
        assertTrue(AppHost.waitFor(() -> shows(main, "好听")));
        clickText(main, "私信");
        assertTrue(AppHost.waitFor(() -> shows(main, "谢谢你")));
        clickText(main, "礼物");
        assertTrue(AppHost.waitFor(() -> shows(main, "故事大王")));
        clickText(main, "系统信息");
        assertTrue(AppHost.waitFor(() -> shows(main, "讲故事大赛开始啦")));
        // After the first visit, two system messages are held in the local SystemMsg store.
        assertEquals(2, DataSupport.findAll(SystemMsg.class).size());

        // The second visit to the system tab must send maxTime. The count staying at 2 shows that
        // messages already stored were not saved again.
        MainActivity again = openMessages();
        clickText(again, "系统信息");
        assertTrue(AppHost.waitFor(() -> server.lastRequest("message/sysmsg").has("maxTime")));
        // This wait is not asserted. It only lets the list settle before the count and the request
        // are read.
        AppHost.waitFor(() -> shows(again, "讲故事大赛开始啦"));
        assertEquals(2, DataSupport.findAll(SystemMsg.class).size());
        // The maxTime sent must be exactly the string "1536500000000", a value in milliseconds.
        assertEquals("1536500000000", server.lastRequest("message/sysmsg").get("maxTime").getAsString());
    }

    @Test
    public void aLetterIsSentAndKeptButNotToSomeoneWhoRefusesIt() {
        AppHost.logIn(1);
        ChatActivity chat = openChat(2, "故事大王");
        assertTrue(AppHost.waitFor(() -> shows(chat, "你好，喜欢你的故事")));
        // With an empty input, tapping send must send nothing, so the send endpoint has no
        // recorded request.
        click(chat, R.id.tv_send);
        assertEquals(null, server.lastRequest("message/priletter/send"));

        type(chat, R.id.et_msg, "周末一起讲故事");
        click(chat, R.id.tv_send);
        assertTrue(AppHost.waitFor(() -> shows(chat, "周末一起讲故事")));
        // The letter must appear in the chat and also be stored in the backend letters table.
        assertTrue(AppHost.waitFor(() -> backend.table("letters").toString().contains("周末一起讲故事")));

        // Member 2 now lists user 1 under refuse, so the next letter reaches the server but is not
        // stored.
        backend.member(2).add("refuse", new JsonParser().parse("[\"1\"]"));
        type(chat, R.id.et_msg, "在吗");
        click(chat, R.id.tv_send);
        // The wait is on the request's msg field rather than on the table, because a refused
        // letter never lands in the table.
        assertTrue(AppHost.waitFor(() -> server.lastRequest("message/priletter/send").get("msg").getAsString().equals("在吗")));
        assertFalse(backend.table("letters").toString().contains("在吗"));
        // the refused letter is mine, marked refused
        assertEquals("1", mine(chat, "在吗").getType());

        // opened again, the chat shows each letter once
        ChatActivity again = openChat(2, "故事大王");
        assertTrue(AppHost.waitFor(() -> shows(again, "周末一起讲故事")));
        assertEquals(1, texts(again).stream().filter("你好，喜欢你的故事"::equals).count());
        assertEquals("1", mine(again, "在吗").getType());
    }

    @Test
    public void twoLettersSentBeforeTheFirstAnswerKeepTheirOwnTexts() {
        AppHost.logIn(1);
        ChatActivity chat = openChat(2, "故事大王");
        assertTrue(AppHost.waitFor(() -> shows(chat, "你好，喜欢你的故事")));
        // the backend answers neither letter until both are sent
        synchronized (backend) {
            type(chat, R.id.et_msg, "周末一起讲故事");
            chat.findViewById(R.id.tv_send).performClick();
            // Pending main-thread work runs between the two sends, so the first send is handled
            // before the input is retyped for the second.
            AppHost.idle();
            type(chat, R.id.et_msg, "带上小熊");
            chat.findViewById(R.id.tv_send).performClick();
        }
        // Once the backend is released both answers arrive, and each letter must still show its
        // own text.
        assertTrue(AppHost.waitFor(() -> shows(chat, "周末一起讲故事") && shows(chat, "带上小熊")));
        // mine throws unless it finds a ChatSend of exactly that class with this text, so this
        // call is an assertion on its own. The same holds after reopening.
        mine(chat, "周末一起讲故事");
        ChatActivity again = openChat(2, "故事大王");
        assertTrue(AppHost.waitFor(() -> shows(again, "带上小熊")));
        mine(again, "周末一起讲故事");
    }

    @Test
    public void theChatIsSetQuietRefusedClearedAndTheUserReported() {
        AppHost.logIn(1);
        ChatActivity chat = openChat(2, "故事大王");
        assertTrue(AppHost.waitFor(() -> shows(chat, "谢谢你")));
        // Text is typed before leaving the chat, so that after coming back the test can check the
        // input was kept.
        type(chat, R.id.et_msg, "周末见");
        click(chat, R.id.iv_topRight);
        ChatSettingActivity settings = next(chat, ChatSettingActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(settings, "故事大王")));
        // The iv_vip badge must be hidden for member 2 on the settings page.
        assertFalse(settings.findViewById(R.id.iv_vip).isShown());

        ((Switch) settings.findViewById(R.id.st_isSend)).setChecked(false);
        // Switching st_isSend off puts "2" into user 1's noremind list without any dialog.
        assertTrue(AppHost.waitFor(() -> backend.member(1).toString().contains("\"noremind\":[\"2\"]")));
        Switch receiving = (Switch) settings.findViewById(R.id.st_isReception);
        receiving.setChecked(false);
        // Refusing asks for confirmation first. Only after tv_sure does user 1's refuse list hold
        // "2".
        assertTrue(dialogShows("拒绝接收对方消息?"));
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> backend.member(1).toString().contains("\"refuse\":[\"2\"]")));
        // asked to receive again, and cancelled: nothing is sent and the switch goes back
        receiving.setChecked(true);
        assertTrue(dialogShows("设置接收消息?"));
        // The request count is taken before cancelling. An unchanged count afterwards proves that
        // cancelling sent nothing.
        int sent = server.requests.size();
        clickInDialog(R.id.tv_cancel);
        assertFalse(receiving.isChecked());
        assertEquals(sent, server.requests.size());
        ((Switch) settings.findViewById(R.id.st_isClean)).setChecked(true);
        // The clear switch also asks for confirmation, and confirming empties the backend letters
        // table.
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> backend.table("letters").size() == 0));
        // back in the chat: it is empty, and what was typed is still there
        click(settings, R.id.iv_back);
        // The settings result is passed back to the chat and the chat is resumed, so the checks
        // below see the chat as it is after returning.
        returnResult(settings, chat);
        AppHost.comeBack(chat);
        AppHost.settle();
        assertEquals(0, items(chat).size());
        assertEquals("周末见", ((TextView) chat.findViewById(R.id.et_msg)).getText().toString());

        // The settings activity object is still used after its back tap, and reporting is opened
        // from it.
        click(settings, R.id.rl_report);
        ReportActivity report = next(settings, ReportActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(report, "广告骚扰")));
        clickText(report, "广告骚扰");
        click(report, R.id.ll_report);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("message/inform") != null));
        // The chosen reason text is sent unchanged as informName.
        assertEquals("广告骚扰", server.lastRequest("message/inform").get("informName").getAsString());
    }

    /**
     * Reads the chat list's items straight from its MultiTypeAdapter, so time rows and letters are
     * both included, in adapter order, whether they are on screen or not. If rcv_list held any
     * other adapter, the cast would throw ClassCastException.
     */
    private static List<?> items(ChatActivity chat) {
        return ((MultiTypeAdapter) ((RecyclerView) chat.findViewById(R.id.rcv_list)).getAdapter()).getItems();
    }

    /** The letters the chat shows, in screen order. */
    private static List<String> letters(ChatActivity chat) {
        List<String> letters = new ArrayList<>();
        for (Object item : items(chat)) {
            // instanceof also accepts subclasses of ChatSend, so this collects every letter row.
            // mine, by contrast, matches the exact class only.
            if (item instanceof ChatSend) {
                letters.add(((ChatSend) item).getMsg());
            }
        }
        return letters;
    }

    /** The letter the chat shows as sent by me. */
    private static ChatSend mine(ChatActivity chat, String text) {
        for (Object item : items(chat)) {
            // The match is on the exact class, so a ChatSend subclass carrying the same text is
            // not returned.
            if (item.getClass() == ChatSend.class && text.equals(((ChatSend) item).getMsg())) {
                return (ChatSend) item;
            }
        }
        // Throwing AssertionError makes an absent letter fail the test, which is why some callers
        // ignore the return value.
        throw new AssertionError(text + " is not shown as mine");
    }

    @Test
    public void aReopenedChatShowsTheNewestTenLettersAndOlderOnesOnAPullInTimeOrder() {
        AppHost.logIn(1);
        // times maps each letter's text to its time string. all is built in time order and is the
        // full sequence the chat must end up showing.
        Map<String, String> times = new HashMap<>();
        times.put("你好，喜欢你的故事", "2018-09-05 09:00");
        times.put("谢谢你", "2018-09-05 09:10");
        List<String> all = new ArrayList<>(times.keySet());
        // The two letters the backend already holds are sorted by time, so all starts with
        // "你好，喜欢你的故事" at 09:00, then "谢谢你" at 09:10.
        all.sort((a, b) -> times.get(a).compareTo(times.get(b)));
        for (int k = 0; k < 10; k++) {
            // For k from 0 to 9 the hour is "1" + k, giving times from 10:00 to 19:00, all after
            // both 09:xx letters. sendId alternates 1,2 while recetiveId alternates 2,1, so the
            // ten letters, with ids 10 to 19, go both ways between the two users.
            String time = "2018-09-05 1" + k + ":00";
            backend.table("letters").add(new JsonParser().parse("{\"id\":" + (10 + k) + ",\"sendId\":" + (k % 2 + 1)
                    + ",\"recetiveId\":" + (2 - k % 2) + ",\"msg\":\"第" + k + "封\",\"time\":\"" + time + "\",\"type\":\"0\"}"));
            times.put("第" + k + "封", time);
            all.add("第" + k + "封");
        }
        ChatActivity chat = openChat(2, "故事大王");
        // The first visit loads all 12 letters: the 2 already there plus the 10 added.
        assertTrue(AppHost.waitFor(() -> letters(chat).size() == 12));
        chat.finish();

        ChatActivity again = openChat(2, "故事大王");
        // On reopening, only the newest ten show. subList(2, 12) drops the two 09:xx letters.
        assertEquals(all.subList(2, 12), letters(again));
        // Pulling the list down loads the two older letters ahead of the rest, so the full list in
        // time order is shown.
        pull((RecyclerView) again.findViewById(R.id.rcv_list), 300);
        assertEquals(all, letters(again));
        // each time row shows the time of the letter under it
        List<?> items = items(again);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ChatTime) {
                // The cast assumes a ChatSend sits right after each ChatTime, and the time row
                // must show that letter's time string.
                assertEquals(times.get(((ChatSend) items.get(i + 1)).getMsg()), ((ChatTime) items.get(i)).getTime());
            }
        }
        // More than 12 items means at least one time row sits among the 12 letters.
        assertTrue(items.size() > 12);
    }

    @Test
    public void swipedAwayLettersAndSystemMessagesLeaveTheirLists() {
        AppHost.logIn(1);
        // Senders 3 and 4 each write once to user 1. Together with the existing conversation, the
        // letter list should have three rows.
        backend.table("letters").add(new JsonParser().parse(
                "{\"id\":3,\"sendId\":3,\"recetiveId\":1,\"msg\":\"你好呀\",\"time\":\"2018-09-06 09:00\",\"type\":\"0\"}"));
        backend.table("letters").add(new JsonParser().parse(
                "{\"id\":4,\"sendId\":4,\"recetiveId\":1,\"msg\":\"早上好\",\"time\":\"2018-09-07 09:00\",\"type\":\"0\"}"));
        MainActivity main = openMessages();
        clickText(main, "私信");
        RecyclerView letters = listOf(main, LetterFragment.class);
        assertTrue(AppHost.waitFor(() -> rows(letters) == 3));
        // Swiping away the "童话明星" row leaves two rows, and the name is gone from the screen.
        swipeAndTapMenu(letters, rowWith(letters, "童话明星"));
        assertTrue(AppHost.waitFor(() -> rows(letters) == 2));
        assertFalse(shows(main, "童话明星"));
        swipeAndTapMenu(letters, rowWith(letters, "科普爸爸"));
        // Deleting "科普爸爸" sends friendId 4, so the delete request carries the other user's id.
        assertEquals(4, server.lastRequest("message/priletter/delete").get("friendId").getAsLong());
        assertTrue(AppHost.waitFor(() -> rows(letters) == 1));

        clickText(main, "系统信息");
        RecyclerView notices = listOf(main, SystemMsgFragment.class);
        assertTrue(AppHost.waitFor(() -> rows(notices) == 2));
        // Position 0 is looked up again for the second swipe, so it removes the row that moved up
        // into first place.
        swipeAndTapMenu(notices, notices.getLayoutManager().findViewByPosition(0));
        swipeAndTapMenu(notices, notices.getLayoutManager().findViewByPosition(0));
        // Deleting system messages also removes them from the local store. Once both are gone, the
        // list shows its empty text.
        assertEquals(0, DataSupport.findAll(SystemMsg.class).size());
        assertTrue(shows(main, "没有系统消息~~~"));
    }
}
