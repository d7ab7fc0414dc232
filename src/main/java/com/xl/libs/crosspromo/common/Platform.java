/*
 * Store platforms, each carrying the store-name string that getPlatform returns, matching the
 * names in CSConstant.
 */
package com.xl.libs.crosspromo.common;

public enum Platform{
    GOOGLE_PLAY("GooglePlay"),
    AMAZON("Amazon"),
    SAMSUNG("Samsung"),
    BLACKBERRY("RIM"),
    OTHERS("Others");
    
    private String _platform;
    
    private Platform(String platform){
        _platform = platform;
    }
    
    public String getPlatform() {
        return _platform;
    }
};
