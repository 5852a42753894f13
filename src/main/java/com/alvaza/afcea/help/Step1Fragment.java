/*
 * Shows the first page of the help guide. It inflates the shared help_page layout, then sets that
 * layout's step image, contents image and text to the page-one resources.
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

public class Step1Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The cast to RelativeLayout throws ClassCastException if help_page's
        // root element is changed to another layout type.
        RelativeLayout root = (RelativeLayout)inflater.inflate(R.layout.help_page, container, false);

        ((ImageView)root.findViewById(R.id.step)).setImageResource(R.drawable.step_01);
        ((ImageView)root.findViewById(R.id.contents)).setImageResource(R.drawable.contents_01);
        ((TextView)root.findViewById(R.id.text)).setText(R.string.user_guide_1);

        return root;
    }
}
