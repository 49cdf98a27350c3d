package com.dalnebex.hex.utils;

/**
 * Replaces the basic Arabic letters (U+0621..U+064A) with their contextual presentation forms
 * (Arabic Presentation Forms-B: isolated, final, initial, medial), and lam + alef with the lam-alef
 * ligatures, so a renderer without Arabic shaping draws joined text. Only the letters change; the
 * order of the characters is kept. Harakat are transparent for joining.
 */
public class ArabicUtilities {

    private static final char FIRST_LETTER = '\u0621';
    private static final char LAST_LETTER = '\u064A';
    private static final char TATWEEL = '\u0640';
    private static final char LAM = '\u0644';

    /**
     * Forms per letter from U+0621: 1 = hamza (isolated only), 2 = joins only to the letter before
     * it (alef, dal, thal, reh, zain, waw, teh marbuta...), 4 = joins on both sides, 0 = not in the
     * table. The forms lie one after another in Forms-B from U+FE80, in this order.
     */
    private static final int[] FORMS = {
            1, 2, 2, 2, 2, 4, 2, 4, 2, 4, 4, 4, 4, 4, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, // 0621..063A
            0, 0, 0, 0, 0, 0,                                                             // 063B..0640
            4, 4, 4, 4, 4, 4, 4, 2, 2, 4};                                                // 0641..064A

    private static final int[] FIRST_FORM = new int[FORMS.length];

    static {
        int form = 0xFE80;
        for (int i = 0; i < FORMS.length; i++) {
            FIRST_FORM[i] = form;
            form += FORMS[i];
        }
    }

    public static String reshapeSentence(String sentence) {
        if (sentence == null) {
            return null;
        }

        StringBuilder result = new StringBuilder(sentence.length());
        for (int i = 0; i < sentence.length(); i++) {
            char c = sentence.charAt(i);
            int forms = getForms(c);
            if (forms == 0) {
                result.append(c);
                continue;
            }

            int prev = neighbour(sentence, i, -1);
            boolean joinsPrev = forms > 1 && prev >= 0 && joinsForward(sentence.charAt(prev));

            // lam followed by an alef becomes one ligature, isolated or final
            int next = neighbour(sentence, i, 1);
            if (c == LAM && next == i + 1) {
                int ligature = getLamAlef(sentence.charAt(next));
                if (ligature != 0) {
                    result.append((char) (ligature + (joinsPrev ? 1 : 0)));
                    i++;
                    continue;
                }
            }

            boolean joinsNext = forms == 4 && next >= 0 && joinsBackward(sentence.charAt(next));
            int offset;
            if (joinsPrev && joinsNext) {
                offset = 3;
            } else if (joinsPrev) {
                offset = 1;
            } else if (joinsNext) {
                offset = 2;
            } else {
                offset = 0;
            }
            result.append((char) (FIRST_FORM[c - FIRST_LETTER] + offset));
        }
        return result.toString();
    }

    private static int getForms(char c) {
        return (c >= FIRST_LETTER && c <= LAST_LETTER) ? FORMS[c - FIRST_LETTER] : 0;
    }

    private static boolean joinsForward(char c) {
        return c == TATWEEL || getForms(c) == 4;
    }

    private static boolean joinsBackward(char c) {
        return c == TATWEEL || getForms(c) >= 2;
    }

    private static boolean isTransparent(char c) {
        return (c >= '\u064B' && c <= '\u065F') || c == '\u0670';
    }

    /**
     * Index of the nearest character that is not a haraka in the given direction, or -1.
     */
    private static int neighbour(String sentence, int index, int direction) {
        for (int i = index + direction; i >= 0 && i < sentence.length(); i += direction) {
            if (!isTransparent(sentence.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int getLamAlef(char alef) {
        switch (alef) {
            case '\u0622':
                return 0xFEF5;
            case '\u0623':
                return 0xFEF7;
            case '\u0625':
                return 0xFEF9;
            case '\u0627':
                return 0xFEFB;
        }
        return 0;
    }
}
