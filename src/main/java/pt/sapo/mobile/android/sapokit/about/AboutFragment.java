/*
 * Embeds the About page in a support fragment. It supplies the layout containing the WebView, then
 * builds an AboutCommons once the host activity exists and forwards pause, view teardown and menu
 * creation to it. Its own loading calls just pass through to the host activity, which must
 * implement AboutFragmentInterface.
 */
package pt.sapo.mobile.android.sapokit.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import pt.sapo.mobile.android.sapokit.about.interfaces.AboutFragmentInterface;

public class AboutFragment extends Fragment implements AboutFragmentInterface {
	private AboutCommons aboutCommons;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		// Created here, after onCreateView, because the constructor finds the WebView through the
		// activity's view hierarchy.
		this.aboutCommons = new AboutCommons(getActivity());
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
	    LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_about, container, false);
	    
	    return linearLayout;
	}
	
	@Override
	public void onPause() {
	    if(aboutCommons!=null)
		    aboutCommons.stopRefreshAnimation();
	    super.onPause();
	}
	
	@Override
	public void onDestroyView (){
	    if(aboutCommons!=null)
		    aboutCommons.clearWebView();
	    // Cleanup runs when the view is destroyed, not on a back press as in AboutActivity.
	    super.onDestroyView();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (this.aboutCommons == null)
		    super.onCreateOptionsMenu(menu, inflater);
		else
		    this.aboutCommons.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void startLoading() {
		AboutFragmentInterface activity = ((AboutFragmentInterface) getActivity());
		
		// getActivity returns null once the fragment is detached, so the call is skipped.
		if (activity != null)
			activity.startLoading();
	}
	
	@Override
	public void stopLoading() {
		AboutFragmentInterface activity = ((AboutFragmentInterface) getActivity());
		
		if (activity != null)
			activity.stopLoading();
	}

}
