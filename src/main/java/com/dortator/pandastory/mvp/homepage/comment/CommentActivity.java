/*
 * Shows the comments for the item whose id arrives in the "bundle" extra, and lets a logged-in
 * user post a comment, like a comment, open a reply thread or open a commenter's profile. Network
 * work goes through CommentPresenter, and results return through CommentView. setData replaces the
 * list, thumbOK flips the like state of the row stored in possition, and commentOK clears the
 * input and reloads. A user id of 0 from UserDatas counts as not logged in, and each action then
 * opens LoginActivity instead.
 */
package com.dortator.pandastory.mvp.homepage.comment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.SingCommentList;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.comment.adpte.CommentListAdapter;
import com.dortator.pandastory.mvp.homepage.commentreply.CommentReplyActivity;
import com.dortator.pandastory.utils.user.UserDatas;

import java.util.ArrayList;
import java.util.List;

// 评论
public class CommentActivity extends BaseMvpActivity<CommentView, CommentPresenter> implements CommentView, ViewClenck {

    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.et_msg)
    EditText et_msg;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.tv_send)
    TextView tv_send;

    private CommentListAdapter commentListAdapter;
    private List<SingCommentList> singCommentLists = new ArrayList<>();
    /**
     * Item id from the launch bundle, sent with every request; it stays null if the bundle is
     * missing.
     */
    private String id;
    /**
     * Only a value of 1 makes onResume load the list; a missing bundle or key leaves 0, and then
     * nothing is fetched.
     */
    private int type = 0;
    /**
     * Row index of the latest like request, read by thumbOK once the server confirms the like.
     */
    private int possition = 0;

    @Override
    protected int initViewId() {
        return R.layout.activity_comment;
    }

    @Override
    public CommentPresenter initPresenter() {
        return new CommentPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle != null) {
            tv_tittle.setText("评论");
        }
        commentListAdapter = new CommentListAdapter(this, singCommentLists, this);
        recyclerView.setAdapter(commentListAdapter);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            id = bundle.getString("id");
            type = bundle.getInt("type");
        }
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDatas.getInstance().getUser_id() == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    String com = et_msg.getText().toString();
                    // Empty input sends nothing, but text made only of spaces is still sent.
                    if (com != null && !"".equals(com)) {
                        presenter.httpComment(id, UserDatas.getInstance().getUser_id(), com);
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        if (type == 1) {
            // Loading in onResume means the list also refreshes after the user comes back from the
            // reply, login or profile screens.
            presenter.httpIndex(id, UserDatas.getInstance().getUser_id());
        }
        super.onResume();
    }


    @Override
    public void setData(List<SingCommentList> data) {
        if (data != null) {
            // The field takes the delivered list, so positions reported by the adapter index into
            // the newest data; a null result keeps the old list.
            singCommentLists = data;
            commentListAdapter.setData(singCommentLists);
        }
    }

    @Override
    public void thumbOK() {
        String stud = singCommentLists.get(possition).getThumbStatus();
        // Example: status "0" with thumbNum "5" becomes "1" and "6", and status "1" with "6"
        // becomes "0" and "5"; any other status leaves the row unchanged. thumbNum must parse as
        // an integer.
        int num = Integer.valueOf(singCommentLists.get(possition).getThumbNum());
        if ("0".equals(stud)) {
            singCommentLists.get(possition).setThumbStatus("1");
            singCommentLists.get(possition).setThumbNum((num + 1) + "");
        } else if ("1".equals(stud)) {
            singCommentLists.get(possition).setThumbStatus("0");
            singCommentLists.get(possition).setThumbNum((num - 1) + "");
        }
        commentListAdapter.setData(singCommentLists);
    }

    @Override
    public void commentOK() {
        closeKeyboard(1);
        // After a post, the whole list is fetched again instead of adding the new comment locally.
        presenter.httpIndex(id, UserDatas.getInstance().getUser_id());
    }

    @Override
    public void clenck(View view, int position) {
        if (view.getId() == R.id.ll_play_all) {
            if (UserDatas.getInstance().getUser_id() == 0) {
                openActivity(LoginActivity.class, null);
            } else {
                possition = position;
                presenter.httpThumb(singCommentLists.get(position).getId(), UserDatas.getInstance().getUser_id());
            }
        } else if (view.getId() == R.id.ll_item) {
            if (UserDatas.getInstance().getUser_id() == 0) {
                openActivity(LoginActivity.class, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("id", singCommentLists.get(position).getId());
                bundle.putInt("type", 1);
                openActivity(CommentReplyActivity.class, bundle);
            }
        } else if (view.getId() == R.id.ll_user) {
            long menberid = 0;
            try {
                // A missing or non-numeric member id leaves menberid at 0, and then no profile is
                // opened.
                menberid = Long.valueOf(singCommentLists.get(position).getMemberId());
            } catch (Exception e) {

            }
            if (UserDatas.getInstance().getUser_id() == 0) {
                openActivity(LoginActivity.class, null);
            } else if (menberid != 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("menberid", menberid);
                openActivity(UserParticularsActivity.class, bundle);
            }
        }
    }

    @Override
    public void praise(String proid, int type) {

    }

    @Override
    public void playUser(View view, long authorId) {

    }

    private void closeKeyboard(int type) {
        et_msg.setText("");
        // The text is always cleared, but focus and the soft keyboard are dropped only when type
        // is 1, which is how commentOK calls this method.
        if (type == 1) {
            et_msg.clearFocus();
            EditText edit = (EditText) findViewById(R.id.et_msg);
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }
}
