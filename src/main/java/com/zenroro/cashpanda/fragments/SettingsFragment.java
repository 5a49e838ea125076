/*
 * Shows the signed-in user's profile from the "prefs" store, with cards that open the store page,
 * a feedback mail, the notification screen and a web page, plus a logout icon. onCreateView also
 * builds a Google Sign-In API client that the hosting activity auto-manages, and onPause stops
 * that management and disconnects the client. Logout resets the stored user ids, clears the app
 * session, opens the login splash and finishes the activity. It then repeats those steps when the
 * Google sign-out result arrives, if the fragment is still attached.
 */
package com.zenroro.cashpanda.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenroro.cashpanda.Activity.LoginSplashActivity;
import com.zenroro.cashpanda.Activity.NotificationActivity;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsFragment extends Fragment {

    View rootView;
    ImageView logoutIcon;
    CardView updateCard,workCard, rateUsCard, feedbackCard, notificationCard;
    CircleImageView profileImage;
    TextView nameText, emailText, phoneText;
    /**
     * Profile values copied from prefs when the view is created; each is an empty string when its
     * key is absent.
     */
    String name, email, phone,imageUrl;
    /**
     * Rebuilt on every onCreateView and used only by logout's signOut call; onPause disconnects
     * it.
     */
    private GoogleApiClient googleApiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        name = sharedPreferences.getString("name","");
        email = sharedPreferences.getString("email_id","");
        phone = sharedPreferences.getString("phone","");
        imageUrl = sharedPreferences.getString("imageurl","");

        // Requests an ID token for the web client id resource together with the email scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties connect and disconnect to the activity's lifecycle and routes
        // failures to connectionFailedListener. That field is already set here because field
        // initializers run at construction.
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .enableAutoManage(getActivity(), connectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        logoutIcon = rootView.findViewById(R.id.iv_logout);
        rateUsCard = rootView.findViewById(R.id.card_rateus);
        updateCard = rootView.findViewById(R.id.card_update);
        feedbackCard = rootView.findViewById(R.id.card_feedback);
        workCard=rootView.findViewById(R.id.card_work);
        notificationCard = rootView.findViewById(R.id.card_notification);
        emailText = rootView.findViewById(R.id.tv_email);
        phoneText = rootView.findViewById(R.id.tv_phonemum);
        nameText = rootView.findViewById(R.id.tv_name);

        profileImage = rootView.findViewById(R.id.profile_image);

        nameText.setText(name);
        emailText.setText(email);
        phoneText.setText(phone);

        try {
            // Only exceptions thrown while starting the load are caught; Glide fetches the image
            // asynchronously.
            Glide.with(this).load(imageUrl).into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rateUsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store page address from this app's package name and opens it through
                // a chooser; the update card does the same.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName() );
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                Intent chooser = Intent.createChooser(goToMarket, "Share via");
                // FLAG_ACTIVITY_NEW_TASK starts the chosen app in its own task.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);
            }
        });

        updateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName() );
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                Intent chooser = Intent.createChooser(goToMarket, "Share via");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);
            }
        });

        feedbackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefills the recipient and subject. setPackage limits the send to one mail app
                // package, so the chooser can only offer that app.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                i.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(i, "Pick an Email provider"));
            }
        });

        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent notificationIntent = new Intent(getContext(), NotificationActivity.class);
                startActivity(notificationIntent);
            }
        });

        workCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed web address in whichever app handles ACTION_VIEW for it.
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID"));
                startActivity(notificationIntent);
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Resets both stored user ids to "0" and sets loggedin to true. apply writes
                    // those values, and the empty email put on the same editor is written by the
                    // following commit.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("loggedin",true);
                    editor.putString("userid", String.valueOf(0));
                    editor.putString("useridofuser", String.valueOf(0));
                    editor.apply();
                    editor.putString("email","");
                    editor.commit();
                    MyApplication.getInstance().logAction("Logout Clicked");
                    MyApplication.getInstance().clearSession(getActivity().getApplicationContext());
                    Intent loginIntent = new Intent(getActivity(), LoginSplashActivity.class);
                    startActivity(loginIntent);
                    getActivity().finish();
                    // Sign-out is requested after finish(), so its callback may run with the
                    // fragment detached; that is why it returns early when getActivity() is null.
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (getActivity() == null) return;
                            // When the fragment is still attached, the prefs reset, session clear
                            // and login navigation run a second time.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("loggedin",true);
                            editor.putString("userid", String.valueOf(0));
                            editor.putString("useridofuser", String.valueOf(0));
                            editor.apply();
                            editor.putString("email","");
                            editor.commit();
                            MyApplication.getInstance().logAction("Logout Clicked");
                            MyApplication.getInstance().clearSession(getActivity().getApplicationContext());
                            Intent loginIntent = new Intent(getActivity(), LoginSplashActivity.class);
                            startActivity(loginIntent);
                            getActivity().finish();
                        }
                    });
                } catch (Exception e) {
                    // Any exception in the logout steps is printed, and steps that completed
                    // before it stay applied.
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }


    /**
     * Reports connection failures of the auto-managed client with a log line and a toast.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.e("", "onConnectionFailed:" + connectionResult);
            Toast.makeText(getContext(),"Google Play Services error.",Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Releases the activity's auto-management so that a later onCreateView can register a new
        // client through enableAutoManage, then disconnects this client.
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }
}
