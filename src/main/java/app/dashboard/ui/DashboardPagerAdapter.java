/*
 * Supplies a FragmentStatePagerAdapter with one fragment per FragmentRequest tab and uses each
 * tab's label as the page title. getItem reuses a fragment already stored on the request. If none
 * is stored, code 1 builds a UsageDashboardFragment from the request's DeviceReport payload and
 * code 2 builds a PlaceholderFragment; any other code returns whatever is stored, which may be
 * null. The result is written back to the request, so later calls return the same instance.
 */
package app.dashboard.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.report.DeviceReport;
import app.report.FragmentRequest;

import java.util.ArrayList;

public class DashboardPagerAdapter
        extends FragmentStatePagerAdapter {
    private ArrayList tabs;

    public DashboardPagerAdapter(ArrayList list, FragmentManager fm) {
        super(fm);
        this.tabs = list;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((FragmentRequest) tabs.get(position)).getLabel();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = ((FragmentRequest) tabs.
                get(position)).getFragment();
        if (((FragmentRequest) tabs.get(position)).getCode() == 1) {
            if (fragment == null) {
                fragment = UsageDashboardFragment.newInstance((DeviceReport) ((FragmentRequest) tabs.get(position)).getPayload());
            }
        } else if (((FragmentRequest) tabs.get(position)).getCode() == 2) {
            if (fragment == null) {
                fragment = new PlaceholderFragment();
            }
        }
        ((FragmentRequest) tabs.get(position)).setFragment(fragment);
        return fragment;
    }
}
