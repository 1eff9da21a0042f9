/*
 * Gates entry to the game behind a user-agreement dialog and runtime permissions. Agreement is
 * stored in preferences, so later launches go straight to the permission check. On API 23+ with
 * targetSdkVersion 23+, that check requests the permissions in Authorize's launch map. The game
 * starts once nothing needs requesting or the result is accepted. A rejected result shows an
 * in-layout panel listing each permission. Tapping the panel requests again or opens the app's
 * settings page, and returning from settings repeats the check.
 */
package com.telmenia.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenia.authorize.Authorize;
import com.telmenia.util.PermissionUtils;
import com.telmenia.util.Util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends Activity {

    private final static String TAG = "##SplashActivity";
    private Dialog dialog;
    private SpannableStringBuilder ssb;
    /**
     * Request code for the settings page only. Runtime permission requests use 100, so the two
     * callbacks never collide.
     */
    private int REQUEST_CODE_ASK_PERMISSIONS = 123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When called on the UI thread, runOnUiThread runs the task at once, so the dialog
        // decision happens during onCreate.
        runOnUiThread(()-> alertUserAgreement());
    }

    private void alertUserAgreement() {
        SharedPreferences preferences = getSharedPreferences("userAgreementResult", MODE_PRIVATE);
        // It defaults to false, so a fresh install shows the privacy dialog.
        boolean result = preferences.getBoolean("userAgreementResult",false);
        if(result){
            initPermissions();
        }else{
            showPrivacy();
        }
    }

    /**
     * Click handler for the dialog's agree button. The dialog field is set by showPrivacy before
     * the button can be tapped.
     */
    public void onClickAgree(View view){
        dialog.dismiss();
        SharedPreferences.Editor editor = getSharedPreferences("userAgreementResult", MODE_PRIVATE).edit();
        editor.putBoolean("userAgreementResult", true);
        editor.apply();
        initPermissions();
    }

    public void onClickDisagree(View view){
        dialog.dismiss();
        // Ends the whole process at once without finishing the activity, so nothing further runs.
        Process.killProcess(Process.myPid());
    }

    private void showPrivacy(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show,null);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText("用户协议和隐私政策");
        TextView content = view.findViewById(R.id.tv_content);
        // Without LinkMovementMethod the ClickableSpans from checkAutoLink would draw but never
        // receive taps.
        content.setText(checkAutoLink());
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog = new AlertDialog.Builder(this).setView(view).show();
        // With cancelable off, back and outside touches leave the dialog up, so it closes only
        // through the agree or disagree handlers.
        dialog.setCancelable(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Sizes the dialog relative to the display, for example 1080x2340 pixels gives 1080*9/10 =
        // 972 wide and 2340/2 = 1170 high.
        layoutParams.width = dm.widthPixels * 9 / 10;
        layoutParams.height = dm.heightPixels * 1 / 2;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initPermissions(){
        // 配置的targetSdkVersion 小于23 则不动态申请权限
        int targetSdkVersion = 0;
        try {
            // If the lookup fails, targetSdkVersion stays 0 and the else branch starts the game
            // without asking.
            targetSdkVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M){
            // 动态申请权限
            if (!PermissionUtils.requestPermissions(this, Authorize.getInstance().getLaunchPermissionMap(this),100,false)){
                startGame();
            }
        }else {
            startGame();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult:"+requestCode );
        // An empty permissions array, as delivered for an interrupted request, is ignored and
        // leaves the splash screen waiting.
        if (requestCode == 100&&permissions!=null&&!(permissions.length==0)) {
            if(PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults, Authorize.getInstance().getLaunchPermissionMap(this))){
                startGame();
            }else {
                Log.i(TAG, "onRequestPermissionsResult:授权失败" );
                showPermissionView();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and super is not called.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            //从应用权限系统设置页面返回之后再次校验所需的权限
            initPermissions();
        }
    }

    private void startGame(){
        Intent i = new Intent(this, AppActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so back from the game does not return
        // here.
        finish();
    }

    /**
     * Shows the denial panel and adds one row per permission entry. Entries that are empty or lack
     * a title or content are skipped. permissionOnClick clears the rows, so a later denial starts
     * from an empty list.
     */
    private void showPermissionView(){
        RelativeLayout permissionViewRL = this.findViewById(R.id.permission_view);
        permissionViewRL.setVisibility(View.VISIBLE);
        Map<String, Map<String,String>>  mPermissions = PermissionUtils.getPermissionInfoMap(this,Authorize.getInstance().getLaunchPermissionMap(this));
        if (mPermissions!=null && !mPermissions.isEmpty()){
            for (Map<String,String> map : mPermissions.values()){
                if (!map.isEmpty()){
                    String title = map.get("title");
                    String content = map.get("content");
                    if (title!=null && content!=null){
                        LinearLayout permissionInfoView = this.findViewById(R.id.permission_info_view);
                        // 每次新建条目视图，避免addView报错： The specified child already has a parent
                        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.permission_item, null);
                        if (linearLayout!=null){
                            TextView textTitle = linearLayout.findViewById(R.id.text_title);
                            textTitle.setText(title);
                            TextView textContent = linearLayout.findViewById(R.id.text_content);
                            textContent.setText(content);
                            permissionInfoView.addView(linearLayout);
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the dialog text and turns each occurrence of the two bracketed document titles into a
     * link whose URL comes from the SDK config keys. Each title occurs once in the text, so each
     * loop attaches one span.
     */
    private CharSequence checkAutoLink() {
        final String privacyUrl = Util.getSDKConfigForKey(this, "privacyUrl");
        final String userproUrl = Util.getSDKConfigForKey(this, "userproUrl");
        ssb = new SpannableStringBuilder("　　请您务必审慎阅读，充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要手机您的设备信息、操作日志等个人信息。\n　　您可阅读《用户协议》和《隐私政策》了解详细信息。如果您同意，请点击“同意”按钮，开始接受我们的服务。");
        Pattern pattern = Pattern.compile("《用户协议》");
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb,matcher,userproUrl);
        }

        Pattern pattern_privacy = Pattern.compile("《隐私政策》");
        Matcher matcher2 = pattern_privacy.matcher(ssb);
        while (matcher2.find()){
            setClickableSpan(ssb,matcher2,privacyUrl);
        }
        return ssb;
    }

    /**
     * Colors and links the matched range. Overriding updateDrawState sets only the underline and
     * drops ClickableSpan's default link color, so the ForegroundColorSpan supplies the color.
     */
    private void setClickableSpan(SpannableStringBuilder ssb, Matcher matcher,String url){
        int start = matcher.start();
        int end = matcher.end();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("隐私协议测试","点击了");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        //更改颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_gift_text));
        ssb.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the splash in the middle of the agreement or
        // permission flow.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click handler for the denial panel. It hides the panel and clears its rows. While
     * PermissionUtils.noRequestPermission is false, it requests again with the final argument
     * true. Otherwise it opens this package's system settings page under code 123, and
     * onActivityResult turns that result back into initPermissions.
     */
    public void permissionOnClick(View view) {
        Log.i(TAG, "permissionOnClick");
        RelativeLayout permissionViewRL = this.findViewById(R.id.permission_view);
        permissionViewRL.setVisibility(View.GONE);
        LinearLayout permissionInfoView = this.findViewById(R.id.permission_info_view);
        permissionInfoView.removeAllViews();
        if(!PermissionUtils.noRequestPermission){
            if (!PermissionUtils.requestPermissions(this, Authorize.getInstance().getLaunchPermissionMap(this),100,true)){
                startGame();
            }
        }else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent,REQUEST_CODE_ASK_PERMISSIONS);
        }

    }
}
