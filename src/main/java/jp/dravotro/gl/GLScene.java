/*
 * Gathers input for a render loop that reads it on another thread. The constructor makes this
 * object the view's touch listener and builds a KeyHandler for keys. Touches are queued under a
 * lock and drained in batches, and GPS fixes overwrite a volatile field. Location updates arrive
 * only between startListening and stopListening.
 */
package jp.dravotro.gl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.framework.gl.KeyInput;
import jp.dravotro.framework.gl.TouchEvent;

/**
 * ビューのタッチ・キー入力と GPS の位置を受け取るクラス
 */
public class GLScene implements View.OnTouchListener, LocationListener {
	public static final int DEFAULT_MODE = 0;

	final float scaleFactor;
	final KeyHandler keyHandler;
	final LocationManager locationManager;
	final List<TouchEvent> touchBuffer = new ArrayList<TouchEvent>();
	/**
	 * Stays null until the first fix; it is volatile so readers see the newest one without
	 * locking.
	 */
	volatile Location lastLocation;

	public GLScene(Context context, View view, float scaleFactor, int xOffset, int yOffset, int depthMode) {
		this.scaleFactor = scaleFactor;
		view.setOnTouchListener(this);
		keyHandler = new KeyHandler(view);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int type;
		// Pointer-down and pointer-up fold into DOWN and UP, CANCEL also becomes UP, and any other
		// action is stored as MOVE.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			type = MotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			type = MotionEvent.ACTION_UP;
			break;
		default:
			type = MotionEvent.ACTION_MOVE;
		}
		// MOVE は全ポインタ、DOWN/UP は対象のポインタだけ
		int first = type == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
		// The range is inclusive: with three pointers, a MOVE records indices 0 to 2.
		int last = type == MotionEvent.ACTION_MOVE ? event.getPointerCount() - 1 : first;
		synchronized (touchBuffer) {
			for (int i = first; i <= last; i++) {
				TouchEvent touch = new TouchEvent();
				touch.type = type;
				// With scaleFactor 0.5, a touch at x 300 is stored as 150.
				touch.x = event.getX(i) * scaleFactor;
				touch.y = event.getY(i) * scaleFactor;
				touch.pointer = event.getPointerId(i);
				touchBuffer.add(touch);
			}
		}
		// Returning true consumes the event, so the rest of the gesture keeps arriving.
		return true;
	}

	/**
	 * 前回の呼び出し以降のタッチイベントを返す(UIスレッドで溜め、GLスレッドで読む)
	 */
	public List<TouchEvent> getTouchEvents() {
		synchronized (touchBuffer) {
			// Copy and clear share one lock, so each event reaches exactly one caller.
			List<TouchEvent> events = new ArrayList<TouchEvent>(touchBuffer);
			touchBuffer.clear();
			return events;
		}
	}

	public List<KeyInput> getKeyEvents() {
		return keyHandler.getKeyEvents();
	}

	public void startListening() {
		try {
			// Zero minimum time and zero minimum distance request every GPS update.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		} catch (SecurityException | IllegalArgumentException e) {
			// 権限やプロバイダが無ければ位置なしで続ける
		}
	}

	public void stopListening() {
		locationManager.removeUpdates(this);
	}

	/**
	 * 最後に受け取った位置 (無ければ null)
	 */
	public Location getLastLocation() {
		return lastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	// API 29 以前では実装が必要
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
