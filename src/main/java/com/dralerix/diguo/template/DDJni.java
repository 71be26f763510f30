package com.dralerix.diguo.template;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test switches such as "DEBUG" and "Non-Organic", which the host turns on.
 */
public class DDJni {
    /**
     * The set is concurrent, so the host can switch tests from any thread while others read them.
     * Turning a test on twice, or off when it isn't on, changes nothing.
     */
    private static final Set<String> sTests = ConcurrentHashMap.newKeySet();

    public static void setTestOn(String name, boolean on) {
        if (on) {
            sTests.add(name);
        } else {
            sTests.remove(name);
        }
    }

    public static boolean isTestOn(String name) {
        return sTests.contains(name);
    }
}
