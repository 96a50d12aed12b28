/*
 * Sets up the whole application before any activity starts. MultiDex is installed in
 * attachBaseContext. onCreate first calls the DexBridge hook, then a static method that runs
 * Application.onCreate and starts the statistics library and the online-config agent against proxy
 * hosts under SDKID.DBTId. Both registerReceiver overloads always register receivers as not
 * exported.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.pdragon.common.onlineconfig.DBTOnlineConfigAgent;
import com.pdragon.common.standalone.NDStatisticLib;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApplication extends Application {
    public static NDStatisticLib.Builder builder;

    /**
     * Being static, it cannot call super directly, so it calls the framework onCreate through
     * superOnCreate before starting the SDKs.
     */
    public static void createAndStartSdks(GameApplication application) {
        application.superOnCreate();
        //初始化数数
        //设置代理请求前缀
        builder = new NDStatisticLib.Builder();//当前代码只有发送事件是http，其它事件都默认https,注意❗参数不要忽略https
        builder.setHostUrl("https://event.publisher.example:8607");//发送事件的主机地址
        //默认https,参数不要忽略https
        builder.setUserHostUrl("https://event.publisher.example:8607");//用户管理事件主机地址，如果不传默认为sHostUrl参数
        builder.setDbtId(SDKID.DBTId).setOriChannel("CHANNEL");
        NDStatisticLib.initSDK(application, builder);


        DBTOnlineConfigAgent.Builder onlineConfigBuilder = new DBTOnlineConfigAgent.Builder();
        onlineConfigBuilder.setCtx(application).setDbtId(SDKID.DBTId);
        onlineConfigBuilder.setHostUrl("https://config.publisher.example:8608");//配置了代理域名，就不是用官方的域名了，注意❗参数不要忽略https
        //初始化
        DBTOnlineConfigAgent.init(application,onlineConfigBuilder);
        // The update is requested only after init, because instance() relies on the agent that
        // init configures.
        DBTOnlineConfigAgent.instance().updateOnlineConfig();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // when the SDKs start.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/unity3d/player/GameApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        createAndStartSdks(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Ignores any caller flags and always sends the call to the three-argument overload.
        return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        Intent intent = null;
        try {
            // 无论传入什么flags，都按未导出方式注册
            intent = super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }catch (Throwable e) {
            // 注册失败时返回null
        }
        return intent;
    }

    private void superOnCreate() {
        super.onCreate();
    }
}
