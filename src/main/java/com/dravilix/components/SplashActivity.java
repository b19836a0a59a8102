/*
 * Shows a splash image that fades in over two seconds, then decides whether to enter the game. If
 * the stored privacy-agreement flag is false, it asks YfAPI to show the agreement and starts the
 * game only on agree; otherwise it starts the game at once. The game activity class is looked up
 * by name at runtime. Resume and pause of this first screen are reported to MediaReportUtils.
 */
package com.dravilix.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dravilix.gather.callback.YsxyListener;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.utils.SPUtils;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name, so a resource called dravilix_splash must exist in the
        // host app's package.
        setContentView(getResources().getIdentifier("dravilix_splash", "layout", getPackageName()));
        appendAnimation();
    }

    private void appendAnimation() {
        // Alpha goes from 0 to 1 over 2000 ms; with a repeat count of 0 it plays once, so REVERSE
        // mode has no effect.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000);
        ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("_img_splash", "id", getPackageName()));
        imageView.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The agreement check and game start wait until the fade has finished.
                showDialog();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    private void startGameActivity() {
        String activityName;

        try {
            // Class.forName resolves this exact string; if no class has that name, the exception
            // is only logged and the splash stays open.
            activityName = "{YFSDK_Game_Activity}";
            Class<?> clazz = Class.forName(activityName);
            Intent intent = new Intent(SplashActivity.this,
                    clazz);
            startActivity(intent);
            // Finishing removes the splash, so Back from the game does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showDialog() {
        // A missing key reads as false, so a first run always goes through the agreement dialog.
        boolean isAgree = (Boolean) SPUtils.get(this, "IS_AGREE_YINSIXIEYI", false);

        if(!isAgree){
            YfAPI.getInstance().ysxy(SplashActivity.this, new YsxyListener() {

                @Override
                public void agree() {
                    startGameActivity();
                }

                // Refusing does nothing, which leaves the user on the splash screen.
                @Override
                public void refuse() {
                }
            });
        }else{
            startGameActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaReportUtils.getDefault().onFirstActResumeReport(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaReportUtils.getDefault().onFirstActPauseReport(this);

    }
}
