/*
 * Keeps the camera session's battery fields current from system broadcasts: battery-changed
 * intents copy the scale and level, and power connect or disconnect intents set the charging flag.
 */
package jp.dravotro.camera_ktk.camera.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver
  {
    final CameraSession session;

    BatteryReceiver(CameraSession session)
      {
        super();
        this.session = session;
      }

    @Override
    public void onReceive(Context context, Intent intent)
      {
        if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
          {
            // An intent without these extras stores 0 for both values, replacing the last reading.
            session.batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            session.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
          }
        else if(intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))
          {
            session.charging = true;
          }
        else if(intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
          {
            session.charging = false;
          }
      }
  }
