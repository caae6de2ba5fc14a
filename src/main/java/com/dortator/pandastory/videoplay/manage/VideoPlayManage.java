/*
 * Coordinates playback of a list of stories for the screens through one shared instance: it
 * forwards play, pause, skip and delete requests to a MusicService and mirrors the player's state
 * into optional views. A MusicService must exist before most calls, so init with the two time
 * views, or setActivity, comes first; init with only a context creates none. After start or
 * resuming, Mp3ProgressHandler polls the static MusicService.mp every 500 ms to refresh the time
 * labels and seek bar and to move on when a track ends. The list given to start is held here and
 * in the service as the same object, so removals through one show in the other until addMusic
 * replaces this side's list.
 */
package com.dortator.pandastory.videoplay.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.videoplay.servic.MusicService;
import com.dortator.pandastory.videoplay.util.Utils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class VideoPlayManage {
	private static VideoPlayManage videoPlayManage = null;
	private ImageView home_pic;
	private TextView home_song_name;
	private TextView home_user_name;

	/**
	 * Created with the looper of the thread that first builds the instance, so its messages run on
	 * that thread; the view updates in handleMessage need that to be the main thread.
	 */
	public Mp3ProgressHandler handler = new Mp3ProgressHandler();
	private Context mcontext;
	private MusicService musicService;
	private SimpleDateFormat time = new SimpleDateFormat("mm:ss");
	{
		// UTC keeps the formatter from shifting millisecond counts by the device's offset: 83000
		// formats as 01:23. Only minutes and seconds show, so 3,661,000 ms (1 h 1 min 1 s) formats
		// as 01:01.
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private SeekBar seekBar;
	private TextView musicTime, musicTime_all;
	private List<PlayingList> urls = new ArrayList<>();
	/**
	 * possion and isHttpPath are remembered from start so that refresh can restart the same entry.
	 */
	private int possion;
	private boolean isHttpPath;

	/**
	 * Created lazily; every caller shares this one instance with its views and its service.
	 */
	public static VideoPlayManage getInstens() {
		if (videoPlayManage == null) {
			videoPlayManage = new VideoPlayManage();
		}
		return videoPlayManage;
	}

	/**
	 * Null views keep the ones set earlier and an existing service is kept, so repeated calls from
	 * several screens only swap views in.
	 */
	public void init(TextView musicTime, TextView musicTime_all, Context context) {
		if (musicTime != null) {
			this.musicTime = musicTime;
		}
		if (musicTime_all != null) {
			this.musicTime_all = musicTime_all;
		}
		mcontext = context.getApplicationContext();
		if (musicService == null)
			musicService = new MusicService(mcontext);
	}

	public void init(Context context) {
		mcontext = context.getApplicationContext();
	}

	public void start(Context context, List<PlayingList> urls, int possion, boolean isHttpPath) {
		this.urls = urls;
		this.possion = possion;
		this.isHttpPath = isHttpPath;
		// The service keeps the list object itself, so both sides share it.
		musicService.start(context.getApplicationContext(), urls, possion, isHttpPath);
		// Polling begins now, before the service's asynchronous preparation has finished.
		handler.start();
	}

	/**
	 * type picks the icon set: 0, 1 and 2 each have a playing and a paused image, and any other
	 * value leaves the image as it is. The icon follows the player's state after the toggle.
	 */
	public void playOrPause(ImageView image, int type) {
		musicService.playOrPause();
		if (MusicService.mp.isPlaying()) {
			// 开始播放
			handler.start();
			if (image != null) {
				if (type == 0) {
					image.setImageResource(R.mipmap.suspend);
				} else if (type == 1) {
					image.setImageResource(R.mipmap.stop_play1);
				} else if (type == 2) {
					image.setImageResource(R.mipmap.pause);
				}

			}
		} else {
			// 停止播放
			handler.stop();
			if (image != null) {
				if (type == 0) {
					image.setImageResource(R.mipmap.play);
				} else if (type == 1) {
					image.setImageResource(R.mipmap.player_blue1);
				} else if (type == 2) {
					image.setImageResource(R.mipmap.player);
				}

			}
		}

	}

	public void playOrPause() {
		musicService.playOrPause();
		if (MusicService.mp.isPlaying()) {
			handler.start();
		} else {
			handler.stop();
		}

	}

	/**
	 * Restarts from this manager's remembered list and position, so after addMusic replaced urls
	 * the new list plays at possion; auto-advance uses it to replay a single entry.
	 */
	public void refresh() {
		musicService.stop();
		musicService.start(mcontext.getApplicationContext(), urls, possion, isHttpPath);
		if (seekBar != null) {
			seekBar.setProgress(0);
		}

	}

	/**
	 * Home views update only when home_pic is set and the move succeeded; home_user_name and
	 * home_song_name must then be set as well.
	 */
	public boolean preMusic() {
		boolean isOK = musicService.preMusic();
		if (home_pic != null && isOK) {
			PlayingList list = getNowsong();
			Glide.with(mcontext).load(list.getImag()).error(R.mipmap.logo).into(home_pic);
			home_user_name.setText(list.getUserName());
			home_song_name.setText(list.getSongName());

		}
		return isOK;
	}

	/**
	 * The service also returns true when already at the last entry, so in that case the home views
	 * are reloaded with the current entry.
	 */
	public boolean nextMusic() {
		boolean isOK = musicService.nextMusic();
		if (home_pic != null && isOK) {
			PlayingList list = getNowsong();
			Glide.with(mcontext).load(list.getImag()).error(R.mipmap.logo).into(home_pic);
			home_user_name.setText(list.getUserName());
			home_song_name.setText(list.getSongName());

		}
		return isOK;
	}

	public void clean() {

		try {
			// Removes what lies under the app's external cache directory; failures are only
			// printed.
			Utils.cleanDirectory(mcontext.getExternalCacheDir());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Does nothing when the player is paused, so a paused track keeps its state. A stopped player
	 * has no current track.
	 */
	public void stop() {
		if (isPlay()) {
			handler.stop();
			musicService.stop();
			MusicService.mp.reset();
			musicService.setUrl_now(null);
		}
	}

	public boolean isPlay() {
		return MusicService.mp.isPlaying();
	}

	public void setActivity(RxAppCompatActivity activity) {
		if (musicService == null)
			musicService = new MusicService(activity);
		musicService.setActivity(activity);
	}

	public String getNowUrl() {
		return musicService.getUrl_now();
	}

	public int getNowPossitin() {
		return musicService.getMusicIndex();
	}

	/**
	 * Removes the entry from the list the player plays; the index stays on the story that plays,
	 * lowered when an earlier entry goes.
	 */
	public void deletSing(int possion) {
		musicService.deletSing(possion);
		// Playing index 3 and deleting 1 moves the index to 2; deleting 3 itself or a later entry
		// leaves it unchanged.
		if (possion < musicService.getMusicIndex()) {
			setPossion(musicService.getMusicIndex() - 1);
		}
	}

	// 按路径从播放列表中删除歌曲
	public void deleteOnPath(String path) {
			String now_path = musicService.getUrl_now();
			List<PlayingList> list = musicService.getUrls();
			if (isPlay() && path.equals(now_path)) {
				// The next entry plays; with none after it, playback stops.
				if (musicService.getMusicIndex() >= list.size() - 1 || !musicService.nextMusic()) {
					stop();
				}
			}
			// Each entry is removed once from the service list, and from urls where that is a
			// list of its own; the index stays on the story that plays.
			for (int i = list.size() - 1; i >= 0; i--) {
				// Walking backward keeps the indices still to visit valid after each removal.
				if (path.equals(list.get(i).getPath())) {
					deletSing(i);
				}
			}
			for (int i = urls.size() - 1; urls != list && i >= 0; i--) {
				if (path.equals(urls.get(i).getPath())) {
					urls.remove(i);
				}
			}

	}

	/**
	 * stop acts only while playing; when urls is the list the service plays, the service's list
	 * empties too.
	 */
	public void deletAll() {
		if (urls != null && urls.size() > 0) {
			stop();
			urls.clear();
		}
	}

	/**
	 * Replaces only this side's list; the service keeps its own until the next start or refresh. A
	 * null or empty list changes nothing.
	 */
	public void addMusic(List<PlayingList> lists) {
		if (lists != null && lists.size() > 0) {
			if (videoPlayManage == null) {
				videoPlayManage = new VideoPlayManage();
			}
			urls = lists;
		}
	}

	public List<PlayingList> getLists() {
		return urls;
	}

	public PlayingList getNowsong() {
		return musicService.getPlayingList();
	}

	public List<PlayingList> getUrls() {
		return musicService.getUrls();
	}

	public class Mp3ProgressHandler extends Handler {

		public void start() {
			sendEmptyMessage(0);
		}

		/**
		 * Removes every queued message 0, so all update chains end even if start ran more than
		 * once.
		 */
		public void stop() {
			removeMessages(0);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = MusicService.mp.getCurrentPosition();
			updateMp3Progress(position);
			// Each tick schedules the next one, so updates continue every 500 ms until stop.
			sendEmptyMessageDelayed(0, 500);
		}

	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
		setSeekBarListener();
	}

	private void setSeekBarListener() {
		if (seekBar != null) {
			musicService.setOnCacheListener(new MusicService.OnCacheListener() {
				@Override
				public void getCacheProgress(int percentsAvailable) {
					// Secondary progress uses the same milliseconds as setMax: 40 percent of a
					// 200000 ms track gives 80000. The product is taken before dividing, which
					// stays within int range for tracks under about 21,474,836 ms.
					seekBar.setSecondaryProgress(MusicService.mp.getDuration() * percentsAvailable / 100);
				}
			});
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						// progress is in milliseconds because updateMp3Progress sets the maximum
						// to the duration; only user drags seek, so the polling updates don't seek
						// again.
						MusicService.mp.seekTo(progress);
						if (musicTime != null && musicTime_all != null) {
							double time = progress / 100;
							String text = musicTime_all.getText().toString();
							try {
								double alltime = Double.valueOf(text);
								DecimalFormat df = new DecimalFormat("#.00");
								double t = alltime * time;
								musicTime.setText(df.format(t));
							} catch (Exception e) {
							}

						}
					}
				}
			});
		}
	}

	private void updateMp3Progress(int position) {
		if (musicTime != null) {
			musicTime.setText(time.format(position));
		}
		if (musicTime_all != null) {
			musicTime_all.setText(time.format(MusicService.mp.getDuration()));
		}
		MusicService.mp.getDuration();
		if (seekBar != null) {
			seekBar.setMax(MusicService.mp.getDuration());
			seekBar.setProgress(position);
		}
		// playOrPause stops polling on pause, so a position above 0 while not playing is read as
		// the end of a track. With three entries at index 1 it moves to index 2; at index 2
		// nothing happens and polling goes on. The size checked is this manager's urls, not the
		// service's.
		if (position > 0) {// 播放进度大于0，说明准备好了
			if (!isPlay()) {
				int index = musicService.getMusicIndex();// 下标是从0开始
				if (urls.size() > 1 && index < (urls.size() - 1)) {// 列表多于1首且未播放到最后一首
					nextMusic();
				} else if (urls.size() == 1) {
					refresh();// 列表等于1，刷新
				}
			}
		}
	}

	public MusicService getMusicService() {
		return musicService;
	}

	public void setMusicService(MusicService musicService) {
		this.musicService = musicService;
	}

	public ImageView getHome_pic() {
		return home_pic;
	}

	public void setHome_pic(ImageView home_pic) {
		this.home_pic = home_pic;
	}

	public TextView getHome_song_name() {
		return home_song_name;
	}

	public void setHome_song_name(TextView home_song_name) {
		this.home_song_name = home_song_name;
	}

	public TextView getHome_user_name() {
		return home_user_name;
	}

	public void setHome_user_name(TextView home_user_name) {
		this.home_user_name = home_user_name;
	}

	public int getPossion() {
		return possion;
	}

	public void setPossion(int possion) {
		// Changes only the index the service reports and steps from; the track that plays stays
		// the same.
		musicService.setMusicIndex(possion);
		this.possion = possion;
	}

	private void VideoPlayActivity() {
	}

}
