/*
 * Drives a mini player bar that shows the current song from the VideoPlayManage singleton and
 * offers play/pause, close, the queue and a jump to the song page. showViewup hands the bar's
 * picture and text views to the player, fills them from the current song and places the bar just
 * above a given view. That view is kept in view and later anchors the queue popup. Queue popup
 * events come back through iListenSing, which deletes, clears or jumps in the player's list and
 * then closes the queue popup. The bar is neither focusable nor closed by outside taps, and it
 * never dims the window.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.List;

//歌曲popupwindow
public class PlayMusicPopupwindow implements View.OnClickListener{
	private PopupWindow popup;
	private Activity activity;
	private CircleImageView1 iv_music_pic;
	private TextView tv_musicName;
	private TextView tv_musicUser;
	private ImageView iv_play;
	private ImageView iv_music_list;
	private ImageView iv_close;
	/**
	 * view is the anchor from the last showViewup or showSharePopup call; the queue button does
	 * nothing until one of them has run.
	 */
	private View view, ll_all;
	private VideoPlayManage videoPlayManage;
	/**
	 * The queue popup most recently opened, rebuilt on each tap of the queue button; it is kept so
	 * that iListenSing can dismiss it.
	 */
	private PlayListPopupwindow playlistAdapter;
	
	
	/**
	 * Handles rows and buttons of the queue popup. Whatever the view, the queue popup is closed
	 * once the event is handled.
	 */
	private PlayListPopupwindow.IListenSing iListenSing = new PlayListPopupwindow.IListenSing() {
		
		@Override
		public void onClick(View view, int possion) {
			if(view.getId() == R.id.iv_delete){
				int pos = videoPlayManage.getNowPossitin();
				// Deleting the song that is playing needs special handling. If it is the only
				// song, playback stops and the queue is cleared. Otherwise the player first moves
				// to the next song (the previous one when it was the last) and then removes the
				// old one; the index stays on the song that plays.
				if(pos == possion){
					//获取当前播放列表
					if(videoPlayManage.getUrls().size() == 1){//删除的是最后一首
						// Playback is stopped before the list is cleared, and the mini bar is
						// dismissed as well, since no song is left to show.
						videoPlayManage.stop();
						videoPlayManage.deletAll();
						if(popup != null){
							popup.dismiss();
							
						}
					}else if(possion == videoPlayManage.getUrls().size() - 1){
						// E.g. with three songs and index 2 playing, deleting row 2 comes here:
						// preMusic moves playback to row 1 before row 2 is removed.
						videoPlayManage.preMusic();
						videoPlayManage.deletSing(possion);
					}else{
						videoPlayManage.nextMusic();
						videoPlayManage.deletSing(possion);
					}
				}else{
					// Removing a row other than the playing one does not touch playback.
					videoPlayManage.deletSing(possion);
				}
				
			}else if(view.getId() == R.id.iv_delete_all){
				// Only the -1 sent by the delete-all button clears the queue; any other position
				// with this id is ignored.
				if(possion == -1){
					videoPlayManage.stop();
					videoPlayManage.deletAll();
					if(popup != null){
						popup.dismiss();
					}
				}
			}else if(view.getId() == R.id.search_block){
				int pos = videoPlayManage.getUrls().size();
				// An empty list, or a position at or past the list size, changes nothing. E.g.
				// with four songs, tapping row 2 sets the position to 1, and nextMusic then plays
				// row 2.
				if(pos > 0 && possion < pos){
					if(playlistAdapter != null){
						playlistAdapter.dismiss();
					}
					// The position is stepped back by one and then nextMusic is called, so
					// playback lands on the tapped row (row 0 from -1).
					videoPlayManage.setPossion(possion - 1);
					videoPlayManage.nextMusic();
				}
			}
			// Runs after every event, whichever branch ran or none.
			if(playlistAdapter != null){
				playlistAdapter.dismiss();
			}
		}
	};
	
	public PlayMusicPopupwindow(Activity context) {
		this.activity = context;
		
		// Without an activity nothing is inflated and popup stays null.
		if(activity != null){
			initPopup();
		}
	}

	private void initPopup() {
		View popupView = LayoutInflater.from(activity).inflate(R.layout.popu_play_music, null);
		//设置popwindow
		popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		//不获取焦点
		popup.setFocusable(false);

		// 点击窗体外部不关闭
		popup.setOutsideTouchable(false);

		// 设置动画
		popup.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		iv_music_pic = popupView.findViewById(R.id.iv_music_pic);
		tv_musicName = popupView.findViewById(R.id.tv_musicName);
		tv_musicUser = popupView.findViewById(R.id.tv_musicUser);
		iv_play = popupView.findViewById(R.id.iv_play);
		iv_music_list = popupView.findViewById(R.id.iv_music_list);
		iv_close = popupView.findViewById(R.id.iv_close);
		ll_all = popupView.findViewById(R.id.ll_all);

		iv_play.setOnClickListener(this);
		iv_music_list.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_music_pic.setOnClickListener(this);
		ll_all.setOnClickListener(this);
		
	}
	
	public void dismiss(){
		if (popup != null){
			popup.dismiss();
		}
	}
	
	public void setPic(String pic_url){
		// A null or empty URL leaves the current picture unchanged.
		if(!"".equals(pic_url) && pic_url != null){
			if(iv_music_pic != null){
				Glide.with(activity).load(pic_url).into(iv_music_pic);
			}
		}
	}
	
	public boolean isShowPop(){
		boolean isShow = false;
		if(popup == null){
			return isShow;
		}
		// Focusable is switched on only around the isShowing call and then set back to false, as
		// initPopup configured it.
		popup.setFocusable(true);
		isShow = popup.isShowing();
		popup.setFocusable(false);
		return isShow;
	}
	 
	
	/**
	 * 播放时歌曲圆形图片旋转
	 */
	public void startAnim(){
        	if(iv_music_pic != null){
        		// The animation resource is loaded again on each call; the linear interpolator
        		// keeps the rotation at an even speed, with no ease-in or ease-out.
        		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.play_music_view_anim);
        		LinearInterpolator lin = new LinearInterpolator();
        		animation.setInterpolator(lin);
        		iv_music_pic.startAnimation(animation);
        	}
	}

	public void showViewup(View v) {
		if (popup != null && v != null){
			view = v;
			setPlayView();
			// measure(0, 0) passes UNSPECIFIED specs, so the height is the view's wanted height
			// rather than its laid-out one.
			v.measure(0, 0);
			int measuredHeight = v.getMeasuredHeight();
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// x is 0, and y is v's top on screen less its height less 25 px; e.g. a view at y 1800
			// that measures 150 tall puts the bar at y 1625.
			popup.showAtLocation(v, 0, 0,location[1]-measuredHeight-25);
		}
	}
	
	/**
	 * 把控件添加到VideoPlayManage中，并显示当前歌曲信息
	 */
	public void setPlayView() {
		// The player instance is fetched lazily, as in each click branch that uses it.
		if(videoPlayManage == null){
			videoPlayManage = VideoPlayManage.getInstens();
		}
		// The player gets the bar's picture and text views before they are filled from getNowsong.
		videoPlayManage.setHome_pic(iv_music_pic);
		videoPlayManage.setHome_song_name(tv_musicName);
		videoPlayManage.setHome_user_name(tv_musicUser);
		PlayingList playingList = videoPlayManage.getNowsong();
		String imgpath = playingList.getImag();
		// With no image path the picture keeps what it showed before; if the load fails, the logo
		// is shown instead.
		if(imgpath != null && !"".equals(imgpath)){
			Glide.with(activity).load(imgpath).error(R.mipmap.logo).into(iv_music_pic);
		}
		tv_musicName.setText(playingList.getSongName());
		tv_musicUser.setText(playingList.getUserName());
		// Sets the button to stop_play1; setViewStop switches it to player_blue.
		iv_play.setImageResource(R.mipmap.stop_play1);
	}
	
	public void setViewStop(){
		// Only iv_play is checked; iv_music_pic is created in the same initPopup call, so both are
		// set or both are null.
		if(iv_play != null){
			iv_play.setImageResource(R.mipmap.player_blue);
			iv_music_pic.clearAnimation();
		}
	}

	public void showSharePopup(View v) {
		if (popup != null){
			view = v;
			// Unlike showViewup, this neither fills the song views nor hands them to the player.
			popup.showAtLocation(v, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_play:
			if(videoPlayManage == null){
				videoPlayManage = VideoPlayManage.getInstens();
			}
			// isPlay is read before playOrPause is called: when it is true the spin is cleared,
			// otherwise it is started.
			if(videoPlayManage.isPlay()){
				if(iv_music_pic != null){
					iv_music_pic.clearAnimation();
				}
			}else{
				startAnim();
			}
			videoPlayManage.playOrPause(iv_play,1);
			break;
		case R.id.ll_all:
			if(videoPlayManage == null){
				videoPlayManage = VideoPlayManage.getInstens();
			}
			String proid = videoPlayManage.getNowsong().getId_prod();
			MainActivity mainActivity = null;
			// A host that is not a MainActivity throws ClassCastException here. The exception is
			// swallowed and mainActivity stays null, so the tap does nothing.
			try {
				mainActivity = (MainActivity) activity;
			} catch (Exception e) {
			}
			// Also needs a non-empty product id on the current song.
			if(proid != null && !"".equals(proid) && mainActivity != null){
				Bundle bundle = new Bundle();
				bundle.putString("proid", proid);
				mainActivity.openActivity(PlaySongActivity.class, bundle);
			}
			
			break;
		case R.id.iv_music_list:
			if(videoPlayManage == null){
				videoPlayManage = VideoPlayManage.getInstens();
			}
			List<PlayingList> datas = videoPlayManage.getUrls();
			if(datas != null && datas.size() > 0 && this.view != null){
				// Builds a new queue popup on each tap from the player's current list, anchored to
				// the view saved by the last show call.
				playlistAdapter =  new PlayListPopupwindow(activity, iListenSing, datas);
				playlistAdapter.showSharePopup(this.view);
			}
			break;
		case R.id.iv_close:
			if(popup != null){
				if(videoPlayManage == null){
					videoPlayManage = VideoPlayManage.getInstens();
				}
				// Closing the bar stops playback as well as hiding it.
				videoPlayManage.stop();
				popup.dismiss();
			}
			break;
		
		default:
			break;
		}
	}
}
