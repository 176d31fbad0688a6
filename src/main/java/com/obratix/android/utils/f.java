package com.obratix.android.utils;

import com.obratix.android.R;

/**
 * Resource ids that the widgets read, pointing at R.
 */
public final class f {

    /** Attributes: l is text, m is checkbox. */
    public static final class b {
        public static final int l = R.attr.text;
        public static final int m = R.attr.checkbox;
    }

    /** View ids: bO is the agreement CheckBox. */
    public static final class d {
        public static final int bO = R.id.obratix_cb_xy;
    }

    /** Layouts: y is the agreement checkbox layout. */
    public static final class e {
        public static final int y = R.layout.obratix_checkbox_agree;
    }
}
