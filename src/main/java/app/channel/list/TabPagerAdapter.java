package app.channel.list;

import androidx.fragment.app.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter backed by two parallel lists. Fragments and titles must be added together through
 * addFragment, or the indexes stop matching.
 */
public class TabPagerAdapter extends k {

    private final List<androidx.fragment.app.c_2> fragments = new ArrayList<androidx.fragment.app.c_2>();
    private final List<String> titles = new ArrayList<String>();


    public TabPagerAdapter(androidx.fragment.app.h fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        return titles.get(position);
    }

    @Override
    public androidx.fragment.app.c_2 p(int position) {
        return fragments.get(position);
    }

    /**
     * Tabs appear in the order they are added. Add them before the adapter is attached to the
     * pager.
     */
    public void addFragment(androidx.fragment.app.c_2 fragments, String titles) {
        this.fragments.add(fragments);
        this.titles.add(titles);
    }
}
