package com.ralvomex.xlibs.core.logger;

/**
 * Logger settings: the level decides whether anything is written.
 */
public final class Settings {
    /**
     * FULL by default. Only NONE silences Logger.
     */
    private LogLevel logLevel = LogLevel.FULL;

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
