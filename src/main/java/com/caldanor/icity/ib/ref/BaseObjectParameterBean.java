package com.caldanor.icity.ib.ref;

/**
 * One argument of a call into another module: its declared type and its value.
 */
public class BaseObjectParameterBean {
    private final Class<?> type;
    private final Object value;

    public BaseObjectParameterBean(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Class<?> getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
