/*
 * Comparator whose ordering is chosen by kind. Kinds 0 and 1 order Quad.PointDistance values by
 * distance through Quad's helpers, and any other kind compares boxed Float values.
 */
package com.talrivel.video.transformation;

import java.util.Comparator;

public final class IndexedComparator implements Comparator {

    public final int kind;

    public IndexedComparator(int kind) {

        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // A value of the wrong type for the chosen kind fails with ClassCastException.
        switch (this.kind) {
            case 0:
                return Quad.compareByDistance((Quad.PointDistance)first, (Quad.PointDistance)second);
            case 1:
                return Quad.compareByEdgeDistance((Quad.PointDistance)first, (Quad.PointDistance)second);
            default:
                return ((Float)first).compareTo((Float)second);
        }
    }

}
