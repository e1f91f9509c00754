/*
 * Lets a user ask the SOAP service to reset their password by giving either a buyer code or a
 * mobile number. The send button copies the radio choice into input_code_type, rejects an empty
 * field, checks the network and then starts Request_ForgetPassword. That task shows a progress
 * dialog the user can't dismiss, posts the field text and type on a background thread, and returns
 * "1" or "0". onPostExecute closes the dialog, then either finishes the activity or shows a
 * failure toast. onDestroy cancels any task whose dialog is still up.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.others.CheckNetworkStatus;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ForgetPasswordActivity extends AppCompatActivity {
private EditText et_forgetpass_code;
private RadioButton RBBuyerCode, RBMobileNo;
private Button btn_send_passcode;
/**
 * Default type sent to the service; a click with neither radio button checked keeps whichever
 * value was set last.
 */
String input_code_type="buyercode";
CheckNetworkStatus checkNetworkStatus;
private static final String TAG = "ForgetPasswordActivity";
private TextView txt_back_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initWidget();
    }

    private void initWidget() {
        Log.d(TAG, "initWidget: calling");
txt_back_login=findViewById(R.id.txt_back_login);
        txt_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_forgetpass_code=findViewById(R.id.et_forgetpass_code);
        RBBuyerCode=findViewById(R.id.RBBuyerCode);
        RBMobileNo=findViewById(R.id.RBMobileNo);

        btn_send_passcode=findViewById(R.id.btn_send_passcode);
        btn_send_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Buyer code is tested first, so it decides the type whenever it is checked.
                if(RBBuyerCode.isChecked()){
                    input_code_type="buyercode";
                }
                else if(RBMobileNo.isChecked()){
                    input_code_type="mobile";
                }
                Log.d(TAG, "input_code_type: "+input_code_type);
                // Only the exact empty string is rejected; text made only of spaces still goes to
                // the service.
                if (et_forgetpass_code.getText().toString().equalsIgnoreCase("")) {
                    showToast("Please enter your buyer code or mobile num.");
                } else {
                    if(isNetworkOnline())
                    {
                        // The task is held in a field so onDestroy can reach it; each click starts
                        // a new task and replaces the reference.
                        requestForgetPassword = new Request_ForgetPassword();
                        requestForgetPassword.execute();
                    }
                    else
                        showToast("No network connection!");

                }
            }
        });
    }

    private void showToast(String message)
    {
        Toast.makeText(ForgetPasswordActivity.this,
                message,
                Toast.LENGTH_SHORT).show();
    }
    /**
     * A connection still being set up counts as online, and no active network (null info) counts
     * as offline.
     */
    public boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
    private class Request_ForgetPassword extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(ForgetPasswordActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            // Back presses don't close it, so the screen stays blocked until onPostExecute
            // dismisses it.
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            final String NAMESPACE = getApplicationContext().getResources().getString(R.string.NAMESPACE);
            final String METHOD_NAME = getApplicationContext().getResources().getString(R.string.METHOD_NAME_ForgetPassword);

            // Namespace, method name, URL and SOAP action all come from string resources;
            // value_type is "buyercode" or "mobile".
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addPropertyIfValue("input_value", et_forgetpass_code.getText().toString());
            request.addPropertyIfValue("value_type", input_code_type);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            (new MarshalBase64()).register(soapEnvelope);
            // Makes ksoap2 format the envelope the way .NET-style services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(
                    getApplicationContext().getResources().getString(R.string.URL));
            try {
                httpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_ForgetPassword),
                        soapEnvelope);
                SoapObject response = (SoapObject) soapEnvelope.bodyIn;
                // An empty body means failure; otherwise the first property must hold a diffgram
                // with a NewDataSet, and if any piece is missing the lookup throws and the catch
                // returns "0".
                if (response.getPropertyCount() == 0) {
                    return "0";
                } else {
                    SoapObject diffgram = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty("diffgram");
                    SoapObject newdataset = (SoapObject) diffgram.getProperty("NewDataSet");
                    int cnt = newdataset.getPropertyCount();


                    for (int i = 0; i < cnt; i++) {
                        SoapObject collect_value = (SoapObject) newdataset.getProperty(i);



                    }

                    // Success needs only the diffgram structure; it is reported whatever the row
                    // count, zero included.
                    return "1";
                }
            } catch (Exception e) {
                // Network errors, SOAP faults and parsing errors all end here and read as failure.
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            // Nulling the dialog marks the task finished, so onDestroy won't cancel or dismiss it
            // again.
            Dialog = null;
            if (result.equalsIgnoreCase("1")) {
                Toast.makeText(ForgetPasswordActivity.this,
                        "Password reset successfull. Please login with new password.",
                        Toast.LENGTH_SHORT).show();
                // On success the activity closes itself; on failure it stays open so the user can
                // retry.
                finish();
            } else {
                Toast.makeText(ForgetPasswordActivity.this,
                        "Password reset failed.",
                        Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onPostExecute: Password reset fail");
            }

        }
    }

    private Request_ForgetPassword requestForgetPassword;

    /**
     * A request still running is cancelled and its dialog closed here, so its onPostExecute never
     * works on a window that has gone with the activity.
     */
    @Override
    protected void onDestroy() {
        // Dialog is non-null only between onPreExecute and onPostExecute, which is how a running
        // task is recognised.
        if (requestForgetPassword != null && requestForgetPassword.Dialog != null) {
            requestForgetPassword.cancel(true);
            requestForgetPassword.Dialog.dismiss();
        }
        super.onDestroy();
    }
}
