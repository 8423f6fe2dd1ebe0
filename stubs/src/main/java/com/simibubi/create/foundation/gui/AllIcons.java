// Stand-in for AllIcons (Create): a few named GUI icons; each prints as its field name.
package com.simibubi.create.foundation.gui;

public class AllIcons {
    public static final AllIcons I_NONE = new AllIcons("I_NONE"), I_CONFIRM = new AllIcons("I_CONFIRM"), I_TRASH = new AllIcons("I_TRASH");
    private final String name;

    private AllIcons(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
