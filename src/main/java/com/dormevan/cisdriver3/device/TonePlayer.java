/*
 * Plays one of five fixed tones on the notification stream through one shared ToneGenerator,
 * created lazily at volume 100 on first use. playTone maps the local enum value to the matching
 * ToneGenerator constant, and it is synchronized so concurrent callers cannot race to create or
 * use the shared generator. Any failure is printed and logged instead of being thrown to the
 * caller.
 */
package com.dormevan.cisdriver3.device;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.dormevan.cisdriver3.logic.DriverConnect;

public class TonePlayer {
    /**
     * Shared by every call; it stays null if construction failed, so the next call tries to create
     * it again.
     */
    static ToneGenerator _tonGenerator;
    public enum Tones {
        TONE_PROP_BEEP,
        TONE_PROP_BEEP2,
        TONE_PROP_ACK,
        TONE_PROP_NACK,
        TONE_PROP_PROMPT
    }

    /**
     * Has no lock of its own; inside this class it is reached only through playTone, which holds
     * the class lock.
     */
    static ToneGenerator getToneGenerator() {
        try {
            if (_tonGenerator == null)
                _tonGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        } catch (Exception ex) {
            System.err.println("ex: " + ex);
            DriverConnect.Loggers.getError().Write("error on getToneGenerator()", ex);
        }
        return _tonGenerator;
    }

    public static synchronized void playTone(Tones tone) {
        try {
            ToneGenerator tonGenerator = getToneGenerator();
            // A null generator means creation failed, and the tone is skipped without an error.
            if (tonGenerator != null) {
                switch (tone) {
                    case TONE_PROP_BEEP:
                        tonGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                        break;
                    case TONE_PROP_BEEP2:
                        tonGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        break;
                    case TONE_PROP_ACK:
                        tonGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                        break;
                    case TONE_PROP_NACK:
                        tonGenerator.startTone(ToneGenerator.TONE_PROP_NACK);
                        break;
                    case TONE_PROP_PROMPT:
                        tonGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            System.err.println("ex: " + ex);
            DriverConnect.Loggers.getError().Write("error on playTone()", ex);
        }
    }
}
