/*
 * Wraps a numeric ad failure code and turns it into a readable message. Codes without a named
 * constant still produce a message.
 */
package com.cleversolutions.ads;

public final class AdError {
    public static final int CODE_INTERNAL_ERROR = 0;
    public static final int CODE_NOT_READY = 1;
    public static final int CODE_NO_CONNECTION = 2;
    public static final int CODE_NO_FILL = 3;
    public static final int CODE_CONFIGURATION_ERROR = 6;

    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes with no case here, such as 4, 5 or a negative value, fall to the default and read as
     * "Code 4" and so on, so every code yields a non-null message.
     */
    public String getMessage() {
        switch (code) {
            case CODE_INTERNAL_ERROR: return "Internal error";
            case CODE_NOT_READY: return "Ad are not ready";
            case CODE_NO_CONNECTION: return "No internet connection detected";
            case CODE_NO_FILL: return "No Fill";
            case CODE_CONFIGURATION_ERROR: return "Invalid configuration";
            default: return "Code " + code;
        }
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
