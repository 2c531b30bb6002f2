// Stand-in for the zxing camera scanner screen (com.zxing.activity.CaptureActivity). There is no camera:
// the picture it "sees" is a Bitmap handed to setFrame(..) (by a test or the box stand-in). It decodes
// that picture as a QR code with zxing core and finishes with RESULT_OK and extra "CODE_RESULT" (String);
// with no picture, or none it can decode, it finishes with RESULT_CANCELED.
// Optional extra "Capture_hint" (String): the hint shown on the screen.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {

	private static Bitmap sFrame;

	/** 摄像头前的画面; null = 什么也没对准 */
	public static void setFrame(Bitmap frame) {
		sFrame = frame;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = new TextView(this);
		hint.setGravity(Gravity.CENTER);
		hint.setText(getIntent().getStringExtra("Capture_hint"));
		setContentView(hint);

		String code = decode(sFrame);
		if (code == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("CODE_RESULT", code);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private static String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
