// Stand-in for Material Components' MaterialSwitch (material 1.8+; the served material 1.6.0 lacks it):
// the 1.6.0 switch (SwitchMaterial) under the newer public name, with the two view constructors.
package com.google.android.material.materialswitch;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class MaterialSwitch extends SwitchMaterial {
    public MaterialSwitch(Context context) {
        super(context);
    }

    public MaterialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
