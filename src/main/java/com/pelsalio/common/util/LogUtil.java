/*
 * Gates all Logcat output behind the shared isDebug flag and appends text entries to files in a
 * fixed logs folder on external storage. Messages go out under the default tag, under the default
 * tag plus an object's class name, or under a caller-given tag, and a null message is logged as
 * the text "null". saveLog and getLogFile build their paths from the same qbox_log_dir constant
 * and create missing folders and files as they go.
 */
package com.pelsalio.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {
  /**
   * Off by default, so every log method does nothing until a caller sets this to true.
   */
  public static boolean isDebug = false;

  private static String tag = "qbox_tag";// 默认的Tag

  /**
   * Log.i
   * 
   * @param msg
   *        输出的信息
   */
  public static void i(Object msg) {
    if (isDebug) {
      Log.i(tag, msg == null ? "null" : msg.toString());
    }

  }

  /**
   * Log.d
   * 
   * @param msg
   *        输出的信息
   */
  public static void d(Object msg) {
    if (isDebug) {
      Log.d(tag, msg == null ? "null" : msg.toString());
    }
  }

  /**
   * Log.e
   * 
   * @param msg
   *        输出的信息
   */
  public static void e(Object msg) {
    if (isDebug) {
      Log.e(tag, msg == null ? "null" : msg.toString());
    }
  }

  /**
   * Log.w
   * 
   * @param msg
   *        输出的信息
   */
  public static void w(Object msg) {
    if (isDebug) {
      Log.w(tag, msg == null ? "null" : msg.toString());
    }
  }

  // 带有类的名字打印

  /**
   * Log.i
   * 
   * @param obj
   *        用来输出类的名字
   * @param msg
   *        输出的信息
   */
  public static void i(Object obj, Object msg) {
    if (isDebug) {
      // For example, i(this, msg) called from a class Foo logs under the tag qbox_tag_Foo.
      Log.i(tag + "_" + name(obj), msg == null ? "null" : msg.toString());
    }
  }

  /**
   * Log.d
   * 
   * @param obj
   *        用来输出类的名字
   * @param msg
   *        输出的信息
   */
  public static void d(Object obj, Object msg) {
    if (isDebug) {
      // There is no d(String, Object) overload, so a d call with a String first argument resolves
      // here and its tag becomes qbox_tag_String.
      Log.d(tag + "_" + name(obj), msg == null ? "null" : msg.toString());
    }
  }

  /**
   * Log.e
   * 
   * @param obj
   *        用来输出类的名字
   * @param msg
   *        输出的信息
   */
  public static void e(Object obj, Object msg) {
    if (isDebug) {
      Log.e(tag + "_" + name(obj), msg == null ? "null" : msg.toString());
    }
  }

  /**
   * Log.w
   * 
   * @param obj
   *        用来输出类的名字
   * @param msg
   *        输出的信息
   */
  public static void w(Object obj, Object msg) {
    if (isDebug) {
      Log.w(tag + "_" + name(obj), msg == null ? "null" : msg.toString());
    }
  }

  // 自定义Tag

  /**
   * Log.i
   * 
   * @param tag
   *        输出的tag
   * @param msg
   *        输出的信息
   */
  public static void i(String tag, Object msg) {
    // A String first argument picks this overload over i(Object, Object), so the tag is used
    // exactly as given.
    if (isDebug) {
      Log.i(tag, msg == null ? "null" : msg.toString());
    }
  }

  /**
   * Log.e
   * 
   * @param tag
   *        输出的tag
   * @param msg
   *        输出的信息
   */
  public static void e(String tag, Object msg) {
    if (isDebug) {
      Log.e(tag, msg == null ? "null" : msg.toString());
    }
  }

  /**
   * Log.w
   * 
   * @param tag
   *        输出的tag
   * @param msg
   *        输出的信息
   */
  public static void w(String tag, Object msg) {
    if (isDebug) {
      Log.w(tag, msg == null ? "null" : msg.toString());
    }
  }

  public static final String qbox_log_dir = "/qbox_ble/logs";

  /**
   * 保存log到文件
   */
  public static void saveLog(String log, String fileName) {
    // Resolves to the external storage root plus /qbox_ble/logs; mkdirs also creates the qbox_ble
    // parent if it is missing.
    File dir =
        new File(Environment.getExternalStorageDirectory().getPath() + qbox_log_dir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // A fileName of "x" gives log_x.txt. If createNewFile fails, the error is only printed and
    // append still tries to open the file.
    File log_file = new File(dir, "log_" + fileName + ".txt");
    if (!log_file.exists()) {
      try {
        log_file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    append(log, log_file);
  }

  /**
   * Tag 后缀: 传入类对象时用该类的名字
   */
  private static String name(Object obj) {
    // A Class argument yields that class's own name rather than "Class". obj must not be null.
    return (obj instanceof Class ? (Class<?>) obj : obj.getClass()).getSimpleName();
  }

  private static void append(String log, File log_file) {
    // Append mode keeps earlier entries, and each entry is preceded by two CRLF line breaks.
    // Try-with-resources closes the writer on success or failure.
    try (FileWriter fileWriter = new FileWriter(log_file, true)) {
      fileWriter.write("\r\n\r\n");
      fileWriter.write(log);
      fileWriter.flush();
      fileWriter.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * 得到日志文件
   */
  public static File getLogFile(String name) {
    // Unlike saveLog, this path has no log_ prefix, so text written by saveLog(text, "x") is read
    // back with getLogFile("log_x").
    String filename =
            Environment.getExternalStorageDirectory().getPath() + qbox_log_dir+"/"+ name + ".txt";
    File file = new File(filename);
    if (!file.exists()) {
      file.getParentFile().mkdirs();
      // A creation failure is ignored, and the File is returned whether or not it exists.
      try {
        file.createNewFile();
      } catch (IOException e) {
      }
    }
    return file;
  }
}
