/*
 * Wraps one loaded SoundPool id so it can be played at a given volume.
 */
package jp.dravotro.framework.gl;

import android.media.SoundPool;

/**
 * SoundPoolに読み込んだ効果音
 */
public class Sound {
	final SoundPool soundPool;
	final int soundId;

	public Sound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	public void play(float volume) {
		// Plays at the same volume on both channels, at priority 0, without looping, at normal
		// speed.
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
