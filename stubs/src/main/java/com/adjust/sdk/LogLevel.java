// Stand-in for the Adjust attribution SDK: log levels.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
