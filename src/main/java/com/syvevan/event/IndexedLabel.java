/*
 * Pairs an int index with a String label in public fields.
 */
package com.syvevan.event;

public class IndexedLabel {
    public int index;
    public String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
