/*
 * Builds a row holding an agreement check box and a line of text whose agreement titles are
 * tappable links. The constructor reads two XML attributes, inflates the row layout into this
 * view, and sets the box's visibility and starting state. It then hands the prefix text to
 * applyAgreementText, which appends fixed titles and marks them with click and colour spans at
 * hard-coded offsets. Each link opens ObraTixAgreementActivity through showAgreement with a type
 * string. Callers read or set the box with isChecked and setChecked.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.R;
import com.obratix.android.activity.ObraTixAgreementActivity;
import com.obratix.android.api.b;
import com.obratix.android.utils.s;

/**
 * @Description: 勾选保留框
 */
public class CheckBoxAgreeLayout extends LinearLayout {

    /**
     * Both views are found in the layout inflated by initView, and isChecked and setChecked assume
     * agreeCheckBox was found there.
     */
    private CheckBox agreeCheckBox;
    private TextView agreementText;

    /**
     * Instances created in code pass null attributes, so the text falls back to the default prefix
     * and the box defaults to visible.
     */
    public CheckBoxAgreeLayout(Context context) {
        this(context, null);
    }

    public CheckBoxAgreeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // 获取xml中设置的文字属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.text});
        String text = typedArray.getString(s.getStyleableIndex(context, "com_obratix_android_widget_CheckBoxAgreeLayout_text"));
        // Each TypedArray is recycled right after its single read and must not be read again after
        // that.
        typedArray.recycle();

        // 获取是否显示checkbox
        TypedArray checkedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.checkbox});
        // A missing attribute yields 1, so the box is shown unless the XML sets 0.
        int checkbox = checkedArray.getInt(s.getStyleableIndex(context, "com_obratix_android_widget_CheckBoxAgreeLayout_checkbox"), 1);
        checkedArray.recycle();

        // Passing this as the root attaches the layout's views to this LinearLayout and returns
        // that root, so the lookups below search the inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.obratix_checkbox_agree, this);
        agreeCheckBox = inflate.findViewById(R.id.obratix_cb_xy);
        agreementText = inflate.findViewById(s.getId(context, "obratix_tv_xy"));
        // A value of 0 hides the box and checks it, so isChecked reports agreement without the
        // user tapping. Any other value shows the box unchecked, and the user must tick it.
        if (checkbox == 0) {
            agreeCheckBox.setVisibility(GONE);
            agreeCheckBox.setChecked(true);
        } else {
            agreeCheckBox.setVisibility(VISIBLE);
            agreeCheckBox.setChecked(false);
        }
        // 设置文案
        if (TextUtils.isEmpty(text)) {
            text = "已阅读并同意";
        }
        applyAgreementText(context, text);
    }


    private void applyAgreementText(final Context context, String text) {
        // The three spans differ only in the type string sent to showAgreement. Overriding
        // updateDrawState without calling super drops both the default underline and the default
        // link colour, so the colour comes from the ForegroundColorSpans instead.
        ClickableSpan clickableSpanHY = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showAgreement(context, "type_bili_service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpanYS = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showAgreement(context, "type_privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpanYH = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showAgreement(context, "type_service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Both strings share the prefix and the first two titles. The longer one adds a third
        // title after one more separator character.
        String strPrivacy = text + "哔哩哔哩弹幕网用户使用协议和哔哩哔哩隐私政策";
        String strService = text + "哔哩哔哩弹幕网用户使用协议、哔哩哔哩隐私政策和游戏中心用户协议";
        // The first span covers 13 characters after the prefix, one character is skipped, the
        // second covers 8, and one more is skipped before the third. These counts must match the
        // titles in the literals above. With the 6-character default prefix: start1 = 6, end1 =
        // 19, start2 = 20, start3 = 20 + 8 + 1 = 29.
        int privacyStart1 = text.length();
        int privacyEnd1 = privacyStart1 + 13;
        int privacyStart2 = privacyEnd1 + 1;
        int privacyEnd2 = strPrivacy.length();
        int privacyStart3 = privacyStart2 + 8 + 1;
        int privacyEnd3 = strService.length();
        // Three separate colour span objects are needed because setting the same span object again
        // on a Spannable moves it rather than adding a second copy.
        ForegroundColorSpan cs1 = new ForegroundColorSpan(getResources().getColor(s.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan cs2 = new ForegroundColorSpan(getResources().getColor(s.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan cs3 = new ForegroundColorSpan(getResources().getColor(s.getColorId(context, "obratix_text_title_color")));
        SpannableStringBuilder agreementRule;
        // When b.getInstance().isOnlyTwoAgreements() is true, only two links are built and the
        // second runs to the end of the text.
        if (b.getInstance().isOnlyTwoAgreements()) {
            agreementRule = new SpannableStringBuilder(strPrivacy);
            agreementRule.setSpan(clickableSpanHY, privacyStart1, privacyEnd1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementRule.setSpan(clickableSpanYS, privacyStart2, privacyEnd2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementRule.setSpan(cs1, privacyStart1, privacyEnd1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementRule.setSpan(cs2, privacyStart2, privacyEnd2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            agreementRule = new SpannableStringBuilder(strService);
            agreementRule.setSpan(clickableSpanHY, privacyStart1, privacyEnd1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // In the three-link case the second link stops after 8 characters, so the separator
            // before the third title stays uncoloured and cannot be tapped.
            agreementRule.setSpan(clickableSpanYS, privacyStart2, privacyStart2 + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementRule.setSpan(clickableSpanYH, privacyStart3, privacyEnd3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementRule.setSpan(cs1, privacyStart1, privacyEnd1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementRule.setSpan(cs2, privacyStart2, privacyStart2 + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementRule.setSpan(cs3, privacyStart3, privacyEnd3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod makes the TextView pass taps to the ClickableSpans. Without it the
        // links would be drawn but would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(agreementRule);
    }


    /**
     * 获取协议勾选状态
     */
    public boolean isChecked() {
        return agreeCheckBox.isChecked();
    }

    /**
     * 设置协议勾选状态
     */
    public void setChecked(boolean checked) {
        agreeCheckBox.setChecked(checked);
    }

    /**
     * Puts the agreement type under the extra key "type" and starts ObraTixAgreementActivity from
     * the given context. The span handlers pass the context the view was constructed with.
     */
    public void showAgreement(Context context, String agreementTypes) {
        Intent intent = new Intent(context, ObraTixAgreementActivity.class);
        intent.putExtra("type", agreementTypes);
        context.startActivity(intent);
    }
}
