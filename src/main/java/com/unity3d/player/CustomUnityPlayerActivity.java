/*
 * Hosts the Unity game and runs its startup order: crash reporting first, then a consent check
 * through Google's User Messaging Platform, then ad setup. InitUMPSDK reads any stored consent and
 * may call initMax at once. It also requests fresh consent and calls initMax again from the
 * callback path, after a consent form if GDPR needs one. initMax applies the Facebook data-use
 * setting and lets Unity start ads. The static currentActivity and the public splash flags are
 * shared with MaxSplashListen, which reads and changes them to decide when an app-open ad may
 * show.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.dbtsdk.plug.unity.DBTSDKPlug;
import com.facebook.ads.AdSettings;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "UnitySplash";

    /**
     * Assigned in onCreate. MaxSplashListen reaches the splash flags through it, so it must be set
     * before any of that class's load callbacks run.
     */
    public static CustomUnityPlayerActivity currentActivity;
    private MaxSplashListen MaxSplash;
    private boolean isRemovedSpAd = false; //是否关闭了开屏
    public boolean isShowingSpAd = false; //是否正在播放开屏广告
    public boolean isPlayingRewardAdOrInsertAd = false; //是否播放了激励视频或插屏
    /**
     * Cleared by MaxSplashListen the first time it shows an ad, so later loads never show one
     * automatically.
     */
    Boolean isFirstOpen = true;
    Boolean tpIsInit = false;
    Timer splashTimer = null;
    /**
     * False during the 20 second window that StartSplashTimer opens after a splash ad.
     */
    Boolean needShowSplashAd = true;
    FrameLayout frameLayout;
    private Vibrator vibrator;
    SharedPreferences sharedPreferences;
    boolean isAuthorizationShowed = false;
    ConsentInformation consentInformation;
    boolean isUseEEA = false;
    boolean isUseTestDeivce = false;
    boolean isResetUMP = false;
    /**
     * Set only when the consent form is dismissed or the update fails, so initMax knows to ask
     * Unity to start ads.
     */
    boolean delayInitAds = false;
    boolean isBreakUMP = false; //如果都不需要展示UMP 就不需要展示UMP了。


    /**
     * requestConsentInfoUpdate answers later through its listeners, while the canRequestAds check
     * below runs right away on consent stored from an earlier launch. If that stored consent
     * allows ads, isBreakUMP stops the success listener from calling initMax a second time. The
     * failure listener does not check that flag.
     */
    private void InitUMPSDK() {
        if (isUseTestDeivce) {
            if (isUseEEA) {
                //GEOGRAPHY_EEA
                ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                        .addTestDeviceHashedId("DBAC00ABF1938477A4500EB496142290")
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .build();
            }
        }

        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();


        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (isBreakUMP) {
                            return;
                        }
                        // Returns true when GDPR applies or UMP still needs consent. In that case
                        // the form is shown, and ads start only after the user dismisses it.
                        if (CheckGdpr()) {
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(CustomUnityPlayerActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError formError) {
                                    delayInitAds = true;
                                    Log.d(TAG, String.format("InitUMPSDK，展示失败或者关闭UMP，初始化TP"));
                                    initMax();
                                }
                            });
                        } else {
                            Log.d(TAG, String.format("InitUMPSDK,不需要处理UMP逻辑,直接初始化广告"));
                            initMax();
                        }

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        delayInitAds = true;
                        Log.d(TAG, String.format("InitUMPSDK，展示失败2 %s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                        initMax();
                    }
                });
        // Runs before either listener has fired, so it only sees consent saved on an earlier
        // launch.
        if (consentInformation.canRequestAds()) {
            isBreakUMP = true;
            Log.d(TAG, String.format("InitUMPSDK，之前请求过，直接展示广告"));
            initMax();
        }


        // Clears stored consent after the request has already been sent.
        if (isResetUMP) {
            consentInformation.reset();
        }
        // Written on every call, whatever the consent outcome. UMPLocalData reads it back on the
        // next launch.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAuthorizationShowed", true);
        editor.apply();
    }

    private void UMPLocalData() {
        // Must run before InitUMPSDK, which writes through sharedPreferences and would fail on
        // null.
        sharedPreferences = getSharedPreferences("MyUMPState", MODE_PRIVATE);
        isAuthorizationShowed = sharedPreferences.getBoolean("isAuthorizationShowed", false);
    }

    /**
     * Returns the integer versionCode as a string, or "0" when the package lookup fails.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * IABTCF_gdprApplies is the TCF key that consent tools store in the default preferences, where
     * 1 means GDPR applies. Otherwise the method asks UMP whether its status is REQUIRED.
     */
    boolean CheckGdpr() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int gdpr = sp.getInt("IABTCF_gdprApplies", 0);
        if (gdpr == 1)
            return true;
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;  //检查是否需要展示授权，如果需要展示就去展示授权
    }


    /**
     * Only a portrait configuration is switched to landscape. Any other orientation is left as it
     * is.
     */
    public void InitOrientation() {
        // 获取设备当前方向,getConfiguration获取设备当前屏幕的配置信息
        Log.i("TestSYSDK", "InitOrientation0:" + getResources().getConfiguration().orientation);
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT//ORIENTATION_PORTRAIT即设备为纵向
        ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Log.i("TestSYSDK", "InitOrientation1:" + getResources().getConfiguration().orientation);
    }

    public void IsPlayingRewardAdOrInsertAd(boolean value) {
        isPlayingRewardAdOrInsertAd = value;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    public void IsRemovedSpAd(boolean value) {
        isRemovedSpAd = value;
    }

    /**
     * Closes the splash window straight away and reopens it 20000 ms later. Any earlier timer is
     * cancelled first, so only the latest call sets when the window reopens.
     */
    public void StartSplashTimer() { //20秒后才允许再次开屏
        needShowSplashAd = false;
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
        // A daemon timer, so a pending task never keeps the process alive.
        splashTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                Log.i(TAG, "Can Start TPSSSplash !!!!!!!!!!!!!!!");
                needShowSplashAd = true;
            }
        };
        splashTimer.schedule(task, 20000);
    }


    /**
     * Registers callbacks that Bugly calls while it handles a crash, then starts Bugly with debug
     * mode off.
     */
    public void initBugly() {
        // 设置用户策略
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Reports an app_exception event with the crash type as JSON, for example
            // {"exception_type":0}. The returned map is attached to the crash report.
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("Key", "Value");
                try {
                    JSONObject json = new JSONObject();
                    json.put("exception_type", crashType);
                    DBTSDKPlug.onNewEvent("app_exception", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                String extraData = "Extra data.";
                try {
                    return extraData.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), SDKID.BuglyId, false, strategy);
    }


    /**
     * Can run more than once, since InitUMPSDK may call it from the stored-consent check and again
     * from a listener.
     */
    public void initMax() {
        //初始化Tp
        initTP_GDPR();
        UnityCallAndroid._canInitAds = true;
        // The splash listener is created once, however often initMax runs.
        AppLovinSdk.getInstance(this).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                if (MaxSplash == null) {
                    MaxSplash = new MaxSplashListen(CustomUnityPlayerActivity.this);
                }
            }
        });

        // Only the form-dismissed and failure paths set this. Those paths send InitAdsMethod to
        // Unity's GameConfig object from a new thread, while the other paths only set _canInitAds.
        if (delayInitAds) {
            Log.w("umpSDK", "delayInitAds");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("GameConfig", "InitAdsMethod", "");
                }
            }).start();
        }


    }

    /**
     * Only acts when IABTCF_gdprApplies is 1. For example, an additional-consent string of
     * "1~89.2008" lists vendor 89, so Facebook ads switch to Limited Data Use with country 1 and
     * state 1000. An empty string leaves the settings unchanged.
     */
    public void initTP_GDPR() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String raw_addtl_consent_str = defaultSharedPreferences.getString("IABTCF_AddtlConsent", "");
        String raw_consent_str = defaultSharedPreferences.getString("IABTCF_PurposeConsents", "");
        int gdprApplies = defaultSharedPreferences.getInt("IABTCF_gdprApplies", 0);
        String google = "89";  //index 为 89
        if (gdprApplies == 1) {  //如果是在欧洲
            if (!raw_consent_str.isEmpty()) {
                String data_sharing_consent_str = String.valueOf(raw_consent_str.charAt(0));
                data_sharing_consent_str.equals("1");
            }

            // Compares whole vendor ids, the dot-separated list after the version and its "~".
            String[] addtl_consent_parts = raw_addtl_consent_str.split("~");
            if (!TextUtils.isEmpty(raw_addtl_consent_str) && addtl_consent_parts.length > 1 && Arrays.asList(addtl_consent_parts[1].split("\\.")).contains(google)) {  //是否有89index
                //如有，开启Facebook的有限数据使用(LDU)
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
            }
        }
    }

    public void initTradPlusSDK() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Decodes a fixed Base64 literal and shows it as a long toast before super.onCreate. No
        // other state depends on it.
        byte[] messageBytes = Base64.decode("TElURUFQS1MuQ09NICYgOU1PRC5DT00=",Base64.DEFAULT);
        Toast toast=Toast.makeText(this,new String(messageBytes), Toast.LENGTH_LONG);
        toast.show();

        
        super.onCreate(bundle);
        // Published before consent setup starts, so ad callbacks that fire later can find this
        // instance.
        currentActivity = this;
        initBugly();


        // Loads the saved preferences that InitUMPSDK writes to, so it must come first.
        UMPLocalData();
        InitUMPSDK();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetched again on every start.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


        // Shows the app-open ad only if no splash is already showing or has been closed, no
        // rewarded or interstitial ad is playing, and the 20 second window is open.
        if (MaxSplash != null && isFirstOpen && !isRemovedSpAd && !isShowingSpAd && !isPlayingRewardAdOrInsertAd && needShowSplashAd) {
            MaxSplash.showAdIfReady();
        }
    }

}
