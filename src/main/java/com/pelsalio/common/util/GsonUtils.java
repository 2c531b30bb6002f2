package com.pelsalio.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * fromJson returns null and toJson returns a fallback string instead of throwing.
 */
public class GsonUtils {
	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss SSS";
	public static final String EMPTY_JSON = "{}";
	public static final String EMPTY_JSON_ARRAY = "[]";
	public static final String EMPTY = "";

	private static final GsonBuilder SERIALIZER_BUILDER = new GsonBuilder();
	private static Gson serializer;

	public static Gson getSerializer() {
		if (serializer == null) {
			serializer = SERIALIZER_BUILDER.create();
		}
		return serializer;
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken,
			String datePattern) {
		T t = null;
		// Blank input gives null without calling Gson. A parse failure is logged together with the
		// input and also gives null.
		if (!StringUtils.isBlank(json)) {
			if (StringUtils.isBlank(datePattern)) {
			}
			Gson gson = getSerializer();
			try {
				t = (gson.fromJson(json, typeToken.getType()));
			} catch (Exception ex) {
				LogUtil.e("JSONUtils ", json+" 无法转换为 "+ typeToken.getRawType().getName() +" 对象!");
			}
		}
		return t;
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return fromJson(json, typeToken, null);
	}

	public static <T> T fromJson(String json, Class<T> clazz, String datePattern) {
		T t = null;
		// Same null rules as the TypeToken version.
		if (!StringUtils.isBlank(json)) {
			if (StringUtils.isBlank(datePattern)) {
			}
			Gson gson = getSerializer();
			try {
				t = (gson.fromJson(json, clazz));
			} catch (Exception ex) {
				LogUtil.e("JSONUtils", json+" 无法转换为 "+ clazz.getName() +" 对象!");
			}
		}
		return t;
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return fromJson(json, clazz, null);
	}
	
	/**
	 * 将对象转换成为 JSON 字符串
	 * @param paramObject 目标对象
	 * @return String
	 */
	public static String writeValue(Object paramObject){
		return getSerializer().toJson(paramObject);
	}
	/**
	 * 将对象转换成为 JSON 字符串
	 * @param target 目标对象
	 * @return String
	 */
	public static String toJson2(Object target) {
		String result = "";
		try {
			// Uses a fresh default Gson, so every field is written, unlike toJson(Object), which
			// needs @Expose.
			result = new Gson().toJson(target);
		} catch (Exception ex) {
			LogUtil.e("目标对象 " +target.getClass().getName()+ " 转换 JSON 字符串时，发生异常！", ex);
		}
		return result;
	}
	    /**
     * 将对象转换成为 JSON 字符串
     * @param target 目标对象
     * @param version 版本号。大于等于这个属性才会被序列化，小于这个属性不会被序列化，这个属性用于存放对象的版本号。(默认 null)
     * @param datePattern 日期转换格式。(默认为 yyyy-MM-dd HH:mm:ss SSS)
     * @param excludesFieldsWithoutExpose true 只有带 @Expose 注解的属性才会被序列化。
     * false 所有属性均被序列化。(默认true)
     * @return String
     */
    public static String toJson(Object target, boolean isSerializeNulls, Double version,
            String datePattern, boolean excludesFieldsWithoutExpose){
        // The fallback for a null target is "{}", not "null".
        String json = EMPTY;
        // 1、是否为空
        if(target == null)
            return EMPTY_JSON;

        // 2、创建 Gson.Builder
        GsonBuilder gsonBuilder = new GsonBuilder();
        // 3、设置属性
        // 3.1、JSON 数组、集合、Map 属性。是否序列化空值
        if(isSerializeNulls){
            gsonBuilder.serializeNulls();
        }
        // 3.2、版本号。大于等于这个属性才会被序列化，小于这个属性不会被序列化，这个属性用于存放对象的版本号。
        if(version != null){
            // With a version set, fields marked with a higher @Since are left out, e.g. version
            // 1.0 skips @Since(1.1).
            gsonBuilder.setVersion(version);
        }
        // 3.3、日期转换格式。(默认为 yyyy-MM-dd HH:mm:ss SSS)
        gsonBuilder.setDateFormat(isEmpty(datePattern) ? DEFAULT_DATE_PATTERN :
            datePattern);
        // 3.4、只有带 @Expose 注解的属性才会被序列化。
        if(excludesFieldsWithoutExpose){
            // With this on, a class that has no @Expose fields serializes as {}.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        }

        // 4、转换成 JSON 字符串
        Gson gson = gsonBuilder.create();
        try {
            json = gson.toJson(target);
        } catch (Exception ex) {
            LogUtil.e("目标对象 " +target.getClass().getName()+ " 转换 JSON 字符串时，发生异常！", ex);
            // The fallback keeps the JSON shape: collections, iterators, enumerations and arrays
            // give [], and anything else gives {}.
            json = (target instanceof Collection<?> || target instanceof Iterator<?>
                    || target instanceof Enumeration<?> ||
                    target.getClass().isArray()) ? EMPTY_JSON_ARRAY : EMPTY_JSON;
        }
        return json;
    }

    /**
     * 将对象转换成为 JSON 字符串
     * @param target 目标对象
     * @return String
     */
    public static String toJson(Object target){
        // The default excludes fields without @Expose, so unannotated classes give {}.
        return toJson(target, false, null, null, true);
    }

    /**
     * 将对象转换成为 JSON 字符串
     * @param target 目标对象
     * @param datePattern 日期转换格式。(默认为 yyyy-MM-dd HH:mm:ss SSS)
     * @return String
     */
    public static String toJson(Object target, String datePattern){
        return toJson(target, false, null, datePattern, true);
    }

    /**
     * 将对象转换成为 JSON 字符串
     * @param target 目标对象
     * @param version 版本号。大于等于这个属性才会被序列化，小于这个属性不会被序列化，这个属性用于存放对象的版本号。(默认 null)
     * @return String
     */
    public static String toJson(Object target, Double version){
        return toJson(target, false, version, null, true);
    }

    /**
     * 将对象转换成为 JSON 字符串
     * @param target 目标对象
     * @param excludesFieldsWithoutExpose true 只有带 @Expose 注解的属性才会被序列化。
     * false 所有属性均被序列化。
     * @return String
     */
    public static String toJson(Object target, boolean excludesFieldsWithoutExpose){
        return toJson(target, false, null, null, excludesFieldsWithoutExpose);
    }
    /**
     * 将对象转换成为 JSON 字符串
     * @param target 目标对象
     * @param version 版本号。大于等于这个属性才会被序列化，小于这个属性不会被序列化，这个属性用于存放对象的版本号。(默认 null)
     * @param excludesFieldsWithoutExpose true 只有带 @Expose 注解的属性才会被序列化。
     * false 所有属性均被序列化。
     * @return String
     */
    public static String toJson(Object target, Double version, boolean excludesFieldsWithoutExpose){
        return toJson(target, false, version, null, excludesFieldsWithoutExpose);
    }
    
    /**
     * Only null and "" count as empty; whitespace is not trimmed, so "  " would be passed on as a
     * date pattern.
     */
    public static boolean isEmpty(String inStr) {
		boolean reTag = false;
		if (inStr == null || "".equals(inStr)) {
			reTag = true;
		}
		return reTag;
	}

}
