package com.alvaza.afcea.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alvaza.afcea.bethesda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpContainerActivityTest {

    private static TextView pageText(HelpContainerActivity help, Class<? extends Fragment> step) {
        for (Fragment fragment : help.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.text);
            }
        }
        throw new AssertionError(step.getSimpleName() + " is not shown");
    }

    @Test
    public void pagesThroughTheThreeStepsWithTheSecondLineOfStepThreeInRed() {
        HelpContainerActivity help = Robolectric.buildActivity(HelpContainerActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.viewpager);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(help.getString(R.string.user_guide_1), pageText(help, Step1Fragment.class).getText().toString());
        assertEquals(help.getString(R.string.user_guide_2), pageText(help, Step2Fragment.class).getText().toString());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        String first = help.getString(R.string.user_guide_3_1);
        Spanned text = (Spanned) pageText(help, Step3Fragment.class).getText();
        assertEquals(first + "\n" + help.getString(R.string.user_guide_3_2), text.toString());
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(first.length(), text.getSpanStart(red));
        assertEquals(text.length(), text.getSpanEnd(red));
    }
}
