/*
 * Shows the second help page. It inflates the same help_page layout as the first page and sets its
 * step image, contents image and text to the page-two resources.
 */
package com.alvaza.afcea.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaza.afcea.bethesda.R;

public class Step2Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookups below require help_page to keep ids step and contents on ImageViews and id
        // text on a TextView. Renaming or retyping any of them breaks this page and the first page
        // alike.
        RelativeLayout root = (RelativeLayout)inflater.inflate(R.layout.help_page, container, false);

        ((ImageView)root.findViewById(R.id.step)).setImageResource(R.drawable.step_02);
        ((ImageView)root.findViewById(R.id.contents)).setImageResource(R.drawable.contents_02);
        ((TextView)root.findViewById(R.id.text)).setText(R.string.user_guide_2);

        return root;
    }
}
