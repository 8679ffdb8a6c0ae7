package jp.dravotro.camera_ktk.camera.preview;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.camera_ktk.LogUtil;
import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.capture.CoordinateConverter;
import jp.dravotro.geom.Vector2;

/**
 * Holds one shared Camera.Area whose Rect is changed in place, so every caller sees the same list
 * object.
 */
public class FocusAreas
  {
    /** Shared focus area. */
    Rect area = new Rect(-64, -64, 64, 64);
    
    /** List containing the single focus area. */
    List areas = null;

    /** Focused position in camera area coordinates. */
    public Vector2 focusPoint = new Vector2(0f, 0f);
    
    /** Enables focus areas (true when the camera supports at least one area). */
    public boolean enabled;
    PreviewSizeChooser sizeChooser;
    
    public Camera.Face[] faces;
    
    public FocusAreas(PreviewSizeChooser sizeChooser, int maxAreas, int focusMode)
      {
        areas = new ArrayList();
        this.sizeChooser = sizeChooser;
        
        if(maxAreas >= 1)
          {
            LogUtil.logMessage("areas : " + maxAreas);
            enabled = true;
          }

        // The area is added even when maxAreas is below 1; enabled then stays false and clearAreas
        // returns null.
        areas.add(new Camera.Area(area, 1));
      }
    
    /** Gets the list of {@link Camera.Area}s.
     * The shared area object is always returned.
     * It's application responsibility to ensure that the returned object is only modified in a single thread,
     * as there is no internal synchronisation.
     **/
    public List getAreas()
      {
        return areas;
      }

    /**
     * Updates the focusing areas for touched position.
     * @param x touch position
     * @param y touch position
     * @return the focus areas, or null when the position is too close to the edge.
     */
    public List computeAreas(float x, float y)
      {
        int left, right, top, bottom;
        
        int touchX = CoordinateConverter.toNormalizedX(x);
        int touchY = CoordinateConverter.toNormalizedY(y);
        
        //handle ultra wide/tall screens
        int scaleX = touchX;
        int scaleY = touchY;
        
        float w = sizeChooser.width - PreviewLayout.offsetX * 2;
        float h = sizeChooser.height - PreviewLayout.offsetY * 2;
        // Preview aspect relative to 4:3, e.g. 1920x1080 without offsets gives 1.778 / 1.333 =
        // 1.333.
        float ar = (w / h) / 1.3333334f;
  
        if(ar > 1f)
          {
            // Wider than 4:3 stretches y for the edge test.
            scaleY = (int)(scaleY * ar);
          }
        else if(ar < 1f)
          {
            // Narrower than 4:3 stretches x by (2 - ar).
            scaleX = (int)(scaleX * (1 + (1 - ar)));
          }
        
        // The scaled values are never smaller in magnitude than the touch values, so touch +-64
        // stays inside the camera range of -1000..1000.
        if(Math.abs(scaleX) < 936 
                && Math.abs(scaleY) < 936)
          {
            //calculate focusing area around the touched position
            left = touchX - 64;
            top = touchY - 64;
            right = touchX + 64;
            bottom = touchY + 64;
      
            area.set(left, top, right, bottom);
            
            focusPoint.set(touchX, touchY);
            
            return getAreas();
          }
        
        return null;
      }
    
    /**
     * Sets the list of detected faces.
     * @param faces faces or null when no faces are detected.
     */
    public void setFaces(Camera.Face[] faces)
      {
        this.faces = faces;
      }
    
    public List clearAreas()
      {
        if(enabled)
          {
            // Back to a centered 128 by 128 area, the same as the initial Rect.
            area.set(-64, -64, 64, 64);
            focusPoint.set(0f, 0f);
            return areas;
          }
        
        return null;
      }
  }
