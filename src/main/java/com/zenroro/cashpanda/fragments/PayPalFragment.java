/*
 * Shows a payout form and posts a redeem request to the server when the entered amount and the
 * current balance pass its checks. onCreateView reads the stored user id, binds the amount and
 * number fields and wires the submit button. The button's handler runs validateInput, then
 * compares the balance text from BalanceFragment and the entered amount against 50. Only an amount
 * typed as "50" or "50.00" reaches requestPayment; every other case shows an explanatory dialog.
 * The fragment shares static state with PaymentActivity's progress overlay layoutPayment and with
 * BalanceFragment's balance view and fetchProfile.
 */
package com.zenroro.cashpanda.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.Activity.PaymentActivity;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPalFragment extends Fragment {
    /**
     * User id from the "prefs" store, or "0" when none is saved. It is sent as user_id and
     * appended to the profile refresh URL after a successful request.
     */
    String userId;
    /**
     * getParams reads these fields again when Volley builds the POST body, so the values sent are
     * whatever the fields hold at that moment.
     */
    EditText amountInput, numberInput;
    Button submitButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View payLayout = inflater.inflate(R.layout.fragment_pay_pal, container, false);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "0");

        amountInput = payLayout.findViewById(R.id.et_amount);

        numberInput = payLayout.findViewById(R.id.et_number);

        submitButton = payLayout.findViewById(R.id.btn_submit);
        // Checks run in this order: blank fields, then a balance below 50, then the amount.
        // Example: balance "120" with amount "50" starts the request. Balance "120" with amount
        // "75" parses to 75 > 50 and shows the only-50 dialog. Balance "120" with amount "30"
        // shows the not-enough-balance dialog. Balance "40" shows that dialog whatever the amount.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Submitbtnclicked", "Clicked true");
                if (validateInput()) {
                    // Parses the text of BalanceFragment's static balance view, so that view must
                    // already exist and show a plain number for parseDouble to succeed.
                    if (Double.parseDouble(BalanceFragment.balanceView.getText().toString()) >= 50) {
                        // Compares text, not value: only these two spellings start a request, and
                        // anything else goes to the dialogs below.
                        if (amountInput.getText().toString().equalsIgnoreCase("50") || amountInput.getText().toString().equalsIgnoreCase("50.00")) {
                            // Disabled before sending so further taps don't queue a second redeem
                            // request. The failure paths in both callbacks turn it back on, while
                            // success finishes the activity instead.
                            submitButton.setEnabled(false);
                            submitButton.setClickable(false);
                            // Shows the activity's shared progress overlay. Every path through
                            // both request callbacks hides it again.
                            PaymentActivity.layoutPayment.setVisibility(View.VISIBLE);
                            requestPayment();
                        } else {
                            if ((Double.parseDouble(amountInput.getText().toString())) > 50) {
                                PaymentActivity.layoutPayment.setVisibility(View.GONE);
                                // Each dialog is built fresh from the dialogpayment layout and
                                // stretched to full width. Its OK button only dismisses it, and
                                // each dialog branch hides the overlay first.
                                final Dialog myDialog = new Dialog(getContext());
                                myDialog.setContentView(R.layout.dialogpayment);
                                myDialog.setTitle(R.string.app_name);
                                myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                TextView homeButton = myDialog.findViewById(R.id.tv_text);
                                homeButton.setText("You can make payment request of only 50 Rs.");
                                Button okDialog = myDialog.findViewById(R.id.okbtn);
                                okDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        myDialog.dismiss();
                                    }
                                });
                                myDialog.show();
                            } else {
                                // Reached when the amount parses to 50 or less but is neither
                                // accepted spelling. It shows the same text as the low-balance
                                // branch.
                                PaymentActivity.layoutPayment.setVisibility(View.GONE);
                                final Dialog myDialog = new Dialog(getContext());
                                myDialog.setContentView(R.layout.dialogpayment);
                                myDialog.setTitle(R.string.app_name);
                                myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                TextView homeButton = myDialog.findViewById(R.id.tv_text);
                                homeButton.setText("you have no enough balance ,you can request of 50.");
                                Button okDialog = myDialog.findViewById(R.id.okbtn);
                                okDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        myDialog.dismiss();
                                    }
                                });
                                myDialog.show();
                            }
                        }
                    } else {
                        // Balance below 50: the amount is never parsed on this path.
                        PaymentActivity.layoutPayment.setVisibility(View.GONE);
                        final Dialog myDialog = new Dialog(getContext());
                        myDialog.setContentView(R.layout.dialogpayment);
                        myDialog.setTitle(R.string.app_name);
                        myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        TextView homeButton = myDialog.findViewById(R.id.tv_text);
                        homeButton.setText("you have no enough balance ,you can request of 50.");
                        Button okDialog = myDialog.findViewById(R.id.okbtn);
                        okDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myDialog.dismiss();
                            }
                        });
                        myDialog.show();
                    }
                }
            }
        });
        return payLayout;
    }

    /**
     * Posts a form-encoded redeem request through the app-wide Volley queue and returns at once.
     * Results arrive on the listeners below, which Volley runs on the main thread so they can
     * touch views.
     */
    private void requestPayment() {
        // Same endpoint as the other payout fragment; only the type parameter differs.
        String REGISTER_URL = ServerUrls.apiUrl + "post_user_redeem_add";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a JSON object whose ALL_IN_ONE_VIDEO array has a first entry
                            // with msg and success keys. A malformed body or a missing key throws
                            // JSONException and lands in the catch, which re-enables the button.
                            JSONObject mainObject = new JSONObject(response.toString());
                            JSONArray jsonArray = mainObject.getJSONArray("ALL_IN_ONE_VIDEO");
                            JSONObject object = jsonArray.getJSONObject(0);
                            String message = object.getString("msg");
                            String success = object.getString("success");
                            Toast.makeText(getContext(), "Your Request has been Submitted . Wait 24-48 Hours", Toast.LENGTH_SHORT).show();
                            PaymentActivity.layoutPayment.setVisibility(View.GONE);
                            // Asks BalanceFragment to reload this user's profile, with the id
                            // passed in the query string.
                            BalanceFragment.fetchProfile(ServerUrls.apiUrl + "get_user_profile?id=" + userId);
                            // Finishes the hosting activity after 1000 ms. getActivity() is
                            // checked again because the fragment may be detached by the time the
                            // Runnable runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) getActivity().finish();
                                }
                            }, 1000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            submitButton.setEnabled(true);
                            submitButton.setClickable(true);
                            PaymentActivity.layoutPayment.setVisibility(View.GONE);
                            // getContext() is checked because the fragment may already be detached
                            // when the response arrives.
                            if (getContext() != null) Toast.makeText(getContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        submitButton.setEnabled(true);
                        submitButton.setClickable(true);
                        PaymentActivity.layoutPayment.setVisibility(View.GONE);
                        // A 400 with a body gets the server's own message below, so the generic
                        // toast is skipped for it. A 400 without a body shows no toast at all.
                        if (getContext() != null && (error.networkResponse == null || error.networkResponse.statusCode != 400))
                            Toast.makeText(getContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        try {
                            int errorCode = 0;
                            String body = null;
                            //get status code
                            if (error.networkResponse != null) {
                                errorCode = error.networkResponse.statusCode;
                                //parse response data and get response body
                                if (error.networkResponse.data != null) {
                                    // Decodes the error body as UTF-8. For a 400 it must be a JSON
                                    // object with a msg key; otherwise the catch shows the generic
                                    // toast.
                                    body = new String(error.networkResponse.data, "UTF-8");
                                    //here you will get your json response
                                    if (errorCode == 400) {
                                        JSONObject object = new JSONObject(body);
                                        String errorstatus = object.getString("msg");
                                        Toast.makeText(getContext(), errorstatus, Toast.LENGTH_SHORT).show();
                                        Log.d("TAG", "error message" + errorstatus);
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException | JSONException e1) {
                            e1.printStackTrace();
                            Log.e("TAG", "UNKNOWN ERROR :" + e1.getMessage());
                            Toast.makeText(getContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body and form-encodes these
                // pairs.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                // Payout type code for this form; PayTmFragment sends "1" to the same endpoint.
                params.put("type", "2");
                params.put("amount", (amountInput.getText().toString()));
                params.put("number", (numberInput.getText().toString()));

                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns false and shows at most one toast, checking the amount before the number. Only the
     * empty string or a single space counts as blank.
     */
    private boolean validateInput() {
        boolean valid = true;

        if (amountInput.getText().toString().equalsIgnoreCase("") || amountInput.getText().toString().equalsIgnoreCase(" ")) {
            valid = false;
            Toast.makeText(getContext(), "Please Enter Amount", Toast.LENGTH_SHORT).show();
        } else if (numberInput.getText().toString().equalsIgnoreCase("") || numberInput.getText().toString().equalsIgnoreCase(" ")) {
            valid = false;
            Toast.makeText(getContext(), "Please Enter Paytm Number", Toast.LENGTH_SHORT).show();
        }

        return valid;
    }
}
