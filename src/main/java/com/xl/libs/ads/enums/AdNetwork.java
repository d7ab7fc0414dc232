/*
 * Names the ad networks the library can refer to, as constants that carry no data.
 */
package com.xl.libs.ads.enums;

@SuppressWarnings("unused")
public enum AdNetwork {
    MO_PUB,
    AD_MOB,
    EPOM,
    APP_O_DEAL
}
