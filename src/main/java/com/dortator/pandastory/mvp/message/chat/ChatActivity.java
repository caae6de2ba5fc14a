/*
 * Shows a one-to-one chat between the current user and the partner named in the intent, mixing
 * stored history, server messages and the user's own sends. Stored messages from ChatDBHelper wait
 * in messages_old, and addListMessage places them ten at a time: the first page at start, older
 * pages on pull-down. Each start asks ChatPresenter for server messages, which come back through
 * setData; a send goes out through httpSend and comes back through sendOK or refuseMsg. These
 * answers are saved with saveLamp and passed to setMessageItem, which adds a send or receive row
 * to the shared items list, with a time row before it after a long gap. The adapter shows changes
 * only after setItems and notifyDataSetChanged.
 */
package com.dortator.pandastory.mvp.message.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Messages;
import com.dortator.pandastory.bean.SendMessages;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.message.chat.chatadapte.ChatRecetiveAdapter;
import com.dortator.pandastory.mvp.message.chat.chatadapte.ChatSendAdapter;
import com.dortator.pandastory.mvp.message.chat.chatadapte.ChatTimeAdapter;
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatRecetive;
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatSend;
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatTime;
import com.dortator.pandastory.mvp.message.chat.help.ChatDBHelper;
import com.dortator.pandastory.mvp.message.chatsetting.ChatSettingActivity;
import com.dortator.pandastory.utils.tools.DateUtils;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.view.other.CustomLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Description：    聊天界面
 */
public class ChatActivity extends BaseMvpActivity<ChatView, ChatPresenter> implements ChatView, ViewClenck {
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.iv_topRight)
    ImageView iv_topRight;
    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.et_msg)
    EditText et_msg;
    @BindView(R.id.tv_send)
    TextView tv_send;

    private String targetName;
    /**
     * The chat partner, read from the "bundle" extra under "id", "name" and "pic"; targetId stays
     * 0 when that extra is missing.
     */
    private long targetId;
    private ChatDBHelper dbHelper;
    /**
     * Stored history not yet shown, newest first; addListMessage takes pages from its start, so it
     * shrinks as older messages are revealed.
     */
    private List<Messages> messages_old;
    /**
     * The one list backing the adapter; setMessageItem is the only method here that adds to it.
     */
    private Items items = new Items();
    private MultiTypeAdapter aTopicAdapter;
    private String msg;
    /**
     * Time of the last message placed in items, compared with the next one to decide on a time
     * row. "" means nothing has been placed yet, so the next message gets no time row.
     */
    private String oldtime = "";
    private String dt;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Passed on to the settings screen; it stays "" when the intent has no bundle.
     */
    private String pic="";

    @Override
    protected int initViewId() {
        return R.layout.activity_chat;
    }

    @Override
    public ChatPresenter initPresenter() {
        return new ChatPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            targetId = bundle.getLong("id");
            targetName = bundle.getString("name");
            pic=bundle.getString("pic");
            if (tv_tittle != null) {
                tv_tittle.setText(targetName);
            }
        }
        iv_topRight.setVisibility(View.VISIBLE);
        iv_topRight.setImageResource(R.mipmap.mine_detail);
        // The adapter is created before any history is placed, and setData, sendOK, refuseMsg and
        // the refresh listener all use it.
        initRefresh();
        bindAdapte();
        playData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so server messages are asked for again each time the screen becomes
        // visible; they arrive in setData and are appended to what is shown.
        presenter.httpChat(UserDatas.getInstance().getUser_id(), targetId);
    }

    private void playData() {
        dbHelper = ChatDBHelper.getInstance(this);
        messages_old = dbHelper.getAL(String.valueOf(targetId), String.valueOf(UserDatas.getInstance().getUser_id()));
        dbHelper.getLampList();
        // Places the newest stored page below; the adapter receives items only later, through
        // setItems.
        addListMessage(1);
    }

    /**
     * Type 1 appends the newest ten stored messages not yet shown below the list, in time order;
     * type 2, a pull for older messages, shows ten more above them: the list is drawn again, in
     * time order, from the stored history.
     */
    private void addListMessage(int type) {
        //如果 messages_old 为空 则不刷新
        if (messages_old != null && messages_old.size() > 0) {
            //每次取最新的10条记录
            int num = Math.min(10, messages_old.size());
            List<Messages> page = messages_old;
            if (type == 2) {
                // every stored message, newest first: those shown, then the ten to add
                page = dbHelper.getAL(String.valueOf(targetId), String.valueOf(UserDatas.getInstance().getUser_id()));
                // With 25 stored, the first call shows 10 and leaves 15. A pull then gives num =
                // 10 + 25 - 15 = 20 and redraws indices 19 down to 0, leaving 5. The next pull
                // gives 5 + 25 - 5 = 25 and shows everything.
                num += page.size() - messages_old.size();
                items.clear();
                oldtime = "";
            }
            // Walking from num - 1 down to 0 turns the newest-first order into oldest-first, so
            // each message is appended after the one before it and each time row compares
            // neighbouring messages.
            for (int i = num - 1; i >= 0; i--) {
                setMessageItem(page.get(i), 1);
            }
            // In both types this drops the page just taken from the unshown history, so the next
            // pull reaches ten further back; once the list is empty, pulls do nothing.
            messages_old.subList(0, Math.min(10, messages_old.size())).clear();
        }
    }

    /****
     *  按照时间显示消息
     *
     */

    private void setMessageItem(Messages messages,int type) {
        long id = messages.getSendId();
        String type_msg = messages.getType();
        // Messages from the current user become ChatSend rows and those from targetId become
        // ChatRecetive rows. A message from anyone else adds no row, though its type is still
        // checked for the hint.
        if (id == UserDatas.getInstance().getUser_id()) {
            ChatSend chatSend = new ChatSend();
            chatSend.setId(messages.getId());
            chatSend.setMsg(messages.getMsg());
            chatSend.setRecetiveId("" + messages.getRecetiveId());
            chatSend.setRecetiveImg(messages.getRecetiveImg());
            chatSend.setRecetiveName(messages.getRecetiveName());
            chatSend.setSendId("" + messages.getSendId());
            chatSend.setSendImg(messages.getSendImg());
            chatSend.setSendName(messages.getSendName());
            chatSend.setTime(messages.getTime());
            chatSend.setType(messages.getType());
            String gap = "";
            if(!"".equals(oldtime)){
                gap = DateUtils.getTimeDifference(oldtime, messages.getTime());
            }
            // DateUtils returns the gap as text; an empty or non-numeric result leaves it at 0, so
            // no time row is added.
            int gap_int = 0;
            try {
                if (!"".equals(gap)) {
                    gap_int = Integer.valueOf(gap);
                }
            } catch (Exception e) {

            }
            if(type==1){
                // A time row goes before the message only when the gap exceeds 6: a gap of "7"
                // adds one, "6" does not.
                if (gap_int > 6) {
                    ChatTime chatTime = new ChatTime();
                    chatTime.setTime(messages.getTime());
                    items.add(chatTime);
                }
                items.add(chatSend);
            }else if(type==2){
                items.add(0,chatSend);
                if (gap_int > 6) {
                    ChatTime chatTime = new ChatTime();
                    chatTime.setTime(messages.getTime());
                    items.add(0,chatTime);
                }
            }
            // Set after placing, so the next message is compared with this one.
            oldtime = messages.getTime();
        }
        if (id == targetId) {
            ChatRecetive chatRecetive = new ChatRecetive();
            chatRecetive.setId(messages.getId());
            chatRecetive.setMsg(messages.getMsg());
            chatRecetive.setRecetiveId("" + messages.getRecetiveId());
            chatRecetive.setRecetiveImg(messages.getRecetiveImg());
            chatRecetive.setRecetiveName(messages.getRecetiveName());
            chatRecetive.setSendId("" + messages.getSendId());
            chatRecetive.setSendImg(messages.getSendImg());
            chatRecetive.setSendName(messages.getSendName());
            chatRecetive.setTime(messages.getTime());
            String gap = "";
            if(!"".equals(oldtime)){
                gap = DateUtils.getTimeDifference(oldtime, messages.getTime());
            }
            int gap_int = 0;
            try {
                if (!"".equals(gap)) {
                    gap_int = Integer.valueOf(gap);
                }
            } catch (Exception e) {

            }
            if(type==1){
                if (gap_int > 6) {
                    ChatTime chatTime = new ChatTime();
                    chatTime.setTime(messages.getTime());
                    items.add(chatTime);
                }
                items.add(chatRecetive);
            }else if(type==2){
                items.add(0,chatRecetive);
                if (gap_int > 6) {
                    ChatTime chatTime = new ChatTime();
                    chatTime.setTime(messages.getTime());
                    items.add(0,chatTime);
                }
            }
            oldtime = messages.getTime();
        }
        // Type "1" marks a refused message; once such a message is placed the hint stays visible,
        // since nothing in this class hides it again.
        if ("1".equals(type_msg)) {
            tv_hint.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_send, R.id.iv_topRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                msg = et_msg.getText().toString();
                // Empty text sends nothing. The time is taken now at minute precision and travels
                // with the request, so sendOK or refuseMsg can store it.
                if (msg != null && !"".equals(msg)) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = new Date(System.currentTimeMillis());
                    dt = format.format(date);
                    presenter.httpSend(UserDatas.getInstance().getUser_id(), targetId, msg, dt);
                }
                break;
            case R.id.iv_topRight:
                Bundle bundle=new Bundle();
                bundle.putLong("id",targetId);
                bundle.putString("pic",pic);
                // Request code 520 is the one onActivityResult checks for the cleared chat.
                openActivityResout(ChatSettingActivity.class, bundle, 520);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 520 is both the request and result code for the settings screen; on that result the chat
        // was cleared, so the list shown is emptied.
        if (requestCode == 520 && resultCode == 520) {
            items.clear();
            // messages_old is emptied too, so a later pull cannot bring back the cleared history.
            messages_old.clear();
            oldtime = "";
            aTopicAdapter.setItems(items);
            aTopicAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
        }
    }

    @Override
    public void clenck(View view, int position) {

    }

    @Override
    public void playUser(View view, long authorId) {

    }

    @Override
    public void praise(String proid, int type) {

    }


    @Override
    public void setData(List<Messages> starLists) {
        if (starLists != null && starLists.size() > 0) {
            // Each server message is saved with saveLamp and then appended, in the order received.
            for (int i = 0; i < starLists.size(); i++) {
                Messages messages = starLists.get(i);
                dbHelper.saveLamp(starLists.get(i));
                setMessageItem(messages,1);
            }
        }
        // Handing items over here is also what makes the history placed during init appear.
        aTopicAdapter.setItems(items);
        aTopicAdapter.notifyDataSetChanged();
        closeKeyboard(1);
        MoveToPosition(mLayoutManager, items.size());
    }

    @Override
    public void sendOK(SendMessages sent, String msg, String dt) {
        if (sent != null) {
            Messages messages = new Messages();
            messages.setRecetiveImg(sent.getFriendImg());
            messages.setRecetiveName(sent.getFriendName());
            messages.setRecetiveId(sent.getFriendId());
            // The text and time are those of the send this reply answers, not from the server
            // reply.
            messages.setMsg(msg);
            messages.setSendImg(sent.getSelfImg());
            messages.setSendName(sent.getSelfName());
            messages.setTime(dt);
            messages.setSendId(sent.getSelfId());
            // Type "0" keeps the refused hint off for this row, unlike the "1" that refuseMsg
            // stores.
            messages.setId("0");
            messages.setType("0");
            dbHelper.saveLamp(messages);
            setMessageItem(messages,1);
        }
        aTopicAdapter.setItems(items);
        aTopicAdapter.notifyDataSetChanged();
        closeKeyboard(0);
        MoveToPosition(mLayoutManager, items.size() - 1);
    }

    @Override
    public void refuseMsg(String msg, String dt) {
        Messages messages = new Messages();
        messages.setRecetiveImg("");
        messages.setRecetiveName("");
        messages.setMsg(msg);
        messages.setSendImg("");
        messages.setSendName("");
        messages.setTime(dt);
        // A refused message is stored as sent by me to targetId, with the refused mark and the
        // hint.
        messages.setSendId(UserDatas.getInstance().getUser_id());
        messages.setRecetiveId(targetId);
        messages.setId("0");
        messages.setType("1");
        dbHelper.saveLamp(messages);
        setMessageItem(messages,1);
        aTopicAdapter.setItems(items);
        aTopicAdapter.notifyDataSetChanged();
        closeKeyboard(0);
        MoveToPosition(mLayoutManager, items.size() - 1);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only a pull with unshown history rebuilds the list; otherwise the pull just
                // ends.
                if(messages_old != null && messages_old.size() > 0)
                {
                    addListMessage(2);
                    aTopicAdapter.notifyDataSetChanged();

                }
                refreshlayout.finishRefresh();
            }
        });
        // Only the pull-down for older messages is used; loading more at the bottom is off.
        refreshLayout.setEnableLoadmore(false);
    }

    private void bindAdapte() {
        mLayoutManager=new CustomLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        aTopicAdapter = new MultiTypeAdapter();
        // Each item class in items maps to its own row binder, so one list can mix time, send and
        // receive rows.
        aTopicAdapter.register(ChatTime.class, new ChatTimeAdapter(this, this));
        aTopicAdapter.register(ChatSend.class, new ChatSendAdapter(this, this));
        aTopicAdapter.register(ChatRecetive.class, new ChatRecetiveAdapter(this, this));
        recyclerView.setAdapter(aTopicAdapter);
    }

    /**
     * RecyclerView移动到当前位置，
     *
     * @param manager 设置RecyclerView对应的manager
     * @param n       要跳转的位置
     */

    public void MoveToPosition(LinearLayoutManager manager, int n) {
        // Puts item n at the top edge with no offset, then lays the content out from the bottom so
        // the newest rows stay in view.
        manager.scrollToPositionWithOffset(n, 0);
        manager.setStackFromEnd(true);
    }

    private void closeKeyboard(int type){
        // Type 0, used after sending, clears the text; type 1, after the server's answer, drops
        // focus and hides the keyboard, keeping what is typed.
        if(type==0){
            et_msg.setText("");
        }
        if(type==1){
            et_msg.clearFocus();
            EditText edit = (EditText) findViewById(R.id.et_msg);
            // Hides the keyboard through the input method service, using the text field's window
            // token.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }
}
