/*
 * Drives one android.hardware.Camera through open, preview, focus, capture and release, and holds
 * the option lists, exposure, focus areas and histogram built from the camera's parameters. resume
 * opens the camera and starts a preview whose frames feed the histogram; release saves the
 * selections and frees the camera. Most methods use camera with no null check, so they belong
 * between a successful resume and release. Shooting runs as a chain: shoot may first wait for
 * focus, startShots sets the shot and timer counts, takePicture fires, and onPictureTaken saves
 * the JPEG and either fires again or clears focus. The state field and the shots count gate each
 * step.
 */
package jp.dravotro.camera_ktk.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dravotro.camera_ktk.LogUtil;
import jp.dravotro.camera_ktk.camera.device.VibratorHelper;
import jp.dravotro.camera_ktk.camera.preview.ExposureControl;
import jp.dravotro.camera_ktk.camera.preview.FocusAreas;
import jp.dravotro.camera_ktk.camera.preview.Histogram;
import jp.dravotro.camera_ktk.camera.preview.PreviewSizeChooser;
import jp.dravotro.camera_ktk.camera.preview.options.DriveModeOptions;
import jp.dravotro.camera_ktk.camera.preview.options.FlashOptions;
import jp.dravotro.camera_ktk.camera.preview.options.FocusOptions;
import jp.dravotro.camera_ktk.camera.preview.options.OptionList;
import jp.dravotro.camera_ktk.camera.preview.options.PictureSizeOptions;
import jp.dravotro.camera_ktk.camera.preview.options.WhiteBalanceOptions;
import jp.dravotro.camera_ktk.preference.AppSettings;

/**
 * カメラを開き、プレビュー、フォーカス、撮影と保存、各設定の反映を受け持つ
 */
public class CameraController implements Camera.AutoFocusCallback, Camera.PreviewCallback,
		Camera.PictureCallback, Camera.ShutterCallback, Camera.FaceDetectionListener,
		SurfaceHolder.Callback {
	final MainActivity activity;
	public final SurfaceView preview;
	public Camera camera;
	/**
	 * Goes from Idle to Wait in startFocus, to FocusSucceed or FocusFail in onAutoFocus, and to
	 * Shutter in takePicture. It returns to Idle in resetFocus or release.
	 */
	public CameraState state = CameraState.Idle;
	public WhiteBalanceOptions whiteBalance;
	public FlashOptions flashMode;
	public FocusOptions focusMode;
	public DriveModeOptions drive;
	public PictureSizeOptions pictureSize;
	public ExposureControl exposure;
	public FocusAreas focusAreas;
	public Histogram histogram;
	public PreviewSizeChooser previewSize;
	boolean running;
	/**
	 * True only while face detection was actually started, so stopFaceDetection knows whether
	 * there is anything to stop.
	 */
	boolean detecting;
	/** 合焦したら撮影する */
	boolean shotPending;
	/** 撮影中の残り枚数(セルフタイマーの待ちを含む) */
	int shots;
	/** セルフタイマーの残り秒数 */
	int countdown;
	/**
	 * Bound to the main looper, so the self-timer ticks and the shot they end both run on the main
	 * thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable timer = new Runnable() {
		@Override
		public void run() {
			// Example with a 3 second timer: the first call shows 3, after one second 2, then 1.
			// On the fourth call countdown is 0, so the hint is cleared and the picture is taken
			// about three seconds after the start.
			if (countdown > 0) {
				activity.postHint(String.valueOf(countdown--));
				handler.postDelayed(this, 1000);
			} else {
				activity.postHint("");
				takePicture();
			}
		}
	};

	public CameraController(MainActivity activity) {
		this.activity = activity;
		preview = new SurfaceView(activity);
		preview.getHolder().addCallback(this);
	}

	public boolean isRunning() {
		return running;
	}

	public void resume(boolean pictureSizeChanged) {
		try {
			// Camera.open throws when the camera is busy and returns null when there is no
			// back-facing camera; both cases end in onCameraError.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			activity.onCameraError();
			return;
		}
		Camera.Parameters params = camera.getParameters();
		Resources res = activity.getResources();
		// The option lists and exposure are built only on the first resume and are kept across
		// later pauses, so their selections survive.
		if (whiteBalance == null) {
			whiteBalance = new WhiteBalanceOptions(params.getSupportedWhiteBalance(),
					params.isAutoWhiteBalanceLockSupported(), res);
			flashMode = new FlashOptions(params.getSupportedFlashModes(), res);
			focusMode = new FocusOptions(params.getSupportedFocusModes(), res);
			drive = new DriveModeOptions(res);
			exposure = new ExposureControl(params.getMaxExposureCompensation(),
					params.getExposureCompensationStep(), params.isAutoExposureLockSupported());
		}
		// The picture size list is kept unless none exists yet or the caller passes
		// pictureSizeChanged.
		if (pictureSize == null || pictureSizeChanged)
			pictureSize = new PictureSizeOptions(params.getSupportedPictureSizes(), res);
		// The preview size, focus areas and histogram are chosen once, from the largest picture
		// size and the screen size.
		if (previewSize == null) {
			previewSize = new PreviewSizeChooser(params.getSupportedPreviewSizes(),
					pictureSize.getLargest(), activity.screenSize);
			focusAreas = new FocusAreas(previewSize, params.getMaxNumFocusAreas(), 0);
			histogram = new Histogram(previewSize, params.getPreviewFormat());
		}
		// The preview size has to be in the parameters before startPreview runs.
		params.setPreviewSize(previewSize.width, previewSize.height);
		camera.setParameters(params);
		// 4:3 でないプレビューは 1077x808 の枠の中に帯を付けて収める
		float aspect = (float) previewSize.width / previewSize.height;
		// Example with a 16:9 preview: aspect is about 1.778, so borderWidth is 0 and borderHeight
		// is (808 - 1077 / 1.778) / 2, about 101. A square preview instead gets borderWidth (1077
		// - 808) / 2 = 134 and borderHeight 0. At exactly 4:3 the int cast turns the tiny negative
		// band into 0.
		PreviewLayout.borderWidth = aspect > 4f / 3 ? 0 : (int) ((1077 - 808 * aspect) / 2);
		PreviewLayout.borderHeight = aspect > 4f / 3 ? (int) ((808 - 1077 / aspect) / 2) : 0;
		// The view size is the box minus both bands, scaled from reference units to screen pixels
		// by density.
		preview.setLayoutParams(new RelativeLayout.LayoutParams(
				(int) ((1077 - PreviewLayout.borderWidth * 2) * PreviewLayout.density),
				(int) ((808 - PreviewLayout.borderHeight * 2) * PreviewLayout.density)));
		// サーフェスがまだなくても表示先を渡しておき、プレビューを始める
		surfaceCreated(preview.getHolder());
		startPreview();
		// 初回はコントロールがまだないので、GL スレッドからの resetOptions を待つ
		if (ObjectRegistry.exposureDial != null)
			resetOptions();
	}

	/**
	 * 各設定をコントロールとカメラに反映する
	 */
	public void resetOptions() {
		// Pushes every saved selection to both the on-screen controls and the camera in one
		// setParameters call. A list with no selection leaves the camera's own value in place.
		Camera.Parameters params = camera.getParameters();
		whiteBalance.showSelection();
		flashMode.showSelection();
		focusMode.showSelection();
		drive.showSelection();
		if (whiteBalance.hasSelection)
			params.setWhiteBalance(whiteBalance.current());
		if (flashMode.hasSelection)
			params.setFlashMode(flashMode.current());
		if (focusMode.hasSelection)
			params.setFocusMode(focusMode.current());
		exposure.apply();
		params.setExposureCompensation(exposure.exposure);
		pictureSize.reapply();
		Camera.Size size = pictureSize.getSelected();
		params.setPictureSize(size.width, size.height);
		camera.setParameters(params);
	}

	public void release() {
		whiteBalance.saveIndex();
		flashMode.saveIndex();
		focusMode.saveIndex();
		drive.saveIndex();
		exposure.save();
		pictureSize.savePreference();
		// 止めたセルフタイマーの表示も消す
		handler.removeCallbacks(timer);
		activity.postHint("");
		// Clearing shots and shotPending matters because startFocus and shoot both refuse to run
		// while shots is above zero.
		shots = 0;
		shotPending = false;
		stopFaceDetection();
		camera.stopPreview();
		camera.setPreviewCallbackWithBuffer(null);
		camera.release();
		camera = null;
		running = false;
		state = CameraState.Idle;
	}

	private void startPreview() {
		// The histogram buffer is queued before the callback is set, and onPreviewFrame hands it
		// back after each frame.
		camera.addCallbackBuffer(histogram.buffer);
		camera.setPreviewCallbackWithBuffer(this);
		camera.startPreview();
		running = true;
		// Face detection runs only when the focus mode asks for it and the camera can detect at
		// least one face.
		detecting = focusMode.isFaceDetection() && camera.getParameters().getMaxNumDetectedFaces() > 0;
		if (detecting) {
			camera.setFaceDetectionListener(this);
			camera.startFaceDetection();
		}
	}

	private void stopFaceDetection() {
		if (detecting)
			camera.stopFaceDetection();
		detecting = false;
		// Old faces are dropped so they are not used once detection has stopped.
		focusAreas.setFaces(null);
	}

	//---------------------------------------------------------------------
	// フォーカス
	//---------------------------------------------------------------------
	public void startFocus() {
		// Focus is refused while a picture is being taken, during a burst or a self-timer, and in
		// a mode that cannot focus.
		if (state == CameraState.Shutter || shots > 0 || !focusMode.isFocusable())
			return;
		Camera.Parameters params = camera.getParameters();
		// White balance is locked at focus time only when the setting allows it and the camera
		// supports the lock.
		if (canLockWhiteBalance(params)) {
			params.setAutoWhiteBalanceLock(true);
			camera.setParameters(params);
		}
		// The state goes to Wait before autoFocus runs, because onAutoFocus ignores any result
		// that arrives in another state.
		state = CameraState.Wait;
		camera.autoFocus(this);
	}

	public void releaseFocus() {
		// During capture or a burst the focus is kept; onPictureTaken calls resetFocus after the
		// last shot.
		if (state != CameraState.Shutter && shots == 0)
			resetFocus();
	}

	private void resetFocus() {
		camera.cancelAutoFocus();
		Camera.Parameters params = camera.getParameters();
		setAreas(params, focusAreas.clearAreas());
		// White balance is unlocked whenever the camera supports the lock, even if this focus
		// cycle never locked it.
		if (params.isAutoWhiteBalanceLockSupported())
			params.setAutoWhiteBalanceLock(false);
		camera.setParameters(params);
		state = CameraState.Idle;
	}

	/** タッチした位置(キャンバス座標)にピントを合わせる */
	public void focusAt(float x, float y) {
		// The touch is ignored unless the mode is touch focus, the focus areas are enabled and the
		// mode can focus.
		if (!focusMode.isTouchFocus() || !focusAreas.enabled || !focusMode.isFocusable())
			return;
		Camera.Parameters params = camera.getParameters();
		setAreas(params, focusAreas.computeAreas(x, y));
		camera.setParameters(params);
		startFocus();
	}

	@SuppressWarnings("unchecked")
	private void setAreas(Camera.Parameters params, List areas) {
		// A null list leaves both the focus and the metering areas unchanged.
		if (areas != null) {
			params.setFocusAreas(areas);
			// Metering areas follow the focus areas only on cameras that allow at least one
			// metering area.
			if (params.getMaxNumMeteringAreas() > 0)
				params.setMeteringAreas(areas);
		}
	}

	private boolean canLockWhiteBalance(Camera.Parameters params) {
		return AppSettings.isWbLock() && params.isAutoWhiteBalanceLockSupported();
	}

	/** 音の設定が「オフ」、または「自動」で消音中 */
	private boolean isSilent() {
		String sound = AppSettings.getSound();
		// Because && binds tighter than ||, this means off, or auto while the ringer mode is not
		// normal.
		return sound.equals("sound_off")
				|| sound.equals("sound_auto") && activity.getCameraSession().isMuted();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// 撮影が始まった後や解除された後の通知は無視する
		if (state != CameraState.Wait)
			return;
		// After a failure the state is FocusFail. Under focus priority, shoot then does nothing
		// until releaseFocus brings the state back to Idle.
		state = success ? CameraState.FocusSucceed : CameraState.FocusFail;
		if (success) {
			if (!isSilent())
				GameTextures.focusSound.play(1);
			VibratorHelper.vibrate();
		}
		// A shot waiting for focus is taken only on success; on failure it is dropped.
		if (shotPending) {
			shotPending = false;
			if (success)
				startShots();
		}
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		focusAreas.setFaces(faces.length > 0 ? faces : null);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		histogram.computeHistogram(data);
		// Returning the buffer is required: with buffered callbacks, no frame is delivered while
		// no buffer is queued.
		camera.addCallbackBuffer(data);
	}

	//---------------------------------------------------------------------
	// 撮影
	//---------------------------------------------------------------------
	/** タッチシャッターを離した */
	public void releaseTouchShutter() {
		shoot();
	}

	/** カメラキーを押した */
	public void pressShutter() {
		shoot();
	}

	/** カメラキーを離した: 合焦待ちの撮影を取り消す */
	public void releaseShutter() {
		shotPending = false;
		releaseFocus();
	}

	private void shoot() {
		if (state == CameraState.Shutter || shots > 0)
			return;
		// フォーカス優先では合焦してから撮る
		if (AppSettings.getAfPriority().equals("focus") && focusMode.isFocusable()) {
			// Under focus priority, starting from Idle: startFocus moves to Wait, so the shot is
			// marked pending and onAutoFocus takes it. From FocusSucceed the shot is taken at
			// once, and from FocusFail it is not taken.
			if (state == CameraState.Idle)
				startFocus();
			if (state == CameraState.Wait)
				shotPending = true;
			if (state != CameraState.FocusSucceed)
				return;
		}
		startShots();
	}

	private void startShots() {
		// While shots is above zero, new focus requests and shots are refused.
		shots = drive.getBurstCount();
		countdown = drive.getTimerSeconds();
		// The first tick runs at once, so the count appears without a delay.
		if (countdown > 0)
			timer.run();
		else
			takePicture();
	}

	private void takePicture() {
		Camera.Parameters params = camera.getParameters();
		// Geotags come from the scene's last location only when geotagging is on. With no
		// location, GPS data left from an earlier shot is removed.
		Location location = AppSettings.isGeotag() ? activity.getScene().getLastLocation() : null;
		if (location != null) {
			params.setGpsLatitude(location.getLatitude());
			params.setGpsLongitude(location.getLongitude());
			params.setGpsAltitude(location.getAltitude());
			// Location time is in milliseconds, while the GPS timestamp is in seconds.
			params.setGpsTimestamp(location.getTime() / 1000);
			params.setGpsProcessingMethod(location.getProvider());
		} else
			params.removeGpsData();
		if (canLockWhiteBalance(params))
			params.setAutoWhiteBalanceLock(true);
		camera.setParameters(params);
		camera.enableShutterSound(!isSilent());
		// Face detection stops before capture; startPreview in onPictureTaken starts it again if
		// the mode still asks for it.
		stopFaceDetection();
		state = CameraState.Shutter;
		// This object takes the shutter and JPEG callbacks; no raw callback is given.
		camera.takePicture(this, null, this);
	}

	@Override
	public void onShutter() {
		// シャッター音を鳴らすために渡すだけ
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The uri is null when saving failed.
		activity.postUri(save(data));
		activity.setSaving(true);
		// The camera stops its preview after taking a picture, so the preview is restarted before
		// any next shot.
		startPreview();
		// Example burst of 3: shots goes 3, 2, 1, 0 across three callbacks. After the third
		// callback, resetFocus returns the state to Idle.
		if (--shots > 0)
			takePicture();
		else
			resetFocus();
	}

	/** JPEG をメディアストアに保存する。失敗したら null */
	private Uri save(byte[] data) {
		// One timestamp serves both the file name and the date folder, so the two always agree.
		Date now = new Date();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME,
				new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss_SSS'.jpg'", Locale.US).format(now));
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		String path = Environment.DIRECTORY_PICTURES + "/CameraKTK";
		if (AppSettings.isMakeDateDir())
			path += new SimpleDateFormat("'/'yyyy-MM-dd", Locale.US).format(now);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, path);
		ContentResolver resolver = activity.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = resolver.openOutputStream(uri)) {
			out.write(data);
		} catch (IOException e) {
			// If the write fails, the inserted entry is deleted so no empty image is left in the
			// media store.
			resolver.delete(uri, null, null);
			return null;
		}
		return uri;
	}

	//---------------------------------------------------------------------
	// 設定の選択
	//---------------------------------------------------------------------
	/** 選択肢を選び、選択が変わったらカメラのパラメータ key (null なら無し) に設定する */
	private boolean change(OptionList list, int index, String key) {
		if (!list.hasSelection)
			return false;
		String old = list.current();
		String value = list.select(index);
		// A null or unchanged value returns false and leaves the camera untouched.
		if (value == null || value.equals(old))
			return false;
		// With a null key only the list changes, as with drive mode.
		if (key != null) {
			Camera.Parameters params = camera.getParameters();
			params.set(key, value);
			camera.setParameters(params);
		}
		return true;
	}

	public boolean selectWhiteBalance(int index) {
		return change(whiteBalance, index, "whitebalance");
	}

	public boolean selectFlashMode(int index) {
		return change(flashMode, index, "flash-mode");
	}

	public boolean selectFocusMode(int index) {
		return change(focusMode, index, "focus-mode");
	}

	/** ドライブモード */
	public boolean selectDrive(int index) {
		return change(drive, index, null);
	}

	/** 写真サイズ */
	public boolean selectPictureSize(int index) {
		Camera.Size old = pictureSize.getSelected();
		Camera.Size size = pictureSize.select(index);
		// Camera.Size.equals compares width and height, so picking the current size again returns
		// false.
		if (size == null || size.equals(old))
			return false;
		Camera.Parameters params = camera.getParameters();
		params.setPictureSize(size.width, size.height);
		camera.setParameters(params);
		return true;
	}

	/** 露出補正ダイヤルを回した */
	public void turnExposureDial(int steps) {
		exposure.adjust(steps);
		Camera.Parameters params = camera.getParameters();
		params.setExposureCompensation(exposure.exposure);
		camera.setParameters(params);
		exposure.apply();
	}

	/** AE ロックの切り替え */
	public void toggleAELock() {
		// Nothing happens unless exposure reports the lock as enabled. toggleLock gives the new
		// lock state.
		if (exposure.aeLockEnabled) {
			Camera.Parameters params = camera.getParameters();
			params.setAutoExposureLock(exposure.toggleLock());
			camera.setParameters(params);
		}
	}

	//---------------------------------------------------------------------
	// サーフェス
	//---------------------------------------------------------------------
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 実機ではサーフェスができてから表示先を渡し直す
		if (camera != null) {
			try {
				// A failure here is only logged.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				LogUtil.logMessage("setPreviewDisplay : " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
