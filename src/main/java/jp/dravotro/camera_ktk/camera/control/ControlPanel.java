/*
 * Turns touch down, move and up events into key states for the camera screen. onTouchDown
 * hit-tests the registry's controls and stores the key under the finger in activeKey. onTouchUp
 * copies that key into pressedKey only if the finger lifts over the same key; for the five setting
 * keys it also opens slot mode and loads the option icons. While slot mode is on, touches over the
 * slots drive hoverSlot, tappedSlot and selectedSlot, which findItemIndex reads. Drags on the
 * exposure dial feed getDialSteps, and the is…Pressed, is…Item and is…Held queries read pressedKey
 * and activeKey.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.camera_ktk.camera.MainActivity;
import jp.dravotro.camera_ktk.camera.ObjectRegistry;
import jp.dravotro.camera_ktk.camera.device.VibratorHelper;
import jp.dravotro.geom.Collision;
import jp.dravotro.geom.Rect2;
import jp.dravotro.geom.Vector2;
import jp.dravotro.framework.gl.TextureRegion;

/**
 * カメラ操作キーのタッチ処理
 *
 */
public class ControlPanel {

	/**
	 * Open option set: 0 WhiteBalance, 1 Flash, 2 Focus, 3 Drive, 4 PictureSize. A touch down
	 * outside the slots resets it to 0, so 0 also means none.
	 */
	public int slotCategory;
	/**
	 * Slot under the last touch down; findItemIndex reports it once 300 ms have passed, and
	 * release sets it to -1.
	 */
	int tappedSlot;
	/**
	 * Slot currently chosen, set on touch down or when the finger moves onto another slot; -1
	 * after release.
	 */
	public int selectedSlot;
	/**
	 * Slot under the finger during a move; keeps its last value when the finger leaves all slots.
	 */
	int hoverSlot;
	/**
	 * Time of the last touch down in ms; release sets it to 0.
	 */
	long touchDownTime;
	/**
	 * Set during a move over Display after 500 ms and cleared only on touch down, so the Display
	 * queries can still read it after release.
	 */
	boolean longPressed;
	public boolean slotMode = false;
	/**
	 * When true, a touch down outside the slots selects no key and returns false.
	 */
	public boolean keyHeld;
	/**
	 * Key under the last touch down, held until release.
	 */
	ControlKey activeKey = null;
	/**
	 * Key released over the same key it went down on. It survives release and is cleared by the
	 * next touch down outside the slots.
	 */
	ControlKey pressedKey = null;
	
	/**
	 * Point that every hitTest checks. Move and up events overwrite it with the current position,
	 * except during a dial drag, where it is the reference that getDialSteps measures from; -1, -1
	 * when idle.
	 */
	Vector2 touchStart = new Vector2(-1.0f, -1.0f);
	/**
	 * Latest drag point on the exposure dial; otherwise the touch down point.
	 */
	Vector2 touchEnd = new Vector2(-1.0f, -1.0f);

	MainActivity activity;
	
	public ControlPanel(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Takes no position, so each caller copies the point into touchStart first.
	 */
	private boolean hitTest(Rect2 b) {
		return Collision.contains(b, touchStart);
	}

	// 押されたキーに応じた選択肢の画像をスロットに設定する
	private void updateSlotImages() {
		TextureRegion[] icons;
		if(pressedKey == ControlKey.WhiteBalance) {
			icons = activity.cameraPreview.whiteBalance.getOptions();
		} else if(pressedKey == ControlKey.Flash) {
			icons = activity.cameraPreview.flashMode.getOptions();
		} else if(pressedKey == ControlKey.Focus) {
			icons = activity.cameraPreview.focusMode.getOptions();
		} else if(pressedKey == ControlKey.Drive) {
			icons = activity.cameraPreview.drive.getOptions();
		} else if(pressedKey == ControlKey.PictureSize) {
			icons = activity.cameraPreview.pictureSize.getOptions();
		} else {
			icons = null;
		}
		// Keys without choices leave the slot images as they are. Slots past icons.length get
		// emptyRegion.
		if(icons != null) {
			// A list longer than six shows only its first six icons.
			for(int i = 0; i < 6; i++) {
				TextureRegion icon;
				if(i < icons.length) {
					icon = icons[i];
				} else {
					icon = GameTextures.emptyRegion;
				}
				switch(i) {
				case 0:
					ObjectRegistry.slotZero.image = icon;
					break;
				case 1:
					ObjectRegistry.slotOne.image = icon;
					break;
				case 2:
					ObjectRegistry.slotTwo.image = icon;
					break;
				case 3:
					ObjectRegistry.slotThree.image = icon;
					break;
				case 4:
					ObjectRegistry.slotFour.image = icon;
					break;
				case 5:
					ObjectRegistry.slotFive.image = icon;
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * With current true, returns selectedSlot unchanged. Otherwise it returns a tapped slot once
	 * 300 ms after touch down and then clears it; failing that, a hover onto a new slot becomes
	 * the selection; else -1. Example: down on slot 2 at t. A call at t + 100 gives -1, one at t +
	 * 350 gives 2, and the next gives -1 unless the finger has moved to slot 3, which gives 3.
	 */
	public int findItemIndex(boolean current) {
		int result;
		if(current) {
			result = selectedSlot;
		} else if(tappedSlot >= 0 && System.currentTimeMillis() - touchDownTime > 300L) {
			// タップは300ms経過後に確定
			result = tappedSlot;
			tappedSlot = -1;
		} else if(hoverSlot != selectedSlot) {
			selectedSlot = hoverSlot;
			result = selectedSlot;
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * A slot hit returns before slot mode and pressedKey are reset, so the setting key that opened
	 * the slots still reads as pressed while a choice is made.
	 */
	public boolean onTouchDown(Vector2 pos) {
		touchStart.copy(pos);
		touchEnd.copy(pos);
		touchDownTime = System.currentTimeMillis();
		longPressed = false;
		if(slotMode) {
			if(hitTest(ObjectRegistry.slotZero.bounds)) {
				tappedSlot = 0;
				hoverSlot = 0;
				selectedSlot = 0;
				return true;
			}
			if(hitTest(ObjectRegistry.slotOne.bounds)) {
				tappedSlot = 1;
				hoverSlot = 1;
				selectedSlot = 1;
				return true;
			}
			if(hitTest(ObjectRegistry.slotTwo.bounds)) {
				tappedSlot = 2;
				hoverSlot = 2;
				selectedSlot = 2;
				return true;
			}
			if(hitTest(ObjectRegistry.slotThree.bounds)) {
				tappedSlot = 3;
				hoverSlot = 3;
				selectedSlot = 3;
				return true;
			}
			if(hitTest(ObjectRegistry.slotFour.bounds)) {
				tappedSlot = 4;
				hoverSlot = 4;
				selectedSlot = 4;
				return true;
			}
		}
		// Any other touch closes slot mode and drops the last released key, so each pressed query
		// holds only until the next touch down.
		slotMode = false;
		slotCategory = 0;
		pressedKey = null;
		
		if(keyHeld) {
			return false;
		}
		// Tested in order, and the first rectangle that contains the point wins; the exposure dial
		// and viewfinder record their key without vibrating.
		if(hitTest(ObjectRegistry.lcdBar.bounds)) {
			activeKey = ControlKey.Lcd;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.playKey.bounds)) {
			activeKey = ControlKey.Play;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.exposureDial.bounds)){
			activeKey = ControlKey.ExposureDial;
			return true;
		}
		if(hitTest(ObjectRegistry.aeLockKey.bounds)) {
			activeKey = ControlKey.AELock;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.shutterKey.bounds)) {
			activeKey = ControlKey.Shutter;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.displayKey.bounds)) {
			activeKey = ControlKey.Display;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.menuKey.bounds)) {
			activeKey = ControlKey.Menu;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.whiteBalanceKey.bounds)) {
			activeKey = ControlKey.WhiteBalance;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.flashKey.bounds)) {
			activeKey = ControlKey.Flash;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.focusKey.bounds)) {
			activeKey = ControlKey.Focus;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.driveKey.bounds)) {
			activeKey = ControlKey.Drive;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.pictureSizeKey.bounds)) {
			activeKey = ControlKey.PictureSize;
			VibratorHelper.vibrate();
			return true;
		}
		if(hitTest(ObjectRegistry.viewfinder.bounds)) {
			activeKey = ControlKey.Preview;
			return true;
		}
		return false;
	}

	public boolean onTouchMove(Vector2 pos) {
		// 露出ダイヤルの判定は現在位置ではなく基準点で行う
		if(activeKey == ControlKey.ExposureDial && hitTest(ObjectRegistry.exposureDial.bounds)) {
			// Only touchEnd follows the finger, and getDialSteps measures the drag from
			// touchStart.
			touchEnd.copy(pos);
			return true;
		}
		if(slotMode) {
			// Moves the test point to the finger; if it is over no slot, hoverSlot keeps its last
			// value and the Display check below still runs.
			touchStart.copy(pos);
			if(hitTest(ObjectRegistry.slotZero.bounds)) {
				hoverSlot = 0;
				return true;
			}
			if(hitTest(ObjectRegistry.slotOne.bounds)) {
				hoverSlot = 1;
				return true;
			}
			if(hitTest(ObjectRegistry.slotTwo.bounds)) {
				hoverSlot = 2;
				return true;
			}
			if(hitTest(ObjectRegistry.slotThree.bounds)) {
				hoverSlot = 3;
				return true;
			}
			if(hitTest(ObjectRegistry.slotFour.bounds)) {
				hoverSlot = 4;
				return true;
			}
			if(hitTest(ObjectRegistry.slotFive.bounds)) {
				hoverSlot = 5;
				return true;
			}
		}
		if(activeKey == ControlKey.Display) {
			touchStart.copy(pos);
			if(hitTest(ObjectRegistry.displayKey.bounds)) {
				// A long press is seen only through move events: a move over the key 600 ms after
				// touch down sets it, but a finger held still with no moves does not.
				if(System.currentTimeMillis() - touchDownTime > 500L) {
					longPressed = true;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * pressedKey is set only when release lands on the key that went down; down on Flash and up on
	 * Menu sets nothing yet still returns true. The exposure dial is not in this chain.
	 */
	public boolean onTouchUp(Vector2 pos) {
		touchStart.copy(pos);
		touchDownTime = 0L;
		// Slot mode ends on every release and is reopened below only by a tap on a setting key, so
		// a slot is picked during the following touch.
		if(slotMode) {
			slotMode = false;
		}
		boolean ret = false;
		// どれかを「押し終わり」
		if(hitTest(ObjectRegistry.lcdBar.bounds)) {
			if(activeKey == ControlKey.Lcd) {
				pressedKey = ControlKey.Lcd;
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.playKey.bounds)) {
			if(activeKey == ControlKey.Play) {
				pressedKey = ControlKey.Play;
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.aeLockKey.bounds)) {
			if(activeKey == ControlKey.AELock) {
				pressedKey = ControlKey.AELock;
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.shutterKey.bounds)) {
			if(activeKey == ControlKey.Shutter) {
				pressedKey = ControlKey.Shutter;
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.displayKey.bounds)) {
			if(activeKey == ControlKey.Display) {
				pressedKey = ControlKey.Display;
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.menuKey.bounds)) {
			if(activeKey == ControlKey.Menu) {
				pressedKey = ControlKey.Menu;
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.whiteBalanceKey.bounds)) {
			if(activeKey == ControlKey.WhiteBalance) {
				pressedKey = ControlKey.WhiteBalance;
				// Slot mode opens on release, so the slots take touches only from the next touch
				// down.
				slotMode = true;
				slotCategory = 0;
				updateSlotImages();
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.flashKey.bounds)) {
			if(activeKey == ControlKey.Flash) {
				pressedKey = ControlKey.Flash;
				slotMode = true;
				slotCategory = 1;
				updateSlotImages();
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.focusKey.bounds)) {
			if(activeKey == ControlKey.Focus) {
				pressedKey = ControlKey.Focus;
				slotMode = true;
				slotCategory = 2;
				updateSlotImages();
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.driveKey.bounds)) {
			if(activeKey == ControlKey.Drive) {
				pressedKey = ControlKey.Drive;
				slotMode = true;
				slotCategory = 3;
				updateSlotImages();
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.pictureSizeKey.bounds)) {
			if(activeKey == ControlKey.PictureSize) {
				pressedKey = ControlKey.PictureSize;
				slotMode = true;
				slotCategory = 4;
				updateSlotImages();
			}
			ret = true;
		} else if(hitTest(ObjectRegistry.viewfinder.bounds)) {
			if(activeKey == ControlKey.Preview) {
				pressedKey = ControlKey.Preview;
			}
			ret = true;
		}
		
		// Clears the state of this touch; pressedKey and longPressed stay for the queries that run
		// after release.
		touchStart.set(-1.0f, -1.0f);
		touchEnd.set(-1.0f, -1.0f);
		activeKey = null;
		selectedSlot = -1;
		hoverSlot = -1;
		tappedSlot = -1;
		return ret;
	}
	
	public boolean isLcdPressed() {
		return pressedKey == ControlKey.Lcd;
	}

	public boolean isPlayPressed() {
		return pressedKey == ControlKey.Play;
	}

	public boolean isAELockPressed() {
		return pressedKey == ControlKey.AELock;
	}

	public boolean isShutterPressed() {
		return pressedKey == ControlKey.Shutter;
	}

	public boolean isDisplayPressed() {
		// A long press on Display suppresses the plain press.
		return !longPressed && pressedKey == ControlKey.Display;
	}

	public boolean isMenuPressed() {
		return pressedKey == ControlKey.Menu;
	}

	public boolean isWhiteBalanceItem() {
		return pressedKey == ControlKey.WhiteBalance;
	}

	public boolean isFlashModeItem() {
		return pressedKey == ControlKey.Flash;
	}

	public boolean isFocusModeItem() {
		return pressedKey == ControlKey.Focus;
	}

	public boolean isDriveItem() {
		return pressedKey == ControlKey.Drive;
	}

	public boolean isPictureSizeItem() {
		return pressedKey == ControlKey.PictureSize;
	}

	public boolean isPreviewPressed() {
		return pressedKey == ControlKey.Preview;
	}

	public boolean isDisplayLongPressed() {
		return longPressed;
	}

	public boolean isExposureDialActive() {
		return activeKey == ControlKey.ExposureDial;
	}

	public boolean isDisplayHeld() {
		// True from touch down on Display until release.
		return activeKey == ControlKey.Display;
	}

	public boolean isShutterHeld() {
		return activeKey == ControlKey.Shutter;
	}

	public void clearSlotMode() {
		// pressedKey and the slot indexes are left as they are.
		slotMode = false;
	}

	/**
	 * Counts one step per 31.333334 px, truncated toward zero. dx 70 gives 2, dx −40 gives −1, dx
	 * 20 gives 0. touchStart then jumps to touchEnd, so the 7.3 px left over from 70 is dropped.
	 * Steps the exposure dial refuses are not counted.
	 */
	public int getDialSteps() {
		int steps = 0;
		// In slot mode it returns 0 and leaves touchStart where it is.
		if(slotMode) {
			return steps;
		}
		int value = (int)((touchEnd.x - touchStart.x) / 31.333334f);
		int sign = value >= 0 ? 1 : -1;
		if(Math.abs(value) > 0) {
			// The reference moves only after a full step, so short drags add up until they reach
			// 31.333334 px.
			touchStart.copy(touchEnd);
			// Steps go to the dial one at a time, so after a refused step the remaining ones are
			// still tried.
			for(int i = value * sign; i > 0; --i) {
				if(ObjectRegistry.exposureDial.turn(sign)) {
					steps += sign;
					VibratorHelper.vibrate();
				}
			}
		}
		return steps;
	}

}
