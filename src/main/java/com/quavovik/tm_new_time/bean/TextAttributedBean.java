package com.quavovik.tm_new_time.bean;

/**
 * Style of one text range: from location, length characters, in color ("#RRGGBB" or without #),
 * fontSize in sp (0 = unchanged), bold 1 = bold.
 */
public class TextAttributedBean {
    private int location;
    private int length;
    private String color;
    private int fontSize;
    private int bold;

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }

    public String getColor() {
        return color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getBold() {
        return bold;
    }
}
