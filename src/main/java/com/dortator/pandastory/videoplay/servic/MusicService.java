/*
 * Plays a list of story entries through one static MediaPlayer that VideoPlayManage also reads
 * directly. start sets the data source for an entry, either the plain path or a local caching
 * proxy URL when isHttpPath is set, and playback begins once asynchronous preparation completes;
 * nextMusic and preMusic step musicIndex and prepare synchronously. For proxied entries, cache
 * progress arrives through onCacheAvailable and goes out to the registered OnCacheListener.
 * Entries started by start, nextMusic or preMusic that carry an id are reported through httpPlay
 * when an activity is set. The class can be bound as an Android Service or constructed directly
 * with a Context.
 */
package com.dortator.pandastory.videoplay.servic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.MyApplication;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.CacheListener;
import com.dortator.pandastory.videoplay.HttpProxyCacheServer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends Service implements CacheListener {
	/**
	 * Static, so every instance and VideoPlayManage share one player; onDestroy releases it for
	 * all of them.
	 */
	public static MediaPlayer mp = new MediaPlayer(); // 媒体播放器对象
	private List<PlayingList> urls = new ArrayList<>();
	private PlayingList playingList;
	private String url_now;
	private Context mContext;
	private OnCacheListener onCacheListener;

	/**
	 * Index into urls of the entry playing; it is 1 until start sets it, and getPlayingList reads
	 * it, so it must lie within urls.
	 */
	private int musicIndex = 1;// 当前播放歌曲的位置
	public final IBinder binder = new MyBinder();
	private boolean isHttpPath = false;
	private RxAppCompatActivity activity;

	public MusicService() {
	}

	public MusicService(Context mContext) {
		this.mContext = mContext;
	}

	public List<PlayingList> getUrls() {
		return urls;
	}

	public void setUrls(List<PlayingList> urls) {
		this.urls = urls;
	}

	/**
	 * Throws when musicIndex is outside urls, for example on an empty list.
	 */
	public PlayingList getPlayingList() {
		playingList = urls.get(musicIndex);
		return playingList;
	}

	public void setPlayingList(PlayingList playingList) {
		this.playingList = playingList;
	}

	public String getUrl_now() {
		return url_now;
	}

	public void setUrl_now(String url_now) {
		this.url_now = url_now;
	}

	public OnCacheListener getOnCacheListener() {
		return onCacheListener;
	}

	/**
	 * 缓存进度监听
	 * 
	 * @param onCacheListener
	 */
	public void setOnCacheListener(OnCacheListener onCacheListener) {
		checkCachedState();
		this.onCacheListener = onCacheListener;
	}

	@Override
	public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
		if (onCacheListener != null)
			onCacheListener.getCacheProgress(percentsAvailable);
	}

	public void start(Context context, List<PlayingList> urls, int possion, boolean isHttpPath) {
		mContext = context;
		// A position at or beyond the size returns before the player is touched; a negative one
		// passes, and urls.get then throws inside the try after the player has already been reset.
		if (urls == null || urls.size() < 0 || urls.size() <= possion) {
			return;
		}
		stop();
		mp.reset();
		this.urls = urls;
		this.isHttpPath = isHttpPath;
		try {
			if (isHttpPath) {
				HttpProxyCacheServer proxy = MyApplication.getProxy(mContext);
				url_now = urls.get(possion).getPath();
				proxy.registerCacheListener(this, url_now);
				String proxyUrl = proxy.getProxyUrl(url_now);
				mp.setDataSource(proxyUrl);
			} else {
				url_now = urls.get(possion).getPath();
				mp.setDataSource(url_now);
			}
			// Only proxied entries with both a song name and a user name are stored through
			// toSave.
			if (!StringUtil.isEmpty(urls.get(possion).getSongName())
					&& !StringUtil.isEmpty(urls.get(possion).getUserName()) && isHttpPath)
				urls.get(possion).toSave();
			// 友盟统计
			MobclickAgent.onEvent(activity, UMUtils.play);
			mp.prepareAsync();
			// Playback begins in onPrepared, so start returns before the entry plays.
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// 播放开始
					mediaPlayer.start();
				}
			});
			// The index moves only after the data source is set, so a failure above leaves the old
			// index.
			musicIndex = possion;
			String id = urls.get(possion).getId_prod();
			if (activity != null && id != null && !"".equals(id)) {
				httpPlay(UserDatas.getInstance().getUser_id(), id);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void start(int possion) {
		if (urls == null || urls.size() < 0) {
			return;
		}
		stop();
		mp.reset();
		try {
			if (isHttpPath) {
				HttpProxyCacheServer proxy = MyApplication.getProxy(mContext);
				url_now = urls.get(possion).getPath();
				proxy.registerCacheListener(this, url_now);
				String proxyUrl = proxy.getProxyUrl(url_now);
				mp.setDataSource(proxyUrl);
			} else {
				url_now = urls.get(possion).getPath();
				mp.setDataSource(url_now);
			}
			mp.prepareAsync();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// 播放开始
					mediaPlayer.start();
				}
			});
			musicIndex = possion;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkCachedState() {
		HttpProxyCacheServer proxy = MyApplication.getProxy(mContext);
		// Reports 100 to the listener held at this moment when the proxy already has the whole
		// file for url_now.
		boolean fullyCached = proxy.isCached(url_now);
		if (fullyCached && onCacheListener != null) {
			onCacheListener.getCacheProgress(100);
		}
	}

	public void playOrPause() {
		if (mp.isPlaying()) {
			mp.pause();// 暂停状态
		} else {
			mp.start();// 开始状态
		}
	}

	// Stop
	public void stop() {
		if (mp != null) {
			mp.stop();
			// prepare is synchronous and blocks the calling thread until the entry is ready again.
			try {
				mp.prepare(); // 在调用stop后如果需要再次通过start进行播放,需要之前调用prepare函数
				mp.seekTo(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下一首
	 */
	public boolean nextMusic() {
		boolean isOK = true;
		// With three entries at index 1 it plays index 2; at index 2 it shows a toast and still
		// returns true. Preparation here is synchronous, unlike in start.
		if (mp != null && musicIndex < urls.size() - 1) {
			try {
				mp.reset();
				if (isHttpPath) {
					HttpProxyCacheServer proxy = MyApplication.getProxy(mContext);
					url_now = urls.get(musicIndex + 1).getPath();
					proxy.registerCacheListener(this, url_now);
					String proxyUrl = proxy.getProxyUrl(url_now);
					mp.setDataSource(proxyUrl);
				} else {
					url_now = urls.get(musicIndex + 1).getPath();
					mp.setDataSource(url_now);
				}
				// The index advances before prepare, so a prepare failure returns false with the
				// index already on the new entry.
				musicIndex = musicIndex + 1;
				mp.prepare();
				mp.seekTo(0);
				mp.start();
				if (!StringUtil.isEmpty(urls.get(musicIndex).getSongName())
						&& !StringUtil.isEmpty(urls.get(musicIndex).getUserName()) && isHttpPath)
					urls.get(musicIndex).toSave();
				String id = urls.get(musicIndex).getId_prod();
				if (activity != null && id != null && !"".equals(id)) {
					httpPlay(UserDatas.getInstance().getUser_id(), id);
				}
			} catch (Exception e) {
				isOK = false;
				e.printStackTrace();
			}
		} else {
			isOK = true;
			ToastUtils.showToast("当前已是最后一首!");
		}
		return isOK;

	}

	/**
	 * 上一首
	 */
	public boolean preMusic() {
		boolean isOK = false;
		// Needs an earlier entry; at index 0 it shows a toast and returns false, unlike nextMusic
		// at the end.
		if (mp != null && musicIndex > 0 && urls.size() > 1) {
			mp.stop();
			try {
				mp.reset();
				if (isHttpPath) {
					HttpProxyCacheServer proxy = MyApplication.getProxy(mContext);
					url_now = urls.get(musicIndex - 1).getPath();
					proxy.registerCacheListener(this, url_now);
					String proxyUrl = proxy.getProxyUrl(url_now);
					mp.setDataSource(proxyUrl);
				} else {
					url_now = urls.get(musicIndex - 1).getPath();
					mp.setDataSource(url_now);
				}
				musicIndex = musicIndex - 1;
				mp.prepare();
				mp.seekTo(0);
				mp.start();
				if (!StringUtil.isEmpty(urls.get(musicIndex).getSongName())
						&& !StringUtil.isEmpty(urls.get(musicIndex).getUserName()) && isHttpPath)
					urls.get(musicIndex).toSave();
				String id = urls.get(musicIndex).getId_prod();
				if (activity != null && id != null && !"".equals(id)) {
					httpPlay(UserDatas.getInstance().getUser_id(), id);
				}
				isOK = true;
			} catch (Exception e) {
				isOK = false;
				e.printStackTrace();
			}

		} else {
			ToastUtils.showToast("当前已是第一首!");

		}

		return isOK;
	}

	@Override
	public void onDestroy() {
		// Releasing the static player leaves it unusable for every holder of MusicService.mp,
		// VideoPlayManage included.
		mp.stop();
		mp.release();
		MyApplication.getProxy(getApplication()).unregisterCacheListener(this);
		super.onDestroy();
	}

	/**
	 * Lets a bound client reach this instance directly.
	 */
	public class MyBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	public interface OnCacheListener {
		void getCacheProgress(int progress);
	}

	public int getMusicIndex() {
		return musicIndex;
	}

	public void setMusicIndex(int musicIndex) {
		this.musicIndex = musicIndex;
	}

	public RxAppCompatActivity getActivity() {
		return activity;
	}

	public void setActivity(RxAppCompatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Posts memberId and id as a JSON body to RequestsURL.playNum(); every outcome callback is
	 * empty, so no result has any effect here.
	 */
	public void httpPlay(long memberId, String id) {
		String pa = "";
		JSONObject data = new JSONObject();
		try {
			data.put("memberId", memberId);
			data.put("id", id);
			pa = data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OpickLoader.onPostBody(activity, RequestsURL.playNum(), pa, new DefaultObserver<BaseBean>() {

			@Override
			public void onSuccess(BaseBean bean) {

			}

			@Override
			public void onFail(BaseBean bean) {

			}

			@Override
			public void onException(int code, String msg) {

			}
		});
	}

	public void deletSing(int possion) {
		// Leaves musicIndex as it is; VideoPlayManage.deletSing lowers it when an earlier entry
		// goes.
		if (urls != null && possion < urls.size()) {
			urls.remove(possion);
		}
	}

	/**
	 * Clears the list in place, so any caller sharing the same list object sees it empty too.
	 */
	public void deletAll() {
		if (urls != null && urls.size() > 0) {
			urls.clear();
		}
	}

}
