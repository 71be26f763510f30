/*
 * Gathers hard-coded integer resource ids, grouped by resource kind, plus the Activity class used
 * for launching. Code can use these in place of generated R references.
 */
package com.ixnotia.android;

import com.ixnotia.android.colorio.UnityPlayerNativeActivity;

public final class Res {
    /**
     * Points to UnityPlayerNativeActivity, so code that reads this field launches that Activity.
     */
    public static final Class<?> launchActivityCls = UnityPlayerNativeActivity.class;

    /**
     * These ints are fixed literals and are not linked to the build. They must be updated by hand
     * whenever the resources change, or lookups will hit the wrong resource.
     */
    public static final class id{
        public static final int notification_contentView = 2131362260;
    }

    public static final class layout{
        public static final int notification = 2131558530;
    }

    public static final class drawable {
        public static final int app_icon = 2131689472;
        public static final int ic_notification_small = 2131231013;
    }

    public static final class string {
        public static final int app_name = 2131886147;
        public static final int default_notification_channel_id = 2131886197;
        public static final int default_notification_channel_name = 2131886198;
        public static final int dlg_iab_not_support = 2131886203;
        public static final int dlg_iab_notice = 2131886204;
        public static final int dlg_iab_ok = 2131886205;
        public static final int ic_color_notification_small = 2131886281;
        public static final int tip_waiting = 2131886339;
    }
}
