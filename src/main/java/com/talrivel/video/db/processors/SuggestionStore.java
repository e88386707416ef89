/*
 * Reads and writes Suggestion rows in Realm through RealmHelper, which is handed a lambda that
 * narrows a RealmQuery and returns its RealmResults. The private filters are shared by the
 * deletes, the list lookups and the public query* wrappers, so a deletion and a lookup given the
 * same arguments select the same rows. Rows are matched by the Realm field names flowId, created
 * and name, which must stay in step with Suggestion's fields. init only posts an empty
 * RealmInitListener marker to AsyncLoader.
 */
package com.talrivel.video.db.processors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.utils.RealmHelper;
import com.utils.Log;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskMarker;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

public class SuggestionStore {

	private static final String TAG = Log.getClassTag(SuggestionStore.class);

	/**
	 * These wrappers let callers that already hold a RealmQuery reuse the private filters; each
	 * call narrows the given query and runs it.
	 */
	public static RealmResults queryFlowCreated(Suggestion sugestion, RealmQuery query) {
		return filterFlowCreated(sugestion, query);
	}

	public static RealmResults queryFlowName(Suggestion sugestion, RealmQuery query) {
		return filterFlowName(sugestion, query);
	}

	public static RealmResults queryAllNewestFirst(RealmQuery realmQuery) {
		return sortNewestFirst(realmQuery);
	}

	public static RealmResults queryByFlowAndRange(String flowId,
	    @Nullable Date fromDate, @Nullable Date toDate, RealmQuery realmQuery) {
		return filterFlowRange(flowId, fromDate, toDate, realmQuery);
	}

	public static void init() {
		AsyncLoader.post(new RealmInitListener());
	}

	public static void create(@NonNull Suggestion suggestion) {
		Log.debug(TAG, "Create: " , suggestion);
		RealmHelper.insertModel(suggestion);
	}

	/**
	 * Matches on flowId plus the exact created time, so only rows sharing both are removed.
	 * removeAllMatching matches flowId plus name instead, and can delete several rows created at
	 * different times.
	 */
	public static void removeOne(@NonNull Suggestion suggestion) {
		Log.debug(TAG, "Remove: " , suggestion);
		RealmHelper.deleteAll(Suggestion.class,
		    query -> filterFlowCreated(suggestion, query));
	}

	public static void removeAllMatching(@NonNull Suggestion suggestion) {
		Log.debug(TAG, "Remove: " , suggestion);
		RealmHelper.deleteAll(Suggestion.class,
		    query -> filterFlowName(suggestion, query));
	}

	/**
	 * Matches created by exact equality with a Date built from the milliseconds, so a value off by
	 * one millisecond finds nothing and yields an empty list.
	 */
	@NonNull
	public static List<Suggestion> findByCreatedMs(long createdMs) {
		return RealmHelper.queryListCopy(Suggestion.class,
				query -> filterCreatedAt(createdMs, query)
		);
	}


	@NonNull
	public static List<Suggestion> findInRange(
			@NonNull String flowId,
			@Nullable Date fromDate,
			@Nullable Date toDate) {
		return RealmHelper.queryListCopy(Suggestion.class,
				query -> filterFlowRange(flowId, fromDate, toDate, query));
	}

	@NonNull
	public static List<Suggestion> findAll() {
		return RealmHelper.queryListCopy(Suggestion.class, SuggestionStore::sortNewestFirst);
	}

	public static long count() {
		return RealmHelper.countAll(Suggestion.class);
	}

	public static boolean hasAny() {
		return count() > 0L;
	}

	private static RealmResults filterCreatedAt(long createdMs, RealmQuery query) {
		return query.equalTo("created", new Date(createdMs)).findAll();
	}

	/**
	 * Both bounds are exclusive, and a null bound leaves that side open. For example, fromDate
	 * 1000 ms and toDate 2000 ms drop rows created at exactly 1000 or 2000. The calls need no
	 * chaining because RealmQuery conditions change the query object itself.
	 */
	private static RealmResults filterFlowRange(
			String flowId,
			@Nullable Date fromDate,
			@Nullable Date toDate,
			RealmQuery query) {
		query.equalTo("flowId", flowId);
		if (fromDate != null) {
			query.greaterThan("created", fromDate);
		}
		if (toDate != null) {
			query.lessThan("created", toDate);
		}
		return query.findAll();
	}

	/**
	 * Runs the query with no filter and sorts the results by created descending, so the newest row
	 * comes first.
	 */
	private static RealmResults sortNewestFirst(RealmQuery query) {
		return query.findAll().sort("created", Sort.DESCENDING);
	}

	private static RealmResults filterFlowCreated(Suggestion su, RealmQuery query) {
		return query.equalTo("flowId", su.getFlowId())
				.equalTo("created", su.getCreated()).findAll();
	}

	private static RealmResults filterFlowName(Suggestion su, RealmQuery query) {
		return query.equalTo("flowId", su.getFlowId())
				.equalTo("name", su.getName()).findAll();
	}

	/**
	 * Has no members; only an instance of this type is posted by init.
	 */
	public static class RealmInitListener implements TaskMarker {
	}

}
