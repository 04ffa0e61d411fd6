package com.caldanor.busi_home.module;

import android.util.ArrayMap;

import com.caldanor.busi_home.HomePageFragment;

import java.lang.reflect.Constructor;

public class HomeFactory {

    /**
     * Static cache keyed by module name. A module is returned again only to the fragment that built
     * it; a new fragment gets new modules. releaseModules drops a destroyed fragment's modules.
     */
    private static final ArrayMap<String, BaseModule> moduleMap = new ArrayMap<>();

    private static <T extends BaseModule> T createModule(HomePageFragment context, Class<T> moduleClass) {
        try {
            // Needs a public constructor taking exactly the fragment's runtime class; failures are
            // rethrown unchecked.
            Constructor<T> constructor = moduleClass.getConstructor(context.getClass());
            return constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("create module failed." + e.toString());
        }
    }

    public static <T extends BaseModule> T getModuleByType(HomePageFragment context,String moduleName, Class<T> moduleClass) {
        BaseModule baseModule = moduleMap.get(moduleName);
        if (baseModule != null && baseModule.homeFragment == context) {
            // Reusing a name with another class throws ClassCastException.
            return moduleClass.cast(baseModule);
        } else {
            T newModule = createModule(context, moduleClass);
            moduleMap.put(moduleName, newModule);
            return newModule;
        }
    }

    public static void releaseModules(HomePageFragment context) {
        for (int i = moduleMap.size() - 1; i >= 0; i--) {
            if (moduleMap.valueAt(i).homeFragment == context) {
                moduleMap.removeAt(i);
            }
        }
    }

}
