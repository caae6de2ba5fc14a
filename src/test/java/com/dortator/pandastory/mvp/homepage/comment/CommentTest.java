/*
 * Drives the comment screens of a listening list as member 2, reached from the home screen's
 * listen entry through the list detail. It likes a comment, posts a new one, then adds a reply and
 * deletes it, checking each step on screen and in the backend tables muziklandComments and
 * muziklandReplies. The second test puts twenty replies straight into the backend and launches the
 * reply screen from a bundle, with no navigation. It then checks that a vertical drag scrolls the
 * list while a sideways swipe reaches a row's menu.
 */
package com.dortator.pandastory.mvp.homepage.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.commentreply.CommentReplyActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.singleparticulars.SingleParticularsActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Comments on a listening list with their likes, and the replies to a comment. Text is
 * measured as the phone measures it, so the rows are laid out as they show.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTest extends JobTest {

    @Test
    public void aListsCommentIsLikedAndRepliedToAndTheReplyDeleted() {
        AppHost.logIn(2);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_listen);
        FoundSingleActivity lists = next(main, FoundSingleActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(lists, "经典童话")));
        clickText(lists, "经典童话");
        SingleParticularsActivity detail = next(lists, SingleParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(detail, "丑小鸭")));
        click(detail, R.id.ll_comment);
        CommentActivity comments = next(detail, CommentActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(comments, "这个听单很全")));
        // the comment shows whole: its author on one line, its time under the text
        View first = row(comments, R.id.rcv_list, 0);
        // A line count of 1 only means something because native graphics mode measures real text
        // widths; a wrapped name would report 2 or more.
        assertEquals(1, ((TextView) first.findViewById(R.id.tv_user_name)).getLineCount());
        assertTrue(first.findViewById(R.id.tv_time).getHeight() > 0);

        // The tap on ll_play_all in the first row is checked through the first stored comment,
        // whose thumbs array must grow to exactly one entry.
        clickIn(row(comments, R.id.rcv_list, 0), R.id.ll_play_all);
        assertTrue(AppHost.waitFor(() -> backend.table("muziklandComments").get(0).getAsJsonObject().getAsJsonArray("thumbs").size() == 1));
        type(comments, R.id.et_msg, "适合睡前听");
        click(comments, R.id.tv_send);
        assertTrue(AppHost.waitFor(() -> shows(comments, "适合睡前听")));

        clickText(comments, "这个听单很全");
        CommentReplyActivity replies = next(comments, CommentReplyActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(replies, "这个听单很全")));
        // Sending with the box still empty must not reach the server, so no muzikland/reply/save
        // request may be recorded yet.
        click(replies, R.id.tv_send);
        assertNull(server.lastRequest("muzikland/reply/save"));
        type(replies, R.id.et_msg, "同意");
        click(replies, R.id.tv_send);
        assertTrue(AppHost.waitFor(() -> shows(replies, "同意")));

        // Row 0 is expected to be undeletable for this member and only raises a toast, while row 1
        // is the reply just sent.
        clickIn(row(replies, R.id.rcv_list, 0), R.id.tv_delete);
        assertEquals("只能删除自己的评论！", toast());
        clickIn(row(replies, R.id.rcv_list, 1), R.id.tv_delete);
        assertTrue(AppHost.waitFor(() -> !shows(replies, "同意")));
        // After the delete the replies table is empty again and the comments table still holds two
        // entries, so only the reply went.
        assertEquals(0, backend.table("muziklandReplies").size());
        assertEquals(2, backend.table("muziklandComments").size());
    }

    @Test
    public void anUpwardSwipeOnAReplyScrollsTheRepliesAndASidewaysOneOpensItsMenu() {
        // Twenty replies to comment 1, all by member 2, with ids 1 to 20 and content 回复1 to 回复20,
        // so the list is long enough to scroll.
        for (int i = 1; i <= 20; i++) {
            JsonObject reply = new JsonObject();
            reply.addProperty("id", i);
            reply.addProperty("commentId", 1);
            reply.addProperty("memberId", 2);
            reply.addProperty("content", "回复" + i);
            reply.addProperty("time", "2018-09-05 08:00:00");
            backend.table("muziklandReplies").add(reply);
        }
        Bundle bundle = new Bundle();
        // The reply screen is given its comment id as a string and its type as an int, inside a
        // Bundle stored under the extra key bundle.
        bundle.putString("id", "1");
        bundle.putInt("type", 1);
        CommentReplyActivity replies = AppHost.launch(CommentReplyActivity.class,
                new Intent().putExtra("bundle", bundle));
        assertTrue(AppHost.waitFor(() -> shows(replies, "回复1")));
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.rcv_list);
        View row = row(replies, R.id.rcv_list, 2);
        // The drag starts at the vertical middle of the third row: for a row with top 400 and
        // height 100, y is 450 and the finger ends at 150.
        float y = row.getTop() + row.getHeight() / 2f;
        gesture(list, 100, y, 100, y - 300);
        AppHost.idle();
        assertTrue(list.computeVerticalScrollOffset() > 0);
        // The row's own horizontal scroll must stay at 0, meaning the vertical drag did not open
        // its swipe menu.
        assertEquals(0, row.getScrollX());
        // getChildAt(1) is the second row attached after the scroll, not necessarily reply 2; its
        // menu action is expected to raise the same toast as the first test.
        swipeAndTapMenu(list, list.getChildAt(1));
        assertEquals("只能删除自己的评论！", toast());
    }
}
