/*
 * Robolectric tests that drive the camera screen's on-screen controls with simulated touches and
 * key events, then check the live camera parameters, control images and renderer state. Each test
 * calls start(), which launches MainActivity through Host and pulls the CameraOverlayRenderer out
 * of GLActivity's private scene field. setUp first takes the camera parameters from Host.camera(),
 * so a test can change supported features before launching.
 */
package jp.dravotro.camera_ktk.camera;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.control.Control;
import jp.dravotro.camera_ktk.preference.AppSettings;
import jp.dravotro.camera_ktk.preference.MenuActivity;
import jp.dravotro.framework.gl.TextureRegion;
import jp.dravotro.geom.Collision;
import jp.dravotro.geom.Vector2;
import jp.dravotro.gl.GLActivity;
import jp.dravotro.stubs.Host;
import jp.dravotro.stubs.JpegShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = JpegShadowCamera.class)
public class ControlsTest {
	/**
	 * Drag distance that the exposure tests treat as one dial step: 3 × STEP moves the
	 * compensation by 3.
	 */
	static final float STEP = 31.34f;
	Camera.Parameters device;
	Host host = new Host();
	MainActivity activity;
	CameraController cp;
	CameraOverlayRenderer renderer;

	@Before
	public void setUp() {
		device = Host.camera();
	}

	private void start() throws Exception {
		activity = host.launch();
		cp = activity.cameraPreview;
		Field scene = GLActivity.class.getDeclaredField("scene");
		scene.setAccessible(true);
		renderer = (CameraOverlayRenderer) scene.get(activity);
		// Consumes whatever activity launching started, so later getNextStartedActivity checks see
		// only what the test itself started; slotAndKeyGestureRules relies on this when it asserts
		// null.
		shadowOf(activity).getNextStartedActivity();
	}

	private void touch(int action, Control c, float dx, float dy) {
		host.touch(action, c.x + dx, c.y + dy);
	}

	private void tap(Control c) {
		host.tap(c.x, c.y);
	}

	private String param(String key) {
		return cp.camera.getParameters().get(key);
	}

	/**
	 * Returns false once a control's bounds no longer contain its own x, y point, which is how a
	 * disabled control shows here.
	 */
	private static boolean hits(Control c) {
		return Collision.contains(c.bounds, new Vector2(c.x, c.y));
	}

	/** Dragging the exposure dial steps the compensation and the dial, stopping at ±6. */
	@Test
	public void exposureDialDragStepsCompensation() throws Exception {
		start();
		Control g = ObjectRegistry.exposureDial;
		// A press alone, sent straight to the control panel, must leave the dial at zero steps.
		renderer.controlPanel.onTouchDown(new Vector2(g.x, g.y));
		assertEquals(0, renderer.controlPanel.getDialSteps());
		// Only the drag distance counts. Starting 150 left of the dial, moving 3 × STEP reads 3
		// and a dial position of 67.5, which is 22.5 per step, so 6 steps give 135.
		touch(ACTION_DOWN, g, -150, 0);
		touch(ACTION_MOVE, g, -150 + 3 * STEP, 0);
		assertEquals("3", param("exposure-compensation"));
		assertEquals(67.5f, ObjectRegistry.exposureDial.position, 0.01f);
		touch(ACTION_MOVE, g, -150 + 8 * STEP, 0);
		assertEquals("6", param("exposure-compensation"));
		assertEquals(135f, ObjectRegistry.exposureDial.position, 0.01f);
		// After clamping at 6 with the finger 8 steps out, backing off one step reads 5, not 7, so
		// travel past the stop is not kept.
		touch(ACTION_MOVE, g, -150 + 7 * STEP, 0);
		assertEquals("5", param("exposure-compensation"));
		touch(ACTION_UP, g, 0, 0);
		// A new gesture from the centre, dragged 13 steps left, clamps at -6 and -135.
		touch(ACTION_DOWN, g, 0, 0);
		touch(ACTION_MOVE, g, -13 * STEP, 0);
		assertEquals("-6", param("exposure-compensation"));
		assertEquals(-135f, ObjectRegistry.exposureDial.position, 0.01f);
	}

	/** Taps on the AE lock key toggle the camera's auto-exposure lock. */
	@Test
	public void aeLockKeyTogglesLock() throws Exception {
		start();
		tap(ObjectRegistry.aeLockKey);
		assertEquals("true", param("auto-exposure-lock"));
		assertTrue(cp.exposure.locked);
		tap(ObjectRegistry.aeLockKey);
		assertEquals("false", param("auto-exposure-lock"));
		assertFalse(cp.exposure.locked);
	}

	/** Without compensation or AE lock the dial and the lock key are moved off and do nothing. */
	@Test
	public void unsupportedExposureControlsAreDisabled() throws Exception {
		// These are set on the device parameters before start(), so the app sees no compensation
		// range and no AE lock support from launch.
		device.set("max-exposure-compensation", "0");
		device.set("auto-exposure-lock-supported", "false");
		start();
		Control g = ObjectRegistry.exposureDial;
		assertFalse(hits(g));
		assertFalse(hits(ObjectRegistry.aeLockKey));
		touch(ACTION_DOWN, g, 0, 0);
		touch(ACTION_MOVE, g, 3 * STEP, 0);
		assertEquals("0", param("exposure-compensation"));
		assertEquals(0f, ObjectRegistry.exposureDial.position, 0f);
		touch(ACTION_UP, g, 3 * STEP, 0);
		tap(ObjectRegistry.aeLockKey);
		assertFalse(cp.exposure.locked);
		assertNotEquals("true", param("auto-exposure-lock"));
	}

	/** Each option key shows its choices in the slots; a touch or a drag on a slot selects one. */
	@Test
	public void optionKeysSelectFromSlotColumn() throws Exception {
		start();
		// The five arrays below are parallel and indexed by k. Drive has no camera parameter, so
		// its entry in params is null and cp.drive.current() is read instead.
		Control[] keys = { ObjectRegistry.whiteBalanceKey, ObjectRegistry.flashKey, ObjectRegistry.focusKey,
				ObjectRegistry.driveKey, ObjectRegistry.pictureSizeKey };
		TextureRegion[][] options = { cp.whiteBalance.getOptions(), cp.flashMode.getOptions(),
				cp.focusMode.getOptions(), cp.drive.getOptions(), cp.pictureSize.getOptions() };
		String[] params = { "whitebalance", "flash-mode", "focus-mode", null, "picture-size" };
		String[][] values = { { "daylight", "cloudy-daylight" }, { "on", "off" }, { "continuous-picture", "macro" },
				{ "rapid", "timer-short" }, { "4000x2250", "2592x1944" } };
		String[] labels = { activity.getString(R.string.wb_cloudy), activity.getString(R.string.flash_off),
				activity.getString(R.string.focus_macro), activity.getString(R.string.drive_timer_short), "5.0MP" };
		Control[] slots = { ObjectRegistry.slotZero, ObjectRegistry.slotOne, ObjectRegistry.slotTwo, ObjectRegistry.slotThree,
				ObjectRegistry.slotFour, ObjectRegistry.slotFive };
		for (int k = 0; k < keys.length; k++) {
			tap(keys[k]);
			assertTrue(renderer.controlPanel.slotMode);
			for (int i = 0; i < 6; i++)
				assertSame(i < options[k].length ? options[k][i] : GameTextures.emptyRegion, slots[i].image);
			for (int i = 1; i <= 2; i++) {
				// Press slot 1, then drag onto slot 2. Each selects that slot's option: for white
				// balance, slot 1 gives daylight and slot 2 cloudy-daylight, and the key's image
				// follows.
				touch(i == 1 ? ACTION_DOWN : ACTION_MOVE, slots[i], 0, 0);
				assertEquals(values[k][i - 1], params[k] == null ? cp.drive.current() : param(params[k]));
				assertSame(options[k][i], keys[k].image);
			}
			assertEquals(View.VISIBLE, activity.statusText.getVisibility());
			// The status text shows the label of the slot-2 choice; for picture size, 2592 × 1944
			// is 5,038,848 pixels, hence 5.0MP.
			assertEquals(labels[k], activity.statusText.getText().toString());
			touch(ACTION_UP, slots[2], 0, 0);
		}
		assertEquals(activity.getString(R.string.wb_cloudy), ObjectRegistry.whiteBalanceKey.label);
	}

	/** DISP taps cycle none, grid and horizon; a long press toggles full brightness instead. */
	@Test
	public void dispCyclesGuideAndLongPressBrightens() throws Exception {
		start();
		// Counts are compared against this baseline, so only the change each tap causes is
		// checked; guide mode 1 adds four sprites to the draws counted by tex3Sprites.
		int sprites = tex3Sprites();
		tap(ObjectRegistry.displayKey);
		assertEquals(1, renderer.guideMode);
		assertEquals(sprites + 4, tex3Sprites());
		tap(ObjectRegistry.displayKey);
		assertEquals(2, renderer.guideMode);
		tap(ObjectRegistry.displayKey);
		assertEquals(0, renderer.guideMode);
		touch(ACTION_DOWN, ObjectRegistry.displayKey, 0, 0);
		// The real 510 ms wait between down and the small move makes this a long press: brightness
		// goes to full and hiLux is set, while the guide mode stays 0.
		Thread.sleep(510);
		touch(ACTION_MOVE, ObjectRegistry.displayKey, 5, 0);
		touch(ACTION_UP, ObjectRegistry.displayKey, 5, 0);
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(activity.hiLux);
		assertEquals(0, renderer.guideMode);
	}

	private int tex3Sprites() {
		int n = 0;
		// Each recorded draw is an array; the counts in draw[1] are summed for draws whose draw[0]
		// is 3.
		for (int[] draw : host.counter.draws)
			n += draw[0] == 3 ? draw[1] : 0;
		return n;
	}

	/** A tap on the LCD bar toggles the LCD mode and the bar's image. */
	@Test
	public void lcdBarTogglesMode() throws Exception {
		start();
		TextureRegion image = ObjectRegistry.lcdBar.image;
		tap(ObjectRegistry.lcdBar);
		assertEquals(1, AppSettings.getLcd());
		assertNotSame(image, ObjectRegistry.lcdBar.image);
		tap(ObjectRegistry.lcdBar);
		assertEquals(0, AppSettings.getLcd());
		assertSame(image, ObjectRegistry.lcdBar.image);
	}

	/** The play key opens the gallery. */
	@Test
	public void playKeyOpensGallery() throws Exception {
		start();
		tap(ObjectRegistry.playKey);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("image/*", intent.getType());
	}

	/** MENU opens the settings with the camera's sizes; a changed size list is rebuilt on return. */
	@Test
	public void menuKeyOpensSettingsAndRebuildsSizes() throws Exception {
		start();
		tap(ObjectRegistry.menuKey);
		// The settings screen is started for a result with request code 1 and gets a
		// CameraCapabilities extra listing seven sizes, the first being 4000 × 3000.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(MenuActivity.class.getName(), started.intent.getComponent().getClassName());
		CameraCapabilities data = (CameraCapabilities) started.intent.getSerializableExtra("data");
		assertEquals(7, data.getPictureSizes().length);
		assertArrayEquals(new int[] { 4000, 3000 }, data.getPictureSizes()[0]);
		// Only sizes 0 and 6 are left enabled before the result comes back.
		for (int i = 0; i < 7; i++)
			AppSettings.putBoolean("pictureSize_" + i, i == 0 || i == 6);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("picture_size_changed", true));
		// Pause, resume and a new surface make the activity rebuild the size options, leaving two,
		// so slot one shows the small icon and slot two is empty.
		host.controller.pause().resume();
		host.surface();
		assertEquals(2, cp.pictureSize.getOptions().length);
		tap(ObjectRegistry.pictureSizeKey);
		assertSame(GameTextures.sizeSmall, ObjectRegistry.slotOne.image);
		assertSame(GameTextures.emptyRegion, ObjectRegistry.slotTwo.image);
	}

	/** A release off the pressed key does nothing, a touch off the slots leaves slot mode, a drag keeps the last slot. */
	@Test
	public void slotAndKeyGestureRules() throws Exception {
		start();
		touch(ACTION_DOWN, ObjectRegistry.displayKey, 0, 0);
		// Releasing over a different key fires neither key: the guide stays 0 and no activity
		// starts.
		touch(ACTION_UP, ObjectRegistry.playKey, 0, 0);
		assertEquals(0, renderer.guideMode);
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(ObjectRegistry.whiteBalanceKey);
		// Touching outside the slots while in slot mode leaves slot mode without changing the
		// white balance.
		touch(ACTION_DOWN, ObjectRegistry.viewfinder, 0, 0);
		assertFalse(renderer.controlPanel.slotMode);
		touch(ACTION_UP, ObjectRegistry.viewfinder, 0, 0);
		assertEquals("auto", param("whitebalance"));
		tap(ObjectRegistry.pictureSizeKey);
		touch(ACTION_DOWN, ObjectRegistry.slotZero, 0, 0);
		touch(ACTION_MOVE, ObjectRegistry.slotFive, 0, 0);
		// Dragging off slot five, 100 up, keeps slot mode and keeps the slot-five choice, 640x480.
		touch(ACTION_MOVE, ObjectRegistry.slotFive, 0, -100);
		assertTrue(renderer.controlPanel.slotMode);
		assertEquals("640x480", param("picture-size"));
		assertSame(ObjectRegistry.slotFive.image, ObjectRegistry.pictureSizeKey.image);
	}

	/** A lifted finger releases focus, except while the focus key is held. */
	@Test
	public void heldFocusKeyKeepsFocusWhenFingerLifts() throws Exception {
		start();
		touch(ACTION_DOWN, ObjectRegistry.shutterKey, 0, 0);
		assertEquals(CameraState.Wait, cp.state);
		touch(ACTION_UP, ObjectRegistry.viewfinder, 0, 0);
		assertEquals(CameraState.Idle, cp.state);
		activity.overlayView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS));
		// One frame is run after each key event so the key takes effect before the state is
		// checked.
		host.frames(1);
		assertEquals(CameraState.Wait, cp.state);
		// While the hardware focus key is held, a tap in the viewfinder leaves the camera in Wait.
		tap(ObjectRegistry.viewfinder);
		assertEquals(CameraState.Wait, cp.state);
		activity.overlayView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_FOCUS));
		host.frames(1);
		assertEquals(CameraState.Idle, cp.state);
	}
}
