/*
 * Renders the third help page by inflating the shared help layout and filling in its step image,
 * contents image and two guide strings. The strings are joined with a newline, and a span colors
 * everything from the newline onward.
 */
package com.alvaza.afcea.help;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaza.afcea.bethesda.R;

public class Step3Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the ViewPager's fragment machinery; the
        // returned root becomes the page.
        RelativeLayout root = (RelativeLayout)inflater.inflate(R.layout.help_page, container, false);

        ((ImageView)root.findViewById(R.id.step)).setImageResource(R.drawable.step_03);
        ((ImageView)root.findViewById(R.id.contents)).setImageResource(R.drawable.contents_03_3);

        TextView textView = root.findViewById(R.id.text);
        String text = getResources().getString(R.string.user_guide_3_1);
        // The first string's length marks where the second part begins, and that offset is used
        // for the span.
        String fullText = text + "\n" + getResources().getString(R.string.user_guide_3_2);

        // second guide line is shown in red
        Spannable spannable = new SpannableString(fullText);
        // The span starts at the newline, not after it; with a 12-character first string, indices
        // 12 through the end are red, newline included.
        spannable.setSpan(new ForegroundColorSpan(Color.RED),
                text.length(), fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // BufferType.SPANNABLE keeps the span attached to the text in the TextView.
        textView.setText(spannable, TextView.BufferType.SPANNABLE);

        return root;
    }
}
