package jp.dravotro.camera_ktk.camera.preview;

import android.graphics.ImageFormat;

/**
 * Counts the first pixelCount bytes of a preview frame into 64 bins of four brightness levels
 * each.
 */
public class Histogram
  {
    /** Preview frame buffer. */
    public byte[] buffer;
    
    /** Brightness level counts. */
    public int[] bins = new int[64];

    /** Total pixel count. */
    final int pixelCount;
    
    /** Camera color format. */
    final int format;

    /** Used for skipping frame analysis. */
    int frameCount;

    public Histogram(PreviewSizeChooser sc, int format)
      {
        this.pixelCount = sc.width * sc.height;
        this.format = format;

        buffer = new byte[pixelCount * ImageFormat.getBitsPerPixel(format)];
      }
    
    public void computeHistogram(byte[] preview)
      {
        //skip part of the frames for calculation
        if(++frameCount % 5 != 0)
          return;
        
        if(preview != null)
          {
            // Readers that lock bins see either the old or the complete new counts.
            synchronized(bins)
              {
                for(int i = 0; i < bins.length; i++)
                  bins[i] = 0;
                
                int value;
                
                //count the first pixelCount bytes as unsigned brightness values
                for(int i = 0; i < pixelCount; i++)
                  {
                    value = preview[i];
                    // Java bytes are signed; -1 maps to 255, which falls in bin 63.
                    if(value < 0)
                      value = 256 + value;
                    bins[value / 4]++;
                  }
              }
          }
      }
  }
