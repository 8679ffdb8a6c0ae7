/*
 * Focus mode choices filtered from the camera's supported modes and shown on the focus key, plus
 * checks for touch focus and face detection. The touch-focus and face-detection checks read user
 * settings only, while isFocusable depends on the current mode and on whether any mode is
 * supported.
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
 * Focus modes the camera supports, shown on the focus key.
 */
public class FocusOptions extends OptionList
  {

    public FocusOptions(List supportedModes, Resources resources)
      {
        super(supportedModes, resources);
      }

    @Override
    protected void onSelected(String focusMode)
      {
        if(focusMode != null)
          {
            ObjectRegistry.focusKey.image = toOption(focusMode);
            ObjectRegistry.focusKey.label = getLabel(focusMode);
          }
      }
    
    @Override
    protected String[] getValueNames()
      {
        // Supported modes outside these four are dropped by the base filter, and the list keeps
        // this order whatever order the camera reports.
        return new String[]{
              "auto",
              "continuous-picture",
              "macro",
              "infinity"
              };
      }

    @Override
    protected TextureRegion toOption(String focusMode)
      {
        return focusMode.equals("auto") ? GameTextures.focusAuto :
          focusMode.equals("continuous-picture") ? GameTextures.focusContinuous :
          focusMode.equals("macro") ? GameTextures.focusMacro :
          focusMode.equals("infinity") ? GameTextures.focusInfinity :
          null;
      }
    
    protected String getLabel(String focusMode)
      {
        return focusMode.equals("auto") ? resources.getString(R.string.focus_af_s) :
          focusMode.equals("continuous-picture") ? resources.getString(R.string.focus_af_c) :
          focusMode.equals("macro") ? resources.getString(R.string.focus_macro) :
          focusMode.equals("infinity") ? resources.getString(R.string.focus_infinity) :
          null;
      }
    
    @Override
    protected void disableControl()
      {
        ObjectRegistry.focusKey.disable();
      }

    @Override
    protected int readSavedIndex()
      {
        return AppSettings.getFocus();
      }
    
    /**
     * Stores the list position when the keep-focus setting is on; otherwise it stores 0, the first
     * supported mode in the order above.
     */
    public void saveIndex()
      {
        if(AppSettings.isKeepFocus())
          AppSettings.setFocus(index);
        else 
          AppSettings.setFocus(0);
      }
    
    /**
     * Checking hasSelection first keeps an empty value list from being indexed, so with no
     * supported modes this returns false.
     */
    public boolean isFocusable()
      {
        //enable touch focus while not in infinity focus position and camera supports it
        return hasSelection && values.get(index) != "infinity";
      }
    
    /**
     * Reads the user setting only and does not consider whether the current mode is focusable.
     */
    public boolean isTouchFocus()
      {
        return AppSettings.isTouchFocus();
      }
    
    public boolean isFaceDetection()
      {
        return AppSettings.isFaceDetection();
      }
  }
