/*
 * Plays short samples through one static SoundPool with 12 streams, shared by every instance and
 * created when the class loads. Each instance loads its sample in the constructor. Where the load
 * callback is available, the instance registers with the shared LoadListener and stays unprepared,
 * queuing calls, until its own sample id is reported. Otherwise it is marked prepared at once.
 * soundId names the loaded sample. streamId names the latest playback started by play, which
 * pause, resume, stop and setVolume act on.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.daldavel.wrapper.function.CFunction;

import java.util.LinkedList;

public class SoundEffect extends SoundBase {

	static {
		initSoundPool(12);
	}

	// 스태틱으로 변환을 하여 앱 실행중에 자동으로 한 번만 진행
	private static SoundPool soundPool;
	/**
	 * This is null when the platform version is below FROYO, or after releaseAll.
	 */
	private static LoadListener loadListener;

	// 초기화 이고 진행하지 않고 play를 진행할 경우, add로 이미 처리하기 때문에 문제가 되지 않는다.
	private int soundId = 0;
	/**
	 * Zero means no active stream. play sets it, and stop clears it.
	 */
	private int streamId = 0;

	static class LoadListener implements SoundPool.OnLoadCompleteListener {
		private LinkedList<SoundEffect> players = new LinkedList<SoundEffect>();

		private LoadListener() {}

		public void clear() {
			players.clear();
		}

		public void add(SoundEffect sound) {
			players.add(sound);
		}

		public void remove(SoundEffect sound) {
			players.remove(sound);
		}

		@Override
		public synchronized void onLoadComplete(SoundPool pool, int soundId, int status) {
			for (int i = 0; i < players.size(); i++) {
				// Every registered instance receives each completed id. Only the one whose soundId
				// matches becomes prepared.
				players.get(i).onSoundLoaded(soundId);
			}
		}

	}

	private static void initSoundPool(int maxStreams) {
		if (soundPool == null) {
			soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);

			// api level 8이상에서 지원
			if (CFunction.getSystemVersionCode() >= Build.VERSION_CODES.FROYO) {
				loadListener = new LoadListener();
				soundPool.setOnLoadCompleteListener(loadListener);
			}
		}
	}

	public static void releaseAll() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}

		if (loadListener != null) {
			loadListener.clear();
			loadListener = null;
		}
	}

	// assets폴더 인 경우,
	public SoundEffect(AssetFileDescriptor afd) {

		if (loadListener != null) {
			// Registration happens before load so the completion callback can reach this instance.
			loadListener.add(this);
		} else {
			prepared = true;
		}
		// load returns the sample id, which onSoundLoaded compares against.
		soundId = soundPool.load(afd, 1);
	}

	// 파일에서 로드한 경우
	public SoundEffect(String path) {
		if (loadListener != null) {
			loadListener.add(this);
		} else {
			prepared = true;
		}

		soundId = soundPool.load(path, 1);
	}

	@Override
	public boolean canLoop() {
		return true;
	}

	@Override
	public boolean setVolume(int volume) {
		this.volume = volume / 100f;

		if (streamId != 0) {
			soundPool.setVolume(streamId, this.volume, this.volume);
		}
		return true;
	}

	@Override
	public synchronized boolean play(boolean loop) {
		if (soundId == 0) return false;

		if (!prepared) {
			addCommand(Action.PLAY,loop ? 1 : 0);
			return true;
		}

		// A repeat of -1 loops until stopped, and 0 plays once. For example, play(true) calls
		// soundPool.play(soundId, v, v, 1, -1, 1f) at normal rate.
		int repeat = loop ? -1 : 0;
		int prio = loop ? 1 : 0;

		streamId = soundPool.play(soundId, volume, volume, prio, repeat, 1f);
		// SoundPool.play returns 0 when no stream could start, so that case reports false.
		return streamId != 0;
	}

	public void onSoundLoaded(int sound) {
		if (sound == soundId) {
			prepared = true;
			processQueue();
		}
	}

	@Override
	public synchronized boolean pause() {
		// Without a started stream there is nothing to pause. The call returns false instead of
		// being queued.
		if (streamId == 0) return false;

		if (!prepared) {
			addCommand(Action.PAUSE,-1);
			return true;
		}

		soundPool.pause(streamId);
		return true;
	}

	@Override
	public synchronized boolean resume() {
		if (streamId == 0) return false;

		if (!prepared) {
			addCommand(Action.RESUME,-1);
			return true;
		}

		soundPool.resume(streamId);
		return true;
	}

	@Override
	public synchronized boolean stop() {
		if (streamId == 0) return false;

		if (!prepared) {
			addCommand(Action.STOP,-1);
			return true;
		}

		soundPool.stop(streamId);
		// Clearing the id makes later pause, resume and stop return false until the next play.
		streamId = 0;
		return true;
	}

	@Override
	public synchronized void destroy() {
		// With no sample loaded, there is nothing to unload or unregister.
		if (soundId == 0) return;

		if (!prepared) {
			addCommand(Action.DESTROY,-1);
			return;
		}

		// Both are null after releaseAll, and the listener is null where the API has no load callback.
		if (soundPool != null) soundPool.unload(soundId);
		if (loadListener != null) loadListener.remove(this);
	}

	@Override
	public int getVolumePercent() {
		return (int)(volume * 100);
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

}
