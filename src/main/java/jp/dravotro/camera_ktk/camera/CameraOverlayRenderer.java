/*
 * Draws the camera screen's 2D overlay with OpenGL sprite batches and turns touch and hardware-key
 * input into camera actions. update() reads the queued touch events and follows a single pointer,
 * maps its screen position into canvas coordinates, and lets ControlPanel hit-test it. The
 * hit-test result is then passed to CameraController, the activity or a new Intent. present()
 * clears the screen, sets up blending and draws in four batches, each bound to one texture,
 * calling the private draw helpers in a fixed order. guideMode chooses which guide present()
 * draws, DISP cycles it, and pause() and resume() persist it.
 */
package jp.dravotro.camera_ktk.camera;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.dravotro.camera_ktk.camera.capture.CoordinateConverter;
import jp.dravotro.camera_ktk.camera.control.ControlPanel;
import jp.dravotro.camera_ktk.camera.control.DriveControl;
import jp.dravotro.camera_ktk.preference.AppSettings;
import jp.dravotro.camera_ktk.preference.MenuActivity;
import jp.dravotro.geom.Vector2;
import jp.dravotro.framework.gl.Camera2D;
import jp.dravotro.gl.GLActivity;
import jp.dravotro.framework.gl.KeyInput;
import jp.dravotro.gl.SceneFactory;
import jp.dravotro.framework.gl.SpriteBatcher;
import jp.dravotro.framework.gl.TouchEvent;

//=============================================================================
public class CameraOverlayRenderer extends SceneFactory {
	//---------------------------------------------------------------------
	MainActivity activity;
	/**
	 * Source of the state the helpers draw (exposure, histogram, focus areas, capture state) and
	 * target of every input action in update().
	 */
	CameraController cameraController;
	
	/**
	 * Hit-tests canvas coordinates and keeps press, hold and slot state, which update() queries
	 * right after each onTouchDown, onTouchMove or onTouchUp call.
	 */
	ControlPanel controlPanel;
	/**
	 * Virtual canvas of 1794 + 2*offsetX by 1080 + 2*offsetY units; all the layout constants below
	 * are in these units.
	 */
	Camera2D canvas;
	/**
	 * Shared by every draw helper, which may only add sprites between the beginBatch and endBatch
	 * calls in present().
	 */
	SpriteBatcher spriteBatch;
	
	/**
	 * Position of the followed pointer in canvas coordinates, set on every event from that
	 * pointer; null until the first touch.
	 */
	Vector2 touchTarget;
	Vector2 layout;
	/**
	 * Id of the pointer being followed, or -1 when none is.
	 */
	int activePointerId;
	/**
	 * Set once a long press on DISP has toggled the brightness in the current touch.
	 */
	boolean brightnessToggled;
	/**
	 * 0 shows no guide, 1 the rule-of-thirds grid, 2 the horizon level; DISP cycles it 0, 1, 2, 0.
	 */
	int guideMode;
	
	//---------------------------------------------------------------------
	// コンストラクタ
	//---------------------------------------------------------------------
	public CameraOverlayRenderer(GLActivity activity, CameraController controller) {
		super(activity);
		
		// フィールドの初期化
		this.layout = new Vector2();
		// Starts at -1 so that update() adopts the pointer of the first touch event it sees.
		this.activePointerId = -1;
		// The cast means the scene only works with a MainActivity; any other GLActivity throws
		// ClassCastException here.
		this.activity = (MainActivity)activity;
		this.cameraController = controller;
		
		this.controlPanel = new ControlPanel(this.activity);
		// Same size as the one computed in drawOuterMask; with offsets of 0 the canvas is 1794 by
		// 1080.
		this.canvas = new Camera2D(
				this.glActivity,
				PreviewLayout.offsetX + 1794 + PreviewLayout.offsetX, 
				PreviewLayout.offsetY + 1080 + PreviewLayout.offsetY);
		
		this.spriteBatch = new SpriteBatcher(this.glActivity, 0x0100);
	}

	//---------------------------------------------------------------------
	// プレビューの枠
	//---------------------------------------------------------------------
	private void drawPreviewFrame() {
		// The preview area runs from offsetX+48 to offsetX+1125 (1077 wide, centre +538) and from
		// offsetY+48 to offsetY+856 (808 tall, centre +404). These two bars lie along its edges at
		// 856 and 48, each shifted by half its height so it stays inside the area.
		int h = PreviewLayout.borderHeight;
		this.spriteBatch.drawSprite(
				PreviewLayout.offsetX + 48 + 538, 
				PreviewLayout.offsetY + 856 - h / 2, 
				1077, 
				h, 
				GameTextures.previewFrameRegion);
		
		this.spriteBatch.drawSprite(
				PreviewLayout.offsetX + 48 + 538, 
				PreviewLayout.offsetY + 48 + h / 2, 
				1077, 
				h, 
				GameTextures.previewFrameRegion);
		
		// The side bars sit at x 48 and 1125, each shifted inward by half of borderWidth.
		int w = PreviewLayout.borderWidth;
		this.spriteBatch.drawSprite(
				PreviewLayout.offsetX + 48 + w / 2, 
				PreviewLayout.offsetY + 48 + 404, 
				w, 
				808, 
				GameTextures.previewFrameRegion);
		
		this.spriteBatch.drawSprite(
				PreviewLayout.offsetX + 1125 - w / 2, 
				PreviewLayout.offsetY + 48 + 404, 
				w, 
				808, 
				GameTextures.previewFrameRegion);
	}
	
	//---------------------------------------------------------------------
	// シャッター時の表示
	//---------------------------------------------------------------------
	private void drawShutterFlash() {
		// Covers the whole 1077 by 808 preview only while the controller is in the Shutter state.
		if (this.cameraController.state == CameraState.Shutter) {
			this.spriteBatch.drawSprite(
					PreviewLayout.offsetX + 48 + 538,
					PreviewLayout.offsetY + 48 + 404,
					1077,
					808,
					GameTextures.shutterFlashRegion);
		}
	}
	
	//---------------------------------------------------------------------
	// 作業領域の外側
	//---------------------------------------------------------------------
	private void drawOuterMask() {
		// The four strips leave uncovered exactly the preview rectangle. The left strip ends at
		// offsetX+48. The bottom strip is offsetY+224 tall and ends at the canvas edge, so it
		// starts at offsetY+856. The right strip is offsetX+669 wide, so it starts at
		// offsetX+1125. The top strip ends at offsetY+48.
		int width = PreviewLayout.offsetX + 1794 + PreviewLayout.offsetX;
		int height = PreviewLayout.offsetY + 1080 + PreviewLayout.offsetY;
		
		// 左
		int x = PreviewLayout.offsetX + 48;
		this.spriteBatch.drawSprite(
				x / 2,
				height / 2,
				x,
				height,
				GameTextures.outerMaskRegion);
		
		// 下
		int y = PreviewLayout.offsetY + 224;
		this.spriteBatch.drawSprite(
				width / 2,
				height - y / 2,
				width,
				y,
				GameTextures.outerMaskRegion);
		
		// 右
		x = PreviewLayout.offsetX + 669;
		this.spriteBatch.drawSprite(
				width - x / 2,
				height / 2,
				x,
				height,
				GameTextures.outerMaskRegion);
		
		// 上
		y = PreviewLayout.offsetY + 48;
		this.spriteBatch.drawSprite(
				width / 2,
				y / 2,
				width,
				y,
				GameTextures.outerMaskRegion);
	}
	
	//---------------------------------------------------------------------
	// ダイアル
	//---------------------------------------------------------------------
	private void drawDial() {
		// Rotated by the dial's stored position; the face texture is dialRegion only when
		// stepScale is 0.
		this.spriteBatch.drawRotatedSprite(
				ObjectRegistry.exposureDial.x,
				ObjectRegistry.exposureDial.y,
				280,
				280,
				ObjectRegistry.exposureDial.position,
				this.cameraController.exposure.stepScale == 0 ? GameTextures.dialRegion : GameTextures.dialAltRegion);
		
		// Drawn after the dial so that the disabled texture lies over it while the exposure cannot
		// be adjusted.
		if (!this.cameraController.exposure.canAdjust) {
			this.spriteBatch.drawSprite(
					ObjectRegistry.exposureDial.x,
					ObjectRegistry.exposureDial.y,
					280,
					280,
					GameTextures.dialDisabledRegion);
		}
		
		// The marker sits 164 units (28+32+68+12+14+10) left of the dial centre, at height
		// offsetY+1032.
		this.spriteBatch.drawSprite(
				ObjectRegistry.exposureDial.x - (28 + 32 + 68 + 12 + 14 + 10),
				PreviewLayout.offsetY + 1080 - (28 + 8 + 12),
				32,
				8,
				GameTextures.dialMarkerRegion);
	}
	
	//---------------------------------------------------------------------
	// 丸ボタン
	//---------------------------------------------------------------------
	private void drawButtons() {
		
		// The shutter key is one 192-unit sprite; the other round keys are a back plate with a
		// 134-unit icon drawn over it.
		this.spriteBatch.drawSprite(
				ObjectRegistry.shutterKey.x,
				ObjectRegistry.shutterKey.y,
				192,
				192,
				ObjectRegistry.shutterKey.image);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.aeLockKey.x,
				ObjectRegistry.aeLockKey.y,
				134,
				134,
				GameTextures.buttonBackRegion);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.aeLockKey.x,
				ObjectRegistry.aeLockKey.y,
				134,
				134,
				ObjectRegistry.aeLockKey.image);
		
		// The disabled overlay goes last so it covers both the plate and the icon.
		if (!this.cameraController.exposure.aeLockEnabled) {
			this.spriteBatch.drawSprite(
					ObjectRegistry.aeLockKey.x,
					ObjectRegistry.aeLockKey.y,
					134,
					134,
					GameTextures.buttonDisabledRegion);
		}
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.displayKey.x,
				ObjectRegistry.displayKey.y,
				134,
				134,
				GameTextures.buttonBackRegion);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.displayKey.x,
				ObjectRegistry.displayKey.y,
				134,
				134,
				ObjectRegistry.displayKey.image);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.menuKey.x,
				ObjectRegistry.menuKey.y,
				134,
				134,
				GameTextures.buttonBackRegion);
		
		// Unlike the other keys, the menu key always uses the fixed menuRegion rather than an
		// image stored on the key.
		this.spriteBatch.drawSprite(
				ObjectRegistry.menuKey.x,
				ObjectRegistry.menuKey.y,
				134,
				134,
				GameTextures.menuRegion);
	}
	
	//---------------------------------------------------------------------
	// 設定ボタン
	//---------------------------------------------------------------------
	private void drawSettingButtons() {
		// Each setting key is a plate and then its current image. Only white balance, flash and
		// focus get the disabled overlay, when their hasSelection is false; drive and picture size
		// never get it.
		this.spriteBatch.drawSprite(
				ObjectRegistry.whiteBalanceKey.x,
				ObjectRegistry.whiteBalanceKey.y,
				136,
				136,
				GameTextures.settingBackRegion);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.whiteBalanceKey.x,
				ObjectRegistry.whiteBalanceKey.y,
				136,
				136,
				ObjectRegistry.whiteBalanceKey.image);
		
		if (!this.cameraController.whiteBalance.hasSelection) {
			this.spriteBatch.drawSprite(
					ObjectRegistry.whiteBalanceKey.x,
					ObjectRegistry.whiteBalanceKey.y,
					136,
					136,
					GameTextures.settingDisabledRegion);
		}
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.flashKey.x,
				ObjectRegistry.flashKey.y,
				136,
				136,
				GameTextures.settingBackRegion);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.flashKey.x,
				ObjectRegistry.flashKey.y,
				136,
				136,
				ObjectRegistry.flashKey.image);
		
		if (!this.cameraController.flashMode.hasSelection) {
			this.spriteBatch.drawSprite(
					ObjectRegistry.flashKey.x,
					ObjectRegistry.flashKey.y,
					136,
					136,
					GameTextures.settingDisabledRegion);
		}
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.focusKey.x,
				ObjectRegistry.focusKey.y,
				136,
				136,
				GameTextures.settingBackRegion);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.focusKey.x,
				ObjectRegistry.focusKey.y,
				136,
				136,
				ObjectRegistry.focusKey.image);
		
		if (!this.cameraController.focusMode.hasSelection) {
			this.spriteBatch.drawSprite(
					ObjectRegistry.focusKey.x,
					ObjectRegistry.focusKey.y,
					136,
					136,
					GameTextures.settingDisabledRegion);
		}
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.driveKey.x,
				ObjectRegistry.driveKey.y,
				136,
				136,
				GameTextures.settingBackRegion);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.driveKey.x,
				ObjectRegistry.driveKey.y,
				136,
				136,
				ObjectRegistry.driveKey.image);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.pictureSizeKey.x,
				ObjectRegistry.pictureSizeKey.y,
				136,
				136,
				GameTextures.settingBackRegion);
		
		this.spriteBatch.drawSprite(
				ObjectRegistry.pictureSizeKey.x,
				ObjectRegistry.pictureSizeKey.y,
				136,
				136,
				ObjectRegistry.pictureSizeKey.image);
		
		// An extra plate, 136 by 138, one 134-unit step from the picture size key.
		this.spriteBatch.drawSprite(
				ObjectRegistry.pictureSizeKey.x,
				ObjectRegistry.pictureSizeKey.y - 134,
				136,
				138,
				GameTextures.settingBackRegion);
	}
	
	//---------------------------------------------------------------------
	// スライダー
	//---------------------------------------------------------------------
	private void drawSlider() {
		
		// The rail starts at the item's edge (slotZero.y + 67) and runs 808 beyond it. The knob moves
		// 136 per index, matching the item pitch, and sits just outside the 134-wide item (67 +
		// half its own 36 width).
		if (this.controlPanel.slotMode) {
			// レール
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotZero.x,
					ObjectRegistry.slotZero.y + 67 - 404,
					134,
					808,
					GameTextures.sliderTrackRegion);
			
			// つまみ
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotZero.x + 67 + 18,
					ObjectRegistry.slotZero.y - this.controlPanel.slotCategory * 136,
					36,
					72,
					GameTextures.sliderKnobRegion);
			
			// 項目
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotZero.x,
					ObjectRegistry.slotZero.y,
					134,
					134,
					ObjectRegistry.slotZero.image);
			
			// The remaining items are drawn at the positions stored in their own registry entries,
			// not at positions derived from slotZero.
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotOne.x,
					ObjectRegistry.slotOne.y,
					134,
					134,
					ObjectRegistry.slotOne.image);
			
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotTwo.x,
					ObjectRegistry.slotTwo.y,
					134,
					134,
					ObjectRegistry.slotTwo.image);
			
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotThree.x,
					ObjectRegistry.slotThree.y,
					134,
					134,
					ObjectRegistry.slotThree.image);
			
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotFour.x,
					ObjectRegistry.slotFour.y,
					134,
					134,
					ObjectRegistry.slotFour.image);
			
			this.spriteBatch.drawSprite(
					ObjectRegistry.slotFive.x,
					ObjectRegistry.slotFive.y,
					134,
					134,
					ObjectRegistry.slotFive.image);
		}
	}
	
	//---------------------------------------------------------------------
	// プレイヤー
	//---------------------------------------------------------------------
	private void drawPlayer() {
		// Uses the size and image stored on lcdBar, whose mode update() cycles when the LCD area
		// is tapped.
		this.spriteBatch.drawSprite(
				ObjectRegistry.lcdBar.x,
				ObjectRegistry.lcdBar.y,
				ObjectRegistry.lcdBar.width,
				ObjectRegistry.lcdBar.height,
				ObjectRegistry.lcdBar.image);
	}
	
	//---------------------------------------------------------------------
	// ステータスアイコン
	//---------------------------------------------------------------------
	private void drawStatusIcons() {
		
		// The icon row starts at offsetX+64 and offsetY+968. Each icon is 92 wide and centred at
		// x+46, and x advances by 76, so neighbouring icons overlap by 16.
		int x = PreviewLayout.offsetX + 48 + 16;
		int y = PreviewLayout.offsetY + 856 + 48 + 64;
		
		this.spriteBatch.drawSprite(
				x + 46,
				y,
				92,
				92,
				GameTextures.batteryIconRegion);
		
		// The level is read fresh from the camera session on every frame.
		int level = this.activity.getCameraSession().getLevel();
		
		int bars = 0;
		// Battery bars: 75 and above shows 3, 30 to 74 shows 2, 15 to 29 shows 1, below 15 shows
		// none.
		if (level >= 75) {
			bars = 3;
		}
		else if (level >= 30) {
			bars = 2;
		}
		else if (level >= 15) {
			bars = 1;
		}
		else {
			bars = 0;
		}
		
		// Bar centres are x+92-(21+12i), so they sit at x+71, x+59 and x+47, each 12 further left.
		for (int i = 0; i < bars; i++) {
			this.spriteBatch.drawSprite(
					x + (46 + 46) - (10 + 11 + (i * 12)),
					y,
					92,
					92,
					GameTextures.batteryBarRegion);
		}
		
		x += 76;
		this.spriteBatch.drawSprite(
				x + 46,
				y,
				92,
				92,
				GameTextures.soundIconRegion);
		
		// The sound icon shows as off when the session is muted or the stored sound setting is
		// "sound_off".
		if (this.activity.getCameraSession().isMuted() || 
			AppSettings.getSound().equals("sound_off")) {
			this.spriteBatch.drawSprite(
					x + 46,
					y,
					92,
					92,
					DriveControl.offImage);
		}
		

		x += 76;
		this.spriteBatch.drawSprite(
				x + 46,
				y,
				92,
				92,
				GameTextures.geotagIconRegion);
		
		// Like the other off markers, this one is drawn over the icon and not in place of it.
		if (!AppSettings.isGeotag()) {
			this.spriteBatch.drawSprite(
					x + 46,
					y,
					92,
					92,
					DriveControl.offImage);
		}
		

		x += 76;
		this.spriteBatch.drawSprite(
				x + 46,
				y,
				92,
				92,
				GameTextures.hiLuxIconRegion);
		
		if (!this.activity.hiLux) {
			this.spriteBatch.drawSprite(
					x + 46,
					y,
					92,
					92,
					DriveControl.offImage);
		}
		

		x += 76;
		this.spriteBatch.drawSprite(
				x + 46,
				y,
				92,
				92,
				GameTextures.aeLockIconRegion);
		
		if (!this.cameraController.exposure.locked) {
			this.spriteBatch.drawSprite(
					x + 46,
					y,
					92,
					92,
					DriveControl.offImage);
		}
	}
	
	//---------------------------------------------------------------------
	// メーター
	//---------------------------------------------------------------------
	private void drawMeter() {
		// Meter centre is offsetX+635 across and offsetY+968 down; meterAltRegion is chosen
		// whenever stepScale is not 0.
		int x = PreviewLayout.offsetX + 48 + 1075 - 488;
		int y = PreviewLayout.offsetY + 1080 - 112;
		this.spriteBatch.drawSprite(
				x,
				y,
				320,
				72,
				this.cameraController.exposure.stepScale == 0 ?
						GameTextures.meterRegion :
						GameTextures.meterAltRegion);
		
		// 針の位置
		int needleOffset = (int)(this.cameraController.exposure.getCompensation() * (61.5 * this.cameraController.exposure.getStepValue()));
		// The needle moves 61.5 units per unit of compensation times step value, and the int cast
		// truncates toward zero. For example, a compensation of 3 with a step value of 1/3 gives 3
		// × 20.5 = 61.5, which becomes 61 units right of the meter centre.
		this.spriteBatch.drawSprite(
				needleOffset + x,
				y - 17 - 2,
				6,
				22,
				GameTextures.meterNeedleRegion);
	}
	
	//---------------------------------------------------------------------
	// ヒストグラム
	//---------------------------------------------------------------------
	private void drawHistogram() {
		// The panel is centred at offsetX+971; the bars begin 2 units inside its left edge at
		// offsetX+845.
		int x = PreviewLayout.offsetX + 48 + 1075 - 152;
		int y = PreviewLayout.offsetY + 1080 - 112;
		this.spriteBatch.drawSprite(
				x,
				y,
				264,
				72,
				GameTextures.histogramRegion);
		
		// Without bins only the empty panel is drawn.
		if (this.cameraController.histogram.bins == null) {
			return;
		}
		
		int value = 0;
		
		// Holds the bins array's monitor while reading it, so code that writes it under the same
		// lock cannot change it mid-loop.
		synchronized(this.cameraController.histogram.bins) {
			float barX = PreviewLayout.offsetX + 48 + 1075 - 280 + 2;
			for (int i = 0; i < this.cameraController.histogram.bins.length; i++) {
				if (this.cameraController.histogram.bins[i] > 0) {
					// Each bin is scaled against a sixth-of-uniform share: for a 640x480 preview,
					// 640*480/64 = 4800 (integer division happens before the * 6), times 6 is
					// 28800, so a bin of 14400 gives ratio 0.5 and a bar of 32.
					float ratio = this.cameraController.histogram.bins[i] 
							/ ((float)(this.cameraController.previewSize.width 
									* this.cameraController.previewSize.height / 64 * 6));
					// A ratio of 1 or more gives 64 or more, and the clamp below caps it at 64.
					value = (int)(64.0f * ratio);
				}
				else {
					value = 0;
				}
				
				if (value > 0x40) {
					value = 0x40;
				}
				
				// Both branches place the bar's centre at offsetY+936+value/2, so every bar starts
				// at offsetY+936 and grows by value. For example, value 32 gives offset 48, a
				// centre at offsetY+952 and a span from 936 to 968, while value 64 gives offset 32
				// and a span from 936 to 1000.
				int offset = 0;
				if (value < 64) {
					offset = 64 - value / 2;
				}
				else {
					offset = value / 2;
				}
				
				this.spriteBatch.drawSprite(
						barX,
						PreviewLayout.offsetY + 1080 - 80 - offset,
						4,
						value,
						GameTextures.histogramBarRegion);
				
				// Bars are 4 wide and placed edge to edge, one per bin.
				barX += 4.0f;
			}
		}
	}
	
	//---------------------------------------------------------------------
	// フォーカス表示
	//---------------------------------------------------------------------
	private void drawFocusMarker() {
		// Nothing is drawn unless the focus mode is focusable. An empty faces array draws no face
		// and no focus point either.
		if (this.cameraController.focusMode.isFocusable()) {
			Camera.Face[] faces = this.cameraController.focusAreas.faces;
			if (faces != null) {
				Camera.Face face = null;
				int len = faces.length;
				
				// スコアが最も高い顔
				for (int i = 0; i < len; i++) {
					Camera.Face f = faces[i];
					// The i == 0 test stops face.score being read while face is still null. On
					// equal scores the earlier face is kept.
					if (i == 0 || f.score > face.score) {
						face = f;
					}
				}
				
				for (int i = 0; i < len; i++) {
					boolean targeted = faces[i] == face;
					
					// Each marker is centred on the face rectangle mapped to pixels, with a size
					// of half the rectangle's shorter side, and is rotated by the session angle.
					Rect fr = faces[i].rect;
					float angle = this.activity.getCameraSession().getAngle();
					int size = Math.min(fr.width(), fr.height()) / 2;
					// The top-scoring face gets the texture for the Wait, FocusSucceed or
					// FocusFail state. The other faces get focusWaitRegion in Wait and the plain
					// frame otherwise.
					this.spriteBatch.drawRotatedSprite(
							CoordinateConverter.toPixelX(fr.centerX()),
							CoordinateConverter.toPixelY(fr.centerY()),
							size,
							size,
							angle,
							this.cameraController.state == CameraState.Wait ?
									(targeted ? GameTextures.faceWaitTargetRegion : GameTextures.focusWaitRegion) :
									this.cameraController.state == CameraState.FocusSucceed ?
											(targeted ? GameTextures.faceSucceedTargetRegion : GameTextures.focusFrameRegion) :
											this.cameraController.state == CameraState.FocusFail ?
													(targeted ? GameTextures.faceFailTargetRegion : GameTextures.focusFrameRegion) :
													GameTextures.focusFrameRegion);
				}
			}
			else {
				// フォーカス位置
				this.spriteBatch.drawSprite(
						CoordinateConverter.toPixelX(this.cameraController.focusAreas.focusPoint.x),
						CoordinateConverter.toPixelY(this.cameraController.focusAreas.focusPoint.y),
						128,
						128,
						this.cameraController.state == CameraState.Wait ?
								GameTextures.focusWaitRegion :
								this.cameraController.state == CameraState.FocusSucceed ?
										GameTextures.focusSucceedRegion :
										this.cameraController.state == CameraState.FocusFail ?
												GameTextures.focusFailRegion :
												GameTextures.focusFrameRegion);
			}
		}
	}
	
	//---------------------------------------------------------------------
	// グリッド線
	//---------------------------------------------------------------------
	private void drawGridLines() {
		// The inner preview is split into thirds with integer division. For example, if
		// borderWidth were 4, 1069 / 3 = 356 and the vertical lines would be centred at
		// offsetX+406 and offsetX+762.
		if (this.guideMode == 1) {
			// 三分割
			int w1 = 1077 - PreviewLayout.borderWidth * 2;
			int h1 = 808 - PreviewLayout.borderHeight * 2;
			w1 /= 3;
			h1 /= 3;
			this.spriteBatch.drawSprite(
					PreviewLayout.offsetX + 48 + PreviewLayout.borderWidth + w1 - 2,
					PreviewLayout.offsetY + 48 + 404,
					4,
					808 - PreviewLayout.borderHeight * 2,
					GameTextures.gridLineRegion);
			
			this.spriteBatch.drawSprite(
					PreviewLayout.offsetX + 48 + PreviewLayout.borderWidth + w1 * 2 - 2,
					PreviewLayout.offsetY + 48 + 404,
					4,
					808 - PreviewLayout.borderHeight * 2,
					GameTextures.gridLineRegion);
			
			this.spriteBatch.drawSprite(
					PreviewLayout.offsetX + 48 + 538,
					PreviewLayout.offsetY + 48 + PreviewLayout.borderHeight + h1 + 2,
					1077 - PreviewLayout.borderWidth * 2,
					4,
					GameTextures.gridLineRegion);
			
			this.spriteBatch.drawSprite(
					PreviewLayout.offsetX + 48 + 538,
					PreviewLayout.offsetY + 48 + PreviewLayout.borderHeight + h1 * 2 + 2,
					1077 - PreviewLayout.borderWidth * 2,
					4,
					GameTextures.gridLineRegion);
		}
	}
	
	//---------------------------------------------------------------------
	// 水平器
	//---------------------------------------------------------------------
	private void drawHorizon() {
		if (this.guideMode == 2) {
			this.spriteBatch.drawSprite(
					PreviewLayout.offsetX + 48 + 538,
					PreviewLayout.offsetY + 48 + 404,
					384,
					384,
					GameTextures.horizonRegion);
			
			// 直角付近なら水平表示
			float angle = this.activity.getCameraSession().getAngle();
			// The bar rotates by the session angle and uses the level texture within 1.5 degrees
			// of 0, 90, 180 or 270. For example, 89.0 counts as level and 87.0 as tilted.
			this.spriteBatch.drawRotatedSprite(
					PreviewLayout.offsetX + 48 + 538,
					PreviewLayout.offsetY + 48 + 404,
					384,
					64,
					angle,
					(angle > 358.5 || angle < 1.5 ||
					 (angle > 88.5 && angle < 91.5) || 
					 (angle > 178.5 && angle < 181.5) || 
					 (angle > 268.5 && angle < 271.5) ?
							 GameTextures.horizonLevelRegion : GameTextures.horizonTiltRegion));
		}
	}
	
	//---------------------------------------------------------------------
	// 設定パネル
	//---------------------------------------------------------------------
	private void drawSettingsIcon() {
		// Uses the play key's stored width but a fixed height of 128.
		this.spriteBatch.drawSprite(
				ObjectRegistry.playKey.x,
				ObjectRegistry.playKey.y,
				ObjectRegistry.playKey.width,
				128,
				ObjectRegistry.playKey.image);
	}
	
	//---------------------------------------------------------------------
	// 一時停止
	//---------------------------------------------------------------------
	@Override
	public void pause() {
		// When saving is off, 0 is stored instead, so a later read of the stored mode finds no
		// guide.
		if (AppSettings.isGuideModeSaved()) {
			AppSettings.setGuideMode(this.guideMode);
		}
		else {
			AppSettings.setGuideMode(0);
		}
	}
	
	//---------------------------------------------------------------------
	// 再開
	//---------------------------------------------------------------------
	@Override
	public void resume() {
		// When saving is off, the mode held in memory is kept as it is.
		if (AppSettings.isGuideModeSaved()) {
			this.guideMode = AppSettings.getGuideMode();
		}
	}
	
	//---------------------------------------------------------------------
	// 破棄
	//---------------------------------------------------------------------
	@Override
	public void dispose() {
		
	}
	
	//---------------------------------------------------------------------
	// 更新
	//---------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see jp.dravotro.gl.SceneFactory#update(float)
	 */
	@Override
	public void update(float delta) {
		// Runs at the start of every update, before any input is handled.
		this.activity.finishSaving();
		
		// タッチ入力
		List<TouchEvent> touchList = this.activity.getScene().getTouchEvents();
		int count = touchList.size();
		int i = 0;
		for (i = 0; i < count; i++) {
			TouchEvent touch = touchList.get(i);
			
			// The first event seen while no pointer is followed claims it; events from other
			// pointers are ignored until that pointer lifts.
			if (this.activePointerId < 0) {
				this.activePointerId = touch.pointer;
			}
			
			if (touch.pointer == this.activePointerId) {
				// Every hit-test and focusAt call in this loop uses these canvas coordinates.
				this.touchTarget = this.canvas.touchToWorld(
						touch.x, 
						touch.y);
				
				// On release, pointer tracking and the brightness latch are reset and the message
				// is cleared before the controls are checked, so a message posted while dragging
				// disappears when the finger lifts.
				if (touch.type == MotionEvent.ACTION_UP) {
					this.activePointerId = -1;
					this.brightnessToggled = false;
					this.activity.postMessage("");
					// Each matched control returns from update(), which skips any further touch
					// events and every key event for this frame.
					if (this.controlPanel.onTouchUp(this.touchTarget)) {
						if (this.controlPanel.isLcdPressed()) {
							ObjectRegistry.lcdBar.cycleMode();
							return;
						}
						else if (this.controlPanel.isPlayPressed()) {
							// ギャラリーを開く
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_VIEW);
							this.activity.startActivity(intent);
							return;
						}
						else if (this.controlPanel.isAELockPressed()) {
							this.cameraController.toggleAELock();
							return;
						}
						else if (this.controlPanel.isShutterPressed()) {
							this.cameraController.releaseTouchShutter();
							return;
						}
						else if (this.controlPanel.isDisplayPressed()) {
							// 表示モードの切り替え
							this.guideMode++;
							if (this.guideMode > 2) {
								this.guideMode = 0;
							}
							return;
						}
						else if (this.controlPanel.isMenuPressed()) {
							// 設定メニュー
							Intent intent = new Intent(this.activity, MenuActivity.class);
							// A snapshot of the current camera parameters and the hiLux flag goes
							// to MenuActivity as the "data" extra, and the activity is started
							// with request code 1.
							final CameraCapabilities capabilities = 
									new CameraCapabilities(this.activity.hiLux, this.cameraController.camera.getParameters());
							intent.putExtra("data", capabilities);
							this.activity.startActivityForResult(
									intent, 
									1);
							return;
						}
						else if (this.controlPanel.isPreviewPressed()) {
							// Focuses on the tapped point of the preview, given in canvas
							// coordinates.
							this.cameraController.focusAt(
									this.touchTarget.x,
									this.touchTarget.y);
							return;
						}
					}
					
					// A plain release drops focus only when no hardware key is holding it, so
					// lifting a finger does not cancel a focus-key half-press.
					if (!this.controlPanel.keyHeld) {
						this.cameraController.releaseFocus();
					}
				}
				
				if (touch.type == MotionEvent.ACTION_DOWN && 
					this.controlPanel.onTouchDown(this.touchTarget)) {
					// Holding the shutter key starts focusing, like a half-press, and ends this
					// frame's input handling.
					if (controlPanel.isShutterHeld()) {
						this.cameraController.startFocus();
						return;
					}
					
					// On press the index is applied straight away and the return value is ignored;
					// only drags post the key's label.
					int index = this.controlPanel.findItemIndex(true);
					if (index > -1) {
						if (this.controlPanel.isWhiteBalanceItem()) {
							this.cameraController.selectWhiteBalance(index);
						}
						else if (this.controlPanel.isFlashModeItem()) {
							this.cameraController.selectFlashMode(index);
						}
						else if (this.controlPanel.isFocusModeItem()) {
							this.cameraController.selectFocusMode(index);
						}
						else if (this.controlPanel.isDriveItem()) {
							this.cameraController.selectDrive(index);
						}
						else if (this.controlPanel.isPictureSizeItem()) {
							this.cameraController.selectPictureSize(index);
						}
					}
				}
				
				else if (touch.type == MotionEvent.ACTION_MOVE && 
						this.controlPanel.onTouchMove(this.touchTarget)) {
					
					// スライダー操作
					if (this.controlPanel.isExposureDialActive()) {
						// A non-zero dial movement turns the exposure dial and goes on to the next
						// event, skipping the item and brightness checks.
						int steps = this.controlPanel.getDialSteps();
						if (steps != 0) {
							this.cameraController.turnExposureDial(steps);
							continue;
						}
					}
					
					// While dragging, a selection that changed posts its key label, and continue
					// skips the brightness check for this event.
					int index = this.controlPanel.findItemIndex(false);
					if (index > -1) {
						if (this.controlPanel.isWhiteBalanceItem()) {
							if (this.cameraController.selectWhiteBalance(index)) {
								this.activity.postMessage(ObjectRegistry.whiteBalanceKey.label);
							}
							continue;
						}
						else if (this.controlPanel.isFlashModeItem()) {
							if (this.cameraController.selectFlashMode(index)) {
								this.activity.postMessage(ObjectRegistry.flashKey.label);
							}
							continue;
						}
						else if (this.controlPanel.isFocusModeItem()) {
							if (this.cameraController.selectFocusMode(index)) {
								this.activity.postMessage(ObjectRegistry.focusKey.label);
							}
							continue;
						}
						else if (this.controlPanel.isDriveItem()) {
							if (this.cameraController.selectDrive(index)) {
								this.activity.postMessage(ObjectRegistry.driveKey.label);
							}
							continue;
						}
						else if (this.controlPanel.isPictureSizeItem()) {
							if (this.cameraController.selectPictureSize(index)) {
								this.activity.postMessage(ObjectRegistry.pictureSizeKey.label);
							}
							continue;
						}
					}
					
					// Toggles the brightness once per touch when DISP is long-pressed. The latch
					// is cleared on release.
					if (this.controlPanel.isDisplayHeld() && this.controlPanel.isDisplayLongPressed() && 
							!this.brightnessToggled) {
						this.activity.postBrightnessToggle();
						this.brightnessToggled = true;
					}
				}
			}
		}
		
		// キー入力
		List<KeyInput> keyList = this.activity.getScene().getKeyEvents();
		count = keyList.size();
		i = 0;
		for (i = 0; i < count; i++) {
			KeyInput key = keyList.get(i);
			// A focus or camera key press sets keyHeld so that a touch release does not drop
			// focus, and any other key press leaves slot mode.
			if (key.type == KeyEvent.ACTION_DOWN) {
				if (key.keyCode == KeyEvent.KEYCODE_FOCUS) {
					this.controlPanel.keyHeld = true;
					this.cameraController.startFocus();
				}
				else if (key.keyCode == KeyEvent.KEYCODE_CAMERA) {
					this.controlPanel.keyHeld = true;
					this.cameraController.pressShutter();
				}
				else {
					this.controlPanel.clearSlotMode();
				}
			}
			else if (key.type == KeyEvent.ACTION_UP) {
				// Each handled key release returns, so later key events in this frame are not
				// processed.
				if (key.keyCode == KeyEvent.KEYCODE_FOCUS) {
					this.controlPanel.keyHeld = false;
					this.cameraController.releaseFocus();
					return;
				}
				else if (key.keyCode == KeyEvent.KEYCODE_CAMERA) {
					this.controlPanel.keyHeld = false;
					this.cameraController.releaseShutter();
					return;
				}
				else if (key.keyCode == KeyEvent.KEYCODE_BACK) {
					this.activity.finish();
					return;
				}
			}
		}
	}
	
	//---------------------------------------------------------------------
	// 描画
	//---------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see jp.dravotro.gl.SceneFactory#present(float)
	 */
	@Override
	public void present(float delta) {
		GL10 gl10 = this.glActivity.getGL();
		// Clears to fully transparent black each frame.
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		this.canvas.setViewportAndMatrices();
		
		gl10.glEnable(GL10.GL_BLEND);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so the textures'
		// colours are taken as already multiplied by alpha.
		gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl10.glEnable(GL10.GL_TEXTURE_2D);
		
		// 1
		this.spriteBatch.beginBatch(GameTextures.mainTexture);
		this.drawPreviewFrame();
		this.drawShutterFlash();
		this.drawOuterMask();
		this.drawDial();
		this.drawButtons();
		this.spriteBatch.endBatch();
		
		// 2
		this.spriteBatch.beginBatch(GameTextures.thirdTexture);
		this.drawPlayer();
		this.drawStatusIcons();
		this.drawMeter();
		this.drawHistogram();
		this.drawFocusMarker();
		this.drawGridLines();
		this.drawHorizon();
		this.spriteBatch.endBatch();
		
		// 3
		this.spriteBatch.beginBatch(GameTextures.secondTexture);
		// Setting keys and the slider come after the status and guide layer, so an open slider
		// lies over the preview overlays.
		this.drawSettingButtons();
		this.drawSlider();
		this.spriteBatch.endBatch();
		
		// 4
		this.spriteBatch.beginBatch(GameTextures.photoTexture);
		this.drawSettingsIcon();
		this.spriteBatch.endBatch();
	}
}
//=============================================================================
