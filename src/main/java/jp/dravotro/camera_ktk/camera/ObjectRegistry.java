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

/**
 * Global holder for shared control instances. Every field stays null until initInstances runs.
 */
public class ObjectRegistry {
	public static SlotZero lever;
	public static SlotOne menu;
	public static SlotTwo note;
	public static SlotThree orb;
	public static SlotFour panel;
	public static SlotFive queue;
    public static DriveControl player;
    public static PreviewKey settings;
    public static PlayKey effect;
    public static ScrollDial gauge;
    public static LcdKey button;
    public static MenuKey item;

	public static Viewfinder timeline;

	public static TextKey 			renderer;
	public static AELockKey 			keypad;
	public static InfoKey 			viewport;

	public static InfoLabelKey 			heart;
	public static LabelKey 			fader;


	// 各インスタンスを生成する。
	public static void initInstances() {
        // Each call replaces every instance, including sprite, which is declared at the end of the
        // class but assigned here.
        player = new DriveControl();
        item = new MenuKey();
        lever = new SlotZero();
        menu = new SlotOne();
        note = new SlotTwo();
        orb = new SlotThree();
        panel = new SlotFour();
        queue = new SlotFive();
        timeline = new Viewfinder();
        settings = new PreviewKey();

        heart = new InfoLabelKey();
        button = new LcdKey();
        fader = new LabelKey();
        renderer = new TextKey();
        sprite = new ThumbnailControl();
        gauge = new ScrollDial();
        keypad = new AELockKey();
        viewport = new InfoKey();
        effect = new PlayKey();
    }


    /**
     * Assigned in initInstances, like the fields above.
     */
    public static ThumbnailControl sprite;
}
