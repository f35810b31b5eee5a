package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solsavo.scm_mobile.Compare.controller.CompareFragment;
import com.solsavo.scm_mobile.Compare.controller.CompareTabInfo;

import java.util.ArrayList;

/**
 * One compare page (CompareFragment) per tab; each page's fragment is kept in its CompareTabInfo,
 * where the host reads it back to refresh the page.
 */
public class ComparePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<CompareTabInfo> tabs;

    public ComparePagerAdapter(ArrayList<CompareTabInfo> tabs, FragmentManager fm) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabName();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = tabs.get(position).getFragment();
        if (fragment == null) {
            fragment = CompareFragment.Companion.newInstance(tabs.get(position));
        }
        tabs.get(position).setFragment(fragment);
        return fragment;
    }
}
