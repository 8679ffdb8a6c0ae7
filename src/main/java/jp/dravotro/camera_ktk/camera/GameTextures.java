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
	public static Texture handle1;
	public static TextureRegion previewFrameRegion;
	public static TextureRegion tex1Dot1014;
	public static TextureRegion outerMaskRegion;
	public static TextureRegion tex1Sprite0x0;
	public static TextureRegion tex1Sprite384x0;
	public static TextureRegion tex1Sprite0x384;
	public static TextureRegion tex1Dot954;
	public static TextureRegion tex1Sprite768x0;
	public static TextureRegion buttonBackRegion;
	public static TextureRegion tex1Sprite128x768;
	public static TextureRegion tex1Sprite0x896;
	public static TextureRegion tex1Sprite256x896;
	public static TextureRegion tex1Sprite384x896;
	public static TextureRegion tex1Empty;

	public static Texture handle2;
	public static TextureRegion settingBackRegion;
	public static TextureRegion settingDisabledRegion;
	public static TextureRegion tex2Sprite0x0;
	public static TextureRegion tex2Sprite128x0;
	public static TextureRegion tex2Sprite256x0;
	public static TextureRegion tex2Sprite384x0;
	public static TextureRegion tex2Sprite512x0;
	public static TextureRegion tex2Sprite0x128;
	public static TextureRegion tex2Sprite128x128;
	public static TextureRegion tex2Sprite256x128;
	public static TextureRegion tex2Sprite384x128;
	public static TextureRegion tex2Sprite512x128;
	public static TextureRegion tex2Sprite0x256;
	public static TextureRegion tex2Sprite128x256;
	public static TextureRegion tex2Sprite256x256;
	public static TextureRegion tex2Sprite384x256;
	public static TextureRegion tex2Sprite0x384;
	public static TextureRegion tex2Sprite128x384;
	public static TextureRegion tex2Sprite256x384;
	public static TextureRegion tex2Sprite384x384;
	public static TextureRegion tex2Sprite0x512;
	public static TextureRegion tex2Sprite128x512;
	public static TextureRegion tex2Sprite256x512;
	public static TextureRegion tex2Sprite384x512;
	public static TextureRegion tex2Sprite512x512;
	public static TextureRegion tex2Sprite640x512;
	public static TextureRegion tex2Sprite0x768;
	public static TextureRegion tex2Dot964;

	public static Texture handle3;
	public static TextureRegion tex3Dot984;
	public static TextureRegion tex3Dot974;
	public static TextureRegion tex3Dot954;
	public static TextureRegion tex3Dot944;
	public static TextureRegion tex3Sprite0x384;
	public static TextureRegion tex3Sprite128x384;
	public static TextureRegion tex3Sprite256x384;
	public static TextureRegion tex3Sprite384x384;
	public static TextureRegion tex3Sprite512x384;
	public static TextureRegion tex3Sprite640x384;
	public static TextureRegion tex3Sprite0x128;
	public static TextureRegion tex3Sprite384x128;
	public static TextureRegion tex3Dot1004;
	public static TextureRegion tex3Sprite0x256;
	public static TextureRegion tex3Dot1004Alt;
	public static TextureRegion tex3Sprite0x0;
	public static TextureRegion tex3Sprite128x0;
	public static TextureRegion tex3Sprite256x0;
	public static TextureRegion focusFrameRegion;
	public static TextureRegion tex3Sprite512x0;
	public static TextureRegion tex3Sprite640x0;
	public static TextureRegion tex3Sprite768x0;
	public static TextureRegion gridLineRegion;
	public static TextureRegion tex3Sprite0x512;
	public static TextureRegion tex3Sprite0x896;
	public static TextureRegion tex3Sprite0x960;

	public static Texture entityTexture;
	public static TextureRegion entitySprite;

	public static Sound focusSound;


	// テクスチャ・効果音等の一括読み込み関数。
	// 各スプライトの元座標はテクスチャ毎に独立している。
	public static void initAssets(GLActivity acti){
		// Each handle must exist before its regions, which take it as their first argument.
		// Regions are x, y, width, height in that texture's pixels.
		handle1 = new Texture(acti, "texture_1.png");

		// The 8x8 dots sit on the bottom strip at y 1014 and end at y 1022; this one covers x 994
		// to 1002.
		previewFrameRegion = new TextureRegion(handle1, 994.0f, 1014.0f, 8.0f, 8.0f);
		tex1Dot1014 = new TextureRegion(handle1, 1014.0f, 1014.0f, 8.0f, 8.0f);
		// Same rectangle as tex1Dot1014, built as a separate region object.
		outerMaskRegion = new TextureRegion(handle1, 1014.0f, 1014.0f, 8.0f, 8.0f);
		// Three 384x384 tiles fill the top left. The 256x256 region at x 768 ends at x 1024.
		tex1Sprite0x0 = new TextureRegion(handle1, 0.0f, 0.0f, 384.0f, 384.0f);
		tex1Sprite384x0 = new TextureRegion(handle1, 384.0f, 0.0f, 384.0f, 384.0f);
		tex1Sprite0x384 = new TextureRegion(handle1, 0.0f, 384.0f, 384.0f, 384.0f);
		tex1Dot954 = new TextureRegion(handle1, 954.0f, 1014.0f, 8.0f, 8.0f);
		tex1Sprite768x0 = new TextureRegion(handle1, 768.0f, 0.0f, 256.0f, 256.0f);
		// 128x128 tiles under the large tiles start at y 768 and y 896; the lower row ends at y
		// 1024.
		buttonBackRegion = new TextureRegion(handle1, 0.0f, 768.0f, 128.0f, 128.0f);
		tex1Sprite128x768 = new TextureRegion(handle1, 128.0f, 768.0f, 128.0f, 128.0f);
		tex1Sprite0x896 = new TextureRegion(handle1, 0.0f, 896.0f, 128.0f, 128.0f);
		tex1Sprite256x896 = new TextureRegion(handle1, 256.0f, 896.0f, 128.0f, 128.0f);
		tex1Sprite384x896 = new TextureRegion(handle1, 384.0f, 896.0f, 128.0f, 128.0f);
		// Zero width and zero height, anchored at the origin.
		tex1Empty = new TextureRegion(handle1, 0.0f, 0.0f, 0.0f, 0.0f);

		handle2 = new Texture(acti, "texture_2.png");
		settingBackRegion = new TextureRegion(handle2, 128.0f, 768.0f, 128.0f, 128.0f);
		settingDisabledRegion = new TextureRegion(handle2, 384.0f, 768.0f, 128.0f, 128.0f);
		tex2Sprite0x0 = new TextureRegion(handle2, 0.0f, 0.0f, 128.0f, 128.0f);
		tex2Sprite128x0 = new TextureRegion(handle2, 128.0f, 0.0f, 128.0f, 128.0f);
		tex2Sprite256x0 = new TextureRegion(handle2, 256.0f, 0.0f, 128.0f, 128.0f);
		tex2Sprite384x0 = new TextureRegion(handle2, 384.0f, 0.0f, 128.0f, 128.0f);
		tex2Sprite512x0 = new TextureRegion(handle2, 512.0f, 0.0f, 128.0f, 128.0f);
		tex2Sprite0x128 = new TextureRegion(handle2, 0.0f, 128.0f, 128.0f, 128.0f);
		tex2Sprite128x128 = new TextureRegion(handle2, 128.0f, 128.0f, 128.0f, 128.0f);
		tex2Sprite256x128 = new TextureRegion(handle2, 256.0f, 128.0f, 128.0f, 128.0f);
		tex2Sprite384x128 = new TextureRegion(handle2, 384.0f, 128.0f, 128.0f, 128.0f);
		tex2Sprite512x128 = new TextureRegion(handle2, 512.0f, 128.0f, 128.0f, 128.0f);
		tex2Sprite0x256 = new TextureRegion(handle2, 0.0f, 256.0f, 128.0f, 128.0f);
		tex2Sprite128x256 = new TextureRegion(handle2, 128.0f, 256.0f, 128.0f, 128.0f);
		tex2Sprite256x256 = new TextureRegion(handle2, 256.0f, 256.0f, 128.0f, 128.0f);
		tex2Sprite384x256 = new TextureRegion(handle2, 384.0f, 256.0f, 128.0f, 128.0f);
		tex2Sprite0x384 = new TextureRegion(handle2, 0.0f, 384.0f, 128.0f, 128.0f);
		tex2Sprite128x384 = new TextureRegion(handle2, 128.0f, 384.0f, 128.0f, 128.0f);
		tex2Sprite256x384 = new TextureRegion(handle2, 256.0f, 384.0f, 128.0f, 128.0f);
		tex2Sprite384x384 = new TextureRegion(handle2, 384.0f, 384.0f, 128.0f, 128.0f);
		tex2Sprite0x512 = new TextureRegion(handle2, 0.0f, 512.0f, 128.0f, 128.0f);
		tex2Sprite128x512 = new TextureRegion(handle2, 128.0f, 512.0f, 128.0f, 128.0f);
		tex2Sprite256x512 = new TextureRegion(handle2, 256.0f, 512.0f, 128.0f, 128.0f);
		tex2Sprite384x512 = new TextureRegion(handle2, 384.0f, 512.0f, 128.0f, 128.0f);
		tex2Sprite512x512 = new TextureRegion(handle2, 512.0f, 512.0f, 128.0f, 128.0f);
		tex2Sprite640x512 = new TextureRegion(handle2, 640.0f, 512.0f, 128.0f, 128.0f);
		// Half-width cell of 64x128, unlike the 128x128 grid around it.
		tex2Sprite0x768 = new TextureRegion(handle2, 0.0f, 768.0f, 64.0f, 128.0f);
		tex2Dot964 = new TextureRegion(handle2, 964.0f, 1014.0f, 8.0f, 8.0f);


		handle3 = new Texture(acti, "texture_3.png");
		tex3Dot984 = new TextureRegion(handle3, 984.0f, 1014.0f, 8.0f, 8.0f);
		tex3Dot974 = new TextureRegion(handle3, 974.0f, 1014.0f, 8.0f, 8.0f);
		tex3Dot954 = new TextureRegion(handle3, 954.0f, 1014.0f, 8.0f, 8.0f);
		tex3Dot944 = new TextureRegion(handle3, 944.0f, 1014.0f, 8.0f, 8.0f);
		tex3Sprite0x384 = new TextureRegion(handle3, 0.0f, 384.0f, 128.0f, 128.0f);
		tex3Sprite128x384 = new TextureRegion(handle3, 128.0f, 384.0f, 128.0f, 128.0f);
		tex3Sprite256x384 = new TextureRegion(handle3, 256.0f, 384.0f, 128.0f, 128.0f);
		tex3Sprite384x384 = new TextureRegion(handle3, 384.0f, 384.0f, 128.0f, 128.0f);
		tex3Sprite512x384 = new TextureRegion(handle3, 512.0f, 384.0f, 128.0f, 128.0f);
		tex3Sprite640x384 = new TextureRegion(handle3, 640.0f, 384.0f, 128.0f, 128.0f);
		// These two sit side by side on the 128 row but are only 96 high, so they end at y 224,
		// before the 256 row.
		tex3Sprite0x128 = new TextureRegion(handle3, 0.0f, 128.0f, 384.0f, 96.0f);
		tex3Sprite384x128 = new TextureRegion(handle3, 384.0f, 128.0f, 384.0f, 96.0f);
		tex3Dot1004 = new TextureRegion(handle3, 1004.0f, 1014.0f, 8.0f, 8.0f);
		tex3Sprite0x256 = new TextureRegion(handle3, 0.0f, 256.0f, 256.0f, 96.0f);
		// Same rectangle as tex3Dot1004, built as a separate region object.
		tex3Dot1004Alt = new TextureRegion(handle3, 1004.0f, 1014.0f, 8.0f, 8.0f);
		tex3Sprite0x0 = new TextureRegion(handle3, 0.0f, 0.0f, 128.0f, 128.0f);
		tex3Sprite128x0 = new TextureRegion(handle3, 128.0f, 0.0f, 128.0f, 128.0f);
		tex3Sprite256x0 = new TextureRegion(handle3, 256.0f, 0.0f, 128.0f, 128.0f);
		focusFrameRegion = new TextureRegion(handle3, 384.0f, 0.0f, 128.0f, 128.0f);
		tex3Sprite512x0 = new TextureRegion(handle3, 512.0f, 0.0f, 128.0f, 128.0f);
		tex3Sprite640x0 = new TextureRegion(handle3, 640.0f, 0.0f, 128.0f, 128.0f);
		tex3Sprite768x0 = new TextureRegion(handle3, 768.0f, 0.0f, 128.0f, 128.0f);
		gridLineRegion = new TextureRegion(handle3, 994.0f, 1014.0f, 8.0f, 8.0f);
		// The 384x384 block runs from y 512 to 896. The two 384x64 strips below it fill y 896 to
		// 1024.
		tex3Sprite0x512 = new TextureRegion(handle3, 0.0f, 512.0f, 384.0f, 384.0f);
		tex3Sprite0x896 = new TextureRegion(handle3, 0.0f, 896.0f, 384.0f, 64.0f);
		tex3Sprite0x960 = new TextureRegion(handle3, 0.0f, 960.0f, 384.0f, 64.0f);


		// 最新の写真からテクスチャを作る
		loadPhotoTexture(acti);

		// Loaded through the activity's audio object after every texture, including the photo
		// texture, exists.
		focusSound = acti.getAudio().loadSound("focus.mp3");
	}




	// 最新の写真のサムネイルを 4/3 倍に拡大してテクスチャにする。
	// 写真が無い場合は代わりの画像を使う。
	public static void loadPhotoTexture(GLActivity acti){
		// Null means no image was found, and the else branch then builds the fallback.
		Bitmap thumbnailBase = fetchLatestThumbnail(acti);

		if(thumbnailBase != null){
			Matrix mtx = new Matrix();
			// Scales both axes by 4/3, so 96x96 becomes 128x128 and 48x36 becomes 64x48.
			mtx.postScale(4.0f/3.0f, 4.0f/3.0f);
			// With filter set to true, the upscaled pixels are smoothed rather than copied as
			// blocks.
			Bitmap newBase = Bitmap.createBitmap(thumbnailBase, 0, 0, thumbnailBase.getWidth(), thumbnailBase.getHeight(), mtx, true);


			// Every call creates a new Texture and region and replaces the previous static
			// references.
			entityTexture = new Texture(acti, newBase);

			// The region covers the whole scaled bitmap, so its size follows the thumbnail's size.
			entitySprite = new TextureRegion(entityTexture, 0.0f, 0.0f, newBase.getWidth(), newBase.getHeight());

		}else{
			entityTexture = new Texture(acti, "texture_2.png");
			// Same 64x128 rectangle at (0, 768) as tex2Sprite0x768.
			entitySprite = new TextureRegion(entityTexture, 0.0f, 768.0f, 64.0f, 128.0f);
			LogUtil.logMessage("dummy");
		}
		// 写真キーにも新しい領域を渡す (the controls exist from the first start on)
		if(ObjectRegistry.playKey != null)
			ObjectRegistry.playKey.image = entitySprite;
	}

	// 端末の画像一覧の最後の要素のサムネイルを取得する。画像が無ければ null を返す。
	public static Bitmap fetchLatestThumbnail(GLActivity activity){
		// The query gives no projection, filter or sort order, so "last" is the final row in
		// whatever order the provider returns.
		ContentResolver cr = activity.getContentResolver();
		Cursor cache = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		Bitmap bmp = null;

		// The id is read before close. Each path closes the cursor exactly once.
		if(cache.moveToLast()){
			long imgId = cache.getLong(cache.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			cache.close();
			// MICRO_KIND asks for the smallest thumbnail kind. A null result here reaches callers
			// the same way an empty gallery does.
			bmp = MediaStore.Images.Thumbnails.getThumbnail(cr, imgId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		}else{
			cache.close();
		}

		return bmp;
	}



	// 各テクスチャを読み込み直し、写真テクスチャを作り直す。
	public static void reloadAssets(GLActivity acti){

		// initAssets must have run first. The handles stay the same objects, so regions built on
		// them stay valid and are not rebuilt.
		GameTextures.handle1.reload(null);
		GameTextures.handle2.reload(null);
		GameTextures.handle3.reload(null);

		// The photo texture is created again instead of reloaded, so a newer latest photo is
		// picked up.
		GameTextures.loadPhotoTexture(acti);
	}

}
