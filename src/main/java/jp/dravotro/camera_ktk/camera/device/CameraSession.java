/*
 * Watches the battery level and charging through a broadcast receiver, the ringer mode through
 * AudioManager, and the device tilt through the accelerometer. resume registers both the receiver
 * and the sensor listener, and pause removes them, so the two calls must alternate. The receiver
 * writes the battery fields, which getLevel reads.
 */
package jp.dravotro.camera_ktk.camera.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import jp.dravotro.camera_ktk.camera.MainActivity;
import jp.dravotro.geom.Vector2;

/**
 * 電池残量、消音状態、加速度センサーによる端末の傾きを見張る
 */
public class CameraSession implements SensorEventListener {
	final MainActivity activity;
	final BatteryReceiver receiver = new BatteryReceiver(this);
	final SensorManager sensors;
	final AudioManager audio;
	/** BatteryReceiver が書き込む */
	int batteryScale, batteryLevel;
	boolean charging;
	float angle;

	public CameraSession(MainActivity activity) {
		this.activity = activity;
		sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	public void resume() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// Each registerReceiver here needs the matching unregisterReceiver in pause; registering
		// twice without it, or unregistering without it, goes wrong.
		activity.registerReceiver(receiver, filter);
		// 加速度センサーのない端末では登録が失敗するだけ
		sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	public void pause() {
		activity.unregisterReceiver(receiver);
		sensors.unregisterListener(this);
	}

	/** 電池残量(%) */
	public int getLevel() {
		// Before the first battery broadcast the scale is 0, so this gives 0 instead of dividing
		// by zero. Example: level 45 of scale 50 gives 90.
		return batteryScale == 0 ? 0 : batteryLevel * 100 / batteryScale;
	}

	public boolean isMuted() {
		// Silent and vibrate both count as muted.
		return audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	/** 最後に測った重力の向き(0..360度) */
	public float getAngle() {
		return angle;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the x and y gravity parts are used, so the angle is the tilt within the screen
		// plane.
		angle = new Vector2(event.values[0], event.values[1]).angle();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
