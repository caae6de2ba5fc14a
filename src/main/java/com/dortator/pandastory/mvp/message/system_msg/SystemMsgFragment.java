/*
 * Shows system messages for the signed-in user in a swipe-to-delete list, or a login prompt when
 * no user id is set. Each onStart asks SystemMsgPresenter to fetch new messages. Whatever the
 * outcome, the presenter then calls setSystemMsgList, which reads every stored SystemMsg from the
 * LitePal database, newest first, and either fills the adapter or shows the empty panel.
 * Pull-to-refresh triggers the same fetch. Swiping a row reveals a delete item that removes the
 * message from both the database and the adapter, so it stays gone on the next reload.
 */
package com.dortator.pandastory.mvp.message.system_msg;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.SystemMsg;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.DateUtils;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SystemMsgFragment extends BaseMVPFragment<ISystemMsgView,SystemMsgPresenter> implements ISystemMsgView {
    @BindView(R.id.ll_noLogin)
    LinearLayout ll_noLogin;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.rcv_list)
    SwipeMenuRecyclerView rcv_systemMsg;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.tv_content)
    TextView tv_content;

    private BaseRecyclerAdapter<SystemMsg> systemMsgAdapter;
    @Override
    protected View initView(LayoutInflater inflater) {
        View v=inflater.inflate(R.layout.fragment_message,null);
        return v;
    }

    @Override
    public SystemMsgPresenter initPresenter() {
        return new SystemMsgPresenter(this);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        sr_refresh.setColorSchemeResources(R.color.themeCorlor, R.color.themeCorlor, R.color.themeCorlor, R.color.themeCorlor);
        sr_refresh.setRefreshing(false);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){//下拉刷新调用
            @Override
            public void onRefresh() {
                presenter.messageSystem();
                // The spinner stops as soon as the request is issued; nothing in setSystemMsgList
                // stops it later.
                sr_refresh.setRefreshing(false);//表示刷新结束
            }
        });
        // Both swipe handlers are field initialisers, so they already exist when init runs.
        rcv_systemMsg.setSwipeMenuCreator(swipeMenuCreator);
        rcv_systemMsg.setSwipeMenuItemClickListener(menuItemClickListener);
        initRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user id of 0 counts as signed out: the list area is hidden and no request is made.
        if (UserDatas.getInstance().getUser_id()==0){//未登录
            ll_noLogin.setVisibility(View.VISIBLE);
            sr_refresh.setVisibility(View.GONE);
        }else {
            ll_noLogin.setVisibility(View.GONE);
            sr_refresh.setVisibility(View.VISIBLE);
            // Runs on every onStart, so returning to this screen fetches again and reloads the
            // list from the database.
            presenter.messageSystem();
        }
    }

    private void initRecyclerView() {
        RecyManager.setBase(getActivity(),rcv_systemMsg,0);
        systemMsgAdapter = new BaseRecyclerAdapter<SystemMsg>(getActivity(), R.layout.item_system_msg) {
            @Override
            public void convert(BaseRecyclerHolder holder, SystemMsg systemMsg, int position, boolean isScrolling) {
                holder.setText(R.id.tv_tittle,systemMsg.getTitle());
                holder.setText(R.id.tv_date, DateUtils.getDate(systemMsg.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.tv_content,systemMsg.getContent());
            }
        };
        rcv_systemMsg.setAdapter(systemMsgAdapter);
    }
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // 先关闭菜单
            menuBridge.closeMenu();
            // Both results are discarded; the row index used below is the listener's own position
            // argument.
            menuBridge.getDirection(); // 左侧还是右侧菜单。
            menuBridge.getPosition(); // RecyclerView的Item的position。
            // Deleting the stored SystemMsg keeps it from coming back when setSystemMsgList
            // reloads from the database. It is read by position before delete(position) drops that
            // row from the adapter.
            systemMsgAdapter.getData().get(position).delete();
            systemMsgAdapter.delete(position);
            // When the last item is removed the empty panel is shown, with the load path's text.
            if (ArrayUtil.isEmpty(systemMsgAdapter.getData())){
                ll_content.setVisibility(View.VISIBLE);
                rcv_systemMsg.setVisibility(View.GONE);
                tv_content.setText("没有系统消息~~~");
            }

        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // setHeight(-1) equals ViewGroup.LayoutParams.MATCH_PARENT, so the delete button fills
            // the row's height.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(getResources().getColor(R.color.orange_fc8626))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(200)
                    .setHeight(-1);
            // Only the right-side menu gets an item; the left menu stays empty for every row.
            rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

    @OnClick({R.id.iv_noLogin,R.id.tv_noLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_noLogin:
            // Both the icon and the text of the login prompt open LoginActivity with no extras.
            case R.id.tv_noLogin:
                openActivity(LoginActivity.class, null);
                break;
        }
    }
    /**
     * 设置本地数据库 系统消息
     */
    @Override
    public void setSystemMsgList() {
        // Reads the whole table on each call, so rows just saved by the presenter and rows removed
        // by swipe delete are both reflected. For example, a message created later sorts above an
        // older one.
        List<SystemMsg> systemMsgList= DataSupport.order("createTime desc").find(SystemMsg.class);
        if (ArrayUtil.isEmpty(systemMsgList)){
            ll_content.setVisibility(View.VISIBLE);
            rcv_systemMsg.setVisibility(View.GONE);
            tv_content.setText("没有系统消息~~~");
        }else {
            // ll_content is the empty-message panel, so it is hidden whenever there are rows to
            // show.
            ll_content.setVisibility(View.GONE);
            rcv_systemMsg.setVisibility(View.VISIBLE);
            systemMsgAdapter.setData(systemMsgList);
        }
    }
}
