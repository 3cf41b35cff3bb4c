/*
 * Keeps one process-wide logger that must be set once through setBciLogger before getBciLogger or
 * any class-scoped logger is used. getLoggerFor returns a thin wrapper that adds the class's
 * simple name and forwards each call to the global logger at call time, so the wrapper can be
 * created before the global logger exists. MultiLogger writes each message to a log file in a
 * given directory and also passes it to a subclass hook. isInitialized drops the global logger
 * once its exists() check fails, which lets a new one be set.
 */
package com.appdynamics.android.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * Logger to be used by BCI internals for logging.
 */
public abstract class BCILogger {
    /**
     * Null until setBciLogger succeeds, and reset to null by isInitialized when exists() returns
     * false.
     */
    private static BCILogger bciLogger;

    public static void setBciLogger(BCILogger logger) {
        // A second call throws even with the same instance; the only way to replace the logger is
        // after isInitialized has cleared it.
        if (logger == null)
            throw new IllegalArgumentException("BCILogger cannot be null!");
        else if (bciLogger != null)
            throw new IllegalStateException("BCILogger already set to: " + bciLogger);
        bciLogger = logger;
    }

    /**
     * Returns true only when a logger is set and its exists() holds; a stale logger is discarded
     * here as a side effect.
     */
    public static boolean isInitialized() {
        if (bciLogger != null) {
            if (bciLogger.exists()) {
                return true;
            } else {
                bciLogger = null;
            }
        }
        return false;
    }

    public static BCILogger getBciLogger() {
        if (bciLogger == null)
            throw new IllegalStateException("BCILogger isn't initialized yet!");
        return bciLogger;
    }

    /**
     * Base loggers always count as live; MultiLogger ties this to its log file.
     */
    protected boolean exists() {
        return true;
    }

    public static BCILogger getLoggerFor(final Class<?> clazz){
        // The wrapper keeps only clazz and looks up getBciLogger on every call, so using it before
        // the global logger is set throws IllegalStateException. For class Foo, info("x") logs "
        // <Foo> x".
        return new BCILogger(){

            @Override
            protected void log(Level level, String msg, Object... args) {
                // The prefix goes in front of the format string, so args still fill the
                // placeholders in msg.
                getBciLogger().log(level, " <" + clazz.getSimpleName() + "> " + msg, args);
            }

            @Override
            public void error(Throwable th, String msg, Object... args) {
                getBciLogger().error(th, " <" + clazz.getSimpleName() + "> " + msg, args);
            }
        };
    }

    public void trace(String msg, Object... args) {
        log(Level.TRACE, msg, args);
    }

    public void debug(String msg, Object... args) {
        log(Level.DEBUG, msg, args);
    }

    public void info(String msg, Object... args) {
        log(Level.INFO, msg, args);
    }

    public void error(String msg, Object... args) {
        log(Level.ERROR, msg, args);
    }

    public abstract void error(Throwable th, String msg, Object... args);

    protected abstract void log(Level level, String msg, Object... args);

    public enum Level {
        TRACE, DEBUG, INFO, ERROR;
    }

    public static abstract class MultiLogger extends  BCILogger {

        private final File logFile;
        private final PrintStream printStream;

        /**
         * Throws if logDir is null or not an existing directory; the PrintStream creates or
         * truncates the log file and can throw FileNotFoundException.
         */
        protected MultiLogger(File logDir) throws FileNotFoundException {
            if (logDir == null || !logDir.isDirectory())
                throw new IllegalArgumentException("logFile: [" + logDir + "] cannot be null. Need a valid directory!");

            logFile = new File(logDir, "appdynamics_eum_android_bci.log");
            printStream = new PrintStream(logFile);
        }


        @Override
        protected final boolean exists() {
            // When the file has been deleted, the stream is closed and the logger reports itself
            // gone, so isInitialized will discard it.
            if (!logFile.exists()) {
                printStream.close();
                return false;
            }
            return true;
        }

        @Override
        public final void log(Level level, String msg, Object... args) {
            // msg is used as a format string, so it must match args; the formatted line goes to
            // the file, and the raw msg and args go to _log.
            printStream.append(String.format(msg, args) + "\n");
            _log(level, msg, args);
        }

        @Override
        public final void error(Throwable th, String msg, Object... args) {
            // Errors go only to the file, not to _log, with the stack trace written after the
            // message.
            printStream.append("[ERROR] " + String.format(msg, args));
            th.printStackTrace(printStream);
            printStream.append("\n");
        }

        /**
         * Subclass hook that receives the unformatted msg and args, for a second destination.
         */
        protected abstract void _log(Level level, String msg, Object... args);

    }
}
