package jp.dravotro.camera_ktk.camera.preview.options;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.framework.gl.TextureRegion;

/**
 * Base for camera option pickers; values holds the supported option names and index the current
 * selection.
 */
public abstract class OptionList
  {
    /** Option values supported by the camera, in display order. */
    List values = new ArrayList();
    
    List supported = new ArrayList();
    
    int index;
    
    /** True if camera supports this list of options. */
    public boolean hasSelection;
    
    Resources resources;
    
    public OptionList(List supportedValues, Resources resources)
      {
        this.resources = resources;
        String[] valueNames = getValueNames();
        // Output order follows getValueNames, not the camera's list; a name listed twice in the
        // supported list is added twice.
        filter(valueNames, supportedValues, values);
        
        index = readSavedIndex();
        // A saved index past the filtered list falls back to the first value.
        if(index >= values.size())
          index = 0;
      }
    
    /**
     * Adds the values that are contained in the supported list to target.
     * Side effect: output is ordered like values in array.
     */
    private void filter(String[] values, List supported, List target)
      {
        // A null or empty supported list leaves values empty and hasSelection false.
        if(supported != null && supported.size() > 0)
          {
            for(int i = 0; i < values.length; i++)
              {
                String value = values[i];
                for(int j = 0; j < supported.size(); j++)
                  {
                    if(((String)supported.get(j)).equals(value))
                      target.add(value);
                  }
              }
            
            //enable selection if at least one value is supported
            if(target.size() > 0)
              hasSelection = true;
          }
      }
    
    /**
     * Selects a list index.
     * @return the selected value, or null if the index is out of range.
     */
    public String select(int index)
      {
        String value = null;
        
        // An out-of-range index leaves the current selection and the control unchanged.
        if(index < values.size())
          {
            this.index = index;
            value = (String)values.get(index);
            onSelected(value);
          }
        
        return value;
      }
    
    protected abstract void onSelected(String value);
    
    /**
     * @return String array of option/preference values.
     */
    protected abstract String[] getValueNames();

    protected abstract TextureRegion toOption(String value);
    
    /**
     * Shows the current selection, or disables the control when the camera supports none of the
     * listed values.
     */
    public void showSelection()
      {
        if(hasSelection)
          onSelected(current());
        else
          disableControl();
      }
    
    protected abstract void disableControl();

    protected abstract int readSavedIndex();
    
    
    /**
     * @return current user selection.
     */
    public String current()
      {
        // Requires a non-empty values list; callers check hasSelection first.
        return (String)values.get(index);
      }
    
    public TextureRegion[] getOptions()
      {
        TextureRegion[] options = new TextureRegion[values.size()];
        for(int i = 0; i < options.length; i++)
          options[i] = toOption((String)values.get(i));
        return options;
      }
  }
