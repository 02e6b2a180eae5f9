/*
 * Holds the profile pages and their tab titles in two parallel lists filled by addFragment. The
 * pager and the tab bar read both lists by position. getCount reads the list size directly, and
 * addFragment does not notify the pager of new pages.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import it.fenlenex.softhub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the user profile, each with the title shown on its tab.
 */
public class TabProfileAdapter extends FragmentPagerAdapter {

    /**
     * The same index in both lists belongs to one page. addFragment is the only writer, which
     * keeps the two sizes equal.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private Context context;

    public TabProfileAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Custom view of the tab at position, showing its title.
     */
    public View getTabView(int position) {
        // Inflated with no parent, so the layout's root params are not applied. The cast requires
        // the layout's root to be a TextView.
        TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.row_item_tab_profile, null);
        tab.setText(titles.get(position));
        return tab;
    }
}
