/*
 * Supplies the three pages of a pager of animation fragments. Positions 0, 1 and 2 give the First,
 * Third and Second fragments, in that order. FragmentStatePagerAdapter builds pages through
 * getItem as the pager needs them.
 */
package it.fenlenex.softhub.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.fenlenex.softhub.fragment.animation_view_pager.FirstAnimationFragment;
import it.fenlenex.softhub.fragment.animation_view_pager.SecondAnimationFragment;
import it.fenlenex.softhub.fragment.animation_view_pager.ThirdAnimationFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FirstAnimationFragment.newInstance("FirstAnimationFragment, Instance 1");
            case 1:
                return ThirdAnimationFragment.newInstance("ThirdAnimationFragment, Instance 1");
            case 2:
                return SecondAnimationFragment.newInstance("SecondAnimationFragment, Instance 1");
            // Returned only for a position outside 0 to 2. A count of 3 keeps the pager from
            // asking for such a position.
            default:
                return FirstAnimationFragment.newInstance("FirstAnimationFragment, Default");
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem.
        return 3;
    }
}
