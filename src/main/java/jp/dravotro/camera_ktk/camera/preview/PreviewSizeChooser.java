package jp.dravotro.camera_ktk.camera.preview;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Preview dimensions chosen once at construction.
 */
public class PreviewSizeChooser
  {
    public int width;
    public int height;
    
    public PreviewSizeChooser(List supportedPreviewSizes, Camera.Size biggestPictureSize, Point displaySize)
      {
        chooseSize(supportedPreviewSizes, biggestPictureSize, displaySize);
      }
    
     /**
     * Chooses the biggest preview size with the aspect ratio of the given picture size,
     * or the biggest preview size at all if none matches.
     */
    private void chooseSize(List supportedPreviewSizes, Camera.Size biggestPictureSize, Point displaySize)
      {
        //search preview size with the biggest area
        Camera.Size optimalPreviewSize = null;
        
        //use picture aspect ratio
        final float pictureAspect = (float)biggestPictureSize.width / biggestPictureSize.height;
        
        for(int i = 0; i < supportedPreviewSizes.size(); i++)
          {
            Camera.Size previewSize = (Camera.Size)supportedPreviewSizes.get(i);
            
            float aspect = (float)previewSize.width / previewSize.height;
            // Exact float equality matches only sizes whose ratio computes to the same float;
            // 1440x1080 and 4000x3000 both give 1.3333334f.
            if(aspect == pictureAspect)
              {
                int area = previewSize.width * previewSize.height;
                int optimalArea = optimalPreviewSize == null ? 0 : optimalPreviewSize.width * optimalPreviewSize.height;
                
                // Strict comparison keeps the first of several sizes with equal area.
                if(area > optimalArea)
                  optimalPreviewSize = previewSize;
              }
          }
        
        //fallback when no preview size matches the picture aspect ratio
        if(optimalPreviewSize == null)
          {
            for(int i = 0; i < supportedPreviewSizes.size(); i++)
              {
                Camera.Size previewSize = (Camera.Size)supportedPreviewSizes.get(i);
                
                int area = previewSize.width * previewSize.height;
                int optimalArea = optimalPreviewSize == null ? 0 : optimalPreviewSize.width * optimalPreviewSize.height;

                if(area > optimalArea)
                  optimalPreviewSize = previewSize;
              }
          }
        
        // The supported list must hold at least one size, otherwise optimalPreviewSize is still
        // null here.
        width = optimalPreviewSize.width;
        height = optimalPreviewSize.height;
      }
  }
