/*
 * Stores and loads Java-serialized objects as private files in the app's internal storage, keyed
 * by file name. saveObject writes one object and reports success as a boolean. readObject first
 * checks existence with isExistDataCache, then deserializes, returning null when the file is
 * absent or cannot be read.
 */
package com.pelsalio.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheManager {

	/**
	 * 保存对象
	 * 
	 * @param ser
	 * @param file
	 */
	public static boolean saveObject(Context context, Serializable ser,
			String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean isOk = false;
		try {
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			// Set only after writeObject and flush both succeed, so any exception leaves the
			// result false.
			isOk = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the object stream also closes fos, so the second close does nothing;
				// errors from either close are ignored.
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
			}

			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}

		return isOk;
	}

	/**
	 * 读取对象
	 * 
	 * @param file
	 */
	public static Serializable readObject(Context context, String file) {
		if (!isExistDataCache(context, file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Serializable obj = null;

		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			obj = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// A stored object whose class no longer matches the current class definition raises
			// InvalidClassException; deleting the stale file makes later reads return null early
			// instead of failing again.
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
			}

			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
		return obj;
	}

	/**
	 * 判断缓存是否存在
	 * 
	 * @param cachefile
	 */
	public static boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		// A null context reports no cache instead of throwing.
		if (context == null)
			return false;
		File data = context.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}
	
}
