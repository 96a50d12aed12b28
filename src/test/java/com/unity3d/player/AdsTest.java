/*
 * Checks that CustomUnityPlayerActivity starts ads only as far as consent allows, and when it
 * loads and shows the app-open splash, using Robolectric and the stubbed SDKs. Each test launches
 * the activity, either through AppTest.launch or a hand-driven ActivityController, then reads the
 * outcome from ShadowLog lines by tag and from the activity's public fields. The consent stub
 * picks the case from the locale's country and the network, and the ad stubs fail without a
 * network. Consent is stored in preferences, so a second launch within one test sees the stored
 * answer.
 */
package com.unity3d.player;

import static com.unity3d.player.AppTest.launch;
import static com.unity3d.player.AppTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.applovin.mediation.MaxError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Matches the UnityPlayer stub's log line for UnitySendMessage("GameConfig", "InitAdsMethod",
     * ""); a null argument would log "(null)" and not match.
     */
    private static final String INIT_ADS = "UnitySendMessage GameConfig.InitAdsMethod()";
    private static final String SHOWN = "Showing app-open ad " + SDKID.TpSpId + " at placement ";

    /**
     * _canInitAds is static, so each test resets it to false instead of inheriting an earlier
     * test's value.
     */
    @Before
    public void adsNotYetAllowed() {
        UnityCallAndroid._canInitAds = false;
    }

    /** Waits a second at most for the thread that initMax starts on the late path. */
    private static boolean initAdsSent() throws InterruptedException {
        // Up to 50 checks 20 ms apart, about one second in all; false only means no message came
        // in that time, so the outside-EEA test waits the full second to prove none was sent.
        for (int i = 0; i < 50 && !log("Unity").contains(INIT_ADS); i++) {
            Thread.sleep(20);
        }
        return log("Unity").contains(INIT_ADS);
    }

    private static void returnToApp(ActivityController<CustomUnityPlayerActivity> controller) {
        // A leave and return that runs onPause, onStop, onRestart, onStart and onResume, so the
        // tests can see whether a return shows the splash.
        controller.pause().stop().restart().resume().visible();
    }

    @Test
    public void outsideTheEeaAdsStartAtOnce() throws Exception {
        CustomUnityPlayerActivity activity = launch();
        // The default locale's country is not in the consent stub's list, so consent is not
        // required, ads may start at once, and no late InitAdsMethod message is sent.
        assertTrue(UnityCallAndroid._canInitAds);
        assertFalse(activity.delayInitAds);
        assertFalse(initAdsSent());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheFormIsShownAndARelaunchStartsAdsFromStoredConsentOnce() throws Exception {
        // DE is in the stub's list, so the status becomes required and the UMP stub turns it to
        // obtained at once; ads then start on the delayed path that sends InitAdsMethod.
        CustomUnityPlayerActivity first = launch();
        assertTrue(first.delayInitAds);
        assertTrue(UnityCallAndroid._canInitAds);
        assertTrue(initAdsSent());

        // Cleared so that the count below covers only the relaunch, which must initialize AppLovin
        // exactly once from the stored consent.
        ShadowLog.clear();
        CustomUnityPlayerActivity second = launch();
        assertTrue(second.isBreakUMP);
        assertFalse(second.delayInitAds);
        assertEquals(1, log("AppLovinSdk").stream().filter("SDK initialized"::equals).count());
    }

    @Test
    public void offlineAfterStoredConsentAdsStartLateAndTheSplashIsCreatedOnceButCannotLoad() throws Exception {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowLog.clear();
        CustomUnityPlayerActivity activity = launch();
        assertTrue(activity.isBreakUMP);
        assertTrue(activity.delayInitAds);
        assertTrue(initAdsSent());
        // Exact list equality also proves that no Showing line was logged, since the splash never
        // loaded.
        assertEquals(List.of("SDK initialized", "SDK initialized"), log("AppLovinSdk"));
        assertEquals(1, log("MaxSplashListen").size());
        assertTrue(log("MaxSplashListen").get(0).startsWith("onAdLoadFailed"));
        assertTrue(activity.isFirstOpen);
    }

    @Test
    public void facebookLimitedDataUseOnlyWhenGdprAppliesAndConsentHas89() {
        // IABTCF keys go in the default preferences, where the IAB TCF standard has a CMP store
        // them; here 89 is among the listed additional-consent providers.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_AddtlConsent", "1~89.2008").commit();
        CustomUnityPlayerActivity activity = launch();
        List<String> ldu = List.of("Data processing options [LDU] country 1 state 1000");
        assertEquals(ldu, log("FBAudienceNetwork"));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_AddtlConsent", "1~2008.3").commit();
        activity.initTP_GDPR();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 0).putString("IABTCF_AddtlConsent", "1~89.2008").commit();
        activity.initTP_GDPR();
        // The AdSettings stub logs every call, so the unchanged single line means neither re-run
        // set data processing options: one had 89 missing, the other had GDPR not applying.
        assertEquals(ldu, log("FBAudienceNetwork"));
    }

    @Test
    public void theFirstLoadShowsTheSplashOnce() {
        ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        CustomUnityPlayerActivity activity = controller.get();
        // A null placement comes from the stub's showAd() or showAd(null), as used by the show
        // that follows the first load.
        List<String> shownOnce = List.of("SDK initialized", SHOWN + "null");
        assertEquals(shownOnce, log("AppLovinSdk"));
        assertFalse(activity.isFirstOpen);
        assertTrue(activity.isShowingSpAd);
        assertFalse(activity.needShowSplashAd);

        returnToApp(controller);
        assertEquals(shownOnce, log("AppLovinSdk"));
    }

    @Test
    public void aPlayingRewardAdOrRemovedSplashHoldsTheAdUntilAReturnToTheApp() {
        ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        CustomUnityPlayerActivity activity = controller.get();
        activity.IsPlayingRewardAdOrInsertAd(true);
        controller.start().resume().visible();
        assertEquals(List.of("Splash onAdLoaded"), log("MaxSplashListen"));
        assertEquals(List.of("SDK initialized"), log("AppLovinSdk"));

        activity.IsPlayingRewardAdOrInsertAd(false);
        activity.IsRemovedSpAd(true);
        returnToApp(controller);
        assertEquals(List.of("SDK initialized"), log("AppLovinSdk"));

        activity.IsRemovedSpAd(false);
        returnToApp(controller);
        // Once both flags are false, the return shows the ad, this time with a placement, unlike
        // the null placement of a first-load show.
        assertEquals(List.of("SDK initialized", SHOWN + "YOUR_TEST_PLACEMENT_HERE"), log("AppLovinSdk"));
    }

    @Test
    public void aFailedDisplayLoadsAgain() {
        CustomUnityPlayerActivity activity = launch();
        MaxSplashListen splash = new MaxSplashListen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        splash.onAdDisplayFailed(null, new MaxError(-2, "display failed"));
        shadowOf(Looper.getMainLooper()).idle();
        // Three loads are expected: the launch's splash, this listener's own first load, and the
        // reload after its failed display.
        assertEquals(3, log("MaxSplashListen").stream().filter("Splash onAdLoaded"::equals).count());
    }

    @Test
    public void theSplashTimerClosesTheWindowAndOnlyTheLatestReopensItAfter20Seconds() throws Exception {
        CustomUnityPlayerActivity activity = launch();
        final Timer first = activity.splashTimer;
        activity.StartSplashTimer();
        assertNotSame(first, activity.splashTimer);
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this proves the
        // replaced timer was cancelled and its task cannot reopen the window.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        assertFalse(activity.needShowSplashAd);
        // These are real sleeps: the window is still closed at 19 s and open by 21 s, so it
        // reopens about 20 s after StartSplashTimer.
        Thread.sleep(19000);
        assertFalse(activity.needShowSplashAd);
        Thread.sleep(2000);
        assertTrue(activity.needShowSplashAd);
    }
}
