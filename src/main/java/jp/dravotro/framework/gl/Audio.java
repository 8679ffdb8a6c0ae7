/*
 * Loads sound effects from the app's assets into one shared SoundPool and hands each back as a
 * Sound that can be played by its id.
 */
package jp.dravotro.framework.gl;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;

/**
 * アセットの効果音を読み込むクラス
 */
public class Audio {
	final Context context;
	/**
	 * At most four sounds play at the same time.
	 */
	final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();

	public Audio(Context context) {
		this.context = context;
	}

	public Sound loadSound(String fileName) {
		// SoundPoolはファイル記述子を複製するので閉じてよい
		try (AssetFileDescriptor fd = context.getAssets().openFd(fileName)) {
			// load returns an id at once, and the sound becomes playable only after SoundPool
			// finishes decoding it.
			return new Sound(soundPool, soundPool.load(fd, 1));
		} catch (IOException e) {
			// A missing asset becomes an unchecked exception naming the file.
			throw new RuntimeException("Couldn't load sound " + fileName, e);
		}
	}
}
