package com.talrivel.video.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrivel.video.utils.RealmHelper;
import com.utils.executor.AsyncLoader;

import io.realm.Realm;

/**
 * Holds a Realm opened in onCreate and closed in onDestroy. The field must not be used outside that span, and
 * subclasses overriding either must call super.
 */
public abstract class BaseRealmFragment extends Fragment {

	protected Realm realm;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		realm = RealmHelper.openRealm();
	}

	@Override
	public void onDestroy() {
		// Close and unregister before super.onDestroy() so no receiver or loader reaches this fragment
		// afterwards.
		realm.close();
		AsyncLoader.unregister(this);
		AsyncLoader.unregister(this);
		super.onDestroy();
	}

}
