package com.caldanor.icity.ib.ref;

import com.caldanor.icity.base.util.LogProxy;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls into modules the caller does not depend on, by class name: routerV registers a module
 * class under a key, callMethodInModule invokes a method of it (static, or on the one instance
 * made for that key). A failing call is logged; it returns null.
 */
public class RouterClassUtil {
    private static final String TAG = "RouterClassUtil";
    private static final RouterClassUtil INSTANCE = new RouterClassUtil();

    private final Map<String, Class<?>> classes = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    private RouterClassUtil() {
    }

    public static RouterClassUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void routerV(String key, Class<?> clazz) {
        if (classes.get(key) != clazz) {
            classes.put(key, clazz);
            instances.remove(key);
        }
    }

    /**
     * Registers a live module object under a key: its methods are then called on it (a presenter
     * that reports to its screen), as long as the key keeps the object's class.
     */
    public synchronized void routerV(String key, Object module) {
        classes.put(key, module.getClass());
        instances.put(key, module);
    }

    public Object callMethodInModule(String key, String className, String methodName) {
        return callMethodInModule(key, className, methodName, null);
    }

    public synchronized Object callMethodInModule(String key, String className, String methodName,
                                                  List<BaseObjectParameterBean> parameters) {
        try {
            Class<?> clazz = classes.get(key);
            if (clazz == null) {
                clazz = Class.forName(className);
                classes.put(key, clazz);
            }
            int n = parameters == null ? 0 : parameters.size();
            Class<?>[] types = new Class<?>[n];
            Object[] values = new Object[n];
            for (int i = 0; i < n; i++) {
                types[i] = parameters.get(i).getType();
                values[i] = parameters.get(i).getValue();
            }
            Method method = clazz.getMethod(methodName, types);
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                target = instances.get(key);
                if (target == null) {
                    target = clazz.getDeclaredConstructor().newInstance();
                    instances.put(key, target);
                }
            }
            return method.invoke(target, values);
        } catch (Exception e) {
            LogProxy.w(TAG, "callMethodInModule " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
