// Stand-in for MPAndroidChart 2.x Legend: holds the setting the project hands it.
package com.github.mikephil.charting.components;

public class Legend {

	private boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
}
