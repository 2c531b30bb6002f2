/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it to a square, saves
 * the result as a JPEG in the cache directory and reports the file path. The dialog only hides
 * while the camera, gallery or crop screen runs, because those screens are started from this
 * fragment and their results return to its onActivityResult. mCameraUri carries the camera output
 * location from the click to the result. A cancelled step dismisses the dialog without a callback.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 选择图片：拍照或从相册选择，可裁剪(setCrop)，得到的图片存为文件，路径由 OnImageCallBack 返回
 */
@SuppressLint("ValidFragment")
public class PhotoDialog extends ChooseDialog {

	public interface OnImageCallBack {
		void onImage(String path);
	}

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;
	/**
	 * Requested crop width and height in pixels, with a 1:1 aspect.
	 */
	private static final int CROP_SIZE = 300;

	private Context mContext;
	private boolean crop;
	private Uri mCameraUri;
	private OnImageCallBack mOnImageCallBack;

	public PhotoDialog(Context context) {
		mContext = context;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void setOnImageCallBack(OnImageCallBack onImageCallBack) {
		mOnImageCallBack = onImageCallBack;
	}

	@Override
	protected List<String> getData() {
		return Arrays.asList("拍照", "从相册选择");
	}

	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 对话框留到拿到结果为止(只隐藏)，结果才能回到本 Fragment
		getDialog().hide();
		// Index 0 is the first option from getData, so the option order there must match this
		// check.
		if (position == 0) {
			// An empty MediaStore entry is created first so the camera writes its photo to a known
			// uri.
			mCameraUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_GALLERY);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			dismiss();
			return;
		}
		if (requestCode == REQUEST_CROP) {
			// Because return-data was requested, the cropped image is read as a bitmap extra
			// rather than from a file.
			Bitmap bitmap = data.getParcelableExtra("data");
			onImage(saveBitmap(bitmap));
			return;
		}
		// For the camera, the uri created before launch is used; for the gallery, the chosen uri
		// comes in the result intent.
		Uri uri = requestCode == REQUEST_CAMERA ? mCameraUri : data.getData();
		if (crop) {
			startCrop(uri);
		} else {
			onImage(copyToFile(uri));
		}
	}

	private void startCrop(Uri uri) {
		getDialog().hide();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Grants the crop screen read access to the source uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	private void onImage(String path) {
		dismiss();
		if (mOnImageCallBack != null) {
			mOnImageCallBack.onImage(path);
		}
	}

	private File newImageFile() {
		// Names each file by the current millisecond time inside the app cache directory.
		return new File(mContext.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
	}

	private String saveBitmap(Bitmap bitmap) {
		File file = newImageFile();
		try {
			OutputStream out = new FileOutputStream(file);
			// Written as JPEG at quality 90; an IOException is rethrown unchecked.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file.getAbsolutePath();
	}

	private String copyToFile(Uri uri) {
		File file = newImageFile();
		// Both streams close automatically, even when copying fails.
		try (InputStream in = mContext.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file.getAbsolutePath();
	}

}
