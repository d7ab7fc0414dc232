package com.xl.libs.ads.admediation;

import android.content.Context;

/**
 * Stand-in for the client of the ad-mediation server (an outside ad service that is not rebuilt
 * here). It only keeps its arguments: it contacts no server and never calls adTypeChanged, so the
 * selected network stays the one stored in AdMediatorPreference under "selected_ad_mediator"
 * (0 MoPub, 1 AdMob).
 */
public class AdMediatorService {
    private final Context mContext;
    private final AdTypeListener mListener;

    /**
     * Only stores the context and listener. Building an instance sends no request and changes no
     * stored choice.
     */
    public AdMediatorService(Context context, AdTypeListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Told when the mediation server selects a different ad network.
     */
    public interface AdTypeListener {
        /**
         * The call carries no argument, so the new choice is not passed with it.
         */
        void adTypeChanged();
    }
}
