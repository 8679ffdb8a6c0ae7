package jp.dravotro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.dravotro.camera_ktk.camera.MainActivity;
import jp.dravotro.camera_ktk.camera.PreviewLayout;

/**
 * Stand-in for the device's part under Robolectric: a camera that reports a device's supported
 * values, the launcher's start, and the GL thread's calls (surface created and changed, frames)
 * with the GL10 stand-in. Touches go in as MotionEvents on the overlay view at a canvas point.
 */
public class Host {
	public final CountingGL counter = new CountingGL();
	public final GL10 gl = counter.gl();
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	/** The parameters every Camera.open() hands out from now on, with a device's values. */
	public static Camera.Parameters camera() {
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.set("whitebalance-values", "auto,daylight,cloudy-daylight,fluorescent,incandescent");
		p.set("flash-mode-values", "auto,on,off,red-eye,torch");
		p.set("focus-mode-values", "auto,continuous-picture,macro,infinity");
		p.set("picture-size-values", "4000x3000,4000x2250,2592x1944,1920x1080,1280x960,640x480,320x240");
		p.set("preview-size-values", "1440x1080,1920x1080,640x480");
		p.set("max-exposure-compensation", "6");
		p.set("min-exposure-compensation", "-6");
		p.set("exposure-compensation-step", "0.333333");
		p.set("auto-exposure-lock-supported", "true");
		p.set("auto-whitebalance-lock-supported", "true");
		p.set("max-num-focus-areas", "1");
		p.set("max-num-metering-areas", "1");
		p.set("max-num-detected-faces-hw", "3");
		camera.setParameters(p);
		camera.release();
		return p;
	}

	/** Starts MainActivity as the launcher does, then the GL thread's first surface and frames. */
	public MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		surface();
		return activity;
	}

	/** What the GL thread does after a (re)start: surface created and changed, a few frames. */
	public void surface() {
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, activity.overlayView.getWidth(), activity.overlayView.getHeight());
		frames(3);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			counter.draws.clear();
			activity.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Sends a touch at a canvas point (y up), then runs a frame. */
	public void touch(int action, float x, float y) {
		float w = PreviewLayout.offsetX * 2 + 1794, h = PreviewLayout.offsetY * 2 + 1080;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action,
				x / w * activity.overlayView.getWidth(), (1 - y / h) * activity.overlayView.getHeight(), 0);
		activity.overlayView.dispatchTouchEvent(event);
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
