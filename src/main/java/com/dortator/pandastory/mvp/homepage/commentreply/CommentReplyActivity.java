/*
 * Shows one comment with its replies and lets the signed-in user delete their own entries or post
 * a reply. The bundle's type picks the endpoint family for every request: 1 for plain comments and
 * 2 for star comments. Loaded data is flattened into one ReplyList list with the comment itself at
 * index 0, and the adapter shares that same list, so removing an entry here and then notifying
 * updates the screen. A delete click stores the row index in possition, which deletOK later
 * removes, and a successful reply clears the input and reloads the whole list.
 */
package com.dortator.pandastory.mvp.homepage.commentreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.CommentReplyData;
import com.dortator.pandastory.bean.ReplyList;
import com.dortator.pandastory.mvp.homepage.commentreply.adapt.InventoryAdapter;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.view.other.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyActivity extends BaseMvpActivity<CommentReplayView, CommentReplayPresenter> implements CommentReplayView {
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.rcv_list)
    SlideRecyclerView rcv_list;
    @BindView(R.id.et_msg)
    EditText et_msg;
    @BindView(R.id.tv_send)
    TextView tv_send;
    private String id;
    /**
     * Holds 1 or 2; any other value, including the default 0 when no bundle arrives, means no
     * request is ever sent.
     */
    private int type;
    private InventoryAdapter replyListAdapter;
    /**
     * Read from the bundle only when type is 2, the one case that sends it.
     */
    private String proId;
    private List<ReplyList> replyLists = new ArrayList<>();
    /**
     * Row index of the last delete request, read back when deletOK arrives.
     */
    private int possition = 0;

    @Override
    protected int initViewId() {
        return R.layout.activity_comment_reply;
    }

    @Override
    public CommentReplayPresenter initPresenter() {
        return new CommentReplayPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle != null) {
            tv_tittle.setText("评论回复");
        }
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            id = bundle.getString("id");
            type = bundle.getInt("type");
            if (type == 1) {
                presenter.httpCommentReplyList(id);
            } else if (type == 2) {
                presenter.httpStarCommentReplyList(id);
                proId = bundle.getString("proId");
            }
        }
        // Starts out empty; setData later hands the adapter the list built from the server data.
        replyListAdapter = new InventoryAdapter(this, replyLists);
        rcv_list.setAdapter(replyListAdapter);


        replyListAdapter.setOnDeleteClickListener(new InventoryAdapter.OnDeleteClickLister() {
            @Override
            public void onDeleteClick(View view, int position) {
                // memberId is parsed as a long, so a non-numeric id throws NumberFormatException
                // here.
                long id = Long.valueOf(replyLists.get(position).getMemberId());
                if (id == UserDatas.getInstance().getUser_id()) {
                    possition = position;
                    // Row 0 is the comment itself and is deleted by its comment id with type 0;
                    // the other rows are replies, each deleted by its own id with type 1.
                    if (position == 0) {
                        if (type == 1) {
                            presenter.httpCommentDelet(replyLists.get(position).getCommentId(), 0);
                        } else if (type == 2) {
                            presenter.httpStarCommentDelet(replyLists.get(position).getCommentId(), 0);
                        }
                    } else {
                        if (type == 1) {
                            presenter.httpCommentDelet(replyLists.get(position).getId(), 1);
                        } else if (type == 2) {
                            presenter.httpStarCommentDelet(replyLists.get(position).getId(), 1);
                        }
                    }
                } else {
                    Toast.makeText(CommentReplyActivity.this, "只能删除自己的评论！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                String ed = et_msg.getText().toString();
                // "".endsWith(ed) is true only when ed is empty, so this check passes for any
                // non-empty text.
                if (ed != null && !"".endsWith(ed)) {
                    if (type == 1) {
                        presenter.httpCommentReply(id, ed);
                    } else if (type == 2 && !replyLists.isEmpty()) {
                        // Row 0 is the original comment, so a star reply is always aimed at its
                        // author; nothing is sent until the list has loaded.
                        presenter.httpStarCommentReply(proId, id, ed, replyLists.get(0).getMemberId());
                    }
                }
                break;
        }
    }


    @Override
    public void setData(CommentReplyData data) {
        if (data != null) {
            // Takes the server's reply list as is and inserts a ReplyList built from the comment's
            // own fields at its front.
            replyLists = data.getReplyList();
            ReplyList replyList = new ReplyList();
            replyList.setCommentId(data.getCommentId());
            replyList.setContent(data.getContent());
            replyList.setLevel(data.getLevel());
            replyList.setVip(data.getVip());
            replyList.setMemberId(data.getMemberId());
            replyList.setMemberImg(data.getHeadImg());
            replyList.setMemberName(data.getNickname());
            replyList.setReplyTime(data.getCommentTime());
            replyLists.add(0, replyList);
            replyListAdapter.setData(replyLists);
        }
    }

    @Override
    public void deletOK() {
        // This is the same list object the adapter holds, so removing the entry here and notifying
        // is enough to update the rows.
        replyLists.remove(possition);
        replyListAdapter.notifyDataSetChanged();
        rcv_list.closeMenu();
        // Broadcasts the action named by UserDatas.chengeData to any registered receivers after a
        // deletion.
        Intent intent1 = new Intent(UserDatas.chengeData);
        sendBroadcast(intent1);
    }

    @Override
    public void replyOK() {
        closeKeyboard(1);
        if (type == 1) {
            // Reloads from the server, and setData then rebuilds the list with the new reply in
            // it.
            presenter.httpCommentReplyList(id);
        } else if (type == 2) {
            presenter.httpStarCommentReplyList(id);
        }
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard(int type) {
        // The field is cleared for any type; only type 1 also drops focus and hides the keyboard.
        et_msg.setText("");
        if (type == 1) {
            et_msg.clearFocus();
            EditText edit = (EditText) findViewById(R.id.et_msg);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard attached to the input's window; the flag 0 adds no extra
            // conditions.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }

    }
}
