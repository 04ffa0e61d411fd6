/*
 * Declares a static test method, taking a class and field name, whose body does nothing.
 */
package com.caldanor.icity.jmshlj.util;

public class DexposedBridgeTest {
    public static void test(Class<?> clazz, String szField) {
    }
}
