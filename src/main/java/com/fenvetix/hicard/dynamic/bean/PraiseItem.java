package com.fenvetix.hicard.dynamic.bean;

/**
 * One praise shown under a dynamic: the praising user's icon.
 */
public class PraiseItem {
    /**
     * Set once in the constructor; there is no setter.
     */
    private String icon;

    public PraiseItem(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
