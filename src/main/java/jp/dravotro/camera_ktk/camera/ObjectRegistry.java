/*
 * Holds one shared instance of each camera control in static fields, so any class can reach the
 * controls without passing references. All fields stay null until initInstances runs. Each later
 * call builds fresh objects and drops the earlier ones, so code that kept an old reference keeps
 * using the old control. GameTextures.loadPhotoTexture reads playKey and checks it for null, so it
 * can run before or after the controls exist.
 */
package jp.dravotro.camera_ktk.camera;

import jp.dravotro.camera_ktk.camera.control.AELockKey;
import jp.dravotro.camera_ktk.camera.control.DriveControl;
import jp.dravotro.camera_ktk.camera.control.InfoKey;
import jp.dravotro.camera_ktk.camera.control.InfoLabelKey;
import jp.dravotro.camera_ktk.camera.control.LabelKey;
import jp.dravotro.camera_ktk.camera.control.LcdKey;
import jp.dravotro.camera_ktk.camera.control.MenuKey;
import jp.dravotro.camera_ktk.camera.control.PlayKey;
import jp.dravotro.camera_ktk.camera.control.PreviewKey;
import jp.dravotro.camera_ktk.camera.control.ScrollDial;
import jp.dravotro.camera_ktk.camera.control.SlotFive;
import jp.dravotro.camera_ktk.camera.control.SlotFour;
import jp.dravotro.camera_ktk.camera.control.SlotOne;
import jp.dravotro.camera_ktk.camera.control.SlotThree;
import jp.dravotro.camera_ktk.camera.control.SlotTwo;
import jp.dravotro.camera_ktk.camera.control.SlotZero;
import jp.dravotro.camera_ktk.camera.control.TextKey;
import jp.dravotro.camera_ktk.camera.control.ThumbnailControl;
import jp.dravotro.camera_ktk.camera.control.Viewfinder;

public class ObjectRegistry {
	/**
	 * The six slot controls are created together in initInstances.
	 */
	public static SlotZero slotZero;
	public static SlotOne slotOne;
	public static SlotTwo slotTwo;
	public static SlotThree slotThree;
	public static SlotFour slotFour;
	public static SlotFive slotFive;
    public static DriveControl lcdBar;
    public static PreviewKey playKey;
    public static PlayKey displayKey;
    public static ScrollDial exposureDial;
    public static LcdKey aeLockKey;
    public static MenuKey focusKey;

	public static Viewfinder viewfinder;

	public static TextKey 			pictureSizeKey;
	public static AELockKey 			menuKey;
	public static InfoKey 			whiteBalanceKey;

	public static InfoLabelKey 			flashKey;
	public static LabelKey 			driveKey;


	// 各インスタンスを生成する。
	public static void initInstances() {
        // Each call replaces every instance, including shutterKey, which is declared at the end of the
        // class but assigned here.
        lcdBar = new DriveControl();
        focusKey = new MenuKey();
        slotZero = new SlotZero();
        slotOne = new SlotOne();
        slotTwo = new SlotTwo();
        slotThree = new SlotThree();
        slotFour = new SlotFour();
        slotFive = new SlotFive();
        viewfinder = new Viewfinder();
        // loadPhotoTexture writes photoRegion into this object's image field once it exists.
        playKey = new PreviewKey();

        flashKey = new InfoLabelKey();
        aeLockKey = new LcdKey();
        driveKey = new LabelKey();
        pictureSizeKey = new TextKey();
        shutterKey = new ThumbnailControl();
        exposureDial = new ScrollDial();
        menuKey = new AELockKey();
        whiteBalanceKey = new InfoKey();
        displayKey = new PlayKey();
    }


    /**
     * Static fields default to null, so reading this before initInstances yields null.
     */
    public static ThumbnailControl shutterKey;
}
