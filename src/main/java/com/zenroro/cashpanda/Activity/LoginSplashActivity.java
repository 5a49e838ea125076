/*
 * Signs the user in with Google, exchanges the Google ID token for a Firebase session, then asks
 * the server whether that email already belongs to a registered user. Control runs from
 * googlePlusClicked to onActivityResult, then to firebaseAuthWithGoogle, then to checkUserStatus.
 * The later steps share the Google profile fields that onActivityResult captures. A user_status of
 * 0 sends those fields to LoginActivity for sign-up. Any other value stores the returned user
 * record in the "prefs" SharedPreferences and opens BottomMainActivity. Separately, a Firebase
 * auth-state listener, registered between onStart and onStop, sets a USER_LOGGED flag in a
 * different preferences file.
 */
package com.zenroro.cashpanda.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSplashActivity extends AppCompatActivity {
    /**
     * Request code for the Google sign-in intent; onActivityResult acts only on results that carry
     * this value.
     */
    private static final int REQ_CODE = 9001;

    // Facebook callback manager
    private CallbackManager callbackManager;
    /**
     * Shown from the sign-in tap until Firebase sign-in succeeds or fails. It is non-cancelable,
     * so it blocks the screen until then.
     */
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;

    /**
     * Captured from the Google account in onActivityResult. checkUserStatus later reads them for
     * both the request body and the extras passed to LoginActivity.
     */
    String userName, imageUrl, userEmail, loginType;
    private final String logTag = "LoginActivity";
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authListener;
    private SharedPreferences prefs;
    private boolean signInInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // This preference file is named by a string resource and, in this class, holds only the
        // USER_LOGGED flag; the user record goes to the separate "prefs" file.
        prefs = getSharedPreferences(getString(R.string.KEY_PREF_NAME), MODE_PRIVATE);

        callbackManager = CallbackManager.Factory.create();

        // Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setCancelable(false);

        //Initialize Firebase Authentication
        firebaseAuth = FirebaseAuth.getInstance();

        // When a Firebase user exists and USER_LOGGED is still false, this reads users/<uid> once
        // from the Realtime Database. Both outcomes set USER_LOGGED to true, but only the branch
        // with no stored record also hides the progress dialog.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(final FirebaseAuth auth) {
                final FirebaseUser user = auth.getCurrentUser();

                if (user != null) {
                    // User is signed in
                    Log.d(logTag, "onAuthStateChanged:signed_in:" + user.getUid());
                    Log.i(logTag, "Display name: " + user.getDisplayName());
                    Log.i(logTag, "Picture: " + user.getPhotoUrl());
                    Log.i(logTag, "Email: " + user.getEmail());
                    Log.i(logTag, "Provider ID: " + user.getProviderId()
                            + " , providers: " + user.getProviders());

                    if (!prefs.getBoolean(getString(R.string.USER_LOGGED), false)) {
                        FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {

                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putBoolean(getString(R.string.USER_LOGGED), true);
                                            editor.apply();

                                        } else {

                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putBoolean(getString(R.string.USER_LOGGED), true);
                                            editor.apply();

                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    hideProgress();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError firebaseError) {
                                    }
                                });
                    }
                } else {
                    // User is signed out
                    Log.d(logTag, "onAuthStateChanged:signed_out");
                }
            }
        };

        // requestIdToken with the web client ID makes the Google account carry an ID token, which
        // firebaseAuthWithGoogle needs to build the Firebase credential. requestEmail supplies the
        // address that is sent to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes unresolved connection failures to connectionListener. That listener is a
        // field initialiser, so it is already set when onCreate runs.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, connectionListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. The completion
     * listener is scoped to this activity, so it is dropped if the activity stops first. On
     * success the progress dialog closes and the server status check starts; on failure a toast is
     * shown and the user stays here.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(logTag, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d(logTag, "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w(logTag, "signInWithCredential", task.getException());
                            Toast.makeText(LoginSplashActivity.this, getString(R.string.login_failed_google),
                                    Toast.LENGTH_SHORT).show();
                            hideProgress();
                        } else {
                            hideProgress();
                            checkUserStatus();
                        }
                    }
                });
    }

    /**
     * Only logs and shows a toast. googlePlusClicked checks isConnecting before it launches
     * sign-in.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.e(logTag, "onConnectionFailed:" + connectionResult);
            Toast.makeText(LoginSplashActivity.this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
        }
    };

    ///////////////// UTILITIES //////////////////////

    private void showProgress(String message) {
        // Returns quietly if the dialog has not been created yet, and hideProgress does the same.
        if (progressDialog == null) {
            return;
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    ////////////// CALLBACKS ////////////////////////

    public void googlePlusClicked(View view) {
        // Ignores the tap while the Google API client is still connecting, because the sign-in
        // intent is built from that client.
        if (!googleApiClient.isConnecting()) {
            showProgress(getString(R.string.login_progress_google));

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, REQ_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the Facebook callback manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);



        // Every result has already been passed to the Facebook callback manager above; only the
        // Google request code is handled here.
        if (requestCode == REQ_CODE) {
            // A cancelled or failed account picker gives a non-success result, which shows the
            // failure toast and closes the progress dialog.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in with Google, now authenticate with Firebase.
                final GoogleSignInAccount account = result.getSignInAccount();
                userEmail = account.getEmail();
                userName = account.getDisplayName();
                // String.valueOf turns a missing photo URL into the text "null", and that text is
                // what later gets passed on and stored.
                imageUrl = String.valueOf(account.getPhotoUrl());
                // Set only on this Google path; LoginActivity sends it to the server as
                // login_type.
                loginType = "2";
                firebaseAuthWithGoogle(account);
            } else {
                // Show error
                Toast.makeText(this, getString(R.string.login_failed_google), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left attached to the window of a destroyed activity.
        hideProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener runs only while the activity is
        // started.
        firebaseAuth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (authListener != null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }
        // onCreate always creates the dialog, so this direct call does not need the null check
        // that hideProgress uses.
        progressDialog.dismiss();
    }

    /**
     * Posts the email to the status endpoint and reads user_status from JSON_DATA[0]. Zero sends
     * the Google profile to LoginActivity as extras. Any other value means the reply also carries
     * the user record, which is copied into "prefs" along with the Google photo URL before
     * BottomMainActivity opens. Either way, this screen finishes.
     */
    private void checkUserStatus() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrls.apiUrl + "post_user_status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                      try {

                            JSONObject jObject = new JSONObject(response.toString());
                            JSONArray jsnArr = jObject.getJSONArray("JSON_DATA");
                            JSONObject itemResponse = jsnArr.getJSONObject(0);

                        // getInt throws JSONException when the field is missing or cannot be read
                        // as an int. That exception lands in the catch below, which shows
                        // "Something went Wrong!".
                        int userstatus = itemResponse.getInt("user_status");

                        if (userstatus == 0) {

                            Intent intent = new Intent(LoginSplashActivity.this, LoginActivity.class);
                            intent.putExtra("email", userEmail);
                            intent.putExtra("name", userName);
                            intent.putExtra("type", loginType);
                            intent.putExtra("imageurl", imageUrl);
                            startActivity(intent);
                            finish();
                        } else {

                            String id = itemResponse.getString("id");
                            String name = itemResponse.getString("name");
                            String email = itemResponse.getString("email");
                            String wallet = itemResponse.getString("wallet");
                            String phone = itemResponse.getString("phone");
                            String code = itemResponse.getString("code");
                            String network = itemResponse.getString("network");
                            String status = itemResponse.getString("status");

                            SharedPreferences.Editor editor
                                    = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                            editor.putBoolean("loggedin", true);
                            editor.putString("userid", id);
                            editor.putString("name", name);
                            editor.putString("wallet", wallet);
                            editor.putString("email_id", email);
                            editor.putString("phone", phone);
                            editor.putString("code", code);
                            editor.putString("network", network);
                            editor.putString("status", status);
                            // The photo URL comes from the Google account, not from the server
                            // reply.
                            editor.putString("imageurl", imageUrl);
                            editor.apply();
                            Intent i = new Intent(LoginSplashActivity.this, BottomMainActivity.class);
                            startActivity(i);
                            finish();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginSplashActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // Only a 400 reply with a body shows the server's top-level "msg". Other
                        // status codes, and errors that have no network response, end here without
                        // any message.
                        String message = null;
                        int responseStatusCode = 0;
                        try {

                            if (error.networkResponse != null) {
                             responseStatusCode = error.networkResponse.statusCode;

                             if(error.networkResponse.data != null) {
                                    String errorr = new String(error.networkResponse.data, "UTF-8");
                                 if(responseStatusCode == 400) {

                                     JSONObject errorObject = new JSONObject(errorr);
                                     message = errorObject.getString("msg");
                                     Toast.makeText(LoginSplashActivity.this, message, Toast.LENGTH_SHORT).show();
                                     Log.d("TAG","error message"+message);

                                 }
                                 }
                            }



                        }catch (UnsupportedEncodingException | JSONException e) {
                        // Undecodable bytes, or a 400 body without "msg", end up here and show the
                        // generic toast.
                        e.printStackTrace();
                            Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                            Toast.makeText(LoginSplashActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
                }) {
            // Volley calls this when it encodes the request body, so userEmail must already have
            // been set in onActivityResult.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", userEmail);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
