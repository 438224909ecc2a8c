// Stand-in for XAOP (com.xuexiang.xaop.XAOP), written from the app's calls: init(app), debug(isDebug),
// the permission-denied listener. With no bytecode weaving, permission(activity, "method", body)
// does what the @Permission aspect did: it reads the named method's @Permission, asks Android for
// those permissions (ComponentActivity's result registry) and runs body once they are granted.
package com.xuexiang.xaop;

import android.app.Application;

import androidx.activity.ComponentActivity;

import com.xuexiang.xaop.annotation.Permission;
import com.xuexiang.xaop.util.PermissionUtils;

import java.lang.reflect.Method;

public final class XAOP {
    private static Application context;
    private static boolean debug;
    private static PermissionUtils.OnPermissionDeniedListener onPermissionDeniedListener;

    private XAOP() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setOnPermissionDeniedListener(PermissionUtils.OnPermissionDeniedListener listener) {
        onPermissionDeniedListener = listener;
    }

    /**
     * Runs body (the call of activity's method methodName) once the permissions of that method's
     * @Permission are granted; asks for them first when they are not. A method without
     * @Permission runs at once.
     */
    public static void permission(ComponentActivity activity, String methodName, Runnable body) {
        Permission permission = findPermission(activity.getClass(), methodName);
        if (permission == null) {
            body.run();
            return;
        }
        PermissionUtils.request(activity, PermissionUtils.expand(permission.value()), body,
                onPermissionDeniedListener);
    }

    private static Permission findPermission(Class<?> type, String methodName) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(Permission.class)) {
                    return method.getAnnotation(Permission.class);
                }
            }
        }
        return null;
    }
}
