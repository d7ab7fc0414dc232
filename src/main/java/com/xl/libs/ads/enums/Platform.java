/*
 * Ties each platform to the name string that identifies it, and getFromString does the reverse
 * lookup.
 */
package com.xl.libs.ads.enums;

public enum Platform {
    GOOGLE_PLAY("GooglePlay"),
    AMAZON("Amazon"),
    SAMSUNG("Samsung"),
    BLACKBERRY("RIM");

    private String _platform;

    Platform(String platform) {
        _platform = platform;
    }

    /**
     * Matches the exact, case-sensitive name, so "RIM" gives BLACKBERRY while "Blackberry" or any
     * unknown name falls back to GOOGLE_PLAY. A null argument throws NullPointerException.
     */
    public static Platform getFromString(String platform) {
        for (Platform p : values()) {
            if (platform.equals(p._platform)) {
                return p;
            }
        }
        return GOOGLE_PLAY;
    }

    public String getPlatform() {
        return _platform;
    }
}
