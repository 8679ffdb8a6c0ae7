/*
 * Flash mode choices filtered from the modes the camera reports. Only names found both in
 * getValueNames and in that list are offered, in getValueNames order, and selecting one updates
 * the flash key. If the camera reports none, showSelection disables the key instead.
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
 * Flash modes the camera supports, shown on the flash key in the order of getValueNames.
 */
public class FlashOptions extends OptionList
  {

    /**
     * A null or empty list leaves no values and hasSelection false, and the saved index then
     * resets to 0.
     */
    public FlashOptions(List supportedModes, Resources resources)
      {
        super(supportedModes, resources);
      }

    @Override
    protected void onSelected(String flashMode)
      {
        if(flashMode != null)
          {
            ObjectRegistry.flashKey.image = toOption(flashMode);
            ObjectRegistry.flashKey.label = getLabel(flashMode);
          }
      }
    
    @Override
    protected String[] getValueNames()
      {
        // This order sets the display order; for example, a camera reporting off, torch and auto
        // yields auto, off, torch.
        return new String[]{
                "auto", 
                "on", 
                "off", 
                "red-eye", 
                "torch"};
      }

    @Override
    protected TextureRegion toOption(String flashMode)
      {
        return flashMode.equals("auto") ? GameTextures.flashAuto :
          flashMode.equals("on") ? GameTextures.flashOn :
          flashMode.equals("off") ? GameTextures.flashOff :
          flashMode.equals("red-eye") ? GameTextures.flashRedEye :
          flashMode.equals("torch") ? GameTextures.flashTorch :
          null;
      }
    
    protected String getLabel(String flashMode)
      {
        return flashMode.equals("auto") ? resources.getString(R.string.flash_auto) :
          flashMode.equals("on") ? resources.getString(R.string.flash_on) :
          flashMode.equals("off") ? resources.getString(R.string.flash_off) :
          flashMode.equals("red-eye") ? resources.getString(R.string.flash_red_eye) :
          flashMode.equals("torch") ? resources.getString(R.string.flash_torch) :
          null;
      }
    
    @Override
    protected void disableControl()
      {
        ObjectRegistry.flashKey.disable();
      }

    @Override
    protected int readSavedIndex()
      {
        return AppSettings.getFlash();
      }
    
    /**
     * Stores the position in the filtered list, or 0 when the keep-flash setting is off, which
     * selects the first listed mode next time.
     */
    public void saveIndex()
      {
        if(AppSettings.isKeepFlash())
          AppSettings.setFlash(index);
        else 
          AppSettings.setFlash(0);
      }
  }
