/*
 * Hosts a three-page help guide: onCreate sets the layout and attaches an adapter that builds one
 * step fragment per page. The inner adapter reads the activity's pageCount for both its page total
 * and its position bounds check.
 */
package com.alvaza.afcea.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.alvaza.afcea.bethesda.R;

public class HelpContainerActivity extends AppCompatActivity {

    int pageCount = 3;
    /**
     * Holds the most recently built page; getItem overwrites it on each call, so it does not track
     * the page on screen.
     */
    Fragment currentFragment = new Fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_container);

        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));
    }

    private class HelpPagerAdapter extends FragmentPagerAdapter {
        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions below 0 or at or beyond pageCount skip the switch, leaving fragment null.
            if(position >= 0 && pageCount > position) {

                // Each of positions 0, 1 and 2 gets a new fragment instance; FragmentPagerAdapter
                // calls getItem only when it has no existing fragment for that position.
                switch (position) {
                    case 0:
                        currentFragment = new Step1Fragment();
                        break;
                    case 1:
                        currentFragment = new Step2Fragment();
                        break;
                    case 2:
                        currentFragment = new Step3Fragment();
                        break;
                }

                fragment = currentFragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
