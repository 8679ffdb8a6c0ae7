/*
 * Robolectric tests that call the camera's rule classes directly. They cover exposure stepping and
 * limits, option lists and saved indices, picture size categories, preview size choice, focus
 * areas, the histogram and canvas-to-camera coordinates. Several of these touch AppSettings or
 * static fields, so setUp and launch reset that shared state first.
 */
package jp.dravotro.camera_ktk.camera;

import static org.junit.Assert.*;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.dravotro.camera_ktk.camera.capture.CoordinateConverter;
import jp.dravotro.camera_ktk.camera.control.Control;
import jp.dravotro.camera_ktk.camera.control.ScrollDial;
import jp.dravotro.camera_ktk.camera.preview.ExposureControl;
import jp.dravotro.camera_ktk.camera.preview.FocusAreas;
import jp.dravotro.camera_ktk.camera.preview.Histogram;
import jp.dravotro.camera_ktk.camera.preview.PreviewSizeChooser;
import jp.dravotro.camera_ktk.camera.preview.options.DriveModeOptions;
import jp.dravotro.camera_ktk.camera.preview.options.FlashOptions;
import jp.dravotro.camera_ktk.camera.preview.options.FocusOptions;
import jp.dravotro.camera_ktk.camera.preview.options.PictureSizeOptions;
import jp.dravotro.camera_ktk.camera.preview.options.WhiteBalanceOptions;
import jp.dravotro.camera_ktk.preference.AppSettings;
import jp.dravotro.framework.gl.TextureRegion;
import jp.dravotro.stubs.Host;
import jp.dravotro.stubs.JpegShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = JpegShadowCamera.class)
public class RulesTest {
	Camera camera;

	@Before
	public void setUp() {
		// Camera.Size is an inner class, so this opened camera is the enclosing instance that the
		// size helpers need.
		camera = Camera.open();
		// The offsets are static and coordinateConversion sets offsetX to 30, so both are reset
		// before every test.
		PreviewLayout.offsetX = PreviewLayout.offsetY = 0;
	}

	private MainActivity launch() {
		MainActivity activity = new Host().launch();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		return activity;
	}

	private List<Camera.Size> sizes(int... wh) {
		List<Camera.Size> list = new ArrayList<>();
		for (int i = 0; i < wh.length; i += 2)
			list.add(camera.new Size(wh[i], wh[i + 1]));
		return list;
	}

	private PreviewSizeChooser chooser(int w, int h) {
		return new PreviewSizeChooser(sizes(w, h), camera.new Size(w, h), new Point(800, 480));
	}

	private static boolean disabled(Control c) {
		return c.bounds.origin.x == -1000f;
	}

	/** Exposure steps, the ±2 EV limit, unsupported compensation and AE lock, saving, and the dial's ±135 stop. */
	@Test
	public void exposureStepsAndLimits() {
		launch();
		ExposureControl third = new ExposureControl(6, 0.333333f, true);
		assertEquals(0, third.stepScale);
		// Both third-step limits equal 2 EV, since 6 × 1/3 = 2; beyond them adjust clamps, so 9
		// gives 6 and -20 gives -6.
		assertEquals(6, third.adjust(9));
		assertEquals(-6, third.adjust(-20));
		ExposureControl half = new ExposureControl(6, 0.5f, false);
		// Half steps cap at 4, since 4 × 0.5 = 2 EV. Built with false as its last argument, this
		// control's apply disables the AE lock key, and toggleLock leaves it unlocked.
		assertEquals(4, half.adjust(5));
		half.apply();
		assertTrue(disabled(ObjectRegistry.aeLockKey));
		assertFalse(disabled(ObjectRegistry.exposureDial));
		half.toggleLock();
		// save stores 0 until keep_exposure is on, and then stores the current 4.
		half.save();
		assertFalse(half.locked);
		assertEquals(0, AppSettings.getExposure());
		AppSettings.putBoolean("keep_exposure", true);
		half.save();
		assertEquals(4, AppSettings.getExposure());
		AppSettings.setExposure(0);
		ExposureControl quarter = new ExposureControl(12, 0.25f, true);
		// Quarter steps move in pairs, a step value of 0.5: adjust(3) gives 6, then adjust(2) adds
		// 4 but clamps at 8, which is 2 EV.
		assertEquals(0.5f, quarter.getStepValue(), 0f);
		assertEquals(6, quarter.adjust(3));
		assertEquals(8, quarter.adjust(2));
		assertEquals(3, new ExposureControl(12, 1 / 6f, true).adjust(1));
		ExposureControl none = new ExposureControl(0, 0f, true);
		assertFalse(none.canAdjust);
		none.apply();
		assertTrue(disabled(ObjectRegistry.exposureDial));
		ScrollDial dial = new ScrollDial();
		ScrollDial.setScrollScale(1);
		// turn reports whether the dial moved. At scroll scale 1, two units reach the 135 stop and
		// one more fails; four back reach the other stop, so one more fails again.
		assertTrue(dial.turn(2));
		assertFalse(dial.turn(1));
		assertEquals(135f, dial.position, 0f);
		assertTrue(dial.turn(-4));
		assertFalse(dial.turn(-1));
	}

	/** Option lists: getValueNames order, unsupported names dropped, no selection, saved index, select, save, drive and focus rules. */
	@Test
	public void optionFilteringAndSavedIndices() {
		MainActivity activity = launch();
		AppSettings.setFlash(4);
		FlashOptions flash = new FlashOptions(Arrays.asList("torch", "bogus", "off", "auto"), activity.getResources());
		// Bogus is dropped, giving auto, off, torch; the stored index 4 lies past these three, and
		// auto is current.
		assertEquals("auto", flash.current());
		assertArrayEquals(new TextureRegion[] { GameTextures.flashAuto, GameTextures.flashOff,
				GameTextures.flashTorch }, flash.getOptions());
		assertEquals("torch", flash.select(2));
		assertNull(flash.select(3));
		assertEquals("torch", flash.current());
		// saveIndex writes 0 unless keep_flash is on, and then writes the selected index 2.
		flash.saveIndex();
		assertEquals(0, AppSettings.getFlash());
		AppSettings.putBoolean("keep_flash", true);
		flash.saveIndex();
		assertEquals(2, AppSettings.getFlash());
		WhiteBalanceOptions wb = new WhiteBalanceOptions(null, true, activity.getResources());
		assertFalse(wb.hasSelection);
		wb.showSelection();
		assertTrue(disabled(ObjectRegistry.whiteBalanceKey));
		FocusOptions focus = new FocusOptions(Arrays.asList("fixed"), activity.getResources());
		assertFalse(focus.hasSelection);
		assertFalse(focus.isFocusable());
		focus = new FocusOptions(Arrays.asList("infinity", "auto"), activity.getResources());
		assertTrue(focus.isFocusable());
		focus.select(1);
		assertFalse(focus.isFocusable());
		// Stored drive 2 is a 2 s timer with one shot, 3 is a 12 s timer, and 1 is three shots
		// with no timer (-1).
		AppSettings.setDrive(2);
		DriveModeOptions drive = new DriveModeOptions(activity.getResources());
		assertEquals(2, drive.getTimerSeconds());
		assertEquals(1, drive.getBurstCount());
		drive.select(3);
		assertEquals(12, drive.getTimerSeconds());
		drive.select(1);
		assertEquals(-1, drive.getTimerSeconds());
		assertEquals(3, drive.getBurstCount());
	}

	/** Picture sizes: six categories by area and aspect, labels, first-run flags, rebuild and a stale stored index. */
	@Test
	public void pictureSizeCategoriesAndRebuild() {
		MainActivity activity = launch();
		// Seven sizes, for example 3000 × 2400 = 7.2MP, 4000 × 2250 = 9.0MP wide and 2560 × 1600 =
		// 4.1MP. The first six fill the six categories, so only indices 0 to 5 are supported, and
		// the seventh still gets a stored flag.
		List<Camera.Size> all = sizes(3000, 2400, 4000, 2250, 1600, 1500, 2560, 1600, 1200, 800, 1920, 1080, 4000, 3000);
		PictureSizeOptions options = new PictureSizeOptions(all, activity.getResources());
		TextureRegion[] icons = { GameTextures.sizeNormal, GameTextures.sizeNormalWide, GameTextures.sizeMid,
				GameTextures.sizeMidWide, GameTextures.sizeSmall, GameTextures.sizeSmallWide };
		assertArrayEquals(icons, options.getOptions());
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), AppSettings.getSupportedPictureSizes());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("pictureSize_6"));
		options.select(0);
		assertEquals("7.2MP", ObjectRegistry.pictureSizeKey.label);
		options.select(1);
		assertEquals("9.0MP Wide", ObjectRegistry.pictureSizeKey.label);
		options.select(3);
		assertEquals("4.1MP", ObjectRegistry.pictureSizeKey.label);
		// With size 0 off and size 6 on, the options become sizes 1 to 6. Stored index 6 lies past
		// them, and the first, all.get(1), is selected; 4000 × 3000 takes the last slot with the
		// normal icon.
		AppSettings.putBoolean("pictureSize_0", false);
		AppSettings.putBoolean("pictureSize_6", true);
		AppSettings.setPictureSize(6);
		options = new PictureSizeOptions(all, activity.getResources());
		assertSame(all.get(1), options.getSelected());
		assertSame(all.get(6), options.select(5));
		assertSame(icons[0], options.getOptions()[5]);
		options = new PictureSizeOptions(all.subList(0, 6), activity.getResources());
		assertSame(all.get(5), options.select(5));
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), AppSettings.getSupportedPictureSizes());
	}

	/** The biggest preview with the picture's aspect, else the biggest preview overall. */
	@Test
	public void previewSizeChoice() {
		List<Camera.Size> previews = sizes(640, 480, 1440, 1080, 1920, 1080, 1280, 960);
		// 4000 × 3000 is 4:3 and 1440 × 1080 is the largest 4:3 preview. 3000 × 2000 matches no
		// preview's aspect, so the largest preview overall, 1920 × 1080, wins.
		PreviewSizeChooser sc = new PreviewSizeChooser(previews, camera.new Size(4000, 3000), new Point(800, 480));
		assertEquals(1440, sc.width);
		sc = new PreviewSizeChooser(previews, camera.new Size(3000, 2000), new Point(800, 480));
		assertEquals(1920, sc.width);
		assertEquals(1080, sc.height);
	}

	/** Focus areas: 128x128 around the point, null near the edge or past the stretched edge, and clearing. */
	@Test
	public void focusAreasAtTheEdges() {
		FocusAreas areas = new FocusAreas(chooser(1440, 1080), 1, 0);
		// 855.75, 654 maps to 500, -500, and the area spans that point ±64, 128 on a side.
		List list = areas.computeAreas(855.75f, 654f);
		assertEquals(new Rect(436, -564, 564, -436), ((Camera.Area) list.get(0)).rect);
		assertEquals(500f, areas.focusPoint.x, 0f);
		assertEquals(-500f, areas.focusPoint.y, 0f);
		assertNotNull(areas.computeAreas(586.5f, 755f));
		// Near the right edge the area is null, and with a 1920 × 1080 preview the same point that
		// worked above is also null.
		assertNull(areas.computeAreas(1098f, 452f));
		assertNull(new FocusAreas(chooser(1920, 1080), 1, 0).computeAreas(586.5f, 755f));
		assertEquals(new Rect(-64, -64, 64, 64), ((Camera.Area) areas.clearAreas().get(0)).rect);
		assertNull(new FocusAreas(chooser(1440, 1080), 0, 0).clearAreas());
	}

	/** Histogram: every fifth frame, signed bytes as unsigned bins, only pixelCount bytes, bins cleared. */
	@Test
	public void histogramBins() {
		Histogram histogram = new Histogram(chooser(4, 2), ImageFormat.NV21);
		// A 4 × 2 preview has eight pixels; the last two bytes lie beyond that count and are
		// ignored.
		byte[] frame = { 0, 3, 4, -1, -128, 127, 0, 0, -1, -1 };
		for (int i = 0; i < 4; i++)
			histogram.computeHistogram(frame);
		// Only every fifth call fills the bins, so four calls leave them empty.
		assertEquals(0, histogram.bins[0]);
		histogram.computeHistogram(frame);
		// Bins hold four values each, read unsigned: 0, 3, 0 and 0 fall in bin 0, -1 (255) in bin
		// 63, and -128 (128) in bin 32.
		assertEquals(4, histogram.bins[0]);
		assertEquals(1, histogram.bins[63]);
		assertEquals(1, histogram.bins[32]);
		for (int i = 0; i < 5; i++)
			histogram.computeHistogram(new byte[8]);
		// Bins are cleared before each counted frame: eight zero pixels give 8 in bin 0 and leave
		// nothing in bin 63.
		assertEquals(8, histogram.bins[0]);
		assertEquals(0, histogram.bins[63]);
	}

	/** Canvas to camera area coordinates (y flipped) and back, with a horizontal offset. */
	@Test
	public void coordinateConversion() {
		PreviewLayout.offsetX = 30;
		// With offsetX 30, x 78 to 1155 maps to -1000 to 1000, with 616.5 as 0; y is flipped, 856
		// to 48, with 452 as 0.
		assertEquals(-1000, CoordinateConverter.toNormalizedX(78));
		assertEquals(-1000, CoordinateConverter.toNormalizedY(856));
		assertEquals(1000, CoordinateConverter.toNormalizedX(1155));
		assertEquals(1000, CoordinateConverter.toNormalizedY(48));
		assertEquals(0, CoordinateConverter.toNormalizedX(616.5f));
		assertEquals(0, CoordinateConverter.toNormalizedY(452));
		assertEquals(78f, CoordinateConverter.toPixelX(-1000), 0f);
		assertEquals(856f, CoordinateConverter.toPixelY(-1000), 0f);
		assertEquals(500, CoordinateConverter.toNormalizedX(CoordinateConverter.toPixelX(500)));
		assertEquals(-500, CoordinateConverter.toNormalizedY(CoordinateConverter.toPixelY(-500)));
	}
}
