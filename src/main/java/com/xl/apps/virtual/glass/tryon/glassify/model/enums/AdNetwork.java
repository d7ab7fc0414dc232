package com.xl.apps.virtual.glass.tryon.glassify.model.enums;

/**
 * Enum class for list of Ad Networks
 */
public enum AdNetwork {
    MO_PUB,
    AD_MOB,
    AD_CLIENT;
}
