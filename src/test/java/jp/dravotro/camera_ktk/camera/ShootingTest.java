/*
 * Robolectric tests of the whole shooting flow. launch sets AppSettings to defaults plus any
 * key/value pairs, then start launches MainActivity through Host. The tests press controls, send
 * hardware keys and fire shadow camera callbacks, then check saved photos in MediaStore, camera
 * state and parameters, sounds, layout and drawn sprites. Helpers inspect drawing either by
 * counting sprites on the third texture or by intercepting GL calls through a proxy.
 */
package jp.dravotro.camera_ktk.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.control.Control;
import jp.dravotro.camera_ktk.information.InformationActivity;
import jp.dravotro.camera_ktk.preference.AppSettings;
import jp.dravotro.framework.gl.Texture;
import jp.dravotro.gl.PreferenceHolder;
import jp.dravotro.stubs.Host;
import jp.dravotro.stubs.JpegShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = JpegShadowCamera.class)
public class ShootingTest {
	Host host;
	MainActivity a;
	CameraController c;

	@Implements(Camera.class)
	public static class BusyCamera extends JpegShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	private void launch(Object... settings) {
		Host.camera();
		AppSettings.init(new PreferenceHolder(RuntimeEnvironment.getApplication()));
		AppSettings.setDefaults();
		// These run before the pairs below, so a pair such as af_priority focus overrides them.
		AppSettings.putInt("picture_size", 5);
		AppSettings.putString("af_priority", "release");
		// Settings come in key and value pairs: a Boolean value goes in with putBoolean, and
		// anything else is cast to String, so other types would throw.
		for (int i = 0; i < settings.length; i += 2)
			if (settings[i + 1] instanceof Boolean)
				AppSettings.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
			else
				AppSettings.putString((String) settings[i], (String) settings[i + 1]);
		start();
	}

	private void start() {
		// A new Host each time lets pauseAndResumeKeepSettings launch again after destroying the
		// first activity.
		host = new Host();
		a = host.launch();
		c = a.cameraPreview;
	}

	private void press(Control key) {
		host.tap(key.x, key.y);
	}

	private void key(int action, int code) {
		a.overlayView.dispatchKeyEvent(new KeyEvent(action, code));
		host.frames(1);
	}

	private void choose(Control key, Control slot) {
		press(key);
		press(slot);
	}

	private ShadowCamera cam() {
		// Call this fresh each time, because after a resume c.camera is a different object.
		return shadowOf(c.camera);
	}

	private Cursor photos() {
		return a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
	}

	private int photoCount() {
		try (Cursor photos = photos()) {
			return photos.getCount();
		}
	}

	private List<?> plays() {
		// Reaches the SoundPool inside GameTextures.focusSound by reflection and returns its
		// shadow's list of played sounds.
		return ReflectionHelpers.getField(shadowOf((SoundPool) ReflectionHelpers.getField(GameTextures.focusSound, "soundPool")), "playedSounds");
	}

	private int tex3() {
		// Runs posted main-thread work and one frame first, so the count reflects changes just
		// made.
		shadowOf(Looper.getMainLooper()).idle();
		host.frames(1);
		int id = ReflectionHelpers.getField(GameTextures.thirdTexture, "textureId"), n = 0;
		for (int[] draw : host.counter.draws)
			n += draw[0] == id ? draw[1] : 0;
		return n;
	}

	private int fullBars() {
		int id = ReflectionHelpers.getField(GameTextures.thirdTexture, "textureId");
		int[] n = { 0, 0 };
		FloatBuffer[] v = { null };
		// Draws one frame through a GL10 proxy that remembers the bound texture and the vertex
		// buffer. It forwards every call to host.counter, so the usual counts still happen.
		a.onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, x) -> {
			if (m.getName().equals("glBindTexture"))
				n[0] = (Integer) x[1];
			if (m.getName().equals("glVertexPointer"))
				v[0] = (FloatBuffer) x[3];
			// The glDrawElements count divided by 6 is the number of quads, 16 floats each; a
			// count of 12 checks quads at floats 0 and 16. A quad counts when its second vertex's
			// x is 4 past the first vertex's x and its third vertex's y is 64 past the first
			// vertex's y.
			if (m.getName().equals("glDrawElements") && n[0] == id)
				for (int i = 0; i < (Integer) x[1] / 6 * 16; i += 16)
					if (v[0].get(i + 4) - v[0].get(i) == 4 && v[0].get(i + 9) - v[0].get(i + 1) == 64)
						n[1]++;
			return host.counter.invoke(p, m, x);
		}));
		return n[1];
	}

	private String choices() {
		Camera.Size s = c.pictureSize.getSelected();
		// guideMode sits on the renderer held in GLActivity's private scene field, hence the
		// reflection.
		return c.whiteBalance.current() + " " + c.flashMode.current() + " " + c.focusMode.current() + " " + c.drive.current()
				+ " " + s.width + "x" + s.height + " " + c.exposure.exposure + " " + ((CameraOverlayRenderer) ReflectionHelpers.getField(a, "scene")).guideMode;
	}

	/** A fresh install stores the defaults and opens the information screen; a camera that cannot open shows a toast and finishes. */
	@Test
	@Config(shadows = BusyCamera.class)
	public void firstStartAndCameraError() {
		// The activity is launched with a launcher intent under BusyCamera. Even though the camera
		// fails to open, the defaults are stored and the information screen is started.
		a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		assertTrue(AppSettings.isSet());
		assertTrue(AppSettings.isAutoReview());
		assertEquals(InformationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(a.getString(R.string.can_not_open), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	/** Press and release on the shutter saves a JPEG, the next frame reloads the thumbnail, auto review shows it and a tap hides it. */
	@Test
	public void touchShutterSavesPicture() throws Exception {
		launch();
		Texture old = GameTextures.photoTexture;
		host.touch(MotionEvent.ACTION_DOWN, ObjectRegistry.shutterKey.x, ObjectRegistry.shutterKey.y);
		assertEquals(CameraState.Wait, c.state);
		// Releasing on the shutter takes the picture; the saved JPEG decodes 640 pixels wide.
		host.touch(MotionEvent.ACTION_UP, ObjectRegistry.shutterKey.x, ObjectRegistry.shutterKey.y);
		Cursor photos = photos();
		assertEquals(1, photos.getCount());
		photos.moveToFirst();
		String id = photos.getString(photos.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		photos.close();
		assertEquals(640, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build())).getWidth());
		// The thumbnail texture is replaced only when the next frame runs.
		assertSame(old, GameTextures.photoTexture);
		host.frames(1);
		assertNotSame(old, GameTextures.photoTexture);
		assertSame(GameTextures.photoRegion, ObjectRegistry.playKey.image);
		assertSame(GameTextures.photoTexture, ObjectRegistry.playKey.image.texture);
		assertEquals(View.VISIBLE, a.closeButton.getVisibility());
		a.closeButton.performClick();
		assertEquals(View.GONE, a.closeButton.getVisibility());
		press(ObjectRegistry.shutterKey);
		assertEquals(View.VISIBLE, a.closeButton.getVisibility());
		host.controller.pause();
		// There is no assertion: drawing the review button after pause must simply not throw.
		a.closeButton.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	/** On a wide screen the status box lies over the preview and the hint box beside it, offsets scaled once. */
	@Test
	@Config(qualifiers = "w1000dp-h480dp-land-mdpi")
	public void statusAndHintBoxes() {
		launch();
		FrameLayout.LayoutParams preview = (FrameLayout.LayoutParams) ((View) c.preview.getParent()).getLayoutParams();
		FrameLayout.LayoutParams status = (FrameLayout.LayoutParams) ((View) a.statusText.getParent()).getLayoutParams();
		FrameLayout.LayoutParams hint = (FrameLayout.LayoutParams) ((View) a.hintText.getParent()).getLayoutParams();
		assertEquals(preview.leftMargin, status.leftMargin);
		assertEquals(preview.topMargin, status.topMargin);
		assertEquals(736, hint.leftMargin);
		assertEquals(176, hint.rightMargin);
	}

	/** FOCUS key down focuses and up releases, CAMERA key shoots, BACK up finishes. */
	@Test
	public void hardwareKeys() {
		launch();
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS);
		assertEquals(CameraState.Wait, c.state);
		assertTrue(cam().hasRequestedAutoFocus());
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_FOCUS);
		assertEquals(CameraState.Idle, c.state);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA);
		assertEquals(1, photoCount());
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA);
		// Releasing CAMERA must not finish the activity; only BACK does.
		assertFalse(a.isFinishing());
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	/** Only with touch focus on, a tap in the preview focuses on an area around the point; success beeps, failure does not. */
	@Test
	public void touchFocus() {
		launch();
		float x = ObjectRegistry.viewfinder.x + 200, y = ObjectRegistry.viewfinder.y + 100;
		host.tap(x, y);
		// touch_focus is off after launch, so the first tap leaves the camera Idle.
		assertEquals(CameraState.Idle, c.state);
		AppSettings.putBoolean("touch_focus", true);
		host.tap(x, y);
		assertEquals(CameraState.Wait, c.state);
		int fx = (int) c.focusAreas.focusPoint.x, fy = (int) c.focusAreas.focusPoint.y;
		// The tap is 200 right of and 100 below the viewfinder point, which gives about 371, -247:
		// y grows downward on screen but upward in camera areas.
		assertEquals(371, fx, 4);
		assertEquals(-247, fy, 4);
		assertEquals(new Rect(fx - 64, fy - 64, fx + 64, fy + 64), c.camera.getParameters().getFocusAreas().get(0).rect);
		cam().invokeAutoFocusCallback(true, c.camera);
		assertEquals(CameraState.FocusSucceed, c.state);
		// Success plays one sound; the failed focus after the next tap adds none.
		assertEquals(1, plays().size());
		host.tap(x, y);
		cam().invokeAutoFocusCallback(false, c.camera);
		assertEquals(CameraState.FocusFail, c.state);
		assertEquals(1, plays().size());
	}

	private static Camera.Face face(int x, int score) {
		Camera.Face f = new Camera.Face();
		// Builds a 200-unit square centred at x on the y axis, in camera face coordinates.
		f.rect = new Rect(x - 100, -100, x + 100, 100);
		f.score = score;
		return f;
	}

	/** With face detection on, detection runs and each detected face replaces the point marker by its own frame. */
	@Test
	public void faceMarks() {
		launch("face_detection", true);
		// mFaceDetectionRunning is a private Camera field, read by reflection to confirm that
		// detection was started.
		assertTrue(ReflectionHelpers.<Boolean>getField(c.camera, "mFaceDetectionRunning"));
		int none = tex3();
		c.onFaceDetection(new Camera.Face[] { face(-300, 90), face(300, 40), face(0, 60) }, c.camera);
		// Three faces leave two more sprites than none, and an empty array restores the faceless
		// count.
		assertEquals(none + 2, tex3());
		c.onFaceDetection(new Camera.Face[0], c.camera);
		assertEquals(none, tex3());
	}

	/** Rapid drive saves three pictures from one shot; the short self-timer shows 2, 1, then shoots and hides the hint. */
	@Test
	public void rapidAndSelfTimer() {
		launch();
		c.selectDrive(1);
		press(ObjectRegistry.shutterKey);
		assertEquals(3, photoCount());
		c.selectDrive(2);
		press(ObjectRegistry.shutterKey);
		assertEquals("2", a.hintText.getText().toString());
		assertEquals(View.VISIBLE, a.hintText.getVisibility());
		// idleFor advances the main looper's clock. After one second the countdown shows 1 and
		// nothing is saved; after two seconds the photo is taken and the hint is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1", a.hintText.getText().toString());
		assertEquals(3, photoCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(4, photoCount());
		assertNotEquals(View.VISIBLE, a.hintText.getVisibility());
	}

	/** Battery bars and the sound-off, geotag, hi-lux and AE lock overlays of the status row; every fifth preview frame fills the histogram bars. */
	@Test
	public void statusRowAndHistogram() {
		launch();
		int base = tex3();
		// Each step is compared with the count taken before any overlay, so only the net sprite
		// change is checked for battery level 40 of 50, sound off, geotag, hi-lux and AE lock.
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
		assertEquals(base + 3, tex3());
		AppSettings.putString("sound", "sound_off");
		assertEquals(base + 4, tex3());
		AppSettings.putBoolean("geotag", true);
		assertEquals(base + 3, tex3());
		a.postBrightnessToggle();
		assertEquals(base + 2, tex3());
		press(ObjectRegistry.aeLockKey);
		assertEquals(base + 1, tex3());
		byte[] frame = new byte[c.histogram.buffer.length];
		// (byte) 200 puts every pixel in bin 50, since 200 / 4 = 50. Four frames draw no full bar;
		// the fifth fills bin 50 with every pixel and draws exactly one.
		Arrays.fill(frame, (byte) 200);
		for (int i = 0; i < 4; i++)
			cam().invokePreviewCallback(frame);
		assertEquals(0, fullBars());
		cam().invokePreviewCallback(frame);
		assertEquals(c.previewSize.width * c.previewSize.height, c.histogram.bins[50]);
		assertEquals(1, fullBars());
	}

	/** Pause releases the camera and resume reopens it; a new start resets the changed choices unless their keep_* switches are on. */
	@Test
	public void pauseAndResumeKeepSettings() {
		for (boolean keep : new boolean[] { false, true }) {
			// The loop runs once without and once with every keep switch.
			launch("keep_wb", keep, "keep_flash", keep, "keep_focus", keep, "keep_drive", keep, "keep_size", keep, "keep_exposure", keep,
					"keep_disp", keep);
			choose(ObjectRegistry.whiteBalanceKey, ObjectRegistry.slotTwo);
			choose(ObjectRegistry.flashKey, ObjectRegistry.slotOne);
			choose(ObjectRegistry.focusKey, ObjectRegistry.slotTwo);
			choose(ObjectRegistry.driveKey, ObjectRegistry.slotOne);
			choose(ObjectRegistry.pictureSizeKey, ObjectRegistry.slotTwo);
			// Dragging 70 right from the dial sets the compensation to 2, and the DISP press sets
			// guide mode 1.
			host.touch(MotionEvent.ACTION_DOWN, ObjectRegistry.exposureDial.x, ObjectRegistry.exposureDial.y);
			host.touch(MotionEvent.ACTION_MOVE, ObjectRegistry.exposureDial.x + 70, ObjectRegistry.exposureDial.y);
			host.touch(MotionEvent.ACTION_UP, ObjectRegistry.exposureDial.x + 70, ObjectRegistry.exposureDial.y);
			press(ObjectRegistry.displayKey);
			String changed = choices();
			// Slot two gives cloudy-daylight, macro and 2592x1944; slot one gives on and rapid.
			assertEquals("cloudy-daylight on macro rapid 2592x1944 2 1", changed);
			Camera old = c.camera;
			// Pause must release the camera. Resume plus a new surface opens another camera that
			// previews with the same choices.
			host.controller.pause();
			assertTrue(shadowOf(old).isReleased());
			host.controller.resume();
			host.surface();
			assertNotSame(old, c.camera);
			assertTrue(cam().isPreviewing());
			assertEquals(changed, choices());
			// After a full destroy and a fresh start, the choices survive only when the keep
			// switches are on; otherwise everything returns to the defaults shown.
			host.controller.pause().stop().destroy();
			start();
			assertEquals(keep ? changed : "auto auto auto single 4000x3000 0 0", choices());
		}
	}

	/** With af_priority "focus" the shutter waits for focus: no picture on failure, the picture follows a success or an earlier one. */
	@Test
	public void focusPriority() {
		launch("af_priority", "focus");
		press(ObjectRegistry.shutterKey);
		assertEquals(CameraState.Wait, c.state);
		// A failed focus saves nothing; the next press saves once focus succeeds.
		cam().invokeAutoFocusCallback(false, c.camera);
		assertEquals(0, photoCount());
		press(ObjectRegistry.shutterKey);
		cam().invokeAutoFocusCallback(true, c.camera);
		assertEquals(1, photoCount());
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS);
		// Focus already succeeded while the FOCUS key was held, so CAMERA shoots without another
		// focus callback.
		cam().invokeAutoFocusCallback(true, c.camera);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA);
		assertEquals(2, photoCount());
	}

	/** Shutter and focus sounds are on by default and off with sound_off, or with sound_auto while the ringer is muted. */
	@Test
	public void soundSetting() {
		launch();
		press(ObjectRegistry.shutterKey);
		assertTrue(cam().isShutterSoundEnabled());
		AppSettings.putString("sound", "sound_off");
		press(ObjectRegistry.shutterKey);
		assertFalse(cam().isShutterSoundEnabled());
		// With sound_auto, a silent ringer turns the shutter sound off as well.
		AppSettings.putString("sound", "sound_auto");
		((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		press(ObjectRegistry.shutterKey);
		assertFalse(cam().isShutterSoundEnabled());
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS);
		cam().invokeAutoFocusCallback(true, c.camera);
		// A focus success plays no sound while sound is suppressed.
		assertEquals(0, plays().size());
	}

	/** Geotag on writes the last GPS location into the picture parameters; geotag off removes it. */
	@Test
	public void geotag() {
		launch("geotag", true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.5);
		location.setLongitude(139.25);
		location.setAltitude(40);
		// 1700000000000 ms becomes gps-timestamp 1700000000 in seconds, and altitude 40 reads
		// 40.0.
		location.setTime(1700000000000L);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		press(ObjectRegistry.shutterKey);
		Camera.Parameters p = c.camera.getParameters();
		assertEquals("35.5 139.25 40.0 1700000000 gps", p.get("gps-latitude") + " " + p.get("gps-longitude") + " "
				+ p.get("gps-altitude") + " " + p.get("gps-timestamp") + " " + p.get("gps-processing-method"));
		AppSettings.putBoolean("geotag", false);
		press(ObjectRegistry.shutterKey);
		// With geotag off the GPS keys are removed, so the latitude reads null.
		assertNull(c.camera.getParameters().get("gps-latitude"));
	}
}
