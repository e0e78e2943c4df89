/* Stand-in for the Baidu map SDK (not the vendor's code): describes a text label on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Builds a map label from text, position, size and colour only; Baidu's TextOptions also takes
 * background colour, typeface, alignment and rotation.
 */
public final class TextOptions extends OverlayOptions {
    private int fontSize = 12;
    private int fontColor = 0xff000000;
    private String text;
    private LatLng position;

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    Overlay create() {
        if (position == null || text == null) {
            throw new IllegalArgumentException("text needs a position and a text");
        }
        return new Text(position, text, fontSize, fontColor);
    }

    /** A text label drawn on the map. */
    static final class Text extends Overlay {
        final String text;
        final int fontSize;
        final int fontColor;

        Text(LatLng position, String text, int fontSize, int fontColor) {
            super(position);
            this.text = text;
            this.fontSize = fontSize;
            this.fontColor = fontColor;
        }
    }
}
