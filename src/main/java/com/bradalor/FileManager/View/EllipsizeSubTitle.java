/*
 * Applies a truncation mode to the action bar's subtitle text view, or to a given text view. The
 * public entry points each pick a TextUtils.TruncateAt value and a marquee repeat limit, then pass
 * them to the private setEllipsizeSubTitle. That method finds the subtitle view through the
 * platform's internal id table by reflection and hands it to setEllipsizeTitle, which configures
 * it. Reflection failures are printed and return false.
 */
package com.bradalor.FileManager.View;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.reflect.Field;

public class EllipsizeSubTitle {
    /**
     * A marquee repeat limit of -1 makes TextView scroll the marquee indefinitely.
     */
    private static final int DEFAULT_MARQUEEREPEATLIMIT = -1;
    private static final TextUtils.TruncateAt DEFAULT_TRUNCATEAT = TextUtils.TruncateAt.MIDDLE;

    public static boolean setEllipsizeDefaultSubTitle(Context context) {
        return setEllipsizeSubTitle(context, DEFAULT_TRUNCATEAT, DEFAULT_MARQUEEREPEATLIMIT);
    }

    public static boolean setEllipsizeDefaultSubTitle(TextView textView) {
        return setEllipsizeTitle(textView, DEFAULT_TRUNCATEAT, DEFAULT_MARQUEEREPEATLIMIT);
    }

    public static boolean setEllipsizeStartSubTitle(Context context) {
        return setEllipsizeSubTitle(context, TextUtils.TruncateAt.START);
    }

    public static boolean setEllipsizeMiddleSubTitle(Context context) {
        return setEllipsizeSubTitle(context, TextUtils.TruncateAt.MIDDLE);
    }

    public static boolean setEllipsizeEndSubTitle(Context context) {
        return setEllipsizeSubTitle(context, TextUtils.TruncateAt.END);
    }

    public static boolean setMarqueeSubTitle(Context context) {
        return setEllipsizeSubTitle(context, TextUtils.TruncateAt.MARQUEE, DEFAULT_MARQUEEREPEATLIMIT);
    }

    public static boolean setMarqueeSubTitle(Context context, int marqueeRepeatLimit) {
        return setEllipsizeSubTitle(context, TextUtils.TruncateAt.MARQUEE, marqueeRepeatLimit);
    }

    public static boolean setEllipsizeSubTitle(Context context, TextUtils.TruncateAt where) {
        // The limit of 0 takes effect only when where is MARQUEE.
        return setEllipsizeSubTitle(context, where, 0);
    }

    private static boolean setEllipsizeSubTitle(Context context, TextUtils.TruncateAt where, int marqueeRepeatLimit) {
        try {
            // getInt(null) reads the static int id of the internal action_bar_subtitle resource.
            // The context must be an Activity, and findViewById returns null when no such view is
            // in its hierarchy.
            Field field = Class.forName("com.android.internal.R$id").getDeclaredField("action_bar_subtitle");
            TextView tv = (TextView)((Activity)context).findViewById(field.getInt(null));
            return setEllipsizeTitle(tv, where, marqueeRepeatLimit);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With a null view nothing is changed.
     */
    private static boolean setEllipsizeTitle(TextView tv, TextUtils.TruncateAt where, int marqueeRepeatLimit) {
        if (null != tv) {
            tv.setEllipsize(where);
            if (where.equals(TextUtils.TruncateAt.MARQUEE)) {
                tv.setMarqueeRepeatLimit(marqueeRepeatLimit);
                // TextView scrolls a marquee only while the view is selected or focused, so
                // selecting it starts the scrolling without taking focus.
                tv.setSelected(true);
            }
            // Ellipsizing applies only to single-line text, so the view is limited to one line
            // after the mode is set.
            tv.setSingleLine();
            tv.setMaxLines(1);
        }
        return true;
    }
}
