/*
 * Drive mode choices for the shutter. A fixed list of four modes is always offered, and the chosen
 * mode sets the drive key's texture and label. The timer and burst helpers turn the current mode
 * into a delay and a shot count. The saved index is read during base construction and written back
 * by saveIndex.
 */
package jp.dravotro.camera_ktk.camera.preview.options;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.framework.gl.TextureRegion;
import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.camera_ktk.camera.ObjectRegistry;
import jp.dravotro.camera_ktk.preference.AppSettings;

public class DriveModeOptions extends OptionList
  {
    /**
     * Passed as the supported list, so the base filter keeps every mode in getValueNames order and
     * hasSelection is always true.
     */
    static List modes = new ArrayList();
    
    static
      {
        modes.add("single");
        modes.add("rapid");
        modes.add("timer-short");
        modes.add("timer-long");
      }
    
    
    public DriveModeOptions(Resources resources)
      {
        super(modes, resources);
      }

    @Override
    protected void onSelected(String driveMode)
      {
        if(driveMode != null)
          {
            ObjectRegistry.driveKey.image = toOption(driveMode);
            ObjectRegistry.driveKey.label = getLabel(driveMode);
          }
      }
    
    @Override
    protected String[] getValueNames()
      {
        return new String[]{
                "single", 
                "rapid", 
                "timer-short", 
                "timer-long"};
      }

    @Override
    protected TextureRegion toOption(String driveMode)
      {
        return driveMode.equals("single") ? GameTextures.driveSingle :
          driveMode.equals("rapid") ? GameTextures.driveRapid :
          driveMode.equals("timer-short") ? GameTextures.driveTimerShort :
          driveMode.equals("timer-long") ? GameTextures.driveTimerLong :
          null;
      }
    
    protected String getLabel(String driveMode)
      {
        return driveMode.equals("single") ? resources.getString(R.string.drive_single) :
          driveMode.equals("rapid") ? resources.getString(R.string.drive_rapid) :
          driveMode.equals("timer-short") ? resources.getString(R.string.drive_timer_short) :
          driveMode.equals("timer-long") ? resources.getString(R.string.drive_timer_long) :
          null;
      }
    
    @Override
    protected void disableControl()
      {
        ObjectRegistry.driveKey.disable();
      }

    @Override
    protected int readSavedIndex()
      {
        return AppSettings.getDrive();
      }
    
    @Override
    public String current()
      {
        return (String)values.get(index);
      }
    
    /**
     * When the keep-drive setting is off, index 0 (single) is stored, so the next session opens in
     * single mode.
     */
    public void saveIndex()
      {
        if(AppSettings.isKeepDrive())
          AppSettings.setDrive(index);
        else 
          AppSettings.setDrive(0);
      }
    
    /**
     * Returns the self-timer delay in seconds: timer-short gives 2, timer-long 12, and any other
     * mode -1.
     */
    public int getTimerSeconds()
      {
        String drive = current();
        
        return drive == "timer-short" ? 2 :
          drive == "timer-long" ? 12 :
          -1;
      }
    
    /**
     * Rapid mode yields a count of 3, every other mode 1.
     */
    public int getBurstCount()
      {
        return current() == "rapid" ? 3 : 1;
      }
  }
