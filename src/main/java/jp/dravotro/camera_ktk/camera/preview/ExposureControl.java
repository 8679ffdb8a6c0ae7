package jp.dravotro.camera_ktk.camera.preview;

import jp.dravotro.camera_ktk.LogUtil;
import jp.dravotro.camera_ktk.camera.ObjectRegistry;
import jp.dravotro.camera_ktk.camera.control.ScrollDial;
import jp.dravotro.camera_ktk.preference.AppSettings;

/**
 * Exposure compensation in device units, moved by scroll steps and clamped to about EV 2.0 either
 * way.
 */
public class ExposureControl
  {
    /** Current compensation. */
    public int exposure;
    
    /** Value step for one scroll action. */
    public float step;
    
    /** Display step scale; 0 for third-EV steps. */
    public int stepScale = 1;
    
    /** 
     * Maximum number of steps, limited to EV 2.0.
     */
    int maxSteps;
    
    /** 
     * Exposure control enabled.
     * True if the step limit is greater than 0. 
     * */
    public boolean canAdjust;
    
    /** 
     * True if AE locking is active.
     * */
    public boolean locked;
    
    /** True if AE lock is supported. */
    public boolean aeLockEnabled;
    
    /** True if AE lock is unsupported; the lock control is disabled on apply. **/
    boolean aeLockUnsupported;
    
    /** True if exposure compensation is not supported by the device. */
    boolean disabled;
    
    private static int exposureStep;
    
    public ExposureControl(int compensationMax, float step, boolean aeLockSupported)
      {
        this.step = step;
        // For example, step 1/3 gives (int)(6.0 + 0.5) = 6 steps and step 0.5 gives 4, both capped
        // by compensationMax.
        this.maxSteps = Math.min(compensationMax,((int)((2.0f / step) + 0.5f)));  //0.5f - round to nearest
        if(this.maxSteps > 0)
          canAdjust = true;
        
        aeLockEnabled = aeLockSupported;
        if(!aeLockEnabled)
          aeLockUnsupported = true;
        
        if(compensationMax <= 0)
          {
            disabled = true;
          }
        else
          {
            computeStep(compensationMax, step);
          }
        
        // exposureStep is static and computeStep is skipped when compensation is unsupported, so
        // the scale then uses the value left by an earlier instance, 0 at first.
        ScrollDial.setScrollScale(exposureStep * step);
        exposure = AppSettings.getExposure();
      }
    
    /**
     * Sets how many device units one scroll unit moves; if no branch matches, exposureStep keeps
     * its previous value.
     */
    private void computeStep(int compensationMax, float step)
      {
        //third, half and full EV steps move one step per scroll unit
        if((step > 0.3 && step < 0.34)
                || step == 0.5 || step == 1.0f)
          {
            exposureStep = 1;
            // A third-EV step is matched by range because the float is never exactly 1/3.
            if(step > 0.3 && step < 0.34)
              stepScale = 0;
          }
        else
          {
            // Steps that divide 0.5 or 1.0 scroll by half an EV, e.g. step 0.25 gives exposureStep
            // 2 and a sixth-EV step 3; the quotients are rounded, since a float step is not exact.
            float halves = 0.5f / step;
            if(Math.abs(halves - Math.round(halves)) < 0.01f || Math.abs(2 * halves - Math.round(2 * halves)) < 0.01f)
              {
                exposureStep = (int)(halves + 0.01f);
              }
          }
      }
    
    /**
     * Compensates the basic setting from a scroll action.
     * Compensation is bounded by {@link #maxSteps}.
     * @param compensationSteps number of scrolled steps from center position.
     * @return the final compensation setting.
     */
    public int adjust(int compensationSteps)
      {
        // Scroll units times device units per scroll unit.
        int compensation = exposureStep * compensationSteps;
  
        // Backs off one exposureStep at a time until inside +-maxSteps, e.g. maxSteps 6, exposure
        // 5, exposureStep 1, +3 scrolls ends at 6.
        if(Math.abs(exposure + compensation) > maxSteps)
          {
            if(compensation > 0)
              {
                while(exposure + compensation > maxSteps)
                  compensation -= exposureStep;
              }
            else
              {
                while(exposure + compensation < -maxSteps)
                  compensation += exposureStep;
              }
          }
        
        exposure += compensation;
        return exposure;
      }
    
    public void apply()
      {
        // Unsupported AE lock disables the lock button; unsupported compensation disables the
        // exposure dial.
        if(aeLockUnsupported)
          ObjectRegistry.aeLockKey.disable();
        if(disabled)
          ObjectRegistry.exposureDial.disable();
        ObjectRegistry.exposureDial.setValue(exposure);
        LogUtil.logMessage("exposure : " + exposure);
      }
    
    public int getCompensation()
      {
        // Converts back to scroll units; the zero check avoids dividing by an unset step.
        return exposureStep == 0 ? exposure : exposure / exposureStep;
      }
    
    public float getStepValue()
      {
        return (step * exposureStep);
      }
    
    public boolean toggleLock()
      {
        locked = !locked;
        LogUtil.logMessage("AE Lock : " + locked);
        return locked;
      }
    
    public void save()
      {
        // The lock never survives a save; exposure is kept only with the keep setting, otherwise
        // reset to 0.
        locked = false;
        if(AppSettings.isKeepExposure())
          AppSettings.setExposure(exposure);
        else
          AppSettings.setExposure(0);
      }
  }
