/*
 * Runs the sign-in screen. It offers a username and password login against the app's REST server,
 * and a Google+ sign-in that on first use opens either a username registration form or a
 * verification-code form, and every path ends in the Splash activity. onClick either validates
 * input and sends a Volley POST, or drives a GoogleApiClient whose callbacks (onConnected,
 * onConnectionFailed, onActivityResult) move mSignInProgress between default, signing-in and
 * resolution-in-progress. Google callbacks and network callbacks pass data through shared string
 * fields such as personemail, personusername and encpassw, so each field must be set before the
 * request that reads it is built. Login state lives in the "AppState0" SharedPreferences under
 * keys such as IsFirstTime, IsLogin and UserID, and the save and reset methods write these keys in
 * groups.
 */
package com.ixtezo.mobo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ServerAuthCodeCallbacks.CheckResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for clicks, checkbox changes, GoogleApiClient
 * connection events, people-load results and server auth-code checks, so every callback below
 * shares its fields.
 */
public class SignIn extends FragmentActivity
        implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<People.LoadPeopleResult>, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.ServerAuthCodeCallbacks {

    private static final String TAG = "ixtezo-mobo-app";
    private static final String SERVER_BASE_URL = "SERVER_BASE_URL";
    private static final String WEB_CLIENT_ID = "WEB_CLIENT_ID";
    /**
     * Both server URLs are built by concatenation when the class is initialised, so changing
     * SERVER_BASE_URL changes both endpoints.
     */
    private static final String SELECT_SCOPES_URL =
            SERVER_BASE_URL + "/selectscopes";
    private static final String EXCHANGE_TOKEN_URL =
            SERVER_BASE_URL + "/exchangetoken";

    /**
     * Bundle key under which onSaveInstanceState stores mSignInProgress and from which onCreate
     * reads it back.
     */
    private static final String SAVED_PROGRESS = "sign_in_progress";

    /**
     * STATE_DEFAULT means connection failures are only recorded; STATE_SIGN_IN means each failure
     * is resolved at once; STATE_IN_PROGRESS means a resolution screen is already showing, so new
     * failures are ignored.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SIGN_IN = 1;
    private static final int STATE_IN_PROGRESS = 2;
    /**
     * Request code passed to both the resolution intent and the Play services error dialog;
     * onActivityResult handles only this code.
     */
    private static final int RC_SIGN_IN = 0;

    String[] urlresponse;
    /**
     * Set to true or false by checkForUser's response handler; stays null until the first response
     * arrives.
     */
    Boolean usernameReady;

    /**
     * Holds one of the STATE_ values. It starts at STATE_DEFAULT (0) unless onCreate restores a
     * saved value.
     */
    private int mSignInProgress;

    /**
     * Resolution from the latest onConnectionFailed; it stays null when Play services supplies
     * none, and resolveSignInError then falls back to an error dialog.
     */
    private PendingIntent mSignInIntent;

    /**
     * Error code of the latest recorded failure; createErrorDialog uses it to decide whether Play
     * services can offer a recovery dialog.
     */
    private int mSignInError;

    private SignInButton mSignInButton;
    private Button mSignInMainButton;
    private Button mSignOutButton;
    private Button mRevokeButton;
    private TextView mStatus;
    private TextView mResetMyPassword,mResetMyPassword02;
    private EditText mUsernEmailEdittext,mPasswordMainEdittext;
    private EditText mUsernameEdittext, mPasswordEdittext,mReenterPWEdittext;
    private EditText mVusernameEdittext, mVerifyEdittext;
    private EditText mPasswordEdittext02, mReenterPWEdittext02;
    private CheckBox mShowPassword, mShowPasswordMain, mShowPasswordVerify;

    private ListView mCirclesListView;
    private ArrayAdapter<String> mCirclesAdapter;
    private ArrayList<String> mCirclesList;
    private GoogleApiClient mGoogleApiClient;
    private ProgressBar mSigninProgressBar;
    private Button mChkUserButton,mResetReg;
    private TextView mNotifMessage;
    /**
     * Read only inside buildGoogleApiClient, so a change matters only for clients built
     * afterwards.
     */
    private boolean mRequestServerAuthCode = false;
    /**
     * While true, onCheckServerAuthorization reports that no auth code is needed and makes no HTTP
     * call.
     */
    private boolean mServerHasToken = true;
    /**
     * True only after the Google sign-in button is clicked. onConnected uses it to choose between
     * the registration flow and simply hiding the progress bar.
     */
    private Boolean signinClicked = false;
    private Boolean signoutClicked = false;
    /**
     * Starts true in every new activity instance, so the first successful connection always clears
     * the default account and reconnects once before the profile is read.
     */
    private boolean mClearDefaultAccount = true;
    /**
     * Profile and identity fields shared by onConnected, the dialogs, the save methods and the
     * getParams overrides. getParams reads them when Volley builds the request body, not when the
     * request is queued.
     */
    String personemail = "",firstname, lastname, personnames, personusername = "",personGooglePlusProfile, personPhotoURL = "",mypassword;
    /**
     * Password and re-entered password from whichever form was submitted last; they are compared
     * as trimmed strings.
     */
    String psword = "", pswordR = "";
    /**
     * Trimmed login-form inputs; logInNow's getParams reads them when the request is sent.
     */
    String mUsern = "", mPassw = "";
    String password2reset = "";
    /**
     * encpassw holds the most recently encrypted password. The click handlers and logInNow's
     * getParams write it, and addNewUser and checkVerifyCode send it. webstr keeps the raw body of
     * the latest server response.
     */
    String encpassw = "",webstr = "";
    /**
     * Both are loaded from string resources in onCreate. urlprefix is prepended to every authrest
     * path, and app_token goes into every request.
     */
    String urlprefix = "",app_token = "";
    /**
     * Sent as the sendM form field by both email checks. It starts as "0" and only onConnected's
     * first-time branch sets it to "1"; nothing here sets it back.
     */
    String sendM = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // These are read before any request can be sent, since every request builder concatenates
        // urlprefix with its path.
        urlprefix = getString(R.string.urlPrefixStr);
        app_token = getString(R.string.app_token);

        mSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        mSignInMainButton = (Button) findViewById(R.id.signin_button);
        mSignOutButton = (Button) findViewById(R.id.sign_out_button);
        mRevokeButton = (Button) findViewById(R.id.revoke_access_button);
        mStatus = (TextView) findViewById(R.id.sign_in_status);
        mResetMyPassword = (TextView) findViewById(R.id.reset_password_txt) ;
        mResetMyPassword02 = (TextView)findViewById(R.id.reset_password_txt02);
        mCirclesListView = (ListView) findViewById(R.id.circles_list);
        mVusernameEdittext = (EditText)findViewById(R.id.vusername_editText);
        mVerifyEdittext = (EditText)findViewById(R.id.verify_editText);
        mSigninProgressBar = (ProgressBar)findViewById(R.id.signin_progressBar);
        mChkUserButton = (Button) findViewById(R.id.chk_button);
        mResetReg = (Button)findViewById(R.id.reset_user_button);
        mUsernameEdittext = (EditText)findViewById(R.id.username_editText);
        mPasswordEdittext = (EditText)findViewById(R.id.password_editText);
        mReenterPWEdittext = (EditText)findViewById(R.id.reenterpw_editText);

        mUsernEmailEdittext = (EditText)findViewById(R.id.usern_email_signin);
        mPasswordMainEdittext = (EditText)findViewById(R.id.password_signin);
        mNotifMessage = (TextView)findViewById(R.id.notifMessageTxt);

        mPasswordEdittext02 = (EditText)findViewById(R.id.password_editText_02);
        mReenterPWEdittext02 = (EditText)findViewById(R.id.reenterpw_editText_02);
        mShowPassword = (CheckBox)findViewById(R.id.show_password);
        mShowPasswordMain = (CheckBox)findViewById(R.id.show_password_signin);
        mShowPasswordVerify = (CheckBox)findViewById(R.id.show_password_02) ;

        // The activity handles every button and checkbox itself and routes them by view id in
        // onClick.
        mSignInButton.setOnClickListener(this);
        mSignOutButton.setOnClickListener(this);
        mSignInMainButton.setOnClickListener(this);
        mRevokeButton.setOnClickListener(this);
        mResetReg.setOnClickListener(this);
        mChkUserButton.setOnClickListener(this);
        mShowPassword.setOnClickListener(this);
        mShowPasswordMain.setOnClickListener(this);
        mResetMyPassword.setOnClickListener(this);
        mResetMyPassword02.setOnClickListener(this);
        mShowPasswordVerify.setOnClickListener(this);

        ((CheckBox) findViewById(R.id.request_auth_code_checkbox))
                .setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.has_token_checkbox))
                .setOnCheckedChangeListener(this);

        // The adapter is bound to mCirclesList itself, so clearing the list and calling
        // notifyDataSetChanged is enough to refresh the view.
        mCirclesList = new ArrayList<String>();
        mCirclesAdapter = new ArrayAdapter<String>(this,
                R.layout.circle_member, mCirclesList);
        mCirclesListView.setAdapter(mCirclesAdapter);

        // Restores the sign-in state after recreation, so an unfinished resolution is not launched
        // a second time; without a bundle the field stays at STATE_DEFAULT.
        if (savedInstanceState != null) {
            mSignInProgress = savedInstanceState.getInt(SAVED_PROGRESS,
                    STATE_DEFAULT);
        }
        // Built here with mRequestServerAuthCode still false, so this first client never requests
        // a server auth code.
        mGoogleApiClient = buildGoogleApiClient();
    }

    /**
     * Returns a new, unconnected client that reports to this activity; the caller has to assign it
     * and call connect.
     */
    private GoogleApiClient buildGoogleApiClient() {
        // Build GoogleApiClient with access to the Plus API and the login scope
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN);

        // If the "Request auth code" checkbox is checked, request an auth code when the user signs
        // in.
        if (mRequestServerAuthCode) {
            // The configuration check, and the dialog it can show, runs only when an auth code is
            // requested.
            checkServerAuthConfiguration();
            builder = builder.requestServerAuthCode(WEB_CLIENT_ID, this);
        }

        return builder.build();
    }

    /**
     * No connection is started here. Connecting begins only from the sign-in button, revoke, an
     * activity result or a suspended connection.
     */
    protected void onStart() {
        super.onStart();
    }

    /**
     * Disconnects on stop and hides the progress bar, so the bar is not left showing when the user
     * returns.
     */
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        mSigninProgressBar.setVisibility(View.GONE);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_PROGRESS, mSignInProgress);
    }

    @Override
    public void onClick(View v) {
        // The whole switch is skipped while the client is connecting, so during a Google connect
        // even the password toggles and the username login ignore clicks.
        if (!mGoogleApiClient.isConnecting()) {
            switch (v.getId()) {
                /* when user clicks on the show password, then show password dialogs */
                case R.id.show_password_signin:
                    if (mShowPasswordMain.isChecked()) {
                        // A null transformation shows the password as plain text; a new
                        // PasswordTransformationMethod masks it again.
                        mPasswordMainEdittext.setTransformationMethod(null);

                    } else {
                        mPasswordMainEdittext.setTransformationMethod(new PasswordTransformationMethod());

                    }
                    break;
                /*------------------------- end of all show password dialogs  -------------------------*/

                case R.id.signin_button:
                    mUsern = mUsernEmailEdittext.getText().toString().trim();
                    mPassw = mPasswordMainEdittext.getText().toString().trim();
                    mNotifMessage.setVisibility(View.GONE);
                    // Inputs are trimmed first, so input made only of spaces is rejected as empty.
                    if (mUsern.compareTo("")==0) {
                        Utility.dispDialogOk(this, "Username Cannot Be Empty");
                    } else if (mPassw.compareTo("")==0) {
                        Utility.dispDialogOk(this, "Password Cannot be empty");
                    } else {
                        // Only runs after both fields pass the checks; logInNow reads mUsern and
                        // mPassw from the fields.
                        logInNow();
                    }
                    break;
                case R.id.reset_password_txt:
                    mNotifMessage.setVisibility(View.GONE);
                    dispDialogCheckEmail();
                    break;
                /* when user clicks on the show password, then show password dialogs */
                case R.id.show_password:
                    if (mShowPassword.isChecked()) {
                        mPasswordEdittext.setTransformationMethod(null);
                        mReenterPWEdittext.setTransformationMethod(null);
                    } else {
                        mPasswordEdittext.setTransformationMethod(new PasswordTransformationMethod());
                        mReenterPWEdittext.setTransformationMethod(new PasswordTransformationMethod());
                    }
                    break;

                // Registration form. The inputs are validated, the password is encrypted into
                // encpassw, and then checkForUser runs, which calls addNewUser if the name is
                // free.
                case R.id.chk_button:
                    psword = mPasswordEdittext.getText().toString().trim();
                    pswordR = mReenterPWEdittext.getText().toString().trim();
                    String usern = mUsernameEdittext.getText().toString().trim();
                    if(usern.compareTo("")==0) {
                        Utility.dispDialogOk(this, "Enter a username to continue");
                    } else if(psword.compareTo("")== 0 || pswordR.compareTo("")== 0) {
                        Utility.dispDialogOk(this, "Enter a password");
                    } else if(psword.compareTo(pswordR) != 0) {
                        Utility.dispDialogOk(this, "Passwords do not match");
                    } else {
                        try {
                            // If encryption throws, the stack trace is printed, encpassw keeps its
                            // previous value and the flow continues.
                            encpassw = Utility.encrypt(psword);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        mChkUserButton.setText("Checking for username...");
                        // Stored trimmed, as checked above; checkForUser sends it as the username.
                        personusername = usern;
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        // Asynchronous; the outcome comes back in checkForUser's response
                        // listener, not here.
                        checkForUser();

                    }
                    break;
                case R.id.reset_password_txt02:
                    dispDialogCheckEmail();
                    break;
                /* when user clicks on the show password, then show password dialogs */
                case R.id.show_password_02:
                    if (mShowPasswordVerify.isChecked()) {
                        mPasswordEdittext02.setTransformationMethod(null);
                        mReenterPWEdittext02.setTransformationMethod(null);
                    } else {
                        mPasswordEdittext02.setTransformationMethod(new PasswordTransformationMethod());
                        mReenterPWEdittext02.setTransformationMethod(new PasswordTransformationMethod());
                    }
                    break;
                /*------------------------- end of all show password dialogs  -------------------------*/

                case R.id.reset_user_button:
                    // The progress bar is shown before validation, so it is already visible when a
                    // validation dialog appears.
                    mSigninProgressBar.setVisibility(View.VISIBLE);
                    String user1 = mVusernameEdittext.getText().toString().trim();
                    String verify1 = mVerifyEdittext.getText().toString().trim();
                    // Reuses psword and pswordR for the second password form, replacing any values
                    // left by the registration form.
                    psword = mPasswordEdittext02.getText().toString().trim();
                    pswordR = mReenterPWEdittext02.getText().toString().trim();
                    if(user1.compareTo("")==0) {
                        Utility.dispDialogOk(this, "Username Cannot Be Empty");
                    } else if(verify1.compareTo("")==0) {
                        Utility.dispDialogOk(this, "Please enter the verification code");
                    } else if(psword.compareTo("")== 0 || pswordR.compareTo("")== 0) {
                        Utility.dispDialogOk(this, "Enter a password");
                    } else if(psword.compareTo(pswordR) != 0) {
                        Utility.dispDialogOk(this, "Passwords do not match");
                    } else {
                        try {
                            encpassw = Utility.encrypt(psword);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        // checkVerifyCode rereads the username and code from their fields when its
                        // request is built and sends the encpassw value set just above.
                        checkVerifyCode();
                    }
                    break;

                case R.id.sign_in_button:
                    // Wipes the stored identity before connecting, so onConnected sees IsFirstTime
                    // true and starts the registration or verification flow.
                    resetToFirstTime();
                    signinClicked = true;
                    mNotifMessage.setVisibility(View.GONE);
                    mStatus.setText(R.string.status_signing_in);
                    // STATE_SIGN_IN makes onConnectionFailed launch a resolution at once instead
                    // of only recording it.
                    mSignInProgress = STATE_SIGN_IN;
                    mSigninProgressBar.setVisibility(View.VISIBLE);
                    mGoogleApiClient.connect();
                    break;
                case R.id.sign_out_button:
                    signinClicked = false;
                    signoutClicked = true;
                    mSigninProgressBar.setVisibility(View.VISIBLE);
                    if (mGoogleApiClient.isConnected()) {
                        // Clearing the default account before disconnecting means a later connect
                        // does not reuse the same account without asking.
                        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                        mGoogleApiClient.disconnect();
                    }
                    // Runs even if the client was not connected; because signoutClicked was just
                    // set, onSignedOut also writes IsLogin false.
                    onSignedOut();

                    break;
                case R.id.revoke_access_button:
                    signinClicked = false;
                    signoutClicked = true;
                    mSigninProgressBar.setVisibility(View.VISIBLE);
                    // Revokes access, then replaces mGoogleApiClient with a new client built from
                    // the current mRequestServerAuthCode and connects it. signinClicked is false,
                    // so onConnected only hides the progress bar.
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
                    mGoogleApiClient = buildGoogleApiClient();
                    mGoogleApiClient.connect();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Called when one of the checkboxes is changed. Set the appropriate field and
        // update the visible config.
        switch (buttonView.getId()) {
            case R.id.request_auth_code_checkbox:
                // The flag applies to the next client assigned to mGoogleApiClient. When checked,
                // this call can also show the configuration dialog.
                mRequestServerAuthCode = isChecked;
                buildGoogleApiClient();
                if (isChecked) {
                    // The has-token row is made invisible rather than gone, so it keeps its place
                    // in the layout.
                    findViewById(R.id.layout_has_token).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.layout_has_token).setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.has_token_checkbox:
                // Read by onCheckServerAuthorization to decide whether the server needs a new auth
                // code.
                mServerHasToken = isChecked;
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Reaching onConnected means we consider the user signed in.
        if (mClearDefaultAccount) {
            // On the first connection, clear the default account and reconnect.
            mClearDefaultAccount = false;
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            return;
        }
        Log.i(TAG, "onConnected");
        // Update the UI to reflect that the user is signed in.
        mSignOutButton.setEnabled(true);
        mRevokeButton.setEnabled(true);

        // Hide the server auth code section.
        findViewById(R.id.layout_server_auth).setVisibility(View.GONE);

        // Retrieve the signed-in user's profile details.
        Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

        try {
            personnames = currentUser.getDisplayName();
            String persondispname = currentUser.getName().toString();
            String personnickname = currentUser.getNickname();
            String personid = currentUser.getId();
            String persongender = currentUser.getGender();
            String personbirthday = currentUser.getBirthday();

            mStatus.setText(String.format(
                    getResources().getString(R.string.signed_in_as),
                    personnames));
            // The account name is used as the email that checkForEmail sends to the server.
            personemail = Plus.AccountApi.getAccountName(mGoogleApiClient);
            personGooglePlusProfile = currentUser.getUrl();
            personPhotoURL = currentUser.getImage().getUrl();
        } catch(Exception e) {
            Log.e("LoginError", e.toString());
            mSignOutButton.performClick();
        }

        // Loads visible people asynchronously, unless the failed profile read above signed out;
        // the result arrives in onResult because this activity is the callback.
        if (mGoogleApiClient.isConnected()) Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                .setResultCallback(this);

        // Reset here because the connection succeeded, so later failures are no longer resolved
        // automatically.
        mSignInProgress = STATE_DEFAULT;
        if (signinClicked) {
            // After a sign-in click this reads true, because the click handler just ran
            // resetToFirstTime and no save method has run since. It also reloads personusername
            // from preferences.
            if (getIsFirstTime()) {
                // Marks the email check as coming from Google sign-in; checkForEmail then shows
                // either the verification form or the registration form.
                sendM = "1";
                checkForEmail();

            } else {
                // Returning user: the profile is saved with IsLogin true and the continue dialog
                // leads to Splash.
                saveLoginPrefForNow();
                dispDialogSignIn();
            }
        } else {
            if (getIsFirstTime()) {

            } else {

            }
            // Connections not started by the sign-in button, for example after revoke or
            // suspension, only hide the progress bar.
            mSigninProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());

        // API_UNAVAILABLE is only logged and no resolution is stored; the UI is still set to
        // signed-out below.
        if (result.getErrorCode() == ConnectionResult.API_UNAVAILABLE) {
            Log.w(TAG, "API Unavailable.");

        } else if (mSignInProgress != STATE_IN_PROGRESS) {
            // We do not have an intent in progress so we should store the latest
            // error resolution intent for use when the sign in button is clicked.
            mSignInIntent = result.getResolution();
            mSignInError = result.getErrorCode();

            // Resolves at once only when the user has clicked sign in. In STATE_DEFAULT the
            // failure waits until the next click.
            if (mSignInProgress == STATE_SIGN_IN) {
                // STATE_SIGN_IN indicates the user already clicked the sign in button
                // so we should continue processing errors until the user is signed in
                // or they click cancel.
                resolveSignInError();
            }
        }

        // Every failure, resolved or not, resets the buttons and status to the signed-out state.
        onSignedOut();
    }

    /* Starts an appropriate intent or dialog for user interaction to resolve
    * the current error preventing the user from being signed in.
    */
    private void resolveSignInError() {
        if (mSignInIntent != null) {
            try {
                // Set before launching so that failures reported while the resolution screen is
                // open are not acted on.
                mSignInProgress = STATE_IN_PROGRESS;
                startIntentSenderForResult(mSignInIntent.getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.i(TAG, "Sign in intent could not be sent: "
                        + e.getLocalizedMessage());
                // The intent was canceled before it was sent.  Attempt to connect to
                // get an updated ConnectionResult.
                mSignInProgress = STATE_SIGN_IN;
                mGoogleApiClient.connect();
            }
        } else {
            // Google Play services wasn't able to provide an intent for some
            // error types, so we show the default Google Play services error
            // dialog which may still start an intent on our behalf if the
            // user can resolve the issue.
            createErrorDialog().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        switch (requestCode) {
            case RC_SIGN_IN:
                // RESULT_OK keeps resolving failures. Any other result stops resolving, shows a
                // toast and hides the progress bar.
                if (responseCode == RESULT_OK) {

                    // If the error resolution was successful we should continue
                    // processing errors.
                    mSignInProgress = STATE_SIGN_IN;

                } else {

                    // If the error resolution was not successful or the user canceled,
                    // we should stop processing errors.
                    mSignInProgress = STATE_DEFAULT;
                    Toast.makeText(this, "Sorry! Mobo Could Not Sign In To Google", Toast.LENGTH_LONG).show();
                    mSigninProgressBar.setVisibility(View.GONE);
                }

                // Reconnects in both cases, unless a connect is already running. After a cancel
                // the state is STATE_DEFAULT, so a new failure is only recorded.
                if (!mGoogleApiClient.isConnecting()) {

                    // Re-attempt the connection.
                    mGoogleApiClient.connect();
                }

                break;
        }
    }

    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        // Any non-success status is only logged and leaves the list as it was.
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
            mCirclesList.clear();
            PersonBuffer personBuffer = peopleData.getPersonBuffer();
            try {
                int count = personBuffer.getCount();
                for (int i = 0; i < count; i++) {
                    mCirclesList.add(personBuffer.get(i).getDisplayName());
                }
            } finally {
                // Closed in finally, so the buffer is released even if reading its count throws.
                personBuffer.close();
            }

            mCirclesAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "Error requesting visible circles: " + peopleData.getStatus());
        }
    }

    private void onSignedOut() {
        // Update the UI to reflect that the user is signed out.
        mSignInButton.setEnabled(true);
        mSignOutButton.setEnabled(false);
        mRevokeButton.setEnabled(false);

        // Show the server auth code section.
        findViewById(R.id.layout_server_auth).setVisibility(View.VISIBLE);

        mStatus.setText(R.string.status_signed_out);

        // IsLogin is written false only after a sign-out or revoke click, not after plain
        // connection failures, unless signoutClicked is still set from an earlier click.
        if(signoutClicked) {
            SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("IsLogin", false);
            editor.commit();
        }

        mCirclesList.clear();
        mCirclesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once after a suspension; onConnected then runs again with the same
        // signinClicked value.
        mGoogleApiClient.connect();
    }

    /* Creates a dialog for an error message */
    private Dialog createErrorDialog() {

        // Recoverable errors get the Play services dialog, which reports back under RC_SIGN_IN;
        // cancelling it resets the state to default.
        if (GooglePlayServicesUtil.isUserRecoverableError(mSignInError)) {
            return GooglePlayServicesUtil.getErrorDialog(
                    mSignInError,
                    this,
                    RC_SIGN_IN,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.e(TAG, "Google Play services resolution cancelled");
                            mSignInProgress = STATE_DEFAULT;
                            mStatus.setText(R.string.status_signed_out);
                        }
                    });
        } else {
            // For errors that cannot be recovered, a plain alert is shown; closing it logs the
            // code and resets the state and status text.
            return new AlertDialog.Builder(this)
                    .setMessage(R.string.play_services_error)
                    .setPositiveButton(R.string.close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.e(TAG, "Google Play services error could not be "
                                            + "resolved: " + mSignInError);
                                    mSignInProgress = STATE_DEFAULT;
                                    mStatus.setText(R.string.status_signed_out);
                                }
                            }).create();
        }
    }


    @Override
    public CheckResult onCheckServerAuthorization(String idToken,
                                                  Set<Scope> scopeSet) {
        Log.i(TAG, "Checking if server is authorized.");
        Log.i(TAG, "Mocking server has refresh token: " + mServerHasToken);
        // When the server is marked as holding a token, no request is made and no auth code is
        // asked for.
        if (!mServerHasToken) {
            // No refresh token for server: retrieve the set of scopes
            // that are approved for offline access.
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(SELECT_SCOPES_URL);
            Set<Scope> approvedScopes = new HashSet<Scope>();
            try {
                // Read the set of approved scopes from the response.
                HttpResponse response = httpclient.execute(httpget);
                int statusCode = response.getStatusLine().getStatusCode();
                String responseBody = EntityUtils.toString(response
                        .getEntity());
                if (statusCode == 200) {
                    // The 200 response body is read as scope names separated by spaces; for
                    // example "x y" yields two Scope objects.
                    String[] scopeArray = responseBody.split(" ");
                    for (String scope : scopeArray) {
                        Log.i(TAG, "Server Scope: " + scope);
                        approvedScopes.add(new Scope(scope));
                    }
                } else {
                    Log.e(TAG, "Error in getting server scopes: " + statusCode);
                }
            } catch (ClientProtocolException e) {
                Log.e(TAG, "Error in getting server scopes.", e);
            } catch (IOException e) {
                Log.e(TAG, "Error in getting server scopes.", e);
            }
            // The server is not authorized for all the scopes needed: Request an auth code for
            // the missing scopes.
            return CheckResult.newAuthRequiredResult(approvedScopes);
        } else {
            // Server has refresh token
            return CheckResult.newAuthNotRequiredResult();
        }
    }

    @Override
    public boolean onUploadServerAuthCode(String idToken,
                                          final String serverAuthCode) {
        // Exchange the one-time auth code for a refresh token,
        // required for offline access.
        HttpClient httpclient = new DefaultHttpClient();
        // Sends the one-time code as a single form field named serverAuthCode.
        HttpPost httppost = new HttpPost(EXCHANGE_TOKEN_URL);
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("serverAuthCode",
                    serverAuthCode));
            httppost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            final String responseBody = EntityUtils.toString(response
                    .getEntity());
            Log.i(TAG, "Code: " + statusCode);
            Log.i(TAG, "Resp: " + responseBody);
            // Show the server's response to the user.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SignIn.this, responseBody,
                            Toast.LENGTH_LONG).show();
                }
            });
            // Only HTTP 200 counts as a successful exchange. Any other status, or an exception,
            // returns false.
            if (statusCode == 200) {
                // The code was exchanged and the server is
                // authorized.
                return true;
            }
            // The code was not exchanged; the server is not
            // authorized.
            return false;
        } catch (ClientProtocolException e) {
            Log.e(TAG, "Error in auth code exchange.", e);
        } catch (IOException e) {
            Log.e(TAG, "Error in auth code exchange.", e);
        }
        return false;
    }

    /**
     * This is a helper method to check the configuration of this app and display a dialog if the
     * app is not configured correctly based on WEB_CLIENT_ID and SERVER_BASE_URL.
     */
    private void checkServerAuthConfiguration() {
        // Each constant is compared with its own name, and the dialog appears whenever either one
        // still equals that name.
        if (WEB_CLIENT_ID.equals("WEB_CLIENT_ID") || SERVER_BASE_URL.equals("SERVER_BASE_URL")) {
            Log.w(TAG, "WEB_CLIENT_ID or SERVER_BASE_URL configured incorrectly.");
            Dialog dialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.configuration_error))
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    // Functions for registering the currently signed in user...
    /*======================== logInNow() ========================*/
    /*
    this function connects to the server and sends the username and password and
    then validates if the username and password are valid. If they are, it saves username
    email and id using shared prefs and the app then starts the splash activity.
     */
    public void logInNow() {
        // mProg finds the same signin_progressBar view as mSigninProgressBar, so hiding either one
        // hides the same bar.
        final ProgressBar mProg = (ProgressBar) findViewById(R.id.signin_progressBar);
        mProg.setVisibility(View.VISIBLE);
        // Every request method shares the one RequestQueue of CustomVolleyRequestQueue.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        final String url = urlprefix + "authrest/login-mobile-user/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;
                        try {
                            final JSONObject userObj = new JSONObject(webstr);
                            // Expects JSON with a "status" field. Only "success", after trimming,
                            // counts as a valid login; any other value shows the mismatch message.
                            String result = userObj.getString("status");
                            if (result.trim().compareTo("success") == 0) {
                                /*----- retrieve incoming values -------*/
                                JSONObject personObj = userObj.getJSONObject("userinfo");
                                String currID = personObj.getString("id");
                                String currEmail = personObj.getString("email");
                                String currUsern = personObj.getString("username");
                                String currPhotourl= personObj.getString("photourl");
                                saveLoginSuccess(currID, currEmail, currUsern,currPhotourl);
                                signInOk();
                            } else {
                                mNotifMessage.setText(R.string.usern_pass_dontmatch);
                                mNotifMessage.setVisibility(View.VISIBLE);
                                Utility.hideSoftKeyboard(SignIn.this,mUsernEmailEdittext);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSigninProgressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SignIn.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
                mSigninProgressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rn = new Random();
                int randN = rn.nextInt(5000);
                String randstr = Integer.toString(randN);
                try {
                    // The password is encrypted again here from mPassw, when Volley builds the
                    // body, so encpassw is overwritten by the login attempt.
                    encpassw = Utility.encrypt(mPassw);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                /*------------- enter values to be sent to the server -------------*/
                params.put("useremail", mUsern);  /* username */
                // The encrypted value is sent in lower case; the other password-sending requests
                // lower-case it the same way.
                params.put("password", encpassw.toLowerCase()); /* password */
                params.put("app_token",app_token);
                return params;
            }
        };
        // Timeout of 10000 * 3 = 30000 ms per attempt, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000 * 3,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /*======================== end of logInNow ========================*/
    /*======================== addNewUser ========================*/

    public void addNewUser() {
        final ProgressBar mProg = (ProgressBar) findViewById(R.id.signin_progressBar);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // Called only from checkForUser after the username is reported free. It relies on
        // encpassw, personusername, personnames, personemail and personPhotoURL being set already.
        final String url = urlprefix + "authrest/add-mobile-user/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;
                        try {
                            final JSONObject userObj = new JSONObject(webstr);
                            String result = userObj.getString("status");
                            // "success" saves the new userid as a first-time registration,
                            // "userexists" skips saving but still shows the continue dialog, and
                            // any other status shows an error toast.
                            if (result.trim().compareTo("success") == 0) {
                                Toast.makeText(SignIn.this, R.string.user_added_success, Toast.LENGTH_LONG).show();
                                String userid = userObj.getString("userid");
                                // saveFirstTime sets IsFirstTime false, so the next Google connect
                                // without a sign-in click takes the returning-user branch.
                                saveFirstTime(userid);
                                dispDialogSignIn();
                            }
                            else if (result.trim().compareTo("userexists") == 0) {
                                Toast.makeText(SignIn.this, R.string.user_exists, Toast.LENGTH_LONG).show();
                                dispDialogSignIn();
                            }
                            else {
                                Toast.makeText(SignIn.this, R.string.error_adding_user, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSigninProgressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SignIn.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
                mSigninProgressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rn = new Random();
                int randN = rn.nextInt(5000);
                String randstr = Integer.toString(randN);
                // personnames is split on spaces: the first element is the first name and the
                // second the last name, empty for a one-word name.
                String[] split_name = Utility.stringToArray(personnames, " ");
                firstname = split_name[0];
                lastname = split_name.length > 1 ? split_name[1] : "";
                /*------------- enter values to be sent to the server -------------*/
                params.put("app_token",app_token);          /* app token */
                params.put("email", personemail);         /* email */
                params.put("username", personusername);   /* username */
                params.put("first_name", firstname);   /* first name */
                params.put("last_name", lastname);    /* last name */
                params.put("password", encpassw.toLowerCase());       /* password */
                params.put("photourl", personPhotoURL);
                // randm is a random number from 0 to 4999 sent with each request.
                params.put("randm", randstr);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000 * 3,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /*======================== end of addNewUser ========================*/
    /* this function displays the loginshort dialog after trying to sign in */
    public void dispDialogSignIn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_layout_one, null);
        // The dialog is created before the view is set, and setView on the dialog itself attaches
        // the inflated layout.
        final AlertDialog dlg1 = builder.create();

        Button yesBut = (Button) view.findViewById(R.id.continue_button);
        yesBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue closes the dialog and this activity and opens Splash, so Back does not
                // return to sign-in.
                dlg1.dismiss();
                mSigninProgressBar.setVisibility(View.GONE);
                Intent i = new Intent(SignIn.this,Splash.class);
                startActivity(i);
                finish();
            }
        });

        dlg1.setIcon(R.drawable.logo_48);
        dlg1.setView(view);
        dlg1.show();
    }

    /* this  function signs in normally after treating emails, usernames and passwords*/
    public void signInOk() {
        // Direct path to Splash with no dialog, used after a successful username and password
        // login.
        mSigninProgressBar.setVisibility(View.GONE);
        Intent i = new Intent(this,Splash.class);
        startActivity(i);
        finish();
    }

    /* this function displays a dialog where the user enters their email
  so that their password can be reset */
    public void dispDialogCheckEmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_chk_email, null);
        final AlertDialog dlg1 = builder.create();
        // The dialog's layout has its own chk_button id, found in the inflated view rather than
        // the activity, so it does not collide with the registration button.
        final EditText emailtoreset = (EditText) view.findViewById(R.id.email_toreset);

        Button yesBut = (Button) view.findViewById(R.id.chk_button);
        yesBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed email overwrites personemail, which checkForEmailReset sends, and
                // later checkVerifyCode sends it too.
                personemail = emailtoreset.getText().toString();
                dlg1.dismiss();
                // An empty or all-space email shows the notice line instead of sending a request.
                if(personemail.trim().compareTo("") == 0) {
                    mNotifMessage.setText(R.string.enter_valid_email);
                    mNotifMessage.setVisibility(View.VISIBLE);
                } else {
                    mSigninProgressBar.setVisibility(View.GONE);
                    checkForEmailReset();
                }
                Utility.hideSoftKeyboard(SignIn.this,mUsernEmailEdittext);
            }
        });

        Button cancelBut = (Button) view.findViewById(R.id.cancel_button);
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg1.dismiss();
                mSigninProgressBar.setVisibility(View.GONE);
                Utility.hideSoftKeyboard(SignIn.this,mUsernEmailEdittext);
            }
        });
        dlg1.setIcon(R.drawable.logo_48);
        dlg1.setView(view);
        dlg1.show();
    }
    /* this function checks if the user logging in is logging in for the very first time*/
    public boolean getIsFirstTime() {
        // IsFirstTime defaults to true when the key has never been written.
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        boolean isfirsttime = settings.getBoolean("IsFirstTime", true);
        // Side effect: personusername is replaced with the stored username, or with an empty
        // string if none is stored.
        personusername = settings.getString("PersonUsername","");
        return isfirsttime;
    }

    // This function saves the logged in google plus credentials
    // not meant for first time login
    public void saveLoginPrefForNow() {
        // Writes only the Google profile and IsLogin; UserID, PersonUsername and IsFirstTime are
        // left unchanged.
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsLogin", true);
        editor.putString("PersonNames", personnames);
        editor.putString("PersonEmail",personemail);
        editor.putString("PersonURL",personGooglePlusProfile);
        editor.putString("PersonPhotoURL",personPhotoURL);
        editor.commit();
    }

    /* this is what gets saved when the user has logined in for the very first time */
    public void saveFirstTime(String userid) {
        // Marks registration complete and stores the server userid with the profile fields
        // collected during sign-in and registration.
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsFirstTime", false); /* set the user as a not-first-time user now */
        editor.putBoolean("IsLogin", true);
        editor.putString("UserID",userid); /* store user id after registration */
        editor.putString("PersonEmail",personemail);   /* store user's entered email */
        editor.putString("PersonUsername",personusername); /* store user's entered username */
        editor.putString("PersonNames",personnames); /* store users name */
        editor.putString("PersonURL", personGooglePlusProfile); /* store google plus profile */
        editor.putString("PersonPhotoURL",personPhotoURL); /* store users google plus picture */
        editor.commit();
    }
    /* this is what gets saved when the user has logined in successfully, maybe after logging out */
    public void saveLoginSuccess(String uid,String uemail, String uuname,String photourl) {
        // Unlike the other save methods, email, username and photo come from the server's login
        // reply, while names and profile URL still come from the Google fields.
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsFirstTime", false); /* set the user as a not-first-time user now */
        editor.putBoolean("IsLogin", true);
        editor.putString("UserID",uid); /* store user id after registration */
        editor.putString("PersonEmail",uemail);   /* store user's entered email */
        editor.putString("PersonUsername",uuname); /* store user's entered username */
        editor.putString("PersonNames",personnames); /* store users name */
        editor.putString("PersonURL", personGooglePlusProfile); /* store google plus profile */
        editor.putString("PersonPhotoURL",photourl); /* store users picture */
        editor.commit();
    }
    /* this is what gets saved when the user has logined in for the very first time and after the verfication usern and pass is entered */
    public void saveVerifiedUser(String userid) {
        // Same key set as saveFirstTime; used after the verification code is accepted, with the
        // username taken from the verification form.
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsFirstTime", false); /* set the user as a not-first-time user now */
        editor.putBoolean("IsLogin", true);
        editor.putString("UserID",userid); /* store user id after registration */
        editor.putString("PersonEmail",personemail);   /* store user's entered email */
        editor.putString("PersonUsername",personusername); /* store user's entered username */
        editor.putString("PersonNames",personnames); /* store users name */
        editor.putString("PersonURL", personGooglePlusProfile); /* store google plus profile */
        editor.putString("PersonPhotoURL",personPhotoURL); /* store users google plus picture */
        editor.commit();
    }
    /* this function sets all variables and shared prefs to represent the user logging in for the very first time */
    public void resetToFirstTime() {
        // Clears the identity keys but leaves PersonNames, PersonURL and PersonPhotoURL, which
        // later saves overwrite.
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsFirstTime", true); /* mark the user as a first-time user */
        editor.putBoolean("IsLogin", false); /* mark the user as logged out */
        editor.putString("UserID","");      /* clear user id */
        editor.putString("PersonEmail","");   /* clear user's entered email */
        editor.putString("PersonUsername",""); /* clear user's entered username */
        editor.commit();
    }
    /* this function is used to checking if this email has an account in mobo */
    public void checkForEmail() {
        final ProgressBar mProg = (ProgressBar) findViewById(R.id.signin_progressBar);
        mProg.setVisibility(View.VISIBLE);
        LinearLayout signinlayout = (LinearLayout)findViewById(R.id.signin_layout);
        // The sign-in layout is hidden before the request, and one of the two other layouts is
        // shown depending on the plain-text reply.
        signinlayout.setVisibility(View.GONE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        final String url = urlprefix + "authrest/check-auth-email/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;
                        // The reply is plain text, not JSON: "1" shows the reset/verification
                        // layout and "0" shows the username registration layout.
                        if(webstr.trim().compareTo("1") == 0) {
                            LinearLayout resetLayout = (LinearLayout)findViewById(R.id.reset_layout);
                            resetLayout.setVisibility(View.VISIBLE);
                            mProg.setVisibility(View.GONE);
                        } else if(webstr.trim().compareTo("0") == 0) {
                            LinearLayout usernlayout = (LinearLayout)findViewById(R.id.username_layout);
                            usernlayout.setVisibility(View.VISIBLE);
                            mProg.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(SignIn.this, "Could Not Connect to Server!" + webstr, Toast.LENGTH_LONG).show();
                            mProg.setVisibility(View.GONE);
                            mSignOutButton.performClick();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the bar; the sign-in layout stays hidden.
                Toast.makeText(SignIn.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rn = new Random();
                int randN = rn.nextInt(5000);
                String randstr = Integer.toString(randN);
                /*------------- enter values to be sent to the server -------------*/
                params.put("app_token",app_token);
                // personemail at this point is the Google account name set in onConnected.
                params.put("email", personemail);
                params.put("sendM",sendM);
                params.put("randm", randstr);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000 * 3,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /* this function is used to checking if this email has an account in mobo */
    public void checkForEmailReset() {
        // Same endpoint and parameters as checkForEmail, but started from the reset-password
        // dialog with personemail set to the typed email.
        final ProgressBar mProg = (ProgressBar) findViewById(R.id.signin_progressBar);
        mProg.setVisibility(View.VISIBLE);
        LinearLayout signinlayout = (LinearLayout)findViewById(R.id.signin_layout);
        signinlayout.setVisibility(View.GONE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        final String url = urlprefix + "authrest/check-auth-email/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;
                        if(webstr.trim().compareTo("1") == 0) {
                            LinearLayout resetLayout = (LinearLayout)findViewById(R.id.reset_layout);
                            resetLayout.setVisibility(View.VISIBLE);
                            mProg.setVisibility(View.GONE);
                        } else if(webstr.trim().compareTo("0") == 0) {
                            mNotifMessage.setText(R.string.email_notreg_message);
                            mNotifMessage.setVisibility(View.VISIBLE);
                            Utility.hideSoftKeyboard(SignIn.this,mUsernEmailEdittext);
                            LinearLayout signinlayout = (LinearLayout)findViewById(R.id.signin_layout);
                            signinlayout.setVisibility(View.VISIBLE);
                            mProg.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(SignIn.this, R.string.json_conn_error, Toast.LENGTH_LONG).show();
                            mProg.setVisibility(View.GONE);
                            mSignOutButton.performClick();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SignIn.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rn = new Random();
                int randN = rn.nextInt(5000);
                String randstr = Integer.toString(randN);
                /*------------- enter values to be sent to the server -------------*/
                params.put("app_token",app_token);
                params.put("email", personemail);
                params.put("sendM",sendM);
                params.put("randm", randstr);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000 * 3,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /* this function checks for the selected username against those in the database */
    /* -------------- check for availabilty of username ---------------------------*/
    public void checkForUser() {
        final ProgressBar mProg = (ProgressBar) findViewById(R.id.signin_progressBar);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        final String url = urlprefix + "authrest/check-user-name/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;
                        // Only a trimmed reply of "0" means the name is free and leads straight to
                        // addNewUser; any other body, including an error text, is treated as
                        // taken.
                        if (webstr.trim().compareTo("0") == 0) {
                            Toast.makeText(SignIn.this, "Username Available", Toast.LENGTH_LONG).show();
                            usernameReady = true;
                            // The username field is locked once accepted, so the registered name
                            // matches what was checked.
                            mUsernameEdittext.setEnabled(false);
                            mChkUserButton.setText("Username Available!");
                            mProg.setVisibility(View.GONE);
                            addNewUser();
                        } else {
                            Toast.makeText(SignIn.this, "Username Not Available", Toast.LENGTH_LONG).show();
                            usernameReady = false;
                            mChkUserButton.setText("Not Available...Try Again");
                            mUsernameEdittext.setEnabled(true);
                            mProg.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SignIn.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rn = new Random();
                int randN = rn.nextInt(5000);
                String randstr = Integer.toString(randN);
                /*------------- enter values to be sent to the server -------------*/
                params.put("app_token",app_token);
                params.put("usern", personusername);  /* username */
                params.put("randm", randstr);
                return params;
            }
        };
        // No retry policy is set, so this request and checkVerifyCode's use Volley's default.
        queue.add(stringRequest);
    }
    /* this function checks that the user has verified their account after the sign in */
    /* -------------- check for password and username entered by user ---------------------------*/
    public void checkVerifyCode() {
        final ProgressBar mProg = (ProgressBar) findViewById(R.id.signin_progressBar);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        final String url = urlprefix + "authrest/check-verify-code/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;
                        try {
                            final JSONObject userObj = new JSONObject(webstr);
                            String result = userObj.getString("status");
                            // Expects JSON with a "status" field: "success" stores the returned
                            // userid, "failure" shows a wrong-username toast, and any other value
                            // shows a connection-error toast.
                            if (result.trim().compareTo("success") == 0) {
                                /* after successfull verification */
                                Toast.makeText(SignIn.this, "Account Confirmed", Toast.LENGTH_LONG).show();
                                mProg.setVisibility(View.GONE);
                                String userid = userObj.getString("userid");
                                saveVerifiedUser(userid);
                                dispDialogSignIn();
                            } else if(result.trim().compareTo("failure") == 0) {
                                Toast.makeText(SignIn.this, R.string.wrong_usern_entered, Toast.LENGTH_LONG).show();
                                mProg.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(SignIn.this, R.string.json_conn_error, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SignIn.this, R.string.json_conn_error, Toast.LENGTH_LONG).show();
                            mProg.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SignIn.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                /*------------- retrieve values of the edittext -------------*/
                personusername = mVusernameEdittext.getText().toString().trim();
                String verify2 = mVerifyEdittext.getText().toString().trim();
                /*------------- enter values to be sent to the server -------------*/
                params.put("app_token",app_token);
                params.put("usern", personusername);
                // personemail holds either the Google account name or the email typed into the
                // reset dialog, whichever was set last.
                params.put("email", personemail);
                params.put("verify", verify2);
                // encpassw was set by the reset_user_button handler just before this request was
                // queued.
                params.put("password", encpassw.toLowerCase()); /* password */
                params.put("photourl", personPhotoURL);
                return params;
            }
        };
        queue.add(stringRequest);
    }

}
