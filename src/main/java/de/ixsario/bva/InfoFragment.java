/*
 * Displays the bundled about page by loading a local HTML asset into the WebView of the info tab
 * layout.
 */
package de.ixsario.bva;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

public class InfoFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout fragmentView = (LinearLayout) inflater.inflate(R.layout.tab_info, container, false);
		WebView webView = (WebView) fragmentView.findViewById(R.id.infoWebView);
		webView.loadUrl("file:///android_asset/ueber.html");
		return fragmentView;
	}
}
