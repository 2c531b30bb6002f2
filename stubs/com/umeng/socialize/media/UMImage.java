// Stand-in for the Umeng social UMImage: the image of a share, from a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int mResId;

	public UMImage(Context context, int resId) {
		mResId = resId;
	}
}
