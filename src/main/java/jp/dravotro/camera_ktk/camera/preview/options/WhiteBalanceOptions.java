/*
 * White balance choices filtered from the camera's supported modes, kept in the order of
 * getValueNames and shown on the white balance key through onSelected. An unsupported or empty
 * mode list leaves hasSelection false, so showSelection disables the key.
 */
package jp.dravotro.camera_ktk.camera.preview.options;

import android.content.res.Resources;

import java.util.List;

import jp.dravotro.framework.gl.TextureRegion;
import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.camera_ktk.camera.ObjectRegistry;
import jp.dravotro.camera_ktk.preference.AppSettings;

/**
 * White balance modes the camera supports, shown on the white balance key.
 */
public class WhiteBalanceOptions extends OptionList
  {
    boolean enabled;
    
    public WhiteBalanceOptions(List supportedModes, boolean enabled, Resources resources)
      {
        super(supportedModes, resources);
        // Assigned after super returns, so the overridden methods the base constructor calls
        // (getValueNames, readSavedIndex) run while this flag is still false.
        this.enabled = enabled;
      }

    @Override
    protected void onSelected(String wbMode)
      {
        // An unknown name would give a null texture and label, but only names from getValueNames
        // reach here through the base list.
        if(wbMode != null)
          {
            ObjectRegistry.whiteBalanceKey.image = toOption(wbMode);
            ObjectRegistry.whiteBalanceKey.label = getLabel(wbMode);
          }
      }
    
    @Override
    protected String[] getValueNames()
      {
        return new String[]{
                "auto", 
                "daylight", 
                "cloudy-daylight", 
                "fluorescent", 
                "incandescent"};
      }

    @Override
    protected TextureRegion toOption(String wbMode)
      {
        return wbMode.equals("auto") ? GameTextures.wbAuto :
          wbMode.equals("daylight") ? GameTextures.wbDaylight :
          wbMode.equals("cloudy-daylight") ? GameTextures.wbCloudy :
          wbMode.equals("fluorescent") ? GameTextures.wbFluorescent :
          wbMode.equals("incandescent") ? GameTextures.wbIncandescent :
          null;
      }
    
    protected String getLabel(String wbMode)
      {
        return wbMode.equals("auto") ? resources.getString(R.string.wb_auto) :
          wbMode.equals("daylight") ? resources.getString(R.string.wb_daylight) :
          wbMode.equals("cloudy-daylight") ? resources.getString(R.string.wb_cloudy) :
          wbMode.equals("fluorescent") ? resources.getString(R.string.wb_florescent) :
          wbMode.equals("incandescent") ? resources.getString(R.string.wb_incandescent) :
          null;
      }
    
    @Override
    protected void disableControl()
      {
        ObjectRegistry.whiteBalanceKey.disable();
      }

    @Override
    protected int readSavedIndex()
      {
        return AppSettings.getWb();
      }
    
    /**
     * Keeps the index across sessions only when the keep-white-balance setting is on; otherwise 0
     * restores the first listed mode, which is auto when supported.
     */
    public void saveIndex()
      {
        if(AppSettings.isKeepWb())
          AppSettings.setWb(index);
        else 
          AppSettings.setWb(0);
      }
  }
