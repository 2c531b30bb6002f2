/*
 * Encodes a phone number as a 300×300 QR bitmap with QuickMark.create and decodes it back with
 * ZXing's reader to check the round trip.
 */
package com.pelsalio.common.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickMarkTest {

	@Test
	public void qrBitmapDecodesBackToThePhoneNumber() throws Exception {
		Bitmap bitmap = QuickMark.create("13800138000", 300, 300);

		assertEquals(300, bitmap.getWidth());
		int[] pixels = new int[300 * 300];
		bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
		// The ARGB pixels become luminance values, and HybridBinarizer then splits them into black
		// and white before decoding.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
		assertEquals("13800138000", new QRCodeReader().decode(image).getText());
	}
}
