package com.talrivel.video.activities.duration;

import com.utils.executor.ValueChain;

/** Supplies the marker label steps of the seek listener; the id selects which label get() returns. */
public final class LabelProvider implements ValueChain.Matcher, ValueChain.Supplier, ValueChain.KeyedSupplier {

    final public int id;

    public LabelProvider(int id) {
        this.id = id;
    }

    @Override
    public final boolean test(Object key) {
        // key must be a String. The test is true only for endpoint keys.
        return DurationSeekListener.isEndpoint(((String)key));
    }

    @Override
    public final Object get() {
        // Only id 1 gives the auto label. Every other id gives the default label.
        switch(this.id) {
            case 1: {
                return DurationSeekListener.getAutoLabel();
            }
            default: {
                return DurationSeekListener.getDefaultLabel();
            }
        }
    }

    @Override
    public final Object get(Object key) {
        // Ignores id and formats the key into the endpoint label.
        return DurationSeekListener.getEndpointLabel(((String)key));
    }
}
