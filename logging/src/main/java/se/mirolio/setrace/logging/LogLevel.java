/*
 * Four severities, ordered from least to most severe, used throughout.
 */
package se.mirolio.setrace.logging;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR;
}
