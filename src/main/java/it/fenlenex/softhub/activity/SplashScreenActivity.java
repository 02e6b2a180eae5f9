package it.fenlenex.softhub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.utility.SharedPrefSettings;

/**
 * Launcher. Shows the splash animation, then opens MainActivity when an account is stored (the
 * extras it was started with, such as a notification's, go along), or the onboarding otherwise.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ((TextView) findViewById(R.id.txt_splash_app_name)).setText(GlobalApplication.getRemoteConfigString("app_name"));

        String animation = GlobalApplication.getRemoteConfigString("animation_splashscreen");
        // Only an "https" value is played; otherwise the splash shows the name alone.
        if (animation.startsWith("https")) {
            LottieAnimationView animationView = findViewById(R.id.animation_splash);
            animationView.setAnimationFromUrl(animation);
            animationView.playAnimation();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goOn();
            }
        }, SPLASH_TIME);
    }

    private void goOn() {
        Intent intent;
        // Logout and the signed-out start wipe the stored email, so an empty one means no session.
        if (new SharedPrefSettings(this).getEmailPsw()[0].isEmpty()) {
            intent = new Intent(this, BoardingViewPager.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            // MainActivity needs goTo; MyAwsClient shows home when still signed in, else login.
            intent.putExtra("goTo", "login");
        }
        startActivity(intent);
        finish();
    }
}
