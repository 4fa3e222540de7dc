package cn.zhengzx.quicklibrary.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager of tab pages. Page i is fragments[i]; an empty slot is filled with a new instance of
 * classNames[i], given types[i] as the "type_extra" argument. titles[i] is the tab's title.
 * Pages get setUserVisibleHint, which the lazy fragments load on.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    public static final String TYPE_EXTRA = "type_extra";

    public final Fragment[] fragments;
    public final String[] titles;
    public final String[] classNames;
    public final String[] types;

    public TabFragmentAdapter(FragmentManager fragmentManager, Fragment[] fragments, String[] titles, String[] classNames, String[] types) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
        this.classNames = classNames;
        this.types = types;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            try {
                Fragment fragment = (Fragment) Class.forName(classNames[position]).getDeclaredConstructor().newInstance();
                Bundle arguments = new Bundle();
                arguments.putString(TYPE_EXTRA, types[position]);
                fragment.setArguments(arguments);
                fragments[position] = fragment;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create page " + classNames[position], e);
            }
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return classNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
