package jp.dravotro.camera_ktk.camera.preview.options;

import android.content.res.Resources;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.framework.gl.TextureRegion;
import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.camera_ktk.camera.ObjectRegistry;
import jp.dravotro.camera_ktk.preference.AppSettings;

/**
 * Offers up to six picture sizes; sizes, labels and categories are parallel lists sharing one
 * index.
 */
public class PictureSizeOptions
  {
    List sizes = new ArrayList();
    List labels = new ArrayList();
    List categories = new ArrayList();
    
    /** All picture sizes supported by the camera. */
    List allSizes;
    
    Camera.Size maxSize;
    
    int index;
    
    Resources resources;
    
    boolean initialized;
    
    public PictureSizeOptions(List sizeList, Resources r)
      {
        allSizes = sizeList;
        resources = r;
        init();
        
        index = AppSettings.getPictureSize();
        // A saved index past the size list falls back to the first size.
        if(index >= sizes.size())
          index = 0;
      }
    
    private void init()
      {
        // Must run before the lists are filled, because categoryOf divides by the area of maxSize.
        findLargest();
          
        //no stored sizes - initialize from scratch 
        if(AppSettings.getSupportedPictureSizes().size() == 0)
          fillLists();
        else
          {
            //copy list using stored indices
            rebuild();
          }
        
        initialized = true;
      }
    
    private void findLargest()
      {
        //pick the size with the greatest height
        for(int i = 0; i < allSizes.size(); i++)
          {
            Camera.Size s = (Camera.Size)allSizes.get(i);
            // The first size seeds the search; ties on height keep the earlier size, and an empty
            // list leaves maxSize null.
            if(i == 0)
              maxSize = s;
            else if(s.height > maxSize.height)
              maxSize = s;
          }
      }
    
    /**
     * Fills the lists with the first six sizes and stores for each size whether it is used.
     */
    private void fillLists()
      {
        sizes.clear();
        labels.clear();
        categories.clear();
        
        int count = 0;
        for(int i = 0; i < allSizes.size(); i++)
          {
            boolean supportedSize = false;
            // Takes the first six sizes in the camera's order; every index gets a pictureSize_
            // flag, true only for those six.
            if(count < 6)
              {
                count++;
                supportedSize = true;
                Camera.Size s = (Camera.Size)allSizes.get(i);
                sizes.add(s);
                labels.add(formatMegapixels(s.width, s.height));
                categories.add(categoryOf(s));
              }
            AppSettings.putBoolean("pictureSize_" + i, supportedSize);
          }
      }
    
    private void showSelection()
      {
        ObjectRegistry.pictureSizeKey.image = optionAt(index);
        ObjectRegistry.pictureSizeKey.label = labelAt(index);
      }

    /**
     * Selects a picture size.
     * @return the selected size, or null if the index is out of range.
     */
    public Camera.Size select(int index)
      {
        Camera.Size size = null;
        if(index < sizes.size())
          {
            this.index = index;
            size = getSelected();
            showSelection();
          }
        return size;
      }
    
    /** Rebuilds the lists from the stored size indices. */
    public void rebuild()
      {
        sizes.clear();
        labels.clear();
        categories.clear();
        
        List indices = AppSettings.getSupportedPictureSizes();
        
        // At most six stored indices are used.
        for(int i = 0; i < indices.size() && i < 6; i++)
          {
            // A stored index past the camera's size list means the flags are stale; they are
            // removed and the lists refilled from the first six sizes.
            if((Integer)indices.get(i) >= allSizes.size())
              {
                for(int j = 0; j <= (Integer)indices.get(indices.size() - 1); j++)
                  AppSettings.remove("pictureSize_" + j);
                fillLists();
              }
            else
              {
                Camera.Size s = (Camera.Size)allSizes.get((Integer)indices.get(i));
                sizes.add(s);
                labels.add(formatMegapixels(s.width, s.height));
                categories.add(categoryOf(s));
              }
          }
      }
    
    public void reapply()
      {
        showSelection();
      }
    
    public Camera.Size getLargest()
      {
        return maxSize;
      }
    
    public Camera.Size getSelected()
      {
        return (Camera.Size)sizes.get(index);
      }
    
    /** 
     * Builds and returns an array of texture objects, one for each listed picture size. 
     */
    public TextureRegion[] getOptions()
      {
        // The length comes from categories, which always has the same count as sizes.
        TextureRegion[] options = new TextureRegion[categories.size()];
        for(int i = 0; i < options.length; i++)
          options[i] = optionAt(i);
        return options;
      }
    
    public void savePreference()
      {
        // Without the keep setting the index resets to 0, the first listed size.
        if(AppSettings.isKeepSize())
          AppSettings.setPictureSize(index);
        else 
          AppSettings.setPictureSize(0);
      }
    
    /** Categorize photo sizes according to their pixel count and aspect ratio. */
    private Integer categoryOf(Camera.Size s)
      {
        Integer category;
        
        int width = s.width, height = s.height;
        
        float aspectRatio = (float)width / height;
        // Area relative to the largest size, e.g. 3264x2448 against 4000x3000 gives 0.666,
        // category 0, and 1920x1080 gives 0.173 with aspect 1.78, category 5.
        float frac = (float)(width * height) / (maxSize.width * maxSize.height);
        
        // Even categories are up to 3:2, odd ones are wider; optionAt maps them to icons in the
        // same order.
        if(frac >= 0.6f)
          category = aspectRatio <= 1.5 ? 
                  0 : 1;
        else if(frac >= 0.2f)
          category = aspectRatio <= 1.5 ? 
                  2 : 3;
        else
          category = aspectRatio <= 1.5 ? 
                  4 : 5;
        
        return category;
      }
    
    /**
     * Returns megapixel label.
     * @param longd Long dimension in pixels.
     * @param shortd Short dimension in pixels.
     * @return Megapixel label usable for UI display.
     */
    private String formatMegapixels(int longd, int shortd)
      {
        String label;
        // E.g. 4000x3000 gives "12.0MP"; the decimal separator follows the default locale.
        float mp = (float) longd * shortd / 1000000f;
        label = String.format("%.1f", mp) + "MP";
        // The wide suffix starts above 1.6, a stricter bound than the 1.5 used for the wide icon,
        // so a 1.55 ratio gets the wide icon without the suffix.
        if(((float)longd / shortd) > 1.6f)
          label += " " + resources.getString(R.string.wide);
        return label;
      }
    
    private String labelAt(int pos)
      {
        return (String)labels.get(pos);
      }
    
    /** Gets a picture size texture appropriate for the image size.
     * @param pos position in options array.
     * @return Option texture for the size category.
     * */
    private TextureRegion optionAt(int pos)
      {
        TextureRegion option = null;
        switch((Integer)categories.get(pos))
          {
            case 0 :
              option = GameTextures.sizeNormal;
              break;
            case 1 :
              option = GameTextures.sizeNormalWide;
              break;
            case 2 :
              option = GameTextures.sizeMid;
              break;
            case 3 :
              option = GameTextures.sizeMidWide;
              break;
            case 4 :
              option = GameTextures.sizeSmall;
              break;
            case 5 :
              option = GameTextures.sizeSmallWide;
              break;
          }
        return option;
      }
  }
