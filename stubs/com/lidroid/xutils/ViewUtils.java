// Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: view injection by reflection.
// Fills @ViewInject view fields and @ResInject resource fields, binds @OnClick / @OnItemClick methods,
// for the handler class and its own superclasses (android.* / java.* classes are not walked).
// A view missing from the layout is skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView(), activity.getResources());
	}

	public static void inject(Object handler, View root) {
		inject(handler, root, root.getResources());
	}

	private static void inject(Object handler, View root, Resources res) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi != null) {
					View view = root.findViewById(vi.value());
					if (view != null) {
						setField(handler, field, view);
					}
				}
				ResInject ri = field.getAnnotation(ResInject.class);
				// Only colours are read here; the ResType of xUtils 2 also covers strings,
				// dimensions, drawables and other resource kinds.
				if (ri != null && ri.type() == ResType.Color) {
					setField(handler, field, res.getColor(ri.id()));
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					bindClick(handler, method, root, onClick.value());
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					bindItemClick(handler, method, root, onItemClick.value());
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	private static void setField(Object handler, Field field, Object value) {
		try {
			field.setAccessible(true);
			field.set(handler, value);
		} catch (IllegalAccessException e) {
			// A field that cannot be set ends injection with an exception here; xUtils 2 logs the
			// error and goes on with the next field.
			throw new RuntimeException("inject " + field, e);
		}
	}

	private static void bindClick(final Object handler, final Method method, View root, int[] ids) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(handler, method, v);
					}
				});
			}
		}
	}

	private static void bindItemClick(final Object handler, final Method method, View root, int[] ids) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view instanceof AdapterView) {
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						invoke(handler, method, parent, v, position, id);
					}
				});
			}
		}
	}

	private static void invoke(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("call " + method, e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
