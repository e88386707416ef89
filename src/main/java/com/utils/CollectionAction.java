package com.utils;

import java.util.Collection;

/**
 * kind picks the branch: 1 and 2 test an item for equality with the value, 10 tests an Integer
 * against the int value, and 29 passes an item and its index to CollectionUtils.acceptWithLastFlag
 * with the consumer and collection it was made with.
 */
public final class CollectionAction implements CollectionUtils.Predicate, CollectionUtils.IndexedConsumer {
	private final int kind;
	private final Object value;
	private final Object second;

	public CollectionAction(Object value, int kind) {
		this(value, null, kind);
	}

	public CollectionAction(Object value, Object second, int kind) {
		this.kind = kind;
		this.value = value;
		this.second = second;
	}

	@Override
	public boolean test2(Object item) {
		switch (kind) {
			case 10: return CollectionUtils.isIntEqual((Integer) value, (Integer) item);
			default: return ObjectUtils.equalsNullSafe(value, item);
		}
	}

	@Override
	public void acceptWithIndex(Object item, int index) {
		CollectionUtils.acceptWithLastFlag((CollectionUtils.LastAwareConsumer) value, (Collection) second, item, index);
	}
}
