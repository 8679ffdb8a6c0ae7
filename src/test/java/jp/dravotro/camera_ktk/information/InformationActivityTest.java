/*
 * Robolectric tests that start InformationActivity from an intent, then check the text it shows
 * first and the window brightness it sets. Each test builds the activity through start, and
 * assertShows reads the content root's first grandchild and the window's screenBrightness.
 */
package jp.dravotro.camera_ktk.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.dravotro.camera_ktk.R;
import jp.dravotro.stubs.Host;
import jp.dravotro.stubs.JpegShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = JpegShadowCamera.class)
public class InformationActivityTest {
	private InformationActivity start(Intent intent) {
		return Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
	}

	private void assertShows(InformationActivity a, int text, float brightness) {
		ViewGroup content = a.findViewById(android.R.id.content);
		// Expects the text view as the first child of the content root's first child. A layout
		// that wraps or reorders that view fails here, even when the text is right.
		assertEquals(a.getString(text), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
		// A value of -1 is the window default (no brightness override) and 1 is full brightness.
		// The zero delta demands an exact match.
		assertEquals(brightness, a.getWindow().getAttributes().screenBrightness, 0);
	}

	/** The first start of the camera opens the guide at the usual brightness. */
	@Test
	public void firstRunShowsGuide() {
		Host.camera();
		Host host = new Host();
		host.launch();
		// The guide intent is whatever MainActivity started next on this fresh first launch. It is
		// passed unchanged to a real InformationActivity.
		assertShows(start(shadowOf(host.activity).getNextStartedActivity()), R.string.information_guide, -1);
	}

	/** Content 2 shows the app information, and hiLux sets full brightness. */
	@Test
	public void appInformationInHiLux() {
		// Built from a plain intent, with no MainActivity involved: content 2 selects the app
		// page, and hiLux true is expected to give brightness 1.
		assertShows(start(new Intent().putExtra("content", 2).putExtra("hiLux", true)), R.string.information_app, 1);
	}
}
