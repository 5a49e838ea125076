/*
 * Completes a social sign-up. It asks for a phone number and a referral code, then posts them to
 * the server's social login endpoint together with the name, email and login type from the
 * launching intent and the device's Android ID. A successful reply carries the user record as the
 * first element of a "JSON_DATA" array. Its fields are copied into the "prefs" SharedPreferences
 * with "loggedin" set to true, and then MainActivity opens and this screen finishes. Error replies
 * are parsed for a "msg" to show as a toast, and back presses go through a confirmation dialog.
 */
package com.zenroro.cashpanda.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText phoneEditText, referralEditText;
    RelativeLayout loginLayout;
    /**
     * Filled in onCreate: deviceId from Settings.Secure, the rest from intent extras. getParams
     * reads all of them when the request body is built.
     */
    String email, imageUrl, name, loginType, deviceId;


    /**
     * Builds a form-encoded POST and hands it to the application-wide Volley queue. Volley
     * delivers both callbacks on the main thread, which is why they can show toasts and start
     * activities directly.
     */
    private void sendSocialLogin() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrls.apiUrl + "post_user_social_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("responnse", response);
                            JSONObject jObject = new JSONObject(response.toString());
                            JSONArray jsnArr = jObject.getJSONArray("JSON_DATA");
                            // Only the first array element is read. An empty array or any missing
                            // field throws JSONException, which is only printed, so the user stays
                            // on this screen with no message.
                            JSONObject itemResponse = jsnArr.getJSONObject(0);

                                String loginType = itemResponse.getString("login_type");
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
                                // imageUrl is the only stored value not taken from the reply; it
                                // is the profile picture URL from the launching intent.
                                editor.putString("imageurl", imageUrl);
                                editor.apply();
                                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(i);
                                // Finishing here removes this screen from the back stack, so
                                // pressing back in MainActivity does not return to it.
                                finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {

                            if (error.networkResponse != null) {
                                NetworkResponse response = error.networkResponse;

                                // For a ServerError, the body is decoded with the charset named in
                                // the response headers, falling back to UTF-8. The message is then
                                // read from JSON_DATA[0].msg.
                                if (error instanceof ServerError) {

                                    if (response != null) {
                                        try {
                                            String res = new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                            JSONObject obj = new JSONObject(res);
                                            Log.e("resssponse",res);
                                            JSONArray array = obj.getJSONArray("JSON_DATA");
                                            JSONObject item = array.getJSONObject(0);
                                            String msg = item.getString("msg");
                                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                                        } catch (UnsupportedEncodingException e1) {
                                            // Couldn't properly decode data to string
                                            e1.printStackTrace();
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }

                                // Independently of the ServerError branch above, the status code
                                // selects a second parser. A 400 expects "msg" at the top level, a
                                // 404 expects it inside JSON_DATA[0], and other codes show nothing
                                // here. This check and the branch above can both run for the same
                                // error.
                                int errorCode = error.networkResponse.statusCode;

                                if (error.networkResponse.data != null) {
                                    String errorr = new String(error.networkResponse.data, "UTF-8");
                                    if (errorCode == 400) {
                                        JSONObject errorObject = new JSONObject(errorr);
                                        String msg = errorObject.getString("msg");
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    }


                                    if (errorCode == 404) {
                                        JSONObject errorObject = new JSONObject(errorr);
                                        JSONArray array = errorObject.getJSONArray("JSON_DATA");
                                        JSONObject errorObjectt = array.getJSONObject(0);
                                        String msg = errorObjectt.getString("msg");
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }) {
            // Volley calls this when it encodes the request body, so the phone and referral fields
            // are read at that moment rather than at the click.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_type", loginType);
                params.put("name", name);
                params.put("email", email);
                params.put("phone", phoneEditText.getText().toString());
                params.put("refferal_code", referralEditText.getText().toString());
                params.put("device_id", deviceId);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Rejects only an empty field or a field holding exactly one space. Any other text passes,
     * including several spaces or letters.
     */
    private boolean validatePhone() {

        if (phoneEditText.getText().toString().equalsIgnoreCase("") || phoneEditText.getText().toString().equalsIgnoreCase(" ")) {
            Toast.makeText(this, "Please Enter Phone number", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Asks for confirmation before leaving. Exit dismisses the dialog and then runs the default
     * back behaviour, which finishes this activity; Cancel only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogclose);

        // The width is set after setContentView so the dialog spans the screen width instead of
        // wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Button exit = (Button) dialog.findViewById(R.id.exit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                LoginActivity.super.onBackPressed();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Suppresses the lint warning about reading a hardware identifier, for the ANDROID_ID lookup
     * below.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("AndroidId","android_id= "+deviceId);
        phoneEditText = (EditText) findViewById(R.id.et_phoneno);
        referralEditText = (EditText) findViewById(R.id.et_referralno);
        loginLayout = (RelativeLayout) findViewById(R.id.rv_login);
        // These keys match the extras LoginSplashActivity puts before starting this screen.
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        loginType = getIntent().getStringExtra("type");
        imageUrl = getIntent().getStringExtra("imageurl");

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is sent only when the phone field passes validation; the referral
                // field may be left empty.
                boolean isPhoneValid = validatePhone();

                if (isPhoneValid) {
                    sendSocialLogin();
                }

            }
        });

    }

}
