/*
 * Plays one alert sound through a single shared MediaPlayer, chosen by the ringtone index stored
 * in MMKV. Index 0 plays the bundled raw sound to its end; any other index plays the stored URI
 * and stops it after a stored number of seconds. Each play() first stops and releases the previous
 * player, so at most one is live, and the static context must be set before play().
 */
package app.ringtone;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.rest.phone.R;
import com.tencent.mmkv.MMKV;

import util.task.AsyncTasks;

public class RingtonePlayer {

    public static RingtonePlayer instance = new RingtonePlayer();

    public static Context context;

    public MediaPlayer player = null;

    public void play() {
        int ringtoneIndex = MMKV.defaultMMKV().decodeInt("SP_RINGTONE_INDEX", 0);
        if (ringtoneIndex == 0) {
            if (player != null) {
                player.stop();
                player.release();
            }
            player = MediaPlayer.create(context, R.raw.leawo);
            player.setOnCompletionListener(new RingtoneCompletionListener(this));
            player.setLooping(false);
            player.start();

        } else {
            if (player != null) {
                player.stop();
                player.release();
            }

            String ringtoneUri = MMKV.defaultMMKV().decodeString("SP_RINGTONE_URI");
            // The default is 10, which gives a delay of 10 * 1000L = 10000 ms before the stop.
            int seconds = MMKV.defaultMMKV().decodeInt("SP_RINGTONE_SECOND_LENGTH", 10);

            player = MediaPlayer.create(context, Uri.parse(ringtoneUri));
            player.setLooping(false);
            player.start();

            MediaPlayer started = player;
            // A later play() has its own stop, so this one stops only the player it started.
            AsyncTasks.postDelayed(() -> {
                // Comparing with the captured player keeps this delayed stop from ending a player
                // that a later play() created.
                if (player == started) stop();
            }, seconds * 1000L);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            // Clearing the field lets the next play() and any pending delayed check see that
            // nothing is live.
            player = null;
        }
    }
}
