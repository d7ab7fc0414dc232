package com.xl.apps.virtual.glass.tryon.glassify.model.enums;

/**
 * Enum To list the type of glass
 */

public enum GlassTypes {
    SUNGLASSES,
    EYEGLASSES
}
