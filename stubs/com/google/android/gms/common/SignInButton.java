// Stand-in for Google Play services' "Sign in with Google" button (com.google.android.gms.common.SignInButton):
// a plain button with that label, usable in layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }
}
