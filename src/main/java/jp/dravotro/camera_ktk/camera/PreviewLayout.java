package jp.dravotro.camera_ktk.camera;

/**
 * 画面レイアウトの倍率とオフセット
 */
public class PreviewLayout {
	/** Screen pixels per reference unit. */
	public static float density = 1.0f;
	/** Centring offsets in reference units. */
	public static int offsetX, offsetY;
	/** Letterbox bands inside the 1077x808 preview box when the preview is not 4:3. */
	public static int borderWidth, borderHeight;
}
