package com.ixnotia.admediation;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** A listener of the given type that logs each call's method name followed by its arguments. */
public final class Listeners {
    private Listeners() {
    }

    /**
     * Every call returns null, so a method with a primitive return type throws. A call without
     * arguments logs only its name.
     */
    public static <T> T recording(Class<T> type, List<Object> log) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> { log.add(m.getName()); if (a != null) log.addAll(Arrays.asList(a)); return null; }));
    }
}
