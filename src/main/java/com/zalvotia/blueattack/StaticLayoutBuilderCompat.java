/*
 * Static wrappers for building a text layout with StaticLayout.Builder and for looking up the
 * UserManager. A caller gets a builder from obtainStaticLayoutBuilder and passes it to the setters
 * before building it.
 */
package com.zalvotia.blueattack;

import android.content.Context;
import android.os.UserManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Android specific utility methods that call newer platform APIs.
 */
public abstract class StaticLayoutBuilderCompat {
    public static StaticLayout.Builder obtainStaticLayoutBuilder(
            CharSequence source, int end, TextPaint paint, int width) {
        // The text always starts at index 0, and end is exclusive, so end equal to source.length()
        // lays out the whole text.
        return StaticLayout.Builder.obtain(source, 0, end, paint, width);
    }

    public static Object getUserManager(Context context) {
        // Returned as Object, so callers must cast it to UserManager themselves.
        return context.getSystemService(UserManager.class);
    }

    public static void setLineSpacing(StaticLayout.Builder builder, float add, float mult) {
        // add is extra spacing in pixels and mult multiplies the font's line height.
        builder.setLineSpacing(add, mult);
    }

    public static void setMaxLines(StaticLayout.Builder builder, int maxLines) {
        // Lines past maxLines are dropped, and they are marked with an ellipsis when an ellipsize
        // mode is also set.
        builder.setMaxLines(maxLines);
    }

    public static void setAlignment(
            StaticLayout.Builder builder, Layout.Alignment alignment) {
        builder.setAlignment(alignment);
    }

    public static void setTextDirection(
            StaticLayout.Builder builder, TextDirectionHeuristic textDirection) {
        builder.setTextDirection(textDirection);
    }

    public static void setEllipsize(
            StaticLayout.Builder builder, TextUtils.TruncateAt ellipsizeTruncateAt) {
        builder.setEllipsize(ellipsizeTruncateAt);
    }

    public static void setIncludePad(StaticLayout.Builder builder, boolean includePad) {
        builder.setIncludePad(includePad);
    }

    public static void setHyphenationFrequency(StaticLayout.Builder builder,
            int hyphenationFrequency) {
        // Takes one of the Layout.HYPHENATION_FREQUENCY_* values.
        builder.setHyphenationFrequency(hyphenationFrequency);
    }
}
