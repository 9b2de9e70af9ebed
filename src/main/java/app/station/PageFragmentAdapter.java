/*
 * Feeds a ViewPager2 from lists the caller fills. createFragment returns the stored Fragment at a
 * position, and the item count is the size of fragments alone; titles is filled alongside it but
 * not read here.
 */
package app.station;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class PageFragmentAdapter extends FragmentStateAdapter {

    public final Fragment owner;
    public final ArrayList<Fragment> fragments;
	public final ArrayList<String> titles;

    public PageFragmentAdapter(final Fragment owner) {
        super(owner);
        this.owner = owner;
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public Fragment createFragment(final int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

}
