/*
 * Holds a tag chosen at construction; the i, d, e and w methods each take a format string with
 * arguments.
 */
package com.beltador.qy.core.app;

public class Logger {
    private static final boolean DEBUG = false;

    public Logger(Object object) {
        // Uses the runtime class, so an instance of a subclass gets the subclass's simple name.
        this(object.getClass());
    }

    public Logger(Class<?> type) {
        this(type.getSimpleName());
    }

    private String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void i(String format, Object... args) {
    }

    public void d(String format, Object... args) {
    }

    public void e(String format, Object... args) {
    }

    public void w(String format, Object... args) {
    }

}
