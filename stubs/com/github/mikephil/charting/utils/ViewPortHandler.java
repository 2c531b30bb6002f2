// Stand-in for MPAndroidChart 2.x ViewPortHandler: type only (parameter of ValueFormatter.getFormattedValue).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
