/*
 * Supplies a ViewPager with pages from a caller-given fragment list: the page count is the list
 * size, and page N is the list entry at index N.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private List<Fragment> fragments;
	
	public FragmentListPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments)
	{
		super(fm);
		this.fragments=fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
