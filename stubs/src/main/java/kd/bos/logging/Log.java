// Stands in for the host platform's logging: a plain logger that writes to standard error.
package kd.bos.logging;

public interface Log {
    void info(String message);

    /** "{}" in the message is replaced by the arguments in order. */
    void info(String message, Object... args);

    void error(String message);

    void error(Throwable e);
}
