// Stand-in for the xUtils 2 library, which no registry serves: injects views (@ViewInject), click
// handlers (@OnClick) and resources (@ResInject) into an Activity, a View, or any object with a
// root View (fragment, view holder, presenter), by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Views are looked up in the activity's content. */
    public static void inject(Activity activity) {
        inject(activity, activity::findViewById, activity.getResources());
    }

    /** A custom view injects its own children. */
    public static void inject(View view) {
        inject((Object) view, view);
    }

    /**
     * Fills the annotated fields and binds the annotated methods of handler, its superclasses'
     * included (up to the framework's classes), from the views under root. An id not found
     * leaves the field as it is and binds no click, as the library does.
     */
    public static void inject(Object handler, View root) {
        inject(handler, root::findViewById, root.getResources());
    }

    private interface Finder {
        View find(int id);
    }

    private static void inject(Object handler, Finder root, Resources res) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                injectField(handler, field, root, res);
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    bindClick(handler, method, onClick.value(), root);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static void injectField(Object handler, Field field, Finder root, Resources res) {
        ViewInject viewInject = field.getAnnotation(ViewInject.class);
        ResInject resInject = field.getAnnotation(ResInject.class);
        Object value = null;
        if (viewInject != null) {
            value = root.find(viewInject.value());
        } else if (resInject != null) {
            value = resInject.type().get(res, resInject.id());
        }
        if (value == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(handler, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // As the library does, a value of the wrong type is logged and the field left as it is.
            Log.e(TAG, "cannot inject " + value.getClass().getName() + " into " + field, e);
        }
    }

    private static void bindClick(final Object handler, final Method method, int[] ids, Finder root) {
        method.setAccessible(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    method.invoke(handler, v);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        for (int id : ids) {
            View view = root.find(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
