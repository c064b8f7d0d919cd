/*
 * Hosts three child fragments (receive, send and warehouse) in one container and switches between
 * them with a three-button radio group. onCreateView adds all three children in one transaction
 * and then hides all but the receive child in a second transaction. Each later radio change hides
 * the other two children, shows the checked one and asks it to load its data. The public refresh
 * methods let outside code reload one child once it exists. The switching logic needs onCreateView
 * to have run first.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.utils.Log.Logger;

public class BroadcastFragment extends Fragment {
    private MainActivity mActivity;

    private static String TAG = BroadcastFragment.class.getSimpleName();

    /**
     * A single transaction field is shared by onCreateView, setDefaultFragment and the radio
     * listener, and each of them begins a fresh transaction before using it.
     */
    private FragmentManager fragmentManager;
    public BroadcastReceviesFragment broadcastReceviesFragment;
    private BroadcastSendFragment broadcastSendFragment;
    private BroadcastWarehouseFragment mBroadcastWarehouseFragment;
    private FragmentTransaction transaction;

    /**
     * Index 0 selects the receive child, 1 the send child and 2 the warehouse child. The array is
     * filled in onCreateView, so its entries are null before that.
     */
    private RadioButton[] radioButtons = new RadioButton[3];

    public BroadcastFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unconditional, so the host activity must be a MainActivity or this line
        // throws ClassCastException.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        // Unlike onCreate, this only keeps the activity when it is a MainActivity, so a different
        // host leaves mActivity unchanged here.
        if (activity instanceof MainActivity)
            mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast, container, false);

        // The child manager scopes the three fragments to this fragment, so their show and hide
        // state is separate from the activity's fragments.
        fragmentManager = getChildFragmentManager();

        transaction = fragmentManager.beginTransaction();

        // The children live in fields, so a view recreated on the same instance reuses them and
        // adds nothing. In that case the transaction below commits with no operations.
        if (broadcastReceviesFragment == null) {
            broadcastReceviesFragment = new BroadcastReceviesFragment();
            transaction.add(R.id.fragment_broadcast_content, broadcastReceviesFragment);
        }

        if (broadcastSendFragment == null) {
            broadcastSendFragment = new BroadcastSendFragment();
            transaction.add(R.id.fragment_broadcast_content, broadcastSendFragment);
        }

        if (mBroadcastWarehouseFragment == null) {
            mBroadcastWarehouseFragment = new BroadcastWarehouseFragment();
            transaction.add(R.id.fragment_broadcast_content, mBroadcastWarehouseFragment);
        }

        transaction.commit();

        // The add transaction above must be built first, because this step shows and hides the
        // children the add just referenced.
        setDefaultFragment();

        radioButtons[0] = (RadioButton) view.findViewById(R.id.fragment_broadcast_radiobtn1);
        radioButtons[1] = (RadioButton) view.findViewById(R.id.fragment_broadcast_radiobtn2);
        radioButtons[2] = (RadioButton) view.findViewById(R.id.fragment_broadcast_radiobtn3);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.fragment_broadcast_radiogroup);

        // The listener reads the buttons' checked state rather than checkedId, and at most one
        // branch runs because the group allows one checked button. Each branch commits the
        // visibility change and then triggers that child's load, such as getData or reFresh.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                transaction = fragmentManager.beginTransaction();

                if (radioButtons[0].isChecked()) {

                    transaction.show(broadcastReceviesFragment);
                    transaction.hide(broadcastSendFragment);
                    transaction.hide(mBroadcastWarehouseFragment);
                    transaction.commit();

                    broadcastReceviesFragment.getData();
                }
                if (radioButtons[1].isChecked()) {

                    transaction.hide(broadcastReceviesFragment);
                    transaction.show(broadcastSendFragment);
                    transaction.hide(mBroadcastWarehouseFragment);
                    // This branch alone commits allowing state loss, so the switch is not rejected
                    // when it happens after state has been saved.
                    transaction.commitAllowingStateLoss();
                    Logger.e(TAG, "radioButtons[1].isChecked()");
                    broadcastSendFragment.reFresh();
                }
                if (radioButtons[2].isChecked()) {
                    transaction.hide(broadcastReceviesFragment);
                    transaction.hide(broadcastSendFragment);
                    transaction.show(mBroadcastWarehouseFragment);
                    transaction.commit();
                    mBroadcastWarehouseFragment.getData();
                }
            }
        });

        return view;
    }

    /**
     * Checking the button fires the group listener above, which shows the send child and refreshes
     * it. This only works after onCreateView has filled radioButtons.
     */
    public void showSendBroadcastFragment() {
        radioButtons[1].setChecked(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Runs right after the add commit, so on first display the receive child is the only visible
     * child.
     */
    private void setDefaultFragment() {
        transaction = getChildFragmentManager().beginTransaction();

        transaction.show(broadcastReceviesFragment);
        transaction.hide(broadcastSendFragment);
        transaction.hide(mBroadcastWarehouseFragment);

        transaction.commit();
    }


    public void refreshBroadcastHouse() {
        if (mBroadcastWarehouseFragment != null)
            mBroadcastWarehouseFragment.reFresh();
    }

    public void refreshBroadcastSend() {
        if (broadcastSendFragment != null)
            broadcastSendFragment.reFresh();
    }

    /**
     * The receive child is reloaded only while its tab is checked. In any other state the reload
     * waits until the user selects tab 0, which calls getData.
     */
    public void refreshBroadcastReceive() {
        if (broadcastReceviesFragment != null) {
            if (radioButtons[0].isChecked())
                broadcastReceviesFragment.reFresh();
        }
    }

}
