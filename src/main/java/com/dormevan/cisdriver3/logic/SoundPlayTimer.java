/*
 * Timer that also records which sound it was scheduled for.
 */
package com.dormevan.cisdriver3.logic;

import java.util.Timer;

public class SoundPlayTimer extends Timer {
    SoundPlayer.Sounds sound;

    public SoundPlayTimer(SoundPlayer.Sounds sound) {
        this.sound = sound;
    }
}
