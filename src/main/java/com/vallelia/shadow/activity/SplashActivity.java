/*
 * Runs the splash screen full-screen. It builds an ad splash view, and on a launch where
 * SpfresUtils.isFirst returns false it shows a consent dialog first. Accepting stores the flag,
 * starts third-party SDKs, records the grant and, on API 23+, asks for permissions. Either
 * permission outcome then starts the splash, and so does a launch where isFirst already returns
 * true. Starting the splash posts a runnable that checks every 300 ms for the ad SDK. Every ad
 * callback and the timeout go through jumpWhenCanClick. Together with onResume and onPause, it
 * makes sure navigation happens only while the activity is in the foreground.
 */
package com.vallelia.shadow.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.dotools.privacy.AgreementDialog;
import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.dotools.utils.ChannelMgr;
import com.dotools.utils.PackageUtils;
import com.dtbus.ggs.KGSManager;
import com.vallelia.news.splashlibrary.callback.SplashCallBack;
import com.vallelia.news.splashlibrary.view.SplashView;
import com.vallelia.news.splashlibrary.view.SplashViewBuilder;
import com.vallelia.shadow.R;
import com.vallelia.shadow.constant.Constants;
import com.vallelia.shadow.utils.SpfresUtils;
import com.vallelia.shadow.utils.Utils;
import com.tools.permissions.library.DOPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends FragmentActivity implements DOPermissions.DOPermissionsCallbacks {
    ImageView sp;
    private FrameLayout mContainer;
    /**
     * The set checked and requested on API 23+: storage read and write, and phone state.
     */
    private String[] pers = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private  boolean isShowed =false;
    private SplashView idoSplash;
    /**
     * Read from the "isIcon" extra, default true. Only when true does leaving the splash start
     * MainActivity; otherwise the activity just finishes.
     */
    private boolean isIcon =true;

    /**
     * A two-step gate shared by the ad callbacks and the lifecycle. onPause clears it and onResume
     * sets it. A callback that arrives while the gate is clear only sets it, so the jump happens
     * on the next call, either the next callback or the next onResume.
     */
    public  boolean canJumpImmediately = false;

    private Runnable runnable = null;
    private int count = 0;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // create() uses both sp and mContainer, so binding and this lookup must come first.
        mContainer = findViewById(R.id.container);

        create();

        initKGSwt();

        // Reports to analytics whether the splash was opened with or without the icon flag, using
        // the same value that controls the jump to MainActivity.
        if (getIntent()!=null){
            isIcon =getIntent().getBooleanExtra("isIcon",true);
            Map<String,String> map =new HashMap<>();
            if (isIcon){
                map.put("splash","isIcon");
            }else{
                map.put("splash","noIcon");
            }
            UMPostUtils.INSTANCE.onEventMap(this,"flash_show_in_app",map);
            UMPostUtils.INSTANCE.onEvent(this,"splash_activity_create");
        }

        // When isFirst returns false, nothing starts until the user answers the consent dialog.
        // Only accepting continues to SDK setup, permissions and the splash.
        if(!SpfresUtils.isFirst(this)) {

            AgreementDialog agreementDialog = new AgreementDialog(this,
                "1.手机设备信息：我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过安装列表以及地理位置校准报表数据准确性，提供基础反作弊能力。\n" +
                "2.存储权限：历史记录以及我的收藏需要存储权限，如不允许将在具体业务使用时询问。\n" +
                "3.定位权限：\n" +
                "1）投屏功能由乐播SDK提供，乐播SDK需要获取位置信息才能正常使用。\n" +
                "2）为了根据不同的地域范围提供第三方统计服务，提升用户体验。\n" +
                "4.录音权限：镜像投屏功能需要录音权限，如不授权投屏后将没有声音。\n" +
                "5.网络访问权限：用于获取当前网络状态。\n" +
                "6.获取WiFi状态：用于获取WiFi状态判断网络质量。\n" +
                "7.应用程序列表信息：穿山甲SDK和优汇量SDK需要该权限提升广告匹配精准率。\n");

            agreementDialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
                @Override
                public void onOkClick() {
                    SpfresUtils.setFirst(SplashActivity.this, true);
                    Utils.initThirdSdk(SplashActivity.this);
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this,true);
                    initPermissionAndShowSplash();
                }

                @Override
                public void onUnOKClick() {
                    // Declining stores false and records the refusal. It does not start the splash
                    // or navigate.
                    SpfresUtils.setFirst(SplashActivity.this, false);
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this,false);
                }
            });

            agreementDialog.show();

        } else {
            showSlash();
        }

    }

    private void initPermissionAndShowSplash() {
        // Runtime permissions exist only from API 23. Below that, and when all of pers is already
        // held, the splash starts at once. Otherwise request code 11 is used, and the result comes
        // back through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (DOPermissions.getInstance().hasPermission(SplashActivity.this, pers)) {
                showSlash();
            } else {
                DOPermissions.getInstance().getPermissions(SplashActivity.this, "", 11, pers);
            }
        } else {
            showSlash();
        }
    }

    private void create() {

        initRunnable();

        // The bound placeholder image is hidden so that the ad splash view built into mContainer
        // fills the screen.
        sp.setVisibility(View.GONE);

        // All four outcomes (success, failure, skip, click) lead to the same gate, so any of them
        // ends the splash once the activity is in the foreground.
        idoSplash = new SplashViewBuilder(this)
                .setViewGroup(mContainer)
                .setTxNativePosID("YOUR_TX_NATIVE_POS_ID")
                .setTtAppId(Constants.tt_appid_key)
                .setTtNativePosID("YOUR_TT_NATIVE_POS_ID")
                .setKSNativePosID(0L)
                .setIsShowIcon(false)
                .setIsFullShow(true)
                .setCallBack(new SplashCallBack() {
                    @Override
                    public void onSuccess() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onFailed() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onSkip() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onClick() {
                        jumpWhenCanClick();
                    }
                }).creat();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled without calling super, so the default back handling never
        // starts and the splash cannot be dismissed this way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) //监控/拦截/屏蔽返回键
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trace: onResume has set the flag, so a callback while resumed navigates at once. If the
     * activity is paused, the flag is false, so the callback only sets it and the following
     * onResume navigates. finish runs whether or not MainActivity is started.
     */
    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            if (isIcon){
                Intent intent =new Intent(SplashActivity.this,MainActivity.class);
                intent.putExtra("isSplash",true);
                startActivity(intent);
            }
            finish();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump requested while paused. The flag is set afterwards so that callbacks
        // arriving during this resume navigate directly.
        if(canJumpImmediately){
            jumpWhenCanClick();
        }
        canJumpImmediately=true;
        UMPostUtils.INSTANCE.onActivityResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJumpImmediately=false;
        UMPostUtils.INSTANCE.onActivityPause(this);//统计时长
    }

    private void showSlash() {
        // isShowed makes the polling start at most once, even when consent, the permission
        // callbacks and the direct path all call this method.
        if(!isShowed) {
            isShowed = true;
            handler.postDelayed(runnable, 300);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to DOPermissions. Both onPermissionsGranted and
        // onPermissionsDenied continue to showSlash, so a refusal does not block the splash.
        DOPermissions.getInstance().setRequestPermission(SplashActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showSlash();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showSlash();
    }

    private void initKGSwt() {
        // The switch manager is keyed by package name, analytics channel and version code. Its
        // three callbacks are empty, so the result does not affect this screen.
        KGSManager manager = new KGSManager(this, getPackageName(), ChannelMgr.getUmengChannel(this), PackageUtils.getVersionCode(this));
        manager.initSwitchState(new KGSManager.Listener() {
            @Override
            public void onSucess() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onResult() {

            }
        });
    }

    // Polls until the ad SDK has finished initialising; gives up after five retries and jumps on.
    private void initRunnable() {
        if (runnable == null) {
            // The runnable is created once and posts itself again. Counting from showSlash, the
            // checks run at about 300, 600, 900, 1200, 1500 and 1800 ms. If the SDK is still not
            // ready at the sixth check, the code forces the gate open and leaves the splash.
            runnable = () -> {
                if (TTManagerHolder.getInitSuccess()) {
                    idoSplash.show();
                } else {
                    if (count >= 5) {
                        canJumpImmediately = true;
                        jumpWhenCanClick();
                    } else {
                        count += 1;
                        handler.postDelayed(runnable, 300);
                    }
                }
            };
        }
    }

}
