/*
 * Holds one process-wide vibrator service for short haptic clicks. Nothing vibrates until init has
 * run, and after release later calls do nothing until init runs again.
 */
package jp.dravotro.camera_ktk.camera.device;

import android.content.Context;
import android.os.Vibrator;

import jp.dravotro.camera_ktk.preference.AppSettings;

public class VibratorHelper
  {
    static Vibrator vibrator;
    
    public static void init(Context context)
      {
        if(vibrator == null)
          vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      }
    
    public static boolean isAvailable()
      {
        return (vibrator == null) ? false : vibrator.hasVibrator();
      }
    
    public static void vibrate()
      {
        if(isAvailable() && AppSettings.isVibration())
          vibrator.vibrate(30);
      }
    
    public static void release()
      {
        vibrator = null;
      }
  }
