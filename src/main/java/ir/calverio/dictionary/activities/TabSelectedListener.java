/*
 * Keeps the meaning screen's pager in step with its tabs: selecting a tab moves the ViewPager to
 * the page at the same position, while unselect and reselect do nothing.
 */
package ir.calverio.dictionary.activities;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MeaningActivity activity;

    public TabSelectedListener(MeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tab positions and pager pages must match one to one.
        this.activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
