/*
 * Non-cancelable dialog that pages through rules text in a ViewPager with next and previous
 * buttons. Subclasses supply the page count and each page's text; the inner adapter builds and
 * caches one RuleDetailFragment per page. A single listener class serves both button clicks and
 * page changes, and both routes end in updateNavigation, which relabels next as close on the last
 * page and hides previous on the first. Pressing next on the last page removes the dialog.
 */
package app.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ganby.ganby.R;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

public abstract class RulesBaseFragment extends DialogFragment {
    public ViewPager pager;
    public TextView nextButton, previousButton;

    /**
     * Must be ready before onCreateView, since the adapter sizes its cache from it when
     * constructed.
     */
    public abstract int getPageCount();
    public abstract String getPageText(int position);
    public abstract void onPageRequested();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_rules, container, false);
        nextButton = rootView.findViewById(R.id.next_btn);
        previousButton = rootView.findViewById(R.id.previous_btn);
        // Hidden up front because the pager starts on the first page; updateNavigation keeps it in
        // step afterwards.
        previousButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new NavigationListener());
        previousButton.setOnClickListener(new NavigationListener());

        pager = rootView.findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        NavigationListener pageChangeListener = new NavigationListener();
        // Swiping changes pages without a button press, so this listener refreshes the buttons on
        // each page selection.
        pager.addOnPageChangeListener(pageChangeListener);
        RulesPagerAdapter pagerAdapter = new RulesPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Back presses and outside touches cannot dismiss the dialog, so leaving goes through the
        // next button on the last page.
        setCancelable(false);
    }

    public final class RulesPagerAdapter extends FragmentPagerAdapter {
        public Fragment[] fragments;

        public RulesPagerAdapter(FragmentManager fm) {
            super(fm);
            // The cache is sized once, so the page count is expected to stay fixed for this
            // adapter's life.
            fragments = new Fragment[getCount()];
        }

        @Override
        public final int getCount() {
            return getPageCount();
        }

        @Override
        public final Fragment getItem(int position) {
            // Each position's fragment is built once and reused, so onPageRequested runs once per
            // position.
            if (fragments[position] == null) {
                String details = getPageText(position);
                onPageRequested();
                RuleDetailFragment fragment = new RuleDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("details", details);
                bundle.putString("imageName", null);
                fragment.setArguments(bundle);
                fragments[position] = fragment;
            }
            return fragments[position];
        }
    }

    public static void updateNavigation(RulesBaseFragment fragment) {
        int index = fragment.pager.getCurrentItem();
        // Example with 3 pages: index 2 equals 3 - 1, so the button reads close; at index 0 the
        // previous button is hidden.
        fragment.nextButton.setText(index == (fragment.getPageCount() - 1) ? R.string.close_txt : R.string.exo_controls_next_description);
        fragment.previousButton.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
    }

    public final class NavigationListener implements View.OnClickListener, ViewPager.OnPageChangeListener {

        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.next_btn) {
                int index = pager.getCurrentItem();
                if (index < getPageCount() - 1) {
                    pager.setCurrentItem(index + 1);
                } else {
                    // last page: remove this dialog
                    FragmentManager parentFragmentManager = getParentFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                    // Removes this dialog from the manager that added it; the rules pages, being
                    // child fragments, go with it.
                    transaction.remove(RulesBaseFragment.this);
                    transaction.commit();
                }
                updateNavigation(RulesBaseFragment.this);
            } else if (view.getId() == R.id.previous_btn) {
                int index = pager.getCurrentItem();
                // On the first page pressing previous changes nothing but still refreshes the
                // buttons.
                if (index != 0)
                    pager.setCurrentItem(index - 1);
                updateNavigation(RulesBaseFragment.this);
            }
        }


        //ViewPager listener methods

        @Override public final void onPageScrolled(int position, float offset, int offsetPixels) { }
        @Override public final void onPageScrollStateChanged(int state) { }
        @Override public final void onPageSelected(int arg0) { updateNavigation(RulesBaseFragment.this); }
    }
}
