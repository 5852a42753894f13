package com.alvaza.afcea.help;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;
import android.support.v4.view.ViewPager;

import com.alvaza.afcea.bethesda.R;

public class HelpContainerActivity extends android.support.v7.app.c_2 {

    int pageCount = 3;
    i currentFragment = new i();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_container);

        ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
        pager.setAdapter(new HelpPagerAdapter(f()));
    }

    private class HelpPagerAdapter extends r {
        public HelpPagerAdapter(n fm) {
            super(fm);
        }

        @Override
        public i a(int position) {
            i fragment = null;
            if(position >= 0 && pageCount > position) {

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
        public int b() {
            return pageCount;
        }
    }
}
