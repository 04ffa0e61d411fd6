package com.caldanor.icity.ib.ref;

import com.caldanor.icity.base.util.LogProxy;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls into modules that may be absent, by class name: routerV keeps an instance of a class
 * under a key, callMethodInModule calls a method of it (a static method needs no instance).
 * A missing class or method is only logged.
 */
public class RouterClassUtil {
    private static final String TAG = "RouterClassUtil";
    private static final RouterClassUtil instance = new RouterClassUtil();
    private final Map<String, Object> targets = new HashMap<>();

    public static RouterClassUtil getInstance() {
        return instance;
    }

    public void routerV(String key, Class<?> clazz) {
        try {
            targets.put(key, clazz.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            LogProxy.w(TAG, "routerV " + clazz.getName() + ": " + e);
        }
    }

    public Object callMethodInModule(String key, String className, String methodName) {
        return callMethodInModule(key, className, methodName, null);
    }

    public Object callMethodInModule(String key, String className, String methodName, List<BaseObjectParameterBean> parameters) {
        int n = parameters == null ? 0 : parameters.size();
        Class<?>[] types = new Class<?>[n];
        Object[] values = new Object[n];
        for (int i = 0; i < n; i++) {
            types[i] = parameters.get(i).type;
            values[i] = parameters.get(i).value;
        }
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : targets.get(key);
            return method.invoke(target, values);
        } catch (Exception e) {
            LogProxy.w(TAG, "callMethodInModule " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
