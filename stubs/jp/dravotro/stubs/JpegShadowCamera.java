package jp.dravotro.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera sensor: Robolectric's ShadowCamera hands an empty array to the JPEG
 * callback, so this one hands over a real JPEG of the picture size that is set.
 */
@Implements(Camera.class)
public class JpegShadowCamera extends ShadowCamera {
	@RealObject Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		Camera.Size size = getParameters().getPictureSize();
		Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (jpeg != null)
			jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
