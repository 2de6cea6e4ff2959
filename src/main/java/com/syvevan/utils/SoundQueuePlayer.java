/*
 * Plays raw sound resources one at a time, in FIFO order, through a single shared MediaPlayer.
 * Each play method adds a resource ID to the queue and calls playNext. playNext returns while a
 * sound is playing, and the completion listener calls playNext again, so the queue drains sound by
 * sound. stop clears the queue and halts the current sound.
 */
package com.syvevan.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.syvevan.R;

import java.util.LinkedList;
import java.util.Queue;

public class SoundQueuePlayer {
    private static SoundQueuePlayer instance;

    private MediaPlayer player;
    private Queue<Integer> soundQueue;
    private Context context;

    private int playCount = 0;


    private SoundQueuePlayer(Context context) {
        this.context = context;
        this.soundQueue = new LinkedList<>();
        this.player = new MediaPlayer();
    }

    /**
     * Lazily creates a process-wide instance without synchronization. Later calls replace the
     * stored context, which is used, through its application context, when the next sound is
     * created.
     */
    public static SoundQueuePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundQueuePlayer(context);
        } else {
            instance.context = context;
        }
        return instance;
    }


    public void playOpenedSound() {
        soundQueue.offer(R.raw.opened);
        playNext();
    }

    public void playOpeningSound() {
        soundQueue.offer(R.raw.openning);
        playNext();
    }

    /**
     * Enqueues the opening sound once, exactly as playOpeningSound does.
     */
    public void playOpeningSoundRepeat() {
        soundQueue.offer(R.raw.openning);
        playNext();
    }

    /**
     * Drops the queued sounds and stops the one playing.
     */
    public void stop() {
        soundQueue.clear();
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void playNext() {
        if (soundQueue == null || soundQueue.isEmpty()) return;
        if (player != null) {
            if (player.isPlaying()) return;
            // Releases the previous player, which has finished or was stopped, before a new one is
            // created for the next resource.
            player.release();
        }
        Integer resId = soundQueue.poll();
        if (resId == null) return;
        // A new MediaPlayer is created per sound, so the player built in the constructor is only
        // released here, never played.
        player = MediaPlayer.create(context.getApplicationContext(), resId);
        player.start();
        // The listener is what continues the chain. When this sound completes, playNext starts the
        // next queued one.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playNext();
            }
        });
    }
}
