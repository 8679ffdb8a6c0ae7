/*
 * Names each touchable key that ControlPanel tracks, both while it is held and after it is
 * released.
 */
package jp.dravotro.camera_ktk.camera.control;

enum ControlKey {
	Lcd,
	Play,
	ExposureDial,
	AELock,
	Shutter,
	Display,
	Menu,
	
	WhiteBalance,
	Flash,
	Focus,
	Drive,
	PictureSize,
	Preview,
}
