/*
 * Shows the current play queue as a bottom popup list and forwards its taps to one IListenSing
 * callback. The list is bound once, through PlayListPopAdapter, to the list given to the
 * constructor. The delete-all button reports through the same callback with position -1. Showing
 * dims the host activity to 0.4 alpha, and any dismissal restores full opacity.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.mvp.homepage.play.playsong.adapte.PlayListPopAdapter;

import java.util.ArrayList;
import java.util.List;

//播放列表popupwindow
public class PlayListPopupwindow{
	private Activity activity;
	private PopupWindow popup;
	private IListenSing iShare;
	private	RecyclerView rv_listen_sing;
	private PlayListPopAdapter adapter;
	private ImageView iv_delete_all;
	/**
	 * The initial empty list is discarded: the constructor stores the caller's list here before
	 * the adapter is built from it.
	 */
	private List<PlayingList> manager = new ArrayList<PlayingList>();
	
	public PlayListPopupwindow(Activity context, IListenSing iShare, List<PlayingList> manager) {
		this.activity = context;
		this.iShare = iShare;
		this.manager = manager;
		// Without an activity nothing is inflated and popup stays null, which showSharePopup and
		// dismiss check for.
		if(activity != null){
			initPopup();
		}
	}

	private void initPopup() {
		View popupView = LayoutInflater.from(activity).inflate(R.layout.popu_play_list, null);
		//设置popwindow
		popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		//获取焦点
		popup.setFocusable(true);

		// 点击窗体外部可关闭
		popup.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popup.setBackgroundDrawable(new BitmapDrawable());

		// 设置动画
		popup.setAnimationStyle(R.style.mypopwindow_anim_style);

		// popwindow退出事件监听
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		
		rv_listen_sing = popupView.findViewById(R.id.rv_listen_sing);
		iv_delete_all = popupView.findViewById(R.id.iv_delete_all);
		adapter = new PlayListPopAdapter(activity, manager, iShare);
		rv_listen_sing.setAdapter(adapter);
		iv_delete_all.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(iShare != null){
					// Sends -1 as the position, because this button refers to no single row.
					iShare.onClick(view, -1);
				}
			}
		});
		
	}
	
	public void setData(List<PlayingList> manager){
		// Null or empty lists are ignored, so passing an empty list does not clear what the
		// adapter shows.
		if(manager != null && manager.size() > 0){
			adapter.setData(manager);
		}
		
	}

	public void showSharePopup(View parent) {
		if (popup != null && parent != null){
			// parent only supplies the window token; Gravity.BOTTOM places the popup at the bottom
			// of that window.
			popup.showAtLocation(parent, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setWindowAlpha(0.4f);
		}
	}


	/**
	 * 设置窗口的透明度
	 *
	 * @param bgAlpha 透明度
	 */
	private void setWindowAlpha(float bgAlpha) {
		if (activity != null) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = bgAlpha;
			activity.getWindow().setAttributes(lp);
		}
	}
	
	public void dismiss(){
		if (popup != null){
			popup.dismiss();
		}
	}
	
	/** 事件回调 */
	public interface IListenSing{
		/**
		 * postion is a row index, or -1 from the delete-all button.
		 */
		public void onClick(View view, int postion);
	}

}
