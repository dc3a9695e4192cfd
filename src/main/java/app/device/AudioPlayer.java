/*
 * Holds one shared MediaPlayer in static state: play reuses or creates it and starts a source,
 * pause and resume toggle it through the wasPlaying flag, and release frees it so the next play
 * builds a new one.
 */
package app.device;

import android.media.MediaPlayer;
import android.util.Log;

public class AudioPlayer {
    public static MediaPlayer player = null;
    public static boolean wasPlaying = false;

    public static MediaPlayer getOrCreatePlayer() {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // Reset returns a reused player to its idle state, which setDataSource requires before
            // a new source can be set.
            player.reset();
        }

        return player;
    }

    public static void pause() {
        if (player == null) return;

        if (player.isPlaying()) {
            player.pause();
            // Set only when something was actually playing, so resume restarts only a player that
            // this method paused.
            wasPlaying = true;
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void resume() {
        if (player == null) return;

        if (wasPlaying) {
            player.start();
            wasPlaying = false;
        }
    }

    /**
     * prepare blocks until the source is ready, so remote URLs block the caller. Any failure is
     * logged and reported through the completion listener.
     */
    public static void play(String url, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            MediaPlayer player = getOrCreatePlayer();
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(url);
            player.prepare();
            player.start();
        } catch (Exception ex) {
            Log.e("AudioPlayer", "Playback failed for " + url, ex);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }
}
