/*
 * Stops and releases the given RingtonePlayer's media player as soon as playback reaches its end.
 */
package app.ringtone;

import android.media.MediaPlayer;

public class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {

    public final RingtonePlayer player;

    public RingtoneCompletionListener(RingtonePlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.player.stop();
    }
}
