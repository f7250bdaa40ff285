// Stand-in for Google's Play Services vision library, which no registry here serves.
package com.google.android.gms.vision.text;

/**
 * A block of text that the recognizer read.
 */
public class TextBlock {

    private final String value;

    public TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
