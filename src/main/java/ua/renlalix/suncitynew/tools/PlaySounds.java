package ua.renlalix.suncitynew.tools;

import android.content.Context;
import android.media.MediaPlayer;

import ua.renlalix.suncitynew.R;

public class PlaySounds {
    /**
     * Creates a new player on every call and starts it at once; it is released when it ends.
     */
    public void playShlepokSound(Context c) {
        MediaPlayer mp = MediaPlayer.create(c, R.raw.shlepok);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }
}
