/*
 * Plays one track through an Android MediaPlayer that is prepared asynchronously, from either an
 * asset descriptor or a file path. Until preparation or a seek completes, calls to play, pause,
 * resume, stop and destroy are queued as SoundBase commands. onPrepared or onSeekComplete then
 * replays them in order through processQueue. The inherited prepared flag is the shared gate: a
 * restart in play, and stop, clear it before seeking to zero, so calls made during the seek wait
 * too. On a player error, onError builds a new player from the saved path and source kind.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.daldavel.wrapper.function.CResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicPlayer extends SoundBase implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private MediaPlayer player = new MediaPlayer();

    /**
     * Together with fromAsset, this keeps the source so onError can reopen the same data after
     * rebuilding the player.
     */
    private String dataPath = null;
    private boolean fromAsset = false;

    public MusicPlayer(AssetFileDescriptor afd, String dataPath) throws IOException {
        prepareFromAsset(afd, dataPath);
    }

    public MusicPlayer(String path) throws IOException {
        prepareFromFile(path);
    }

    private void prepareFromAsset(AssetFileDescriptor afd, String dataPath) throws IOException {
        fromAsset = true;
        // The offset and length restrict playback to this asset's slice of the descriptor.
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

        startPreparing(dataPath);
    }

    private void prepareFromFile(String path) throws IOException {
        FileInputStream inputStream = null;
        try {
            fromAsset = false;

            inputStream = new FileInputStream(new File(path));
            // The stream is closed in the finally block once setDataSource has returned.
            player.setDataSource(inputStream.getFD());

            startPreparing(path);

        } finally {
            // If opening the file threw, inputStream is still null. The exception from close is
            // caught here, so the original IOException still propagates.
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPreparing(String dataPath) {
        this.dataPath = dataPath;
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        // This reapplies the current volume, so a player rebuilt in onError keeps the level set
        // earlier.
        player.setVolume(volume, volume);
        // prepareAsync returns at once. prepared stays false, and calls keep queuing until
        // onPrepared runs.
        player.prepareAsync();
    }

    @Override
    public boolean canLoop() {
        return true;
    }
    // 0~1 범위로 변경
    @Override
    public boolean setVolume(int volume) {
        // For example, 50 becomes 0.5f. getVolumePercent turns it back into 50.
        this.volume = volume / 100f;
        player.setVolume(this.volume,this.volume);
        return true;
    }
    // 이미 재생 중이면 처음 위치로 되돌린다.
    @Override
    public synchronized boolean play(boolean loop) {
        if (!prepared) {
            // The loop flag is stored as 1 or 0 in the float parameter. processNext turns any
            // nonzero value back into true.
            addCommand(Action.PLAY,loop ? 1 : 0);
            return true;
        }

        player.setLooping(loop);
        if (player.isPlaying()) {
            // This restarts playback: clearing prepared before seekTo(0) makes further calls queue
            // until onSeekComplete reopens the gate.
            prepared = false;
            player.seekTo(0);
        } else {
            player.start();
        }
        return true;
    }

    @Override
    public synchronized boolean pause() {
        if (!prepared) {
            addCommand(Action.PAUSE,-1);
            return true;
        }

        if (player.isPlaying()) player.pause();
        return true;
    }

    @Override
    public synchronized boolean resume() {
        if (!prepared) {
            addCommand(Action.RESUME,-1);
            return true;
        }

        if (!player.isPlaying()) player.start();
        return true;
    }

    // 멈춘다는 의미는 다시 재생될 수 있게 start지점으로 가기 때문에 prepared = false;
    @Override
    public synchronized boolean stop() {
        if (!prepared) {
            addCommand(Action.STOP,-1);
            return true;
        }
        try {
            // A paused player is rewound too, so the next play starts from the beginning.
            if (player.isPlaying()) player.pause();
            // MediaPlayer.stop is not called, so the player stays prepared. After the seek to
            // zero, a later play can call start directly.
            prepared = false;
            player.seekTo(0);
        } catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public synchronized void destroy() {

        // A destroy requested before preparation is deferred and runs from the queue after
        // onPrepared.
        if (!prepared) {
            addCommand(Action.DESTROY,-1);
            return;
        }
        player.release();
        player = null;
    }

    @Override
    public int getVolumePercent() {
        return (int)(volume * 100);
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The failed player is discarded and the gate is closed. The command queue is left intact,
        // so pending calls run once the new player is prepared.
        player.release();
        prepared = false;
        player = new MediaPlayer();

        try {
            if (fromAsset) {
                // The descriptor opened here is closed once the player has taken it.
                AssetFileDescriptor afd = CResource.assetOpenFd(dataPath);
                prepareFromAsset(afd, dataPath);
                afd.close();
            } else {
                prepareFromFile(dataPath);
            }
            // Returns true once re-preparation has started, or false if reopening the source
            // threw.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // This drains commands queued while the player was preparing.
        prepared = true;
        processQueue();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // This ends the wait started by the seek in play or stop, and resumes any queued commands.
        prepared = true;
        processQueue();
    }

}
