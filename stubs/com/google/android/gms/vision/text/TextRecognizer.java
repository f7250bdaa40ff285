// Stand-in for Google's Play Services vision library, which no registry here serves: text
// recognition runs in Play Services, a host that is not rebuilt, so it recognizes nothing itself.
package com.google.android.gms.vision.text;

import android.content.Context;

import com.google.android.gms.vision.Detector;

/**
 * Finds blocks of text in camera frames.
 */
public class TextRecognizer extends Detector<TextBlock> {

    private TextRecognizer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
