/*
 * Copies what the settings screen needs from an open camera into a Serializable value: a
 * brightness flag, the supported picture sizes turned from Camera.Size into plain int pairs, and
 * the whole parameter set as one flattened string. All fields are final and are set only in the
 * constructor.
 */
package jp.dravotro.camera_ktk.camera;

import android.hardware.Camera;

import java.io.Serializable;
import java.util.List;

/**
 * 設定画面へ渡すカメラの情報
 */
public class CameraCapabilities implements Serializable {
	private static final long serialVersionUID = 1L;

	final boolean hiLux;
	/** Picture sizes in the camera's order, as width and height pairs. */
	final int[][] pictureSizes;
	final String parameters;

	public CameraCapabilities(boolean hiLux, Camera.Parameters params) {
		this.hiLux = hiLux;
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		pictureSizes = new int[sizes.size()][];
		for (int i = 0; i < pictureSizes.length; i++)
			pictureSizes[i] = new int[] { sizes.get(i).width, sizes.get(i).height };
		// flatten gives every parameter as a semicolon-separated key=value string, which the about
		// screen later splits into lines.
		parameters = params.flatten();
	}

	public boolean isHiLux() {
		return hiLux;
	}

	public int[][] getPictureSizes() {
		return pictureSizes;
	}

	public String getParameters() {
		return parameters;
	}
}
