/*
 * Masks text as bullets: getTransformation wraps the source in a CharSequence where every
 * character reads as U+2022 and the length follows the source, so the masked view stays the same
 * size as the edited text.
 */
package app.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class BulletPasswordTransformation extends PasswordTransformationMethod {
    public class BulletCharSequence implements CharSequence {

        public CharSequence source;

        public BulletCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public char charAt(int index) {
            return '\u2022';
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Unlike charAt, this returns the real, unmasked characters of the source.
            return source.subSequence(start, end);
        }
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new BulletCharSequence(source);
    }
}
