/*
 * Builds two agreement layouts inside a plain activity, one from an attribute set carrying a text
 * and one with the checkbox attribute set to "0". For each layout it reads the spanned text,
 * prints whether it is checked and whether its checkbox is visible, then clicks every link span.
 * For each click it takes the intent that was started, launches the activity that intent names,
 * and prints that screen's first view. Last, it measures, lays out and draws the whole screen into
 * a 720 by 100 bitmap and writes it out as a PNG. Native graphics mode lets draw produce real
 * pixels.
 */
package com.obratix.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.R;
import com.obratix.android.activity.ObraTixAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * An Activity shows the agreement checkbox built from XML attributes, once with a text and once
 * with checkbox 0; each link is tapped, and the screen is saved as target/checkbox-agree.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckBoxAgreeLayoutExample {

    @Test
    public void run() throws Exception {
        // setup drives the activity through create, start and resume, so setContentView and
        // startActivity work as they would on a device.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckBoxAgreeLayout withText = new CheckBoxAgreeLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.text, "我已阅读并同意").build());
        CheckBoxAgreeLayout noBox = new CheckBoxAgreeLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.checkbox, "0").build());
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);
        screen.addView(withText);
        screen.addView(noBox);
        activity.setContentView(screen);

        for (CheckBoxAgreeLayout layout : new CheckBoxAgreeLayout[]{withText, noBox}) {
            TextView text = layout.findViewById(R.id.obratix_tv_xy);
            // The cast expects the text view to hold a Spanned; plain text here would throw
            // ClassCastException.
            Spanned spanned = (Spanned) text.getText();
            System.out.println("text: " + spanned + "  checked: " + layout.isChecked()
                    + "  box shown: " + (layout.findViewById(R.id.obratix_cb_xy).getVisibility() == View.VISIBLE));
            // getSpans over 0 to length finds every link span; a text with no links skips the
            // inner loop.
            for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                link.onClick(text);
                // The next line expects each click to have started an activity:
                // getNextStartedActivity returns null otherwise, and getComponent would then
                // throw.
                Intent started = shadowOf(activity).getNextStartedActivity();
                System.out.println("  link " + spanned.getSpanStart(link) + ".." + spanned.getSpanEnd(link) + " \""
                        + spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)) + "\" opens "
                        + started.getComponent().getShortClassName() + " type=" + started.getStringExtra("type"));
                // The same intent is handed to the new activity, so it receives the "type" extra
                // that was just printed.
                Activity agreement = Robolectric.buildActivity(ObraTixAgreementActivity.class, started).setup().get();
                // Child 0 of the content frame is the root view the agreement activity set; the
                // cast expects it to be a TextView.
                TextView title = (TextView) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
                System.out.println("    that screen shows: " + title.getText());
            }
        }

        // EXACTLY specs force the screen to 720 by 100 pixels whatever its children ask for, which
        // matches the bitmap size so the drawing fills it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 100);
        Bitmap bitmap = Bitmap.createBitmap(720, 100, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target directory is absent,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/checkbox-agree.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}
