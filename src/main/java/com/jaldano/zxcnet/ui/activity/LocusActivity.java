/*
 * Shows the user's track history. onCreate puts a LocusListFragment into the container, then asks
 * LocusModelImpl for the history with this activity as the listener. getLocusHistory hands each
 * result to the fragment.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseFragmentActivity;
import com.jaldano.zxcnet.beabs.LocusHistory;
import com.jaldano.zxcnet.listener.GetLocusListener;
import com.jaldano.zxcnet.model.LocusModel;
import com.jaldano.zxcnet.model.impl.LocusModelImpl;
import com.jaldano.zxcnet.ui.fragment.LocusListFragment;

public class LocusActivity extends BaseFragmentActivity implements GetLocusListener{
	 private LocusListFragment  locusListFragment;
	

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locus);
		// The fragment is created before the request so getLocusHistory has a target when the
		// result comes back.
		locusListFragment = new LocusListFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction  fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_locus, locusListFragment);
		fragmentTransaction.commit();
		LocusModel locusmodel = new LocusModelImpl();
		// Passing this registers the activity as the GetLocusListener that receives the history.
		locusmodel.getHistory(this);
		initTitle(getString(R.string.locus_title)); 
	}

	@Override
	public void getLocusHistory(LocusHistory locusHistory) {
		locusListFragment.showLocusHistory(locusHistory);
	}

}
