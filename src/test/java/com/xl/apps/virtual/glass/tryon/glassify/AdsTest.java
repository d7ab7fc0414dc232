/*
 * Checks the app's ads through its real screens under Robolectric, where no ad network fills a
 * request. Each test starts activities and runs the main looper so queued ad work completes, then
 * inspects the ad_container view. MoPub banners stay empty and move to the screen in front, and
 * interstitials fall back to an offline dialog. A stored mediator choice of 1 switches to AdMob, a
 * pause keeps the banner, and with no network an offline image is shown. The base class resets
 * AdManager before each test, so every test begins uninitialized.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.xl.apps.virtual.glass.tryon.common.utils.CommonUtil;
import com.xl.libs.ads.AdManager;
import com.xl.libs.ads.OnAdDismissed;
import com.xl.libs.ads.admob.AdMob;
import com.xl.libs.ads.enums.AdType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestBase {

    /**
     * Works on an activity's decor view or on a fragment's view, so one helper serves both the
     * screens and the grid fragment.
     */
    private static ViewGroup adContainer(View screen) {
        return (ViewGroup) screen.findViewById(R.id.ad_container);
    }

    @Test
    public void bannersAreAskedForAndStayEmptyWithoutFill() throws Exception {
        // one banner view, shown in the screen that comes to the front
        MainActivity main = start(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        // The first child is the MoPub banner view, and having no children means no ad was placed
        // in it.
        assertEquals(0, ((MoPubView) adContainer(main.getWindow().getDecorView()).getChildAt(0)).getChildCount());
        GlassOptionChooseActivity option = start(GlassOptionChooseActivity.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((MoPubView) adContainer(option.getWindow().getDecorView()).getChildAt(0)).getChildCount());
        // Main's container is now empty, so the banner was moved to the option screen rather than
        // copied.
        assertEquals(0, adContainer(main.getWindow().getDecorView()).getChildCount());

        PreviewActivity preview = openTryOn(facePhoto(), 0);
        // The grid mode has its own ad container inside mFragmentGrid's view, which is filled once
        // background work ends.
        preview.mRadioGrid.setChecked(true);
        waitForBackgroundTasks();
        assertTrue(adContainer(preview.mFragmentGrid.getView()).getChildAt(0) instanceof MoPubView);
    }

    private static Dialog offlineAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so it counts as none unless it is still
        // showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void withoutFillTheInterstitialFallsBackToTheOfflineDialog() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        preview.mRadioGrid.setChecked(true);
        waitForBackgroundTasks();

        Dialog dialog = offlineAd();
        ViewGroup image = (ViewGroup) dialog.findViewById(R.id.amzonInterstitialAdContainer);
        // The fallback dialog's container holds an image made from offline_ad_300x250.
        assertEquals(R.drawable.offline_ad_300x250, shadowOf(((ImageView) image.getChildAt(0)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.btnCloseAmazonAd).performClick();
        assertNull(offlineAd());

        // every third change of category shows it too
        preview.mRadioSingle.setChecked(true);
        // Counting from the switch to single mode, no dialog shows after the first or second
        // click, and it shows after the third.
        preview.findViewById(R.id.next_category).performClick();
        preview.findViewById(R.id.next_category).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(offlineAd());
        preview.findViewById(R.id.next_category).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(offlineAd().isShowing());

        // A one-element array lets the anonymous listener hand the clicked view back to the test.
        final View[] passedOn = new View[1];
        AdManager.showInterstitialAd(preview, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passedOn[0] = v;
            }
        });
        shadowOf(getMainLooper()).idle();
        View removeAds = offlineAd().findViewById(R.id.btnRemoveAds);
        removeAds.performClick();
        assertNull(offlineAd());
        // The remove-ads button both closes the dialog and is the very view passed to the caller's
        // listener.
        assertSame(removeAds, passedOn[0]);
    }

    @Test
    public void theMediatorsChoiceOfAdMobShowsItsBannerAndHidesItWithoutFill() {
        // commit writes synchronously, so the choice 1 is stored before MainActivity starts and
        // the ads are set up.
        app.getSharedPreferences("ad_mediator_prefs", 0).edit().putInt("selected_ad_mediator", 1).commit();
        MainActivity main = start(MainActivity.class);
        AdView banner = (AdView) adContainer(main.getWindow().getDecorView()).getChildAt(0);
        shadowOf(getMainLooper()).idle();
        // Without fill, the AdMob banner is hidden rather than removed.
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(adContainer(main.getWindow().getDecorView()).getChildAt(0) instanceof MoPubView);
    }

    @Test
    public void aPauseKeepsTheBannerForTheScreensReturn() {
        MainActivity main = start(MainActivity.class);
        ViewGroup container = adContainer(main.getWindow().getDecorView());
        View banner = container.getChildAt(0);
        AdManager.onPause();
        // the screen's onResume
        CommonUtil.refreshAd(main);
        // Resuming after a pause neither adds a second banner nor swaps in a new one.
        assertEquals(1, container.getChildCount());
        assertSame(banner, container.getChildAt(0));
    }

    @Test
    public void adMobWithoutAReadyAdOrAKeyShowsNothingAndLetsTheCallerGoOn() {
        app.getSharedPreferences("ad_mediator_prefs", 0).edit().putInt("selected_ad_mediator", 1).commit();
        MainActivity main = start(MainActivity.class);
        final int[] closed = {0};
        OnAdDismissed onClosed = new OnAdDismissed() {
            @Override
            public void onClosed() {
                closed[0]++;
            }
        };
        // No AdMob ad is ready, yet onClosed runs right away, and only once.
        AdManager.showInterstitialAdOnReady(main, onClosed);
        assertEquals(1, closed[0]);

        // Built with no key, showing a SMALL banner adds nothing to the container, and waiting for
        // an interstitial again calls onClosed at once.
        AdMob withoutKey = new AdMob(app, null);
        FrameLayout container = new FrameLayout(main);
        withoutKey.showAd(main, container, AdType.SMALL);
        assertEquals(0, container.getChildCount());
        withoutKey.showInterstitialAdOnReady(main, onClosed);
        assertEquals(2, closed[0]);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void withoutNetworkTheBannerIsAnOfflineImageAndBeforeInitNothingShows() {
        try {
            // No screen has started yet, so AdManager is uninitialized and refuses with this
            // message.
            AdManager.showBannerAd(app, new FrameLayout(app));
            fail();
        } catch (Exception e) {
            assertEquals("First call init() method!", e.getMessage());
        }
        // A null active network means offline, and the banner is then a plain image of
        // offline_ad_320x50.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class);
        ImageView banner = (ImageView) adContainer(main.getWindow().getDecorView()).getChildAt(0);
        assertEquals(R.drawable.offline_ad_320x50, shadowOf(banner.getDrawable()).getCreatedFromResId());
    }
}
