package ir.calverio.dictionary.activities;

import tabs.TabEntry;
import tabs.TabSelectionListener;

public final class TabSelectedListener implements TabSelectionListener {
    public final MeaningActivity activity;

    public TabSelectedListener(MeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabEntry tab) {
        // Tab positions map one-to-one to pager pages.
        this.activity.viewPager.setCurrentItem(tab.position);
    }
}
