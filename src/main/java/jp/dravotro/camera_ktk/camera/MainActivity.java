/*
 * Activity that shows a camera preview with an OpenGL ES overlay drawn on top of it, plus status,
 * hint and close-image views. Views are placed by scaling a 1794x1080 design layout to the real
 * screen. onCreate creates the overlay scene and the settings, then builds the view tree. Building
 * the tree runs computeLayout first, because every params method reads the density and offsets
 * that computeLayout sets. Other code posts status text, hints, brightness toggles and image URIs
 * through the Handler fields. The lifecycle methods release and resume the preview, session and
 * vibrator, and the first GL surface starts the camera.
 */
package jp.dravotro.camera_ktk.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.dravotro.camera_ktk.LogUtil;
import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.device.CameraSession;
import jp.dravotro.camera_ktk.camera.device.VibratorHelper;
import jp.dravotro.camera_ktk.information.InformationActivity;
import jp.dravotro.camera_ktk.preference.AppSettings;
import jp.dravotro.gl.GLActivity;
import jp.dravotro.gl.GLScene;
import jp.dravotro.gl.SceneFactory;
import jp.dravotro.gl.ui.OverlayController;

/**
 * カメラようのシーンを持つメインアクティビティクラス
 */
public class MainActivity extends GLActivity {
	/**
	 * Holds the screen size with x as the longer side; onResume compares the current size against
	 * it to decide whether to restart.
	 */
	public Point screenSize;
	public CameraController cameraPreview;
	CameraSession cameraSession;
	ImageView closeButton;
	/**
	 * Stays true until the first onSurfaceCreated starts the camera; each later surface only
	 * reloads assets.
	 */
	boolean firstSurface = true;
	/**
	 * Set in onActivityResult, handed to cameraPreview.resume in the next onResume, then cleared.
	 */
	boolean pictureSizeChanged;
	/**
	 * Set by onCameraError; onPause then skips releasing the preview, and onSurfaceCreated skips
	 * loading assets.
	 */
	boolean finished;
	boolean hiLux = false;
	/**
	 * Written under the activity's lock in setSaving; finishSaving reloads the photo texture only
	 * while this is true.
	 */
	boolean saving;
	float aspect;
	int screenWidth, screenHeight;
	/**
	 * Letterbox margins in screen pixels; computeLayout assigns only one of them, so the other
	 * keeps its old value (zero on the first call).
	 */
	int offsetX, offsetY;
	TextView statusText, hintText;
	/**
	 * The post* methods wrap a payload in a Message and send it to one of these handlers, so the
	 * view updates run in the handler.
	 */
	public Handler statusHandler = new StatusTextHandler(this);
	public Handler hintHandler = new HintTextHandler(this);
	public Handler brightnessHandler = new BrightnessHandler(this);
	public Handler uriHandler = new ImageLoadHandler(this);
	/**
	 * Recycled and cleared in onPause, after the close button has let go of it.
	 */
	Bitmap lastBitmap;
	OverlayController overlayController;
	/**
	 * Returns the display size in landscape order; below HONEYCOMB_MR2 it reads the older width
	 * and height getters instead of getSize.
	 */
	private Point getScreenSize()
	{
		Display d = getWindowManager().getDefaultDisplay();
		Point sz = new Point();
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			sz.x = d.getWidth();
			sz.y = d.getHeight();
		}
		else
		{
			sz = new Point();
			d.getSize(sz);
		}
		// Swaps the sides so that x is the longer one; for example, a 1080x1920 portrait size
		// becomes 1920x1080, so rotation alone never changes the result.
		if(sz.x < sz.y)
		{
			int temp = sz.x;
			sz.x = sz.y;
			sz.y = temp;
		}
		LogUtil.logMessage(sz.x + ", " + sz.y);
		return sz;
	}
	/**
	 * 画面サイズからレイアウトの倍率とオフセットを計算する
	 */
	private void computeLayout()
	{
		// ScreenSizeに画面サイズ(横とたて)を(x,y)座標としてPointにして取得
		screenSize = getScreenSize();
		// ScreenSizeのxにセットされている幅をscreenWidthに代入
		screenWidth = screenSize.x;
		// ScreenSizeのyにセットされている高さをscreenHeightに代入
		screenHeight = screenSize.y;
		// 画面の縦横比を求める
		aspect = (float)screenWidth / screenHeight;
		/*
		 * 縦横比が1.6611111以上なら高さ1080を基準に、
		 * それ以外は幅1794を基準に倍率を決める。
		 */
		PreviewLayout.density = (aspect >= 1.6611111f) ? (screenHeight / 1080f)
												: (screenWidth / 1794f);
		// The threshold is the design aspect, 1794/1080. For 1920x1080, density is 1 and offsetX
		// is (1920-1794)/2+0.5, which gives 63. For 1280x800 (aspect 1.6), density is
		// 1280/1794≈0.7135, and offsetY is (800-770.6)/2+0.5, which gives 15.
		if(aspect >= 1.6611111f)
		{
			//0.5を足してintへのキャスト時に四捨五入している。
			offsetX = (int)(((screenWidth -					
					(PreviewLayout.density * 1794)) / 2) + 0.5f);
		}
		else
		{
			offsetY = (int)(((screenHeight - 
					(PreviewLayout.density * 1080)) / 2) + 0.5f);
		}
		// Converts the pixel offsets back into design units, so that (design value + offset) *
		// density gives pixels. For example, 15/0.7135+0.5 gives 21.
		PreviewLayout.offsetX = (int)((offsetX / PreviewLayout.density) + 0.5f);
		PreviewLayout.offsetY = (int)((offsetY / PreviewLayout.density) + 0.5f);
		LogUtil.logMessage("OFFSET_X" + PreviewLayout.offsetX +
				"OFFSET_Y : " + PreviewLayout.offsetY);
	}
	
	/**
	 * The left and top margins (48, 224) match the preview's top-left corner, so the status box
	 * covers the preview area; all values are in design units and are scaled by density.
	 */
	private FrameLayout.LayoutParams statusParams()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(
				(int)((PreviewLayout.offsetX + 48) * PreviewLayout.density),
				(int)((PreviewLayout.offsetY + 224) * PreviewLayout.density),
				(int)((PreviewLayout.offsetX + 669) * PreviewLayout.density),
				(int)((PreviewLayout.offsetY + 48) * PreviewLayout.density)
				);
		return params;
	}
	
	private FrameLayout.LayoutParams closeParams()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		return params;
	}
	
	/**
	 * The preview is 1077 design units wide with a 4:3 height; at density 1 that is 1077x807. The
	 * margins add the pixel offsets directly, where statusParams adds design-unit offsets before
	 * scaling; the two agree up to rounding.
	 */
	private FrameLayout.LayoutParams previewParams()
	{
		int previewWidth = (int) (PreviewLayout.density * 1077);
		FrameLayout.LayoutParams params =
				new FrameLayout.LayoutParams(previewWidth, 
						(int)(previewWidth / 1.3333334f));
		params.setMargins(
				(int)(offsetX + (48 * PreviewLayout.density)),
				(int)(offsetY + (224 * PreviewLayout.density)),
				0, 0);		return params;
	}
	
	private FrameLayout.LayoutParams fullScreenParams()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		return params;
	}
	
	private void startCamera()
	{
		ObjectRegistry.initInstances();
		cameraPreview.resetOptions();
	}
	
	/**
	 * Returns the image at uri, shrunk when it has more than 1920*1000 pixels. For example,
	 * 4000x3000 gives scale min(0.48, 0.64)=0.48 and a 1920x1440 result. Any exception, including
	 * one from a null bitmap, returns null.
	 */
	public Bitmap loadBitmap(Uri uri)
	{
		Bitmap bitmap;
		try
		{		
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			float scale = width * height > 1920 * 1000 ? Math.min(1920f / width, 1920f / height) : 1;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		catch (Exception e)
		{
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Returns the scene created in onCreate.
	 */
	@Override
	public GLScene getScene() {
		return overlayController;
	}

	/**
	 * ステータス表示用のハンドラーにメッセージを送る
	 * @param message
	 */
	public void postMessage(String message)
	{
		Message msg = Message.obtain();
		msg.obj = message;
		statusHandler.sendMessage(msg);
	}
	
	/**
	 * Synchronizes on the activity, so that writes from other threads are seen by finishSaving.
	 */
	public void setSaving(boolean saving)
	{
		synchronized (this)
		{
			this.saving = saving;
		}
	}
	
	public CameraSession getCameraSession()
	{
		return cameraSession;
	}

	/**
	 * Does nothing unless auto review is on; in that case the image load runs in uriHandler.
	 */
	public void postUri(Uri uri)
	{
		if (AppSettings.isAutoReview())
		{
			Message msg = Message.obtain();
			msg.obj = uri;
			uriHandler.sendMessage(msg);
		}
	}

	/**
	 * ヒント表示用のハンドラーにメッセージを送る
	 * @param message
	 */
	public void postHint(String message)
	{
		Message msg = Message.obtain();
		msg.obj = message;
		hintHandler.sendMessage(msg);
	}

	/**
	 * カメラ起動時にエラーを検出した場合にFinishする。
	 */
	public void onCameraError()
	{
		// The flag is set before finish so that the following onPause skips releasing the preview.
		finished = true;
		finish();
		Toast.makeText(this, getString(R.string.can_not_open), Toast.LENGTH_LONG).show();
	}

	/**
	 * computeLayout has to run first, because previewParams, statusParams, hintParams and the text
	 * and padding sizes all read the density and offsets it sets. The overlay is added after the
	 * preview, so it sits above the preview inside base.
	 */
	protected View createContentView()
	{
		// レイアウトの計算
		computeLayout();
		// XMLからビューツリーをインフレート
		FrameLayout topLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.main, null);
		// ビューツリーの最上位の子を取得
		FrameLayout base = (FrameLayout) topLayout.getChildAt(0);
		// カメラプレビューのコントローラを生成
		cameraPreview = new CameraController(this);
		// カメラプレビューを黒背景で真ん中に配置するレイアウト
		RelativeLayout cameraLayout = new RelativeLayout(this);
		cameraLayout.setBackgroundColor(Color.BLACK);
		cameraLayout.setGravity(Gravity.CENTER);
		cameraLayout.addView(cameraPreview.preview);
		// ビューツリーの最上位の子にベースとなるカメラのプレビューを設定
		base.addView(cameraLayout, previewParams());
		// OpenGL ES を有するビューのSetZオーダを設定
		overlayView.setZOrderMediaOverlay(true);
		// カメラプレビューの上にOpenGL ESのビューを重ねる
		base.addView(overlayView, fullScreenParams());
		// ステータスのレイアウトを設定
		LinearLayout status = new LinearLayout(this);
		status.setGravity(Gravity.CENTER);
		// ステータスを設定
		statusText = new TextView(this);
		statusText.setBackgroundColor(0xddd0d0d0);
		statusText.setTextColor(0xdd111111);
		statusText.setTextSize(24 * PreviewLayout.density);
		statusText.setPadding((int)(20 * PreviewLayout.density), (int)(20 * PreviewLayout.density),
				(int)(20 * PreviewLayout.density), (int)(20 * PreviewLayout.density));
		statusText.setText("");
		// Starts GONE, taking no layout space, until a status message arrives.
		statusText.setVisibility(View.GONE);
		statusText.setGravity(Gravity.CENTER);
		status.addView(statusText);
		// ステータスのレイアウトを設定
		topLayout.addView(status, statusParams());
		LinearLayout hint = new LinearLayout(this);
		hint.setGravity(Gravity.CENTER);
		// ヒント用にビューを設定
		hintText =  new TextView(this);
		hintText.setTextColor(0xdd111111);
		hintText.setTextSize(28 * PreviewLayout.density);
		hintText.setText("");
		// INVISIBLE, unlike the status text, so the hint keeps its layout space while hidden.
		hintText.setVisibility(View.INVISIBLE);
		hintText.setGravity(Gravity.CENTER);
		hint.addView(hintText);
		// ヒントのレイアウトを設定
		topLayout.addView(hint, hintParams());
		// 画像を閉じるのレイアウトを設定
		closeButton = new ImageView(this);
		closeButton.setVisibility(View.GONE);
		closeButton.setBackgroundColor(0x88000000);
		int padding = (int)(72 * PreviewLayout.density);
		closeButton.setPadding(padding, padding, padding, padding);
		// タッチイベントのリスナー
		closeButton.setOnTouchListener(new EmptyTouchListener(this));
		// クリックイベントのリスナー
		closeButton.setOnClickListener(new ClearImageClickListener(this));
		// 画像を閉じるを設定
		topLayout.addView(closeButton, closeParams());

		return topLayout;		
	}

	/**
	 * In design units, the margins are left offsetX+1430, top offsetY+532, right offsetX+171 and
	 * bottom offsetY+356. On the 1794x1080 layout this leaves a box about 193 units wide and 192
	 * units tall, placed right of the preview.
	 */
	private FrameLayout.LayoutParams hintParams()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(
				(int)((PreviewLayout.offsetX + 1125 + 134 + 267 - 96)* PreviewLayout.density),
				(int)((PreviewLayout.offsetY + 224 + 404 - 96) * PreviewLayout.density),
				(int)((PreviewLayout.offsetX + 267 - 96) * PreviewLayout.density),
				(int)((PreviewLayout.offsetY + 48 + 404 - 96) * PreviewLayout.density)
				);
		return params;
	}
	
	public void postBrightnessToggle()
	{
		// The brightness message carries no payload, only what=0.
		brightnessHandler.sendEmptyMessage(0);
	}
	
	public void finishSaving()
	{
		// Clears the flag before reloading the texture, so a repeated call does not reload it
		// twice.
		if (saving)
		{
			setSaving(false);
			GameTextures.loadPhotoTexture(this);			
		}
	}
	
	@Override
	public SceneFactory createSceneFactory() {
		return new CameraOverlayRenderer(this, cameraPreview);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Only request code 1 is handled; the flag is set only for RESULT_OK with the
			// picture_size_changed extra set to true.
			case 1:
				if (resultCode == Activity.RESULT_OK
					&& data.getExtras().getBoolean("picture_size_changed", false))
						pictureSizeChanged = true;
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Created before the content view; getScene returns this instance.
		overlayController = new OverlayController
				(this, overlayView, 1.0f, 1, 1, GLScene.DEFAULT_MODE);
		AppSettings.init(getStorage());
		// On first run the defaults are stored and InformationActivity is started on top of this
		// activity.
		if (!AppSettings.isSet()) {
			AppSettings.setDefaults();
			startActivity(new Intent(this, InformationActivity.class));
		}

		
		// Turns hi-lux back on through the brightness handler, so the toggle runs when that
		// message is handled.
		if (AppSettings.isHiLux())
			postBrightnessToggle();
		setContentView(createContentView());
		// Created after the view tree; onPause and onResume both call it.
		cameraSession = new CameraSession(this);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		super.onDrawFrame(gl);
	}

	@Override
	public void onPause() {
		// Skips the release once onCameraError has set finished.
		if(!finished)
			cameraPreview.release();
		super.onPause();
		overlayController.stopListening();
		cameraSession.pause();
		VibratorHelper.release();
		// The hi-lux state is stored over the pause only when keep is set; otherwise it is turned off.
		if (AppSettings.isKeepHiLux())
		{
			AppSettings.setHiLux(hiLux);
		}
		else
			AppSettings.setHiLux(false);
		if (lastBitmap != null)
		{
			// The view lets go of the bitmap first, so it never draws it after recycle frees it.
			closeButton.setImageBitmap(null);
			closeButton.setVisibility(View.GONE);
			lastBitmap.recycle();
			lastBitmap = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Passes the picture-size flag from onActivityResult to the preview, then the flag is
		// cleared.
		cameraPreview.resume(pictureSizeChanged);
		// 写真サイズ変更フラグをリセット
		pictureSizeChanged = false;
		if (AppSettings.isGeotag())
			overlayController.startListening();
		if (AppSettings.isAutoScreenOff())
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		cameraSession.resume();
		VibratorHelper.init(this);
		closeButton.setVisibility(View.GONE);
		
		// 画面サイズが変わっていればアクティビティを再起動する
		if (!getScreenSize().equals(screenSize.x, screenSize.y)) {
			Intent intent = getIntent();
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
		}
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		LogUtil.logMessage("activity : onSerfaceChanged");
		super.onSurfaceChanged(gl, w, h);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		if (!finished)
		{
			// The first surface starts the camera after the assets are loaded; each later surface
			// only reloads the assets.
			if (firstSurface)
			{
				GameTextures.initAssets(this);
				startCamera();
				firstSurface = false;
			}
			else
				GameTextures.reloadAssets(this);
		}
		LogUtil.logMessage("activity : onSerfaceCreated");
	}
}
