/*
 * States of the capture cycle that the controller steps through while focusing and shooting.
 */
package jp.dravotro.camera_ktk.camera;

/**
 * カメラの状態: 待機、合焦待ち、合焦成功、合焦失敗、露光中
 */
public enum CameraState {
	Idle, Wait, FocusSucceed, FocusFail, Shutter
}
