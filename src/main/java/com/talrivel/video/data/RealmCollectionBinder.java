/*
 * Forwards change notifications from one Realm RealmResults or RealmList to a ChangeCallback.
 * setCollection moves the single shared listener from the old collection to the new one. clear
 * detaches the listener and drops the callback, so later notifications are ignored.
 */
package com.talrivel.video.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;

public class RealmCollectionBinder<T extends RealmModel> {
	private OrderedRealmCollection<T> collection;
	private ChangeCallback callback;
	/**
	 * One listener instance exists per binder, so the same object that was added can be passed to
	 * removeChangeListener later.
	 */
	private OrderedRealmCollectionChangeListener listener = createListener();

	public RealmCollectionBinder(ChangeCallback callback) {
		this.callback = callback;
	}

	public RealmCollectionBinder(OrderedRealmCollection<T> collection, ChangeCallback callback) {
		this(callback);
		setCollection(collection);
	}

	/**
	 * The listener is removed only while the collection is still valid, but the callback is nulled
	 * in every case. onChange checks that field, so a notification arriving afterwards is dropped.
	 */
	public void clear() {
		if (isCollectionValid()) {
			removeListener(collection);
		}
		callback = null;
	}

	private OrderedRealmCollectionChangeListener createListener() {
		return new OrderedRealmCollectionChangeListener() {
			@Override
			public void onChange(Object t, OrderedCollectionChangeSet changeSet) {
				if (callback != null) {
					callback.onChanged();
				}
			}
		};
	}

	private boolean isCollectionValid() {
		return collection != null && collection.isValid();
	}

	public void setCollection(@Nullable OrderedRealmCollection<T> collection) {
		if (isCollectionValid()) {
			removeListener(this.collection);
		}
		// The listener is attached before the field is assigned. If addListener throws for an
		// unsupported type, the old collection has already been detached and the field still holds
		// it.
		if (collection != null) {
			addListener(collection);
		}
		this.collection = collection;
	}

	private void addListener(@NonNull OrderedRealmCollection<T> collection) {
		// Only RealmResults and RealmList are handled. Any other OrderedRealmCollection throws
		// IllegalArgumentException, and removeListener behaves the same way.
		if (collection instanceof RealmResults) {
			RealmResults<T> realmResults = (RealmResults<T>) collection;
			realmResults.addChangeListener(listener);
		} else if (collection instanceof RealmList) {
			RealmList<T> realmList = (RealmList<T>) collection;
			realmList.addChangeListener(listener);
		} else {
			throw new IllegalArgumentException("RealmCollection not supported: " + collection.getClass());
		}
	}

	private void removeListener(@NonNull OrderedRealmCollection<T> collection) {
		if (collection instanceof RealmResults) {
			RealmResults<T> realmResults = (RealmResults<T>) collection;
			realmResults.removeChangeListener(listener);
		} else if (collection instanceof RealmList) {
			RealmList<T> realmList = (RealmList<T>) collection;
			realmList.removeChangeListener(listener);
		} else {
			throw new IllegalArgumentException("RealmCollection not supported: " + collection.getClass());
		}
	}

	public interface ChangeCallback {
		void onChanged();
	}
}
