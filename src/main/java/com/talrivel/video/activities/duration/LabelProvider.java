package com.talrivel.video.activities.duration;

import com.utils.executor.ValueChain;

/** Supplies the marker label steps of the seek listener; the id selects which label get() returns. */
public final class LabelProvider implements ValueChain.Matcher2, ValueChain.Supplier, ValueChain.KeyedSupplier {

    final public int id;

    public LabelProvider(int id) {
        this.id = id;
    }

    @Override
    public final boolean test3(Object key) {
        // key must be a String. The test is true only for endpoint keys.
        return DurationSeekListener.isEndpoint(((String)key));
    }

    @Override
    public final Object get() {
        // Only id 2 gives the auto label. Every other id gives the default label.
        switch(this.id) {
            case 2: {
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
