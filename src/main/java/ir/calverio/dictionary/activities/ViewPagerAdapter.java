/*
 * Supplies the sign-in screen's pager with one page per layout ID in the activity's pageLayouts
 * array. Each page is inflated when the pager asks for it and its root view is returned as the
 * page key, so identity comparison matches views to keys and removal simply detaches that view.
 */
package ir.calverio.dictionary.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public final class ViewPagerAdapter extends PagerAdapter {
    public final SignInActivity activity;

    public ViewPagerAdapter(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public final int getCount() {
        // The page count follows the length of the array, so each layout in it yields one page.
        return this.activity.pageLayouts.length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false and the view is added by hand, so the adapter controls when the
        // page joins the container.
        View view = LayoutInflater.from(activity).inflate(activity.pageLayouts[position], container, false);
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
