/*
 * Wraps the global Universal Image Loader so image views can be filled from network URIs, assets,
 * drawable resources or local files with a few preset display styles. The static helpers turn an
 * asset name, resource id or file path into the library's scheme-prefixed URI. The display methods
 * pair that URI with one of the option builders, which set the placeholder drawable, caching and
 * rounded corners, and hand both to ImageLoader.displayImage, which loads in the background.
 * getImageLoaderConfiguration builds the cache and thread setup, which the caller must pass to the
 * loader's initialisation before any display call. The static cache methods evict entries from
 * that same global loader.
 */
package com.pelsalio.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelsalio.qbox_ble.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class IvLoadUtil {
  /**
   * Lazily created by getInstance. It is volatile so that, under double-checked locking, a thread
   * that sees it non-null also sees a fully constructed object.
   */
  private static volatile IvLoadUtil instance = null;

  private static final String Assets = "assets://";

  private static final String Drawable = "drawable://";

  private static final String File = "file://";

  public static String getAssets(String name) {
    return Assets + name;
  }

  public static String getDrawable(int drawable) {
    return Drawable + drawable;
  }

  public static String getFile(String file) {
    return File + file;
  }

  public static IvLoadUtil getInstance() {
    // The first check skips the lock once the instance exists. The second check, inside the lock,
    // stops two threads that both saw null from each building one.
    if (instance == null) {
      synchronized (IvLoadUtil.class) {
        if (instance == null) {
          instance = new IvLoadUtil();
        }
      }
    }
    return instance;
  }

  public void headUri(String uri, ImageView mImageView) {
    // No options are given, so the loader's default options apply. These are getNormalOptions()
    // when the loader was initialised with getImageLoaderConfiguration.
    ImageLoader.getInstance().displayImage(uri, mImageView);
  }

  public void headUri(String uri, ImageView mImageView, int round) {
    // round is a corner radius in dp, which the option builder converts to pixels.
    ImageLoader.getInstance().displayImage(uri, mImageView, getHeadOptions(round));
  }

  public void headAssets(String name, ImageView mImageView, int round) {
    ImageLoader.getInstance().displayImage(getAssets(name), mImageView, getHeadOptions(round));
  }

  public void headDrawable(int drawable, ImageView mImageView, int round) {
    ImageLoader.getInstance().displayImage(getDrawable(drawable), mImageView, getHeadOptions(round));
  }

  public void headFile(String file, ImageView mImageView, int round) {
    ImageLoader.getInstance().displayImage(getFile(file), mImageView, getHeadOptions(round));
  }

  public void headRoundUri(String uri, ImageView mImageView, int round) {
    ImageLoader.getInstance().displayImage(uri, mImageView, getHeadRoundOptions(round));
  }

  /**
   * @description:加载网络圆角图片
   */
  public void headRoundUri(String uri, ImageView mImageView, int round,
      ImageLoadingListener imageLoadingListener) {
    // The listener receives the loader's start, complete, fail and cancel callbacks for this one
    // request.
    ImageLoader.getInstance().displayImage(uri, mImageView, getHeadRoundOptions(round),
        imageLoadingListener);
  }

  public void headRoundAssets(String name, ImageView mImageView, int round) {
    ImageLoader.getInstance().displayImage(getAssets(name), mImageView, getHeadRoundOptions(round));
  }

  public void headRoundDrawable(int drawable, ImageView mImageView, int round,
      ImageLoadingListener imageLoadingListener) {
    // getHeadRoundDrawOptions turns off memory and disk caching, so each call decodes the resource
    // again instead of reusing a cached rounded bitmap.
    ImageLoader.getInstance().displayImage(getDrawable(drawable), mImageView,
        getHeadRoundDrawOptions(round), imageLoadingListener);
  }

  public void headRoundDrawable(int drawable, ImageView mImageView, int round) {
    // Runs the same display with a null listener.
    headRoundDrawable(drawable, mImageView, round, null);
  }


  public void headRoundFile(String file, ImageView mImageView, int round) {
    ImageLoader.getInstance().displayImage(getFile(file), mImageView, getHeadRoundOptions(round));
  }

  public void normalUri(String uri, ImageView mImageView) {
    // Unlike the overload with a radius, this uses header_round placeholders and no rounding
    // displayer.
    ImageLoader.getInstance().displayImage(uri, mImageView, getNormalOptions());
  }

  public void normalUri(String uri, ImageView mImageView, int round) {
    ImageLoader.getInstance().displayImage(uri, mImageView, getNormalOptions(round));
  }

  public void normaAssets(String name, ImageView mImageView) {
    ImageLoader.getInstance().displayImage(getAssets(name), mImageView, getNormalOptions());
  }

  public void normaDrawable(int drawable, ImageView mImageView) {
    ImageLoader.getInstance().displayImage(getDrawable(drawable), mImageView, getNormalOptions());
  }


  public void normaFile(String file, ImageView mImageView) {
    ImageLoader.getInstance().displayImage(getFile(file), mImageView, getNormalOptions());
  }


  public void adUri(String uri, ImageView mImageView) {
    // Ad images use default_empty_photo placeholders and are shown without rounding.
    ImageLoader.getInstance().displayImage(uri, mImageView, getADOptions());
  }


  /**
   * The header drawable is shown while loading, for an empty URI and on failure. RGB_565 decodes
   * at 2 bytes per pixel instead of 4, EXACTLY scales down to the target view size, and
   * considerExifParams applies the EXIF orientation. The RoundedBitmapDisplayer radius is round dp
   * passed through UIUtil.dpToPixel.
   */
  public DisplayImageOptions getHeadOptions(int round) {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header)
                                        .showImageForEmptyUri(R.drawable.header)
                                        .showImageOnFail(R.drawable.header)
                                        .cacheInMemory(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565).
                                        imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new RoundedBitmapDisplayer(UIUtil.dpToPixel(round)))
                                        .build();
  }

  /**
   * Builds the same settings as getHeadOptions.
   */
  public DisplayImageOptions getHeadRoundOptions(int round) {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header)
                                        .showImageForEmptyUri(R.drawable.header)
                                        .showImageOnFail(R.drawable.header)
                                        .cacheInMemory(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565).
                                        imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new RoundedBitmapDisplayer(UIUtil.dpToPixel(round)))
                                        .build();
  }


  /**
   * Differs from getHeadRoundOptions only in turning off both memory and disk caching.
   */
  public DisplayImageOptions getHeadRoundDrawOptions(int round) {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header)
                                        .showImageForEmptyUri(R.drawable.header)
                                        .showImageOnFail(R.drawable.header)
                                        .cacheInMemory(false)
                                        .bitmapConfig(Bitmap.Config.RGB_565).
                                        imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(false)
                                        .considerExifParams(true)
                                        .displayer(new RoundedBitmapDisplayer(UIUtil.dpToPixel(round)))
                                        .build();
  }

  /**
   * Rounded variant that uses default_empty_photo as the loading, empty and failure placeholder.
   */
  public DisplayImageOptions getNormalOptions(int round) {
    return new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.drawable.default_empty_photo)
                                        .showImageForEmptyUri(R.drawable.default_empty_photo)
                                        .showImageOnFail(R.drawable.default_empty_photo)
                                        .cacheInMemory(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565).
                                        imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new RoundedBitmapDisplayer(UIUtil.dpToPixel(round)))
                                        .build();
  }


  /**
   * Serves as the loader-wide default in getImageLoaderConfiguration. No displayer is set, so
   * images show unrounded.
   */
  public DisplayImageOptions getNormalOptions() {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_round)
                                        .showImageForEmptyUri(R.drawable.header_round)
                                        .showImageOnFail(R.drawable.header_round)
                                        .cacheInMemory(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565).
                                        imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .build();
  }

  public DisplayImageOptions getADOptions() {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_empty_photo)
                                        .showImageForEmptyUri(R.drawable.default_empty_photo)
                                        .showImageOnFail(R.drawable.default_empty_photo)
                                        .cacheInMemory(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565).
                                        imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                                        .considerExifParams(true).build();
  }

  /**
   * ImageLoader Config配置
   */
  @SuppressWarnings("deprecation")
  public ImageLoaderConfiguration getImageLoaderConfiguration(Context mContext, String filePath) {
    File cacheDir;
    // A non-empty filePath becomes a dedicated cache directory through
    // StorageUtils.getOwnCacheDirectory. An empty or missing path falls back to the app's default
    // cache directory.
    if (!StringUtils.isEmpty(filePath)) {
      cacheDir = StorageUtils.getOwnCacheDirectory(mContext, filePath);
    } else {
      cacheDir = StorageUtils.getCacheDirectory(mContext);
    }
    // 创建ImageLoader配置参数
    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
    config.denyCacheImageMultipleSizesInMemory();// 禁止在内存中缓存不同大小的图片
    // 512 * 1024 * 1024 = 536,870,912 bytes, which still fits in an int.
    config.diskCacheSize(512 * 1024 * 1024); // 硬盘缓存最大容量512MByte
    // Images are resized to at most 720x1280 before being written to disk. The null argument means
    // no extra bitmap processing step.
    config.diskCacheExtraOptions(720, 1280, null);
    try {
      // LruDiscCache removes the least recently used files past the same 512 MB limit and names
      // files by the MD5 of the URI. Its constructor throws IOException if it cannot open the
      // directory.
      config.diskCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 512 * 1024 * 1024));
    } catch (IOException e) {// 打不开限量缓存时不限量
      config.diskCache(new UnlimitedDiscCache(cacheDir));
    }
    config.diskCacheFileNameGenerator(new Md5FileNameGenerator());// 将保存的时候的URL名称用MD5
                                                                  // 加密
    config.memoryCacheSizePercentage(14);
    config.memoryCacheSize(2 * 1024 * 1024);// 缓存容量2MB
    // Decoded bitmaps kept in memory are capped at 720x1280.
    config.memoryCacheExtraOptions(720, 1280);
    // 2 * 1024 * 1024 = 2,097,152 bytes of decoded bitmaps, evicted least recently used first.
    config.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
    // Three loader threads run at NORM_PRIORITY - 2 = 3, below the default priority of 5.
    config.threadPoolSize(3);
    config.threadPriority(Thread.NORM_PRIORITY - 2);
    config.defaultDisplayImageOptions(getNormalOptions());
    // This only builds the configuration; the loader is not initialised here.
    return config.build();
  }


  /**
   * 此类只删除某一个
   */
  public static void removeCacheSingle(String uri) {
    // The memory cache can hold one URI under several size keys, so MemoryCacheUtils removes every
    // key for that URI. The disk file goes too, so the next display reloads from the source.
    MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
    DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
  }

  /**
   * 此方法移除缓存中的所有数据
   */
  public static void removeCacheAll() {
    // Clears every cached bitmap and disk file, so all later displays load from their sources
    // again.
    ImageLoader.getInstance().clearMemoryCache();
    ImageLoader.getInstance().clearDiskCache();
  }
}
