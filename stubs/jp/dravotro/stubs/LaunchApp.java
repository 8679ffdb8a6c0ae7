package jp.dravotro.stubs;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.dravotro.camera_ktk.camera.MainActivity;
import jp.dravotro.camera_ktk.camera.ObjectRegistry;
import jp.dravotro.camera_ktk.camera.control.Control;

/**
 * The start: launches MainActivity as the launcher does on the host (Robolectric), and prints what
 * the screen holds. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = JpegShadowCamera.class)
public class LaunchApp {
	@Test
	public void start() {
		Host.camera();
		Host host = new Host();
		MainActivity activity = host.launch();
		host.frames(1);
		System.out.println("Camera KTK on " + activity.overlayView.getWidth() + "x" + activity.overlayView.getHeight());
		System.out.println("status text: " + text(activity, "statusText") + ", hint text: " + text(activity, "hintText"));
		Control[] controls = { ObjectRegistry.shutterKey, ObjectRegistry.aeLockKey, ObjectRegistry.displayKey, ObjectRegistry.menuKey,
				ObjectRegistry.whiteBalanceKey, ObjectRegistry.flashKey, ObjectRegistry.focusKey, ObjectRegistry.driveKey,
				ObjectRegistry.pictureSizeKey, ObjectRegistry.playKey, ObjectRegistry.exposureDial, ObjectRegistry.lcdBar };
		for (Control c : controls)
			System.out.println(c.getClass().getSimpleName() + " at " + c.x + "," + c.y + " icon at " + region(c));
		System.out.println("option keys: " + ObjectRegistry.whiteBalanceKey.label + " | " + ObjectRegistry.flashKey.label + " | "
				+ ObjectRegistry.focusKey.label + " | " + ObjectRegistry.driveKey.label + " | " + ObjectRegistry.pictureSizeKey.label);
		System.out.println("camera parameters: " + activity.cameraPreview.camera.getParameters().flatten());
		for (int[] draw : host.counter.draws)
			System.out.println("batch on texture " + draw[0] + ": " + draw[1] + " sprites");
	}

	static String text(MainActivity activity, String field) {
		try {
			java.lang.reflect.Field f = MainActivity.class.getDeclaredField(field);
			f.setAccessible(true);
			TextView view = (TextView) f.get(activity);
			return view.getVisibility() == View.VISIBLE ? "\"" + view.getText() + "\"" : "(hidden)";
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String region(Control c) {
		return c.image == null ? "none" : (int) (c.image.u1 * 1024) + "," + (int) (c.image.v1 * 1024);
	}
}
