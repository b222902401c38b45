/*
 * Backs a ViewPager with fragments held in a list, with page titles in a parallel list. The caller
 * must keep both lists the same length and in the same order. instantiateItem and destroyItem
 * queue attach, add and detach steps in one shared transaction, which finishUpdate commits
 * synchronously. Fragments are tagged by container id and position, so an existing fragment is
 * found again and reattached instead of added twice. setPrimaryItem keeps exactly one fragment's
 * menu and user-visible hint on.
 */
package ir.calverio.dictionary.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;


/**
 * Helper for keeping track of the fragments when using ViewPager.
 */

public final class TabPagerAdapter extends PagerAdapter {

    public final FragmentManager fragmentManager;
    public final ArrayList<Fragment> fragments;
    public final ArrayList<String> titles;
    /**
     * Opened lazily by instantiateItem or destroyItem, committed and cleared in finishUpdate. This
     * batches all page changes of one update into a single commit.
     */
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimaryItem = null;
    /**
     * Guards the commit against re-entry. A nested finishUpdate during the commit skips committing
     * but still drops the transaction reference.
     */
    public boolean inTransaction;
    public TabPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Do we already have this fragment?
        String name = "android:switcher:" + container.getId() + ":" + position;
        // For container id 7 and position 2, the tag is "android:switcher:7:2". The same tag is
        // used when adding, so lookups match later.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // An already-registered fragment wins over the list entry at this position, even if
            // the list has since been changed.
            currentTransaction.attach(fragment);
        } else {
            // position must be below fragments.size(). ViewPager asks only for positions under
            // getCount, which is that size.
            fragment = fragments.get(position);
            currentTransaction.add(container.getId(),
                    fragment, "android:switcher:" + container.getId() + ":" + position);
        }

        // New pages start with menus and hints off. Only setPrimaryItem turns them on for the page
        // currently shown.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach, unlike remove, keeps the fragment in the manager under its tag, so
        // instantiateItem can reattach it later.
        currentTransaction.detach(fragment);

        if (fragment.equals(currentPrimaryItem)) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags and add() both depend on the container id, so a pager without an id is
        // rejected before any transaction starts.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * Return the title of the item at position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every fragment. A shorter list throws
        // IndexOutOfBoundsException here.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object fragment) {
        // A page's view is its fragment's root view. This stays null until the fragment has
        // created its view.
        return ((Fragment)fragment).getView() == view;
    }
    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            if (!inTransaction) {
                try {
                    inTransaction = true;
                    // Committing now, rather than scheduling it, makes fragment views exist before
                    // ViewPager checks them with isViewFromObject. Allowing state loss avoids an
                    // exception after the activity has saved its state.
                    currentTransaction.commitNowAllowingStateLoss();
                } finally {
                    inTransaction = false;
                }
            }
            currentTransaction = null;
        }
    }

}
