// Stand-in for the maker's unpublished com.medio.audioplayer library:
// plays an app sound (raw resource or .ogg file) with MediaPlayer and reports its end.
package com.medio.audioplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioPlayer {

    public interface Listener {
        void onCompletion();

        void onError(String message);
    }

    private final Context context;
    private Listener listener;
    private MediaPlayer player;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stops any sound playing, then plays res/raw/&lt;name&gt; if the app has it, else
     * &lt;folder&gt;/&lt;name&gt;.ogg (folder null = the files directory).
     */
    public void playByNameAlternative(String name, File folder, boolean notifyListener) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            Resources res = context.getResources();
            int resId = name == null ? 0 : res.getIdentifier(name, "raw", context.getPackageName());
            if (resId != 0) {
                try (AssetFileDescriptor afd = res.openRawResourceFd(resId)) {
                    if (afd == null) throw new FileNotFoundException("raw/" + name);
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else {
                File file = new File(folder != null ? folder : context.getFilesDir(), name + ".ogg");
                if (!file.isFile()) throw new FileNotFoundException(file.getPath());
                mp.setDataSource(file.getPath());
            }
            mp.setOnCompletionListener(done -> {
                releaseIfCurrent(done);
                if (notifyListener && listener != null) listener.onCompletion();
            });
            mp.setOnErrorListener((failed, what, extra) -> {
                fail(failed, "MediaPlayer error " + what + ", " + extra);
                return true;
            });
            mp.prepare();
            mp.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException
                 | SecurityException | Resources.NotFoundException e) {
            fail(mp, e.toString());
        }
    }

    /** Stops and releases the current player, without telling the listener. */
    public void stop() {
        MediaPlayer mp = player;
        player = null;
        if (mp == null) return;
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
            // not started or already stopped
        }
        mp.release();
    }

    /** Stops playback and forgets the listener. */
    public void release() {
        stop();
        listener = null;
    }

    private void fail(MediaPlayer mp, String message) {
        releaseIfCurrent(mp);
        if (listener != null) listener.onError(message);
    }

    private void releaseIfCurrent(MediaPlayer mp) {
        if (player == mp) player = null;
        mp.release();
    }
}
