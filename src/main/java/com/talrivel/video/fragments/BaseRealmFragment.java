package com.talrivel.video.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrivel.video.utils.RealmHelper;
import com.utils.executor.AsyncLoader;

import io.realm.Realm;

/**
 * Holds a Realm opened in P0 and closed in U0. The field must not be used outside that span, and
 * subclasses overriding either must call super.
 */
public abstract class BaseRealmFragment extends Fragment {

	protected Realm realm;

	@Override
	public void P0(@Nullable Bundle savedInstanceState) {
		super.P0(savedInstanceState);
		realm = RealmHelper.openRealm();
	}

	@Override
	public void U0() {
		// Close and unregister before super.U0() so no receiver or loader reaches this fragment
		// afterwards.
		realm.close();
		AsyncLoader.unregister(this);
		AsyncLoader.unregister(this);
		super.U0();
	}

}
