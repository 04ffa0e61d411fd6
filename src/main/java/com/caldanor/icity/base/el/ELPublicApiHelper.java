/*
 * Keeps a static registry that maps an API class to the object serving it, so code elsewhere can
 * look up an implementation by class. Lookups return null for a null class or an unregistered one.
 */
package com.caldanor.icity.base.el;

import java.util.HashMap;
import java.util.Map;

/**
 * @Classname ELPublicApiHelper
 * @Description 公开的api协议管理，类似内部加载的模块，可以让外部调用。
 */
public class ELPublicApiHelper {

    private static final Map<Class<? extends ElModuleApi>, ElModuleApi> moduleApi = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends ElModuleApi> T getModuleApi(Class<T> tClass){
        if(tClass == null){
            return null;
        }
        if(moduleApi.containsKey(tClass)){
            return (T) moduleApi.get(tClass);
        }
        return null;
    }

    /**
     * The first registration for a class wins; later ones are ignored.
     */
    public static void register(Class<? extends ElModuleApi> tClass,ElModuleApi tModule){
        if(moduleApi.containsKey(tClass)){
            return;
        }
        moduleApi.put(tClass,tModule);
    }

    /**
     * Unlike register, putAll overwrites entries that already exist for the same class.
     */
    public static void registerAll(Map<Class<? extends ElModuleApi>, ElModuleApi> tMoudules){
        if(tMoudules != null){
            moduleApi.putAll(tMoudules);
        }
    }

    public static void unRegister(Class<? extends ElModuleApi> tClass){
        if(moduleApi.containsKey(tClass)){
            moduleApi.remove(tClass);
        }
    }

}
