/*
 * Form for a payout request of a fixed amount of 50, with an amount and a number field. On submit
 * it checks the inputs against the balance text shown by BalanceFragment. Only the amount text
 * "50" or "50.00" with a balance of at least 50 is posted; every other case shows an explanatory
 * dialog. While the post runs, the button is disabled and PaymentActivity's payment layout is
 * visible. On success the balance is refreshed and the host activity finishes after one second; on
 * failure the button is re-enabled and a message is shown. It needs BalanceFragment.balanceView
 * and PaymentActivity.layoutPayment to be set already.
 */
package com.zenroro.cashpanda.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class RedeemFragment extends Fragment {
  EditText amountField,numberField;
  Button submitButton;
  String userId;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view=inflater.inflate(R.layout.fragment_bitcoin,container,false);
    SharedPreferences sharedPreferences= getContext().getSharedPreferences("prefs",Context.MODE_PRIVATE);
    // Falls back to "0" when no user id is stored, and that value is posted as user_id.
    userId=sharedPreferences.getString("userid","0");
    amountField=view.findViewById(R.id.et_amount);
    numberField=view.findViewById(R.id.et_number);
    submitButton=view.findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.e("Submitbtnclicked","Clicked true");
        //validate inputs
        if(validateInputs()){
          //if all inputs are valid
          double wallet = Double.parseDouble(BalanceFragment.balanceView.getText().toString());
          //checking balance >=50 or not
          if( wallet >= 50.0){
            // This is an exact text match: "50" and "50.00" pass, but "50.0" or "050" do not and
            // fall through to the numeric checks below.
            if(amountField.getText().toString().equalsIgnoreCase("50") || amountField.getText().toString().equalsIgnoreCase("50.00")) {
              // The button stays disabled until a failure path turns it back on, so repeated taps
              // cannot queue duplicate requests.
              submitButton.setEnabled(false);
              submitButton.setClickable(false);
              //show payment layout
              PaymentActivity.layoutPayment.setVisibility(View.VISIBLE);
              submitRedeemRequest();
            }else if(Double.parseDouble(amountField.getText().toString()) > 50){
              PaymentActivity.layoutPayment.setVisibility(View.GONE);
              final Dialog dialog =new Dialog(getContext());
              dialog.setContentView(R.layout.dialogpayment);
              dialog.setTitle(R.string.app_name);
              dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
              TextView textView=dialog.findViewById(R.id.tv_text);
              textView.setText("You can make payment request of only 50 Rs.");
              Button button=dialog.findViewById(R.id.okbtn);
              button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialog.dismiss();
                }
              });
              dialog.show();
            }else{
              PaymentActivity.layoutPayment.setVisibility(View.GONE);
              final Dialog dialog =new Dialog(getContext());
              dialog.setContentView(R.layout.dialogpayment);
              dialog.setTitle(R.string.app_name);
              dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
              TextView textView=dialog.findViewById(R.id.tv_text);
              textView.setText("you have no enough balance ,you can request of 50.");
              Button button=dialog.findViewById(R.id.okbtn);
              button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialog.dismiss();
                }
              });
              dialog.show();
            }
          }else{
            //if balance is below 50
            PaymentActivity.layoutPayment.setVisibility(View.GONE);
            final Dialog dialog =new Dialog(getContext());
            dialog.setContentView(R.layout.dialogpayment);
            dialog.setTitle(R.string.app_name);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView=dialog.findViewById(R.id.tv_text);
            textView.setText("you have no enough balance ,you can request of 50.");
            Button button=dialog.findViewById(R.id.okbtn);
            button.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dialog.dismiss();
              }
            });
            dialog.show();
          }
        }
      }
    });
    return view;
  }

  /**
   * Posts form parameters to the redeem endpoint. The success path needs the first element of
   * "ALL_IN_ONE_VIDEO" to contain both "msg" and "success"; without them JSONException sends it to
   * the failure handling.
   */
  private void submitRedeemRequest() {
    StringRequest jsonObjRequest = new StringRequest(Request.Method.POST,
        ServerUrls.apiUrl + "post_user_redeem_add",
        new Response.Listener<String>() {

          @Override
          public void onResponse(String response) {
            try {
              JSONObject jsn = new JSONObject(response.toString());
              JSONArray arr = jsn.getJSONArray("ALL_IN_ONE_VIDEO");
              JSONObject all_in_one_video = arr.getJSONObject(0);
              String msg = all_in_one_video.getString("msg");
              String success = all_in_one_video.getString("success");
              Toast.makeText(getContext(), "Your Request has been Submitted . Wait 24-48 Hours", Toast.LENGTH_SHORT).show();
              PaymentActivity.layoutPayment.setVisibility(View.GONE);
              // Uses BalanceFragment's static fetch so the balance it displays reflects the
              // redemption.
              BalanceFragment.fetchProfile(ServerUrls.apiUrl + "get_user_profile?id=" + userId);
              Handler handler= new Handler();
              // Finishing is delayed by 1000 ms so the toast can show first. The null check covers
              // the fragment being detached during the delay.
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (getActivity() != null) getActivity().finish();
                }
              },1000);

            } catch (JSONException e) {
              e.printStackTrace();
              // A malformed success body is treated as a failure: the button is re-enabled so the
              // user can try again.
              submitButton.setEnabled(true);
              submitButton.setClickable(true);
              PaymentActivity.layoutPayment.setVisibility(View.GONE);
              if (getContext() != null) Toast.makeText(getContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        submitButton.setEnabled(true);
        submitButton.setClickable(true);
        PaymentActivity.layoutPayment.setVisibility(View.GONE);
        // For HTTP 400 the generic toast is skipped because the server's own "msg" is shown below
        // instead.
        if (getContext() != null && (error.networkResponse == null || error.networkResponse.statusCode != 400))
          Toast.makeText(getContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
        try {
          // Only a 400 response with a body gets further handling: the body is decoded as UTF-8
          // and parsed as a JSON object for "msg". Other statuses stop after the generic toast.
          if (error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            if (error.networkResponse.data != null) {
              String errorString = new String(error.networkResponse.data, "UTF-8");
              if (statusCode == 400) {
                JSONObject messageObject = new JSONObject(errorString);
                String errorMessage = messageObject.getString("msg");
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "error message" + errorMessage);
              }

            }
          }
        } catch (UnsupportedEncodingException | JSONException exception) {
          // A 400 body that is not valid JSON or lacks "msg" ends here and shows the generic
          // message.
          exception.printStackTrace();
          Log.e("TAG", "UNKNOWN ERROR :" + exception.getMessage());
          Toast.makeText(getContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
        }
      }
    }) {
      // Volley calls this when it builds the form-encoded body, so the field values are read at
      // that point, not at click time.
      @Override
      protected Map<String, String> getParams() {
        // Posting parameters to redeem url
        Map<String, String> params = new HashMap<>();
        params.put("user_id",userId);
        params.put("type","3");
        params.put("amount",amountField.getText().toString());
        params.put("number",numberField.getText().toString());
        return params;
      }
    };

    // Adding request to request queue
    MyApplication.getInstance().addToRequestQueue(jsonObjRequest);
  }

  //Function to validate inputs
  private boolean validateInputs() {
    // Rejects only an empty amount or one made of a single space; text such as "  " or "abc"
    // passes and is handled by the numeric parsing in the click handler.
    if (amountField.getText().toString().equalsIgnoreCase("")||amountField.getText().toString().equalsIgnoreCase(" ")) {
      Toast.makeText(getContext(), "Please Enter Amount", Toast.LENGTH_SHORT).show();
      return false;
    }
    else if (numberField.getText().toString().equalsIgnoreCase("")||numberField.getText().toString().equalsIgnoreCase(" ")) {
      // The number gets the same check: only empty text or a single space is rejected, and its
      // format is not checked.
      Toast.makeText(getContext(), "Please Enter Paytm Number", Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }

}
