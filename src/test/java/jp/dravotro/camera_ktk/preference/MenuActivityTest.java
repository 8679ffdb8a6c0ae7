/*
 * Robolectric tests of MenuActivity, reached the way a user reaches it. openMenu launches
 * MainActivity through Host, taps the menu key, and builds MenuActivity from the intent
 * MainActivity started for a result. The helpers click preferences in whichever PreferenceFragment
 * currently fills the content. back returns the menu's result to MainActivity, resumes it and
 * replays the GL surface, so the camera's new settings can then be checked. The main looper is
 * idled after each click so that dialogs, fragment changes and started activities become visible.
 */
package jp.dravotro.camera_ktk.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.CameraCapabilities;
import jp.dravotro.camera_ktk.camera.ObjectRegistry;
import jp.dravotro.camera_ktk.information.InformationActivity;
import jp.dravotro.stubs.Host;
import jp.dravotro.stubs.JpegShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = JpegShadowCamera.class)
public class MenuActivityTest {
	final Host host = new Host();
	ActivityController<MenuActivity> controller;
	MenuActivity menu;
	Intent request;
	Camera.Parameters params;

	@Before
	public void openMenu() {
		params = Host.camera();
		host.launch();
		host.tap(ObjectRegistry.menuKey.x, ObjectRegistry.menuKey.y);
		// The menu must be started for a result; that same request intent is needed again in back
		// to deliver the result.
		request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		// MainActivity is paused as it would be behind the menu; back resumes it.
		host.controller.pause();
		controller = Robolectric.buildActivity(MenuActivity.class, request).setup();
		menu = controller.get();
	}

	private void back() {
		// The result goes to MainActivity while it is still paused, before resume, as on a device.
		shadowOf(host.activity).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		host.controller.resume();
		// Replays surface creation, surface change and three frames, as after a restart of the GL
		// thread.
		host.surface();
	}

	private PreferenceFragment fragment() {
		// A click that opened a sub page leaves a pending transaction. Until it runs,
		// findFragmentById would still return the previous page.
		menu.getFragmentManager().executePendingTransactions();
		idle();
		return (PreferenceFragment) menu.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private void click(String key) {
		PreferenceFragment f = fragment();
		f.findPreference(key).performClick(f.getPreferenceScreen());
		idle();
	}

	private Intent open(String key) {
		click(key);
		// Gives null if the click started no activity.
		return shadowOf(menu).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Camera camera() {
		return host.activity.cameraPreview.camera;
	}

	/** A switch (touch focus) and a list (sound off) set in the menu change what the camera does. */
	@Test
	public void settingsChangeTheCamera() {
		click("touch_focus");
		click("sound");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		back();
		// Taps a quarter of the viewfinder's width to the right of its x. With touch focus on, the
		// focus area's centre must then lie right of 0, the middle of the camera's -1000..1000
		// area space.
		host.tap(ObjectRegistry.viewfinder.x + ObjectRegistry.viewfinder.width / 4, ObjectRegistry.viewfinder.y);
		assertTrue(camera().getParameters().getFocusAreas().get(0).rect.centerX() > 0);
		host.tap(ObjectRegistry.shutterKey.x, ObjectRegistry.shutterKey.y);
		ShadowCamera shadow = Shadow.extract(camera());
		// ShadowCamera never finishes a focus on its own. The pending autofocus callback is fired
		// by hand with success, so the shutter path goes on to take the picture.
		shadow.invokeAutoFocusCallback(true, camera());
		assertFalse(shadow.isShutterSoundEnabled());
	}

	/** The size list has a box per camera size, one to six checked; the checked ones become the camera's sizes. */
	@Test
	public void pictureSizeList() {
		click("picture_sizes");
		PreferenceFragment f = fragment();
		// One row per value of the seven picture sizes that Host.camera sets.
		assertEquals(7, f.getPreferenceScreen().getPreferenceCount());
		assertEquals("4000 x 3000", f.findPreference("pictureSize_0").getTitle());
		// At the start, sizes 0 to 5 are checked, so six are checked and the unchecked size 6 is
		// disabled. Clicking 0 to 4 unchecks them and leaves only 640x480 (index 5) checked. That
		// last box is disabled so that at least one size stays checked, while every other box is
		// enabled again.
		assertFalse(f.findPreference("pictureSize_6").isEnabled());
		for (int i = 0; i < 5; i++)
			click("pictureSize_" + i);
		for (int i = 0; i < 7; i++) {
			CheckBoxPreference p = (CheckBoxPreference) f.findPreference("pictureSize_" + i);
			assertEquals(i == 5, p.isChecked());
			assertEquals(i != 5, p.isEnabled());
		}
		back();
		// Once 640x480 is the only checked size, it becomes the camera's picture size after the
		// menu returns.
		assertEquals(640, camera().getParameters().getPictureSize().width);
	}

	/** The open page of the menu survives a rotation. */
	@Test
	public void rotationKeepsPage() {
		click("picture_sizes");
		// recreate rebuilds the activity as a rotation does, so the new instance must be read from
		// the controller again.
		controller.recreate();
		menu = controller.get();
		assertTrue(fragment() instanceof MenuActivity.PreferenceSizeFragment);
	}

	/** Device info shows device and camera parameters; Copy puts them on the clipboard, Send mails them. */
	@Test
	public void deviceInfo() {
		click("about");
		click("device_info");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(dialog).getMessage().toString();
		assertTrue(text.startsWith("Model: " + Build.MODEL));
		// The dialog text ends with the flattened camera parameters, one key=value per line,
		// because each semicolon becomes a newline.
		assertTrue(text.endsWith(params.flatten().replace(';', '\n')));
		// The positive button is Copy; the test expects the full text on the clipboard and a
		// confirmation toast.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(text, menu.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
		assertEquals(menu.getString(R.string.device_info_copied), ShadowToast.getTextOfLatestToast());
		// The neutral button is Send; it should start a mailto SENDTO intent that carries the same
		// text.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		Intent mail = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The About entries open the information screen with the camera's hiLux, the store and the developer page. */
	@Test
	public void aboutEntries() {
		// Built from CameraCapabilities(true, params) instead of the tapped menu's request. The
		// information intent is then expected to carry hiLux true.
		menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent().putExtra("data", new CameraCapabilities(true, params))).setup().get();
		click("about");
		Intent info = open("information");
		assertEquals(InformationActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(2, info.getIntExtra("content", 0));
		assertTrue(info.getBooleanExtra("hiLux", false));
		// Both entries are clicked in turn on the same About page; each open returns the intent
		// that its click started.
		Intent store = open("store"), dev = open("developer");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("http://play.google.com/store/apps/details?id="));
		assertEquals(Intent.ACTION_VIEW, dev.getAction());
		assertTrue(dev.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
	}
}
