// Stand-in for the ad network's AdView (no ad network is reachable here): an empty view that
// shows nothing and keeps the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdRequest loaded_request = null;

	public AdView(Context context) {
		super(context);
	}

	/** No ad ever arrives, so the view takes no room. */
	@Override
	protected void onMeasure(int width_spec, int height_spec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
		loaded_request = request;
	}
}
