/*
 * Guest home screen: six tiles open the about, products, calculator, documents, location and login
 * screens, and each start checks the service for a newer app version. onStart calls
 * getVersionCode, which reads the installed versionName and, when the network is up, runs
 * CheckVersionCode; otherwise it shows a toast. The task posts that version with a fixed app name
 * and copies the server's version code, name, message and date into activity fields. onPostExecute
 * compares the two versions as numbers and shows CustomAlertDialog_appupdate in "appupdate" mode
 * when the server's is higher.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.others.CheckNetworkStatus;
import com.zaltefen.amaarheroAssessor.others.CheckPermission;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GuestMenuActivity extends AppCompatActivity {
LinearLayout btn_aboutus, btn_products, btn_documents, btn_location, btn_calculator, btn_login;
    private boolean GpsStatus;
    CheckNetworkStatus cnst=new CheckNetworkStatus();
    CheckPermission cp=new CheckPermission();
    /**
     * Filled by CheckVersionCode from the server; they belong to the activity, so values from an
     * earlier check remain if a later one fails.
     */
    String playStoreVersionCode="";
    String playStoreVersionName="";
    String updateMessage="";
    String apkUpdateDate="";
    /**
     * Holds the installed versionName string; it is sent to the server and later parsed as a
     * number for the comparison.
     */
    String userVersionCode;
CustomAlertDialog_appupdate customAlertDialog;
    public static final int RequestPermissionCode = 7;
    private static final String TAG = "GuestMenuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_menu);
        initWidget();
    }
    private void getVersionCode() {

        try
        {
            // NameNotFoundException is a checked exception of getPackageInfo; when it happens it
            // is only printed and no check runs.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
             userVersionCode= packageInfo.versionName;
            Log.d(TAG, "checkVersionCode: "+userVersionCode);

            // Offline, a toast is shown and no request is made, so no update prompt appears on
            // this start.
            if(cnst.isNetworkOnline(this))
            {
                CheckVersionCode checkVersionCode=new CheckVersionCode();
                checkVersionCode.execute();
            }
            else
            {
                Toast toast=Toast.makeText(getApplicationContext(), "No internet connection !!!", Toast.LENGTH_SHORT);
                toast.show();
            }

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    private void showToast(String message) {
        customAlertDialog.showDialog(this, message, "onlyshow");
    }

    private void initWidget() {
// Created before the tiles are wired and before onStart runs the version check, whose
// onPostExecute needs it.
customAlertDialog=new CustomAlertDialog_appupdate();
        btn_aboutus=findViewById(R.id.btn_aboutus);
        btn_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this,AboutUsNewActivity.class);
                startActivity(intent);
            }
        });
        btn_products=findViewById(R.id.btn_products);
        btn_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this,ProductsActivity.class);
                startActivity(intent);
            }
        });
        btn_calculator=findViewById(R.id.btn_calculator);
        btn_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this, CalculatorActivity.class);
                startActivity(intent);
            }
        });
        btn_documents=findViewById(R.id.btn_documents);
        btn_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this,DocumentsActivity.class);
                startActivity(intent);
            }
        });
        btn_location=findViewById(R.id.btn_location);
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this,BottomSheetActivity.class);
                startActivity(intent);
            }
        });
        btn_login=findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from a tile's screen, so the network check
        // repeats each time.
        getVersionCode();
    }
 /* this async task is for check update version of this app */
    private class CheckVersionCode extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "WSFileShowreader: onPreExecute");
        }

        @Override
        protected String doInBackground(Void... params) {
            final String NAMESPACE = getApplicationContext().getResources().getString(R.string.NAMESPACE);
            final String METHOD_NAME = getApplicationContext().getResources().getString(R.string.METHOD_NAME_Check_VersionCode_Assessor);


            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The fixed app_name string goes with every request alongside the installed
            // versionName.
            request.addPropertyIfValue("userVersionCode",  userVersionCode);
            request.addPropertyIfValue("app_name","Amaar Hero Assessor");

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            (new MarshalBase64()).register(soapEnvelope);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(
                    getApplicationContext().getResources().getString(R.string.URL));
            try {
                httpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_Check_VersionCode_Assessor),
                        soapEnvelope);
                SoapObject response = (SoapObject) soapEnvelope.bodyIn;
                // An empty body returns "0" and leaves the version fields as they were.
                if (response.getPropertyCount() == 0) {
                    return "0";
                } else {
                    SoapObject diffgram = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty("diffgram");
                    SoapObject newdataset = (SoapObject) diffgram.getProperty("NewDataSet");
                    int cnt = newdataset.getPropertyCount();

                    // Each row overwrites the four fields, so with several rows the last row wins;
                    // a row missing one of the properties throws and the task returns "0".
                    for (int i = 0; i < cnt; i++) {
                        SoapObject collect_value = (SoapObject) newdataset.getProperty(i);

                        playStoreVersionCode = collect_value.getProperty("VersionCode").toString();
                        playStoreVersionName = collect_value.getProperty("VersionName").toString();
                        updateMessage = collect_value.getProperty("UpdateMessage").toString();
                        apkUpdateDate=collect_value.getProperty("ApkUpdateDate").toString();

                    }
                    return "1";
                }
            } catch (Exception e) {
                // Any failure, network or parsing, ends here; onPostExecute then sees "0" and
                // shows nothing.
                Log.d(TAG, "Exception: CheckVersionCode Network error");
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty server code means no check has filled the fields yet; skipping here keeps
            // Double.valueOf from being handed an empty string.
            if (!playStoreVersionCode.equalsIgnoreCase("")) {

                Double VersionCodeApp_Current = Double.valueOf(playStoreVersionCode);
                Double Version_User_Current = Double.valueOf(userVersionCode);

                // Both the "1" result and a higher number are needed: server "2.1" against
                // installed "2.0" gives 2.1 > 2.0 and the prompt shows, while equal or lower
                // values show nothing.
                if (result.equalsIgnoreCase("1") && VersionCodeApp_Current > Version_User_Current) {
                    // Puts the version and apkUpdateDate on a heading line, then a blank line,
                    // before the server's message.
                    updateMessage="Version: "+playStoreVersionCode+" ("+apkUpdateDate+")\n\n"+updateMessage;
                    customAlertDialog.showDialog(GuestMenuActivity.this, updateMessage, "appupdate");
                }
            }
        }
    }
}
