/*
 * Loads three atlas textures from asset images and cuts each into named rectangles. It also builds
 * a fourth texture from a media-store thumbnail and loads the focus sound, all into static fields
 * that other classes read. initAssets does the full load once. reloadAssets reloads the three
 * atlases in place and rebuilds only the photo texture, so it depends on initAssets having run.
 * loadPhotoTexture hands its new region to ObjectRegistry.playKey when that control exists, which
 * keeps the key's image in step with the rebuilt texture.
 */
package jp.dravotro.camera_ktk.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import jp.dravotro.camera_ktk.LogUtil;
import jp.dravotro.gl.GLActivity;
import jp.dravotro.framework.gl.Sound;
import jp.dravotro.framework.gl.Texture;
import jp.dravotro.framework.gl.TextureRegion;

/*
 * テクスチャおよび効果音ファイルへの参照を保持するクラス。
 */

public class GameTextures{
	/**
	 * Atlas from texture_1.png; the regions below it, down to emptyRegion, are cut from it.
	 */
	public static Texture mainTexture;
	public static TextureRegion previewFrameRegion;
	public static TextureRegion shutterFlashRegion;
	public static TextureRegion outerMaskRegion;
	public static TextureRegion dialRegion;
	public static TextureRegion dialAltRegion;
	public static TextureRegion dialDisabledRegion;
	public static TextureRegion dialMarkerRegion;
	public static TextureRegion shutterRegion;
	public static TextureRegion buttonBackRegion;
	public static TextureRegion aeLockRegion;
	public static TextureRegion buttonDisabledRegion;
	public static TextureRegion displayRegion;
	public static TextureRegion menuRegion;
	public static TextureRegion emptyRegion;

	/**
	 * Atlas from texture_2.png, source of the regions down to sliderKnobRegion.
	 */
	public static Texture secondTexture;
	public static TextureRegion settingBackRegion;
	public static TextureRegion settingDisabledRegion;
	public static TextureRegion wbAuto;
	public static TextureRegion wbDaylight;
	public static TextureRegion wbCloudy;
	public static TextureRegion wbFluorescent;
	public static TextureRegion wbIncandescent;
	public static TextureRegion flashAuto;
	public static TextureRegion flashOn;
	public static TextureRegion flashOff;
	public static TextureRegion flashRedEye;
	public static TextureRegion flashTorch;
	public static TextureRegion focusAuto;
	public static TextureRegion focusContinuous;
	public static TextureRegion focusMacro;
	public static TextureRegion focusInfinity;
	public static TextureRegion driveSingle;
	public static TextureRegion driveRapid;
	public static TextureRegion driveTimerShort;
	public static TextureRegion driveTimerLong;
	public static TextureRegion sizeNormal;
	public static TextureRegion sizeNormalWide;
	public static TextureRegion sizeMid;
	public static TextureRegion sizeMidWide;
	public static TextureRegion sizeSmall;
	public static TextureRegion sizeSmallWide;
	public static TextureRegion sliderTrackRegion;
	public static TextureRegion sliderKnobRegion;

	/**
	 * Atlas from texture_3.png, source of the regions down to horizonTiltRegion.
	 */
	public static Texture thirdTexture;
	public static TextureRegion lcdBarRegion;
	public static TextureRegion lcdOffRegion;
	public static TextureRegion lcdBarAltRegion;
	public static TextureRegion lcdOffAltRegion;
	public static TextureRegion batteryIconRegion;
	public static TextureRegion batteryBarRegion;
	public static TextureRegion soundIconRegion;
	public static TextureRegion geotagIconRegion;
	public static TextureRegion hiLuxIconRegion;
	public static TextureRegion aeLockIconRegion;
	public static TextureRegion meterRegion;
	public static TextureRegion meterAltRegion;
	public static TextureRegion meterNeedleRegion;
	public static TextureRegion histogramRegion;
	public static TextureRegion histogramBarRegion;
	public static TextureRegion faceWaitTargetRegion;
	public static TextureRegion focusWaitRegion;
	public static TextureRegion faceSucceedTargetRegion;
	public static TextureRegion focusFrameRegion;
	public static TextureRegion faceFailTargetRegion;
	public static TextureRegion focusSucceedRegion;
	public static TextureRegion focusFailRegion;
	public static TextureRegion gridLineRegion;
	public static TextureRegion horizonRegion;
	public static TextureRegion horizonLevelRegion;
	public static TextureRegion horizonTiltRegion;

	/**
	 * Replaced on every loadPhotoTexture call, together with photoRegion, which is always cut from
	 * the current one.
	 */
	public static Texture photoTexture;
	public static TextureRegion photoRegion;

	/**
	 * Set once in initAssets; reloadAssets leaves it as it is.
	 */
	public static Sound focusSound;


	// テクスチャ・効果音等の一括読み込み関数。
	// 各スプライトの元座標はテクスチャ毎に独立している。
	public static void initAssets(GLActivity acti){
		// Each texture must exist before its regions, which take it as their first argument.
		// Regions are x, y, width, height in that texture's pixels.
		mainTexture = new Texture(acti, "texture_1.png");

		// Small 8x8 cells along one row near the bottom edge, e.g. x 994 to 1001, y 1014 to 1021;
		// the other atlases cut cells at some of the same coordinates.
		previewFrameRegion = new TextureRegion(mainTexture, 994.0f, 1014.0f, 8.0f, 8.0f);
		shutterFlashRegion = new TextureRegion(mainTexture, 1014.0f, 1014.0f, 8.0f, 8.0f);
		// Same rectangle as shutterFlashRegion, built as a separate region object.
		outerMaskRegion = new TextureRegion(mainTexture, 1014.0f, 1014.0f, 8.0f, 8.0f);
		// The three dial images tile a 768x768 block: (0,0) and (384,0) side by side, with (0,384)
		// below the first.
		dialRegion = new TextureRegion(mainTexture, 0.0f, 0.0f, 384.0f, 384.0f);
		dialAltRegion = new TextureRegion(mainTexture, 384.0f, 0.0f, 384.0f, 384.0f);
		dialDisabledRegion = new TextureRegion(mainTexture, 0.0f, 384.0f, 384.0f, 384.0f);
		dialMarkerRegion = new TextureRegion(mainTexture, 954.0f, 1014.0f, 8.0f, 8.0f);
		// 256x256 from x 768, directly right of the alternate dial, so it spans x 768 to 1023.
		shutterRegion = new TextureRegion(mainTexture, 768.0f, 0.0f, 256.0f, 256.0f);
		// 128x128 buttons in two rows below the dial block, at y 768 and y 896.
		buttonBackRegion = new TextureRegion(mainTexture, 0.0f, 768.0f, 128.0f, 128.0f);
		aeLockRegion = new TextureRegion(mainTexture, 128.0f, 768.0f, 128.0f, 128.0f);
		buttonDisabledRegion = new TextureRegion(mainTexture, 0.0f, 896.0f, 128.0f, 128.0f);
		displayRegion = new TextureRegion(mainTexture, 256.0f, 896.0f, 128.0f, 128.0f);
		menuRegion = new TextureRegion(mainTexture, 384.0f, 896.0f, 128.0f, 128.0f);
		// Zero width and height at the origin, so it covers no pixels.
		emptyRegion = new TextureRegion(mainTexture, 0.0f, 0.0f, 0.0f, 0.0f);

		secondTexture = new Texture(acti, "texture_2.png");
		settingBackRegion = new TextureRegion(secondTexture, 128.0f, 768.0f, 128.0f, 128.0f);
		settingDisabledRegion = new TextureRegion(secondTexture, 384.0f, 768.0f, 128.0f, 128.0f);
		// Icons sit on a 128-pixel grid with one name group per row, e.g. driveTimerShort at (256,
		// 384) is column 2 of row 3.
		wbAuto = new TextureRegion(secondTexture, 0.0f, 0.0f, 128.0f, 128.0f);
		wbDaylight = new TextureRegion(secondTexture, 128.0f, 0.0f, 128.0f, 128.0f);
		wbCloudy = new TextureRegion(secondTexture, 256.0f, 0.0f, 128.0f, 128.0f);
		wbFluorescent = new TextureRegion(secondTexture, 384.0f, 0.0f, 128.0f, 128.0f);
		wbIncandescent = new TextureRegion(secondTexture, 512.0f, 0.0f, 128.0f, 128.0f);
		flashAuto = new TextureRegion(secondTexture, 0.0f, 128.0f, 128.0f, 128.0f);
		flashOn = new TextureRegion(secondTexture, 128.0f, 128.0f, 128.0f, 128.0f);
		flashOff = new TextureRegion(secondTexture, 256.0f, 128.0f, 128.0f, 128.0f);
		flashRedEye = new TextureRegion(secondTexture, 384.0f, 128.0f, 128.0f, 128.0f);
		flashTorch = new TextureRegion(secondTexture, 512.0f, 128.0f, 128.0f, 128.0f);
		focusAuto = new TextureRegion(secondTexture, 0.0f, 256.0f, 128.0f, 128.0f);
		focusContinuous = new TextureRegion(secondTexture, 128.0f, 256.0f, 128.0f, 128.0f);
		focusMacro = new TextureRegion(secondTexture, 256.0f, 256.0f, 128.0f, 128.0f);
		focusInfinity = new TextureRegion(secondTexture, 384.0f, 256.0f, 128.0f, 128.0f);
		driveSingle = new TextureRegion(secondTexture, 0.0f, 384.0f, 128.0f, 128.0f);
		driveRapid = new TextureRegion(secondTexture, 128.0f, 384.0f, 128.0f, 128.0f);
		driveTimerShort = new TextureRegion(secondTexture, 256.0f, 384.0f, 128.0f, 128.0f);
		driveTimerLong = new TextureRegion(secondTexture, 384.0f, 384.0f, 128.0f, 128.0f);
		sizeNormal = new TextureRegion(secondTexture, 0.0f, 512.0f, 128.0f, 128.0f);
		sizeNormalWide = new TextureRegion(secondTexture, 128.0f, 512.0f, 128.0f, 128.0f);
		sizeMid = new TextureRegion(secondTexture, 256.0f, 512.0f, 128.0f, 128.0f);
		sizeMidWide = new TextureRegion(secondTexture, 384.0f, 512.0f, 128.0f, 128.0f);
		sizeSmall = new TextureRegion(secondTexture, 512.0f, 512.0f, 128.0f, 128.0f);
		sizeSmallWide = new TextureRegion(secondTexture, 640.0f, 512.0f, 128.0f, 128.0f);
		// 64x128 at (0, 768), left of settingBackRegion at x 128; the photo fallback cuts this
		// same rectangle.
		sliderTrackRegion = new TextureRegion(secondTexture, 0.0f, 768.0f, 64.0f, 128.0f);
		sliderKnobRegion = new TextureRegion(secondTexture, 964.0f, 1014.0f, 8.0f, 8.0f);


		thirdTexture = new Texture(acti, "texture_3.png");
		// 8x8 cells in one row at y 1014, with x positions 10 pixels apart.
		lcdBarRegion = new TextureRegion(thirdTexture, 984.0f, 1014.0f, 8.0f, 8.0f);
		lcdOffRegion = new TextureRegion(thirdTexture, 974.0f, 1014.0f, 8.0f, 8.0f);
		lcdBarAltRegion = new TextureRegion(thirdTexture, 954.0f, 1014.0f, 8.0f, 8.0f);
		lcdOffAltRegion = new TextureRegion(thirdTexture, 944.0f, 1014.0f, 8.0f, 8.0f);
		// Status icons: six 128x128 cells in a row at y 384, x 0 to 640.
		batteryIconRegion = new TextureRegion(thirdTexture, 0.0f, 384.0f, 128.0f, 128.0f);
		batteryBarRegion = new TextureRegion(thirdTexture, 128.0f, 384.0f, 128.0f, 128.0f);
		soundIconRegion = new TextureRegion(thirdTexture, 256.0f, 384.0f, 128.0f, 128.0f);
		geotagIconRegion = new TextureRegion(thirdTexture, 384.0f, 384.0f, 128.0f, 128.0f);
		hiLuxIconRegion = new TextureRegion(thirdTexture, 512.0f, 384.0f, 128.0f, 128.0f);
		aeLockIconRegion = new TextureRegion(thirdTexture, 640.0f, 384.0f, 128.0f, 128.0f);
		// The two meter images are 384x96, side by side at y 128.
		meterRegion = new TextureRegion(thirdTexture, 0.0f, 128.0f, 384.0f, 96.0f);
		meterAltRegion = new TextureRegion(thirdTexture, 384.0f, 128.0f, 384.0f, 96.0f);
		meterNeedleRegion = new TextureRegion(thirdTexture, 1004.0f, 1014.0f, 8.0f, 8.0f);
		histogramRegion = new TextureRegion(thirdTexture, 0.0f, 256.0f, 256.0f, 96.0f);
		// Same rectangle as meterNeedleRegion, built as a separate region object.
		histogramBarRegion = new TextureRegion(thirdTexture, 1004.0f, 1014.0f, 8.0f, 8.0f);
		// Focus and face frames: seven 128x128 cells along the top row, x 0 to 768.
		faceWaitTargetRegion = new TextureRegion(thirdTexture, 0.0f, 0.0f, 128.0f, 128.0f);
		focusWaitRegion = new TextureRegion(thirdTexture, 128.0f, 0.0f, 128.0f, 128.0f);
		faceSucceedTargetRegion = new TextureRegion(thirdTexture, 256.0f, 0.0f, 128.0f, 128.0f);
		focusFrameRegion = new TextureRegion(thirdTexture, 384.0f, 0.0f, 128.0f, 128.0f);
		faceFailTargetRegion = new TextureRegion(thirdTexture, 512.0f, 0.0f, 128.0f, 128.0f);
		focusSucceedRegion = new TextureRegion(thirdTexture, 640.0f, 0.0f, 128.0f, 128.0f);
		focusFailRegion = new TextureRegion(thirdTexture, 768.0f, 0.0f, 128.0f, 128.0f);
		gridLineRegion = new TextureRegion(thirdTexture, 994.0f, 1014.0f, 8.0f, 8.0f);
		// 384x384 from y 512; the two 64-pixel strips below it fill y 896 to 1023.
		horizonRegion = new TextureRegion(thirdTexture, 0.0f, 512.0f, 384.0f, 384.0f);
		horizonLevelRegion = new TextureRegion(thirdTexture, 0.0f, 896.0f, 384.0f, 64.0f);
		horizonTiltRegion = new TextureRegion(thirdTexture, 0.0f, 960.0f, 384.0f, 64.0f);


		// 最新の写真からテクスチャを作る
		loadPhotoTexture(acti);

		// The sound is loaded by file name through the activity's audio object and kept only in
		// this field.
		focusSound = acti.getAudio().loadSound("focus.mp3");
	}




	// 最新の写真のサムネイルを 4/3 倍に拡大してテクスチャにする。
	// 写真が無い場合は代わりの画像を使う。
	public static void loadPhotoTexture(GLActivity acti){
		// Null when the media query returns no rows, which selects the fallback branch.
		Bitmap thumbnailBase = fetchLatestThumbnail(acti);

		if(thumbnailBase != null){
			Matrix mtx = new Matrix();
			// Scales both axes by 4/3, e.g. a 96x96 thumbnail becomes 128x128.
			mtx.postScale(4.0f/3.0f, 4.0f/3.0f);
			// Makes a new bitmap from the whole source rectangle with the matrix applied; the true
			// flag turns on filtering while scaling.
			Bitmap newBase = Bitmap.createBitmap(thumbnailBase, 0, 0, thumbnailBase.getWidth(), thumbnailBase.getHeight(), mtx, true);


			// Texture built from the bitmap itself rather than from an asset name.
			photoTexture = new Texture(acti, newBase);

			// The region spans the whole scaled bitmap, so its size follows the thumbnail, e.g. 0,
			// 0, 128, 128.
			photoRegion = new TextureRegion(photoTexture, 0.0f, 0.0f, newBase.getWidth(), newBase.getHeight());

		}else{
			// texture_2.png is loaded again here as its own texture object, separate from
			// secondTexture.
			photoTexture = new Texture(acti, "texture_2.png");
			// Same 64x128 rectangle at (0, 768) as sliderTrackRegion.
			photoRegion = new TextureRegion(photoTexture, 0.0f, 768.0f, 64.0f, 128.0f);
			LogUtil.logMessage("dummy");
		}
		// 写真キーにも新しい領域を渡す (the controls exist from the first start on)
		if(ObjectRegistry.playKey != null)
			ObjectRegistry.playKey.image = photoRegion;
	}

	// 端末の画像一覧の最後の要素のサムネイルを取得する。画像が無ければ null を返す。
	public static Bitmap fetchLatestThumbnail(GLActivity activity){
		ContentResolver cr = activity.getContentResolver();
		// No projection, selection or sort order: every column of every external image row, in the
		// provider's default order.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		Bitmap bmp = null;

		// moveToLast is false on an empty result, leaving bmp null.
		if(cursor.moveToLast()){
			// getColumnIndexOrThrow throws if the _ID column is absent.
			long imgId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			// Only the id is needed, so the cursor is closed before the thumbnail call.
			cursor.close();
			bmp = MediaStore.Images.Thumbnails.getThumbnail(cr, imgId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		}else{
			// The empty-result path closes the cursor too.
			cursor.close();
		}

		return bmp;
	}



	// 各テクスチャを読み込み直し、写真テクスチャを作り直す。
	public static void reloadAssets(GLActivity acti){

		// initAssets must have run first. The textures stay the same objects, so regions built on
		// them stay valid and are not rebuilt.
		GameTextures.mainTexture.reload(null);
		GameTextures.secondTexture.reload(null);
		GameTextures.thirdTexture.reload(null);

		// The photo texture is built anew rather than reloaded, so photoRegion and playKey's image
		// are replaced as well.
		GameTextures.loadPhotoTexture(acti);
	}

}
