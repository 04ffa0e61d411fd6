package com.caldanor.icity.ib.ref;

/**
 * One argument of a method called through RouterClassUtil: its declared type and its value.
 */
public class BaseObjectParameterBean {
    public final Class<?> type;
    public final Object value;

    public BaseObjectParameterBean(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }
}
