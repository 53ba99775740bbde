// Stands in for the host platform's logging: hands out loggers that write to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        return new Log() {
            private void write(String level, String message) {
                System.err.println(level + " " + clazz.getSimpleName() + ": " + message);
            }

            @Override
            public void info(String message) {
                write("INFO", message);
            }

            @Override
            public void info(String message, Object... args) {
                StringBuilder sb = new StringBuilder();
                int from = 0;
                for (Object arg : args) {
                    int at = message.indexOf("{}", from);
                    if (at < 0) {
                        break;
                    }
                    sb.append(message, from, at).append(arg);
                    from = at + 2;
                }
                write("INFO", sb.append(message.substring(from)).toString());
            }

            @Override
            public void error(String message) {
                write("ERROR", message);
            }

            @Override
            public void error(Throwable e) {
                // Only the exception's text is written, without its stack trace, which a platform
                // logger would record.
                write("ERROR", String.valueOf(e));
            }
        };
    }
}
