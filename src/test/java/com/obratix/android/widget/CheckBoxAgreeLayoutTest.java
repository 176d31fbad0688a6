/*
 * Robolectric tests of CheckBoxAgreeLayout that read the spans on its agreement TextView. They
 * check the sentence, the ranges of the clickable links, their colour and the checkbox state. They
 * also check that each link starts ObraTixAgreementActivity with the matching type extra, and that
 * this screen shows the matching title.
 */
package com.obratix.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.R;
import com.obratix.android.activity.ObraTixAgreementActivity;
import com.obratix.android.api.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckBoxAgreeLayoutTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The setting lives in a singleton, so it is reset after each test to restore the
        // three-link default.
        b.getInstance().setOnlyTwoAgreements(false);
    }

    private static Spanned text(CheckBoxAgreeLayout layout) {
        return (Spanned) ((TextView) layout.findViewById(R.id.obratix_tv_xy)).getText();
    }

    private static List<String> links(Spanned text) {
        List<String> ranges = new ArrayList<>();
        // Each range is written as start..end, with the end exclusive.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            ranges.add(text.getSpanStart(span) + ".." + text.getSpanEnd(span));
        }
        return ranges;
    }

    @Test
    public void defaultTextHasThreeColouredLinksAndAnUncheckedBox() {
        CheckBoxAgreeLayout layout = new CheckBoxAgreeLayout(activity);
        Spanned text = text(layout);
        assertEquals("已阅读并同意哔哩哔哩弹幕网用户使用协议、哔哩哔哩隐私政策和游戏中心用户协议", text.toString());
        // In the 37-character sentence, the 6-character prefix takes 0 to 5. The first agreement
        // (13 characters) spans 6..19, with 、 at 19. The privacy policy (8) spans 20..28, with 和
        // at 28. The last agreement (8) spans 29..37.
        assertEquals(List.of("6..19", "20..28", "29..37"), links(text));
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, colours.length);
        // Only the first colour span is compared with the title colour resource.
        assertEquals(activity.getResources().getColor(R.color.obratix_text_title_color), colours[0].getForegroundColor());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.obratix_cb_xy).getVisibility());
        // The box is unchecked by default while visible; setChecked(true) then reads back as
        // checked.
        assertFalse(layout.isChecked());
        layout.setChecked(true);
        assertTrue(layout.isChecked());
    }

    @Test
    public void onlyTwoAgreementsWhenTheSettingSaysSo() {
        b.getInstance().setOnlyTwoAgreements(true);
        Spanned text = text(new CheckBoxAgreeLayout(activity));
        assertEquals("已阅读并同意哔哩哔哩弹幕网用户使用协议和哔哩哔哩隐私政策", text.toString());
        // With two agreements the separator becomes 和 and the third link is dropped, leaving 6..19
        // and 20..28.
        assertEquals(List.of("6..19", "20..28"), links(text));
    }

    @Test
    public void attributesGiveTheTextAndHideAndCheckTheBox() {
        CheckBoxAgreeLayout withText = new CheckBoxAgreeLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.text, "我同意").build());
        assertTrue(text(withText).toString().startsWith("我同意哔哩哔哩"));
        assertEquals(List.of("3..16", "17..25", "26..34"), links(text(withText)));
        CheckBoxAgreeLayout noBox = new CheckBoxAgreeLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.checkbox, "0").build());
        assertEquals(View.GONE, noBox.findViewById(R.id.obratix_cb_xy).getVisibility());
        assertTrue(noBox.isChecked());
    }

    @Test
    public void eachLinkOpensTheAgreementScreenWithItsDocument() {
        CheckBoxAgreeLayout layout = new CheckBoxAgreeLayout(activity);
        Spanned text = text(layout);
        String[] types = {"type_bili_service", "type_privacy", "type_service"};
        String[] names = {"哔哩哔哩弹幕网用户使用协议", "哔哩哔哩隐私政策", "游戏中心用户协议"};
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < spans.length; i++) {
            // Spans are taken in text order and matched by index against the expected types and
            // titles.
            spans[i].onClick(layout);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ObraTixAgreementActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
            // Launching the screen with the same intent checks that the type extra maps to the
            // title the link shows.
            Activity screen = Robolectric.buildActivity(ObraTixAgreementActivity.class, intent).setup().get();
            // The activity's TextView is the only child of the content frame.
            TextView title = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(names[i], title.getText().toString());
        }
    }
}
