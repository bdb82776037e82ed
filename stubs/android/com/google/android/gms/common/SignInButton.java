// Stand-in for Play services' SignInButton (no sign-in service is reachable here): a plain button
// with the words "Sign in".
package com.google.android.gms.common;

import android.content.Context;
import android.widget.Button;

public class SignInButton extends Button {
	public SignInButton(Context context) {
		super(context);
		setText("Sign in");
	}
}
