/*
 * Hands the view a character sequence that reads the source's length live but answers a bullet at
 * every position, so the display stays fully masked as the text grows.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks every character at once, without showing the last one typed.
 */
public class SafePsdTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new Masked(source);
    }

    private static class Masked implements CharSequence {
        private final CharSequence source;

        Masked(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '•';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // A sub-sequence is wrapped again, so it stays masked too.
            return new Masked(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            // A new char array holds only '\0', so the replace yields one bullet per character,
            // e.g. three for "abc".
            return new String(new char[length()]).replace('\0', '•');
        }
    }
}
