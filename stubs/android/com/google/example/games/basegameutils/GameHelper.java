// Stand-in for the sample sign-in helper GameHelper (no sign-in service is reachable here): an
// automatic sign-in on start fails, a sign-in the player asks for succeeds, disconnect signs out.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private GameHelperListener listener = null;
	private final GoogleApiClient client = new GoogleApiClient();
	private boolean connect_on_start = true;
	private boolean signed_in = false;

	public GameHelper(Activity activity, int clients) {
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setMaxAutoSignInAttempts(int max) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects unless connect-on-start is off. A player signed in during this run stays signed in;
	 * anyone else fails, since no service answers.
	 */
	public void onStart(Activity activity) {
		if (!connect_on_start)
			return;
		if (signed_in)
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
	}

	public void onStop() {
	}

	public void onActivityResult(int request_code, int result_code, Intent intent) {
	}

	public boolean isSignedIn() {
		return signed_in;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void beginUserInitiatedSignIn() {
		signed_in = true;
		connect_on_start = true;
		listener.onSignInSucceeded();
	}

	public void disconnect() {
		signed_in = false;
	}

	public void setConnectOnStart(boolean connect) {
		connect_on_start = connect;
	}
}
