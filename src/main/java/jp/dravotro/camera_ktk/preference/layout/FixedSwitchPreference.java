/*
 * SwitchPreference subclass that adds no behavior. Its three constructors forward to the parent,
 * so it can be built in code or inflated from XML with attributes and a style.
 */
package jp.dravotro.camera_ktk.preference.layout;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class FixedSwitchPreference extends SwitchPreference {

    public FixedSwitchPreference(Context context) {
        super(context);
    }

    public FixedSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
