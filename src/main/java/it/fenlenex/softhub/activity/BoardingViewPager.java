/*
 * Shows the onboarding pager with one dot indicator per page, tints the indicators and buttons
 * with the theme colors, and fills the labels from remote config. Both clickable views go through
 * onClick. It starts MainActivity with a "goTo" extra of "login" or "registration" and then
 * finishes, so this screen is not left on the back stack.
 */
package it.fenlenex.softhub.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.adapter.ViewPagerAdapter;

import java.util.Objects;

public class BoardingViewPager extends SoftBaseActivity implements View.OnClickListener {
    private TextView txt_registration;
    private boolean logged;
    private RelativeLayout rlt_go_main;
    private TextView txt_welcome;
    private TextView txt_app_name;
    private TextView txt_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boarding_view_pager);

        ViewPager viewPager = findViewById(R.id.viewPager);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The second argument makes the TabLayout rebuild its tabs when the adapter's data
        // changes, so the loop below sees one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager, true);

        // Each tab gets the tab_selector icon. The child at index 1 of that selector's state list
        // is then recolored with the theme's dark primary color. The casts expect the icon to be a
        // StateListDrawable and that child to be a GradientDrawable.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (tabLayout.getTabAt(i) != null) {
                Objects.requireNonNull(tabLayout.getTabAt(i)).setIcon(R.drawable.tab_selector);

                StateListDrawable stateListDrawable = (StateListDrawable) Objects.requireNonNull(tabLayout.getTabAt(i)).getIcon();
                if (stateListDrawable != null) {
                    @SuppressLint("PrivateResource") DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
                    if (drawableContainerState != null) {
                        Drawable[] children = drawableContainerState.getChildren();
                        GradientDrawable selectedDrawable = (GradientDrawable) children[1];
                        selectedDrawable.setColor(this.getThemesManager().getPrimaryColorDark());
                    }
                }
            }
        }

        rlt_go_main = findViewById(R.id.rlt_go_main);
        // The button background must be a GradientDrawable. Its border takes the theme's light
        // primary color at the stroke_radius_btn width.
        GradientDrawable shape = (GradientDrawable) rlt_go_main.getBackground();
        shape.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), this.getThemesManager().getPrimaryColorLight());
        txt_registration = findViewById(R.id.txt_registrati);
        txt_start = findViewById(R.id.txt_start);
        txt_welcome = findViewById(R.id.textView3);
        txt_app_name = findViewById(R.id.textView4);

        txt_app_name.setTextColor(this.getThemesManager().getPrimaryColorDark());

        // The no-account label is read as HTML so it can carry markup; the other three labels are
        // plain remote-config strings.
        txt_registration.setText(GlobalApplication.getRemoteConfigHtml("onboarding_no_account_label"));
        txt_start.setText(GlobalApplication.getRemoteConfigString("boarding_view_start"));
        txt_welcome.setText(GlobalApplication.getRemoteConfigString("barding_view_welcome_in"));
        txt_app_name.setText(GlobalApplication.getRemoteConfigString("app_name"));

        rlt_go_main.setOnClickListener(this);
        txt_registration.setOnClickListener(this);
        // No other line in this class assigns this field, so the login route always sends false.
        logged = false;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);

        // Both branches build the same MainActivity intent and differ only in the extras. Any
        // other view id starts nothing.
        switch (v.getId()) {
            case R.id.rlt_go_main:
                intent.putExtra("goTo", "login");
                intent.putExtra("logged", logged);
                startActivity(intent);
                finish();
                break;
            case R.id.txt_registrati:
                intent.putExtra("goTo", "registration");
                startActivity(intent);
                finish();
                break;
        }
    }
}
