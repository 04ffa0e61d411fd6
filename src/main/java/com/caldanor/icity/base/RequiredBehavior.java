package com.caldanor.icity.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks what a method needs of the user before it runs.
 */
public final class RequiredBehavior {

    private RequiredBehavior() {
    }

    /** The method needs a logged-in user; its callers check the login first. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    public @interface NeedLogin {
    }
}
