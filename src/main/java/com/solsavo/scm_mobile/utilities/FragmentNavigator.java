/*
 * Wraps a FragmentActivity's support fragment manager to place fragments in one container view.
 * Each navigation method starts a fresh transaction in the shared transaction field, sets
 * arguments when given, adds, replaces, hides or shows fragments, and ends in commit, which
 * applies the current transition and commits.
 */
package com.solsavo.scm_mobile.utilities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {
	
	FragmentTransaction						transaction;
	FragmentActivity					activity;
	ViewGroup								container;
	FragmentManager					fragmentManager;
	/**
	 * Public and read at every commit, so a change affects the next navigation call.
	 */
	public int								transition							= FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
	
	
	/**
	 * Creates a new FragmentNavigator and sets up the utility's references to the Activity and ViewGroup to the passed
	 * arguments.
	 * 
	 */
	public FragmentNavigator(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.fragmentManager = activity.getSupportFragmentManager();
		this.container = (ViewGroup) activity.findViewById(containerId);
	}
	
	private void beginTransaction() {
		transaction = fragmentManager.beginTransaction();
	}

	public void addFragment(Fragment fragment, Bundle info, String tag) {
		beginTransaction();
		if (info != null)
			fragment.setArguments(info);
				
		if (tag != null)
			transaction.add(container.getId(), fragment, tag);
		else
			transaction.add(container.getId(), fragment);
		// A null tag still adds an unnamed back stack entry, so back removes the added fragment.
		transaction.addToBackStack(tag);
		commit();
	}

	public void addFragmentWithBackStack(Fragment fragment, Bundle info, String tag, String backStackName) {
		beginTransaction();
		if (info != null)
			fragment.setArguments(info);
				
		if (tag != null)
			transaction.replace(container.getId(), fragment, tag);
		else
			transaction.replace(container.getId(), fragment);
		// Without a name nothing goes on the back stack, and back can't undo the replace.
		if(backStackName!=null)
		transaction.addToBackStack(backStackName );
		commit();
	}
	
	/**
	 * Applies the transition and commits the current transaction.
	 */
	public void commit() {
		transaction.setTransition(transition);
		transaction.commit();
	}

	public void replaceFragment(Fragment out, Fragment in, String tag, Bundle info) {
		beginTransaction();
			in.setArguments(info);

		// Hiding instead of removing keeps the outgoing fragment and its views alive beneath the
		// new one; popping the entry shows it again.
		transaction.hide(out);
		transaction.add(container.getId(), in, tag);
		transaction.addToBackStack(tag);
		commit();
	}
	
	public void switchFragment(Fragment out, Fragment in, Bundle info){
		beginTransaction();
		if (info != null)
			in.setArguments(info);
		
		// Both fragments are expected to be added already, and no back stack entry is made.
		transaction.hide(out);
		transaction.show(in);
		commit();
	}
	
	public FragmentManager getFragmentManager(){
		return activity.getSupportFragmentManager();
	}
	
	
	/**
	 * Force a pending transaction to execute immediately.
	 */
	public void executePendingTransactions(){
		getFragmentManager().executePendingTransactions();
	}

}
