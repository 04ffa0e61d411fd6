package com.caldanor.icity.ib.uhelper;

/**
 * Marks a screen as entered straight from a jump (not from its usual parent), so it can close
 * back to where the jump came from.
 */
public class DirectJumpInvolvedEnter {
    private static Class<?> enteredDirectly;

    public DirectJumpInvolvedEnter(Class<?> target) {
        enteredDirectly = target;
    }

    public static boolean isEnteredDirectly(Class<?> target) {
        boolean direct = target.equals(enteredDirectly);
        if (direct) {
            enteredDirectly = null;
        }
        return direct;
    }
}
