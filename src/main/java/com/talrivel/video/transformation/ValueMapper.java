/*
 * Mapper chosen by kind. Kind 0 returns a Quad.PointDistance's distance as a Float, and any other
 * kind returns its rounded start-to-end vector.
 */
package com.talrivel.video.transformation;

import com.utils.CollectionUtils;

public final class ValueMapper implements CollectionUtils.Mapper {

    public final int kind;

    public ValueMapper(int kind) {

        this.kind = kind;
    }

    @Override
    public final Object map(Object value) {
        switch (this.kind) {
            case 0:
                return Quad.getDistance((Quad.PointDistance)value);
            default:
                return Quad.getVector((Quad.PointDistance)value);
        }
    }

}
