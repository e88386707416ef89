/*
 * Mutable row value that pairs an int view type with any payload; equals and hashCode use both.
 */
package com.talrivel.video.fragments.selected;

import java.util.Objects;

public class SelectionItem {

    /**
     * Static initializers run in textual order, so TYPE_ITEM is 1, TYPE_HEADER 2, TYPE_FOOTER 3
     * and TYPE_EMPTY 4.
     */
    private static int nextId = 1;
    public static final int TYPE_ITEM = nextId++;
    public static final int TYPE_HEADER = nextId++;
    public static final int TYPE_FOOTER = nextId++;
    public static final int TYPE_EMPTY = nextId++;


    private Object payload;

    private int type;


    public SelectionItem(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type or payload changes hashCode, so an item mutated while held in a hash set is no
     * longer found by contains.
     */
    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SelectionItem that = (SelectionItem) o;
        return type == that.type && Objects.equals(payload, that.payload);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, payload);
    }
}
