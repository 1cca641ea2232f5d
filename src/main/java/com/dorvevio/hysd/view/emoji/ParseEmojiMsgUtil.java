/*
 * Moves emoji between the message form, where each is a token of "[f" plus three digits plus "]",
 * and the shown form, where an ImageSpan draws a coloured circle over the token.
 * getExpressionString() finds tokens with the pattern and puts a span on each one in range,
 * keeping the token as the span's source. convertToMsg() walks an edited text's ImageSpans in
 * order and writes each source back in place of the span's text. token() and faceDrawable() are
 * shared with the emoji panel, so both sides number emoji the same way.
 */
package com.dorvevio.hysd.view.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text: a message carries each emoji as a token "[fNNN]" (NNN from 001 to
 * {@link #FACE_COUNT}); on screen the token is drawn as the emoji's picture (an ImageSpan whose
 * source is the token).
 */
public class ParseEmojiMsgUtil {

    /**
     * The number of emoji; the panel shows exactly this many and valid tokens run from 1 to it.
     */
    static final int FACE_COUNT = 20;

    /**
     * Matches exactly three digits, so a token with two or four digits stays plain text.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[f(\\d{3})\\]");

    private static final int DEFAULT_SIZE_DP = 20;

    /** The token of the emoji at index (0-based). */
    static String token(int index) {
        // Token numbers are 1-based: index 0 gives "[f001]" and index 19 gives "[f020]".
        return String.format(Locale.US, "[f%03d]", index + 1);
    }

    /** The picture of the emoji at index (0-based): a round face of its own colour. */
    static Drawable faceDrawable(int index, int sizePx) {
        ShapeDrawable face = new ShapeDrawable(new OvalShape());
        // Hues are spread evenly round the colour wheel, 18 degrees apart for 20 emoji, so each
        // emoji gets its own colour.
        face.getPaint().setColor(Color.HSVToColor(new float[]{index * 360f / FACE_COUNT, 0.6f, 0.95f}));
        face.setIntrinsicWidth(sizePx);
        face.setIntrinsicHeight(sizePx);
        // ImageSpan draws the drawable at its bounds, so they are set here to the requested size.
        face.setBounds(0, 0, sizePx, sizePx);
        return face;
    }

    /** The text with each emoji token shown as its picture. */
    public static SpannableString getExpressionString(Context context, String text) {
        int size = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        return getExpressionString(text, size);
    }

    static SpannableString getExpressionString(String text, int sizePx) {
        // A null text gives an empty result.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = TOKEN.matcher(spannable);
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1)) - 1;
            // A token out of range, such as "[f000]" or "[f021]", matches the pattern but stays
            // plain text.
            if (index >= 0 && index < FACE_COUNT) {
                // The token is stored as the span's source so convertToMsg() can write it back.
                spannable.setSpan(new ImageSpan(faceDrawable(index, sizePx), matcher.group()),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The message text of an edited text: each emoji picture back as its token. */
    public static String convertToMsg(CharSequence text, Context context) {
        if (!(text instanceof Spanned)) {
            return text.toString();
        }
        Spanned spanned = (Spanned) text;
        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        // Spans are sorted by start so the message is rebuilt from left to right.
        Arrays.sort(spans, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        StringBuilder msg = new StringBuilder();
        int pos = 0;
        for (ImageSpan span : spans) {
            int start = spanned.getSpanStart(span);
            // A span starting before the end of the last one written overlaps it and is skipped; a
            // span without a source leaves its covered text in the message.
            if (start < pos || span.getSource() == null) {
                continue;
            }
            msg.append(spanned, pos, start).append(span.getSource());
            // Jumps past the span, so the characters it covers are replaced by its source and not
            // copied.
            pos = spanned.getSpanEnd(span);
        }
        return msg.append(spanned, pos, spanned.length()).toString();
    }
}
