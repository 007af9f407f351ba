/*
 * Singleton that plays notification clips from a SoundPool, either once or repeatedly on timers,
 * optionally together with the device ringtone and a vibration. The constructor starts loading
 * every clip; the load callback marks each one ready, and play skips clips that are not ready yet.
 * startSoundPlayer stops any previous timers before creating new ones, so one sound timer and at
 * most one ringtone timer run at a time. soundMap and the loaded flags are guarded by lock, while
 * the timer fields are guarded by the instance monitor.
 */
package com.dormevan.cisdriver3.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.device.VibrationPlayer;
import com.dormevan.cisdriver3.domain.OMSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SoundPlayer {
    /**
     * One constant per clip loaded in the constructor.
     */
    public enum Sounds {
        //@formatter:off

        NEW_JOB, 
        JOB_UPDATED, 
        JOB_ACCEPT, 
        JOB_CANCELLED,
        MESSAGE, 
        BEEP, 
        CONNECTED, 
        DISCONNECTED, 
        LOGGED_IN, 
        LOGGED_OFF
        
        //@formatter:on
    }

    /**
     * Created on first request; the context from that first call is kept for the life of the
     * process.
     */
    private static SoundPlayer _instance = null;
    Context context;
    SoundPool soundPool = null;
    SoundPlayTimer soundPlayTimer = null;
    Timer ringtonePlayTimer = null;

    /**
     * Maps each sound to its SoundPool id and load state.
     */
    Map<Sounds, SoundInfo> soundMap = new HashMap<Sounds, SoundInfo>();

    OMSystem omsystem;

    VibrationPlayer vibrationPlayer;

    public final RingtonePlayer ringtonePlayer;

    /**
     * Shared with the SoundPool load callback, which runs apart from the callers of play.
     */
    final Object lock = new Object();

    public static synchronized SoundPlayer getInstance(Context context) {
        if (_instance == null)
            _instance = new SoundPlayer(context);

        return _instance;
    }

    /**
     * SoundPool id plus a flag set once loading succeeds.
     */
    class SoundInfo {
        boolean loaded = false;
        int soundId;

        public SoundInfo(int soundId) {
            this.soundId = soundId;
        }

        @Override
        public String toString() {
            return "SoundId: " + soundId + ", loadded: " + loaded;
        }
    }

    private SoundPlayer(Context context) {
        synchronized (lock) {
            this.context = context;

            omsystem = OMSystem.getInstance(this.context);
            vibrationPlayer = new VibrationPlayer(this.context);
            ringtonePlayer = new RingtonePlayer(this.context);

            // Up to 10 simultaneous streams on the music stream; the last argument is the
            // sample-rate converter quality.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

            // The listener is registered before any load call, so no completion is missed; a
            // status of 0 means the load succeeded.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                    synchronized (lock) {
                        if (status == 0) {
                            SoundInfo soundInfo = getSoundInfo(soundId);
                            if (soundInfo != null)
                                soundInfo.loaded = true;
                        }
                    }
                }
            });

            // load returns the sound id that the callback later reports, which getSoundInfo uses
            // to find the entry.
            soundMap.put(Sounds.NEW_JOB, new SoundInfo(soundPool.load(context, R.raw.voice_newjob, 1)));
            soundMap.put(Sounds.JOB_UPDATED, new SoundInfo(soundPool.load(context, R.raw.voice_jobupdated, 1)));
            soundMap.put(Sounds.JOB_ACCEPT, new SoundInfo(soundPool.load(context, R.raw.voice_jobaccept, 1)));
            soundMap.put(Sounds.JOB_CANCELLED, new SoundInfo(soundPool.load(context, R.raw.voice_jobcancelled, 1)));
            soundMap.put(Sounds.MESSAGE, new SoundInfo(soundPool.load(context, R.raw.voice_message, 1)));
            soundMap.put(Sounds.BEEP, new SoundInfo(soundPool.load(context, R.raw.lofigb_beep, 1)));
            soundMap.put(Sounds.CONNECTED, new SoundInfo(soundPool.load(context, R.raw.voice_connected, 1)));
            soundMap.put(Sounds.DISCONNECTED, new SoundInfo(soundPool.load(context, R.raw.voice_disconnected, 1)));
            soundMap.put(Sounds.LOGGED_IN, new SoundInfo(soundPool.load(context, R.raw.voice_welcome, 1)));
            soundMap.put(Sounds.LOGGED_OFF, new SoundInfo(soundPool.load(context, R.raw.voice_goodbye, 1)));
        }
    }

    /**
     * The first play happens immediately; when repeating, a voice interval of 30 seconds gives a
     * period of 30000 ms until stopSoundPlayer is called.
     */
    public synchronized void startSoundPlayer(final Sounds sound, boolean playOnce) {
        stopSoundPlayer();

        soundPlayTimer = new SoundPlayTimer(sound);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                SoundPlayer.getInstance(context).play(sound);
            }
        };
        if (playOnce)
            soundPlayTimer.schedule(task, 0);
        else {
            long interval = omsystem.appSettings.getNotificationIntervalForVoice() * 1000L;
            soundPlayTimer.schedule(task, 0, interval);
        }

        // The ringtone is added only when the system setting asks for it, with its own interval.
        if (omsystem.getSpecificSystemSettings().isRingtoneForNotification()) {
            TimerTask task2 = new TimerTask() {
                @Override
                public void run() {
                    SoundPlayer.getInstance(context).ringtonePlayer.play();
                }
            };
            ringtonePlayTimer = new Timer();
            if (playOnce) {
                // A one-shot ringtone starts after a 5 ms delay.
                ringtonePlayTimer.schedule(task2, 5);
            } else {
                long interval = omsystem.appSettings.getNotificationIntervalForRingtone() * 1000L;
                ringtonePlayTimer.schedule(task2, 0, interval);
            }
        }
    }

    /**
     * Stays true after a one-shot play has finished, until stopSoundPlayer clears the timer.
     */
    public boolean isSoundPlayStarted() {
        return soundPlayTimer != null;
    }

    public synchronized void stopSoundPlayer() {
        stopSoundPlayer(false);
    }

    /**
     * Stops the current ringtone and cancels both timers; each field is set to null in finally
     * even if cancelling throws.
     */
    synchronized void stopSoundPlayer(boolean force) {
        ringtonePlayer.stop();

        if (ringtonePlayTimer != null) {
            try {
                ringtonePlayTimer.cancel();
                ringtonePlayTimer.purge();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ringtonePlayTimer = null;
            }
        }

        if (soundPlayTimer != null) {
            try {
                soundPlayTimer.cancel();
                soundPlayTimer.purge();
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write(this.getClass(), "err", e);
            } finally {
                soundPlayTimer = null;
            }
        }
    }

    /**
     * Returns 0 for an unknown or not yet loaded sound, otherwise the stream id from SoundPool,
     * played at full volume on both channels, priority 1, no loop and normal rate.
     */
    public int play(Sounds sound) {
        synchronized (lock) {
            SoundInfo soundInfo = soundMap.get(sound);
            if (soundInfo == null || soundInfo.loaded == false)
                return 0;

            int streamID = soundPool.play(soundInfo.soundId, 1, 1, 1, 0, 1);
            // Vibration accompanies only new job, updated job, cancelled job and message sounds,
            // and only when vibration is enabled.
            if (omsystem.isVibrate()) {
                if (sound == Sounds.JOB_CANCELLED || sound == Sounds.JOB_UPDATED || sound == Sounds.MESSAGE
                        || sound == Sounds.NEW_JOB)
                    vibrationPlayer.playVibration();
            }

            return streamID;
        }
    }

    private void stop(Sounds sound) {
        synchronized (lock) {
            SoundInfo soundInfo = soundMap.get(sound);
            if (soundInfo != null) {
                soundPool.stop(soundInfo.soundId);
            }
        }
    }

    /**
     * Linear search over the ten entries; returns null when no entry has this id.
     */
    SoundInfo getSoundInfo(int soundId) {
        synchronized (lock) {
            for (SoundInfo soundInfo : soundMap.values()) {
                if (soundInfo.soundId == soundId)
                    return soundInfo;
            }
        }

        return null;
    }

    /**
     * Plays the default ringtone through either a reused Ringtone or a MediaPlayer, and stops it
     * automatically after ringtoneDuration seconds.
     */
    public static class RingtonePlayer {
        public static enum Handler {
            Ringtone, MediaPlayer
        }

        final Context context;
        /**
         * Seconds a ringtone may play before the stop timer ends it.
         */
        final long ringtoneDuration = 25;
        /**
         * Only the Ringtone path is used unless this field is changed to MediaPlayer.
         */
        Handler ringtoneHandler = Handler.Ringtone;
        final Object lock = new Object();
        Ringtone ringtone = null;
        MediaPlayer ringtoneMediaPlayer = null;
        Timer stopRingtoneTimer = null;

        public RingtonePlayer(Context context) {
            this.context = context;
        }

        /**
         * Stop the current ringtone after certain period of time.
         */ 
        private void scheduleRingtoneStopTimer()
        {
            // Cancels any earlier stop timer, so each play restarts the 25 second countdown.
            synchronized (lock) {
                if (stopRingtoneTimer != null)
                    stopRingtoneTimer.cancel();

                Timer timer1 = new Timer();
                try {
                    timer1.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            stop();
                        }
                    }, this.ringtoneDuration * 1000);

                    stopRingtoneTimer = timer1;
                } catch (Exception e) {
                    e.printStackTrace();
                    DriverConnect.Loggers.getError().Write("Failed to schedule stop ringtone timer", e);
                }
            }
        }

        /**
         * The first call creates the Ringtone for the default ringtone URI and later calls reuse
         * it; a ringtone that is still playing is not restarted.
         */
        public void play() {
            synchronized (lock) {
                scheduleRingtoneStopTimer();

                if (ringtoneHandler == Handler.MediaPlayer) {
                    playRingtoneViaMediaPlayer();
                    return;
                }

                try {
                    if (this.ringtone != null) {
                        if (!this.ringtone.isPlaying())
                            this.ringtone.play();
                        else
                            System.err.println("ringtone is still playing.");
                    } else {
                        Uri notificationRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

                        this.ringtone = RingtoneManager.getRingtone(context, notificationRingTone);
                        // setLooping exists only from API level 28, hence the version check.
                        if (Build.VERSION.SDK_INT >= 28)
                            this.ringtone.setLooping(false);
                        this.ringtone.play();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same reuse rule as the Ringtone path, but stop releases this player, so the next call
         * creates a new one.
         */
        private void playRingtoneViaMediaPlayer() {
            synchronized (lock) {
                try {
                    if (this.ringtoneMediaPlayer != null) {
                        if (!this.ringtoneMediaPlayer.isPlaying())
                            this.ringtoneMediaPlayer.start();
                        else
                            System.err.println("ringtone is still playing.");
                    } else {
                        Uri notificationRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

                        this.ringtoneMediaPlayer = MediaPlayer.create(context, notificationRingTone);
                        this.ringtoneMediaPlayer.setLooping(false);
                        this.ringtoneMediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stops whichever players exist; the Ringtone is kept for reuse, the MediaPlayer is released.
         * Errors are ignored.
         */
        public void stop() {
            synchronized (lock) {
                try {
                    if (this.ringtone != null)
                        this.ringtone.stop();

                    if (this.ringtoneMediaPlayer != null) {
                        this.ringtoneMediaPlayer.release();
                        this.ringtoneMediaPlayer = null;
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
