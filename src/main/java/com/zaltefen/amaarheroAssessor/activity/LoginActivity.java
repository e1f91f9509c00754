/*
 * Runs the sign-in screen: a user ID and password go to a SOAP service on a background task, and a
 * matching account opens the assessor menu. onCreate first calls checkBeforeLogin, which forwards
 * straight to the menu when a login flag saved in private preferences is set. Login_Asyntask is
 * what sets that flag and stores the profile fields. Credentials and the parsed profile pass
 * through activity fields: the click handler fills OfficeID and strPIN before execute,
 * doInBackground fills the profile fields, and onPostExecute reads them on the UI thread.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.others.CheckNetworkStatus;
import com.zaltefen.amaarheroAssessor.others.CheckPermission;
import com.zaltefen.amaarheroAssessor.others.ViewDialog;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Request code sent with the permission request at the end of onCreate;
     * onRequestPermissionsResult acts only on results carrying this value.
     */
    public static final int RequestPermissionCode = 7;

    private boolean GpsStatus;

    String sReturn = "";
    /**
     * Name of the private preference file that holds the profile of the last successful login;
     * Login_Asyntask writes it and checkBeforeLogin reads it.
     */
    private static final String MY_LOGIN_INFO = "123321";
    /**
     * Name of a separate preference file that holds only the boolean login_status flag, which
     * decides whether checkBeforeLogin skips this screen.
     */
    private static final String MY_LOGIN_STATUS = "159357";

    String sFullName;
    String sFoID;
    String sUserLabel;
    EditText PasswordEditText;
    CustomAlertDialog customAlertDialog;
    String sIsActive;
    String sEmail;
    String sPhone;
    String sUserType;
    String sAddress;
    /**
     * OfficeID and strPIN are copied from the two fields on the UI thread just before the task
     * starts, and doInBackground then reads them from its worker thread.
     */
    String OfficeID = "";
    String strPIN = "";
    EditText OfficeIDEditText;
    Button btnLogin;
    ImageView btn_eye;
    Animation fromtop, fade_in, fromright;
    Button buttonGuest;
    private ImageView logo;
    private TextView txt_forget_password;
    private TextView txt_guest_dashboard;
    /**
     * Tracks the eye button's mode: true while the password is shown as plain text.
     */
    boolean status = false;
    private TextView txt_logo_title;

    ViewDialog alert = new ViewDialog();
    CheckNetworkStatus cnst = new CheckNetworkStatus();
    CheckPermission cp = new CheckPermission();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        checkBeforeLogin();
        checkHeightWeight();

        // Created after checkBeforeLogin but before any click can reach showToast, which depends
        // on it.
        customAlertDialog = new CustomAlertDialog();

        OfficeIDEditText = findViewById(R.id.editTextOfficeID);
        // The ID field uses the visible-password variation, so its text stays readable; bold is
        // set again because changing the input type can reset the typeface.
        OfficeIDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        OfficeIDEditText.setTypeface(OfficeIDEditText.getTypeface(), Typeface.BOLD);
        btnLogin = findViewById(R.id.buttonLogin);
        PasswordEditText = findViewById(R.id.editTextPassword);

        // Each field clears its hint while focused and puts the fixed hint back when focus leaves,
        // whatever text has been typed.
        OfficeIDEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    OfficeIDEditText.setHint("");
                } else {
                    OfficeIDEditText.setHint("User ID");
                }
            }
        });
        PasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PasswordEditText.setHint("");
                } else {
                    PasswordEditText.setHint("Password");
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    LoginActivity.hideKeyboard(LoginActivity.this);
                    try {
                        OfficeID = OfficeIDEditText.getText().toString();
                        strPIN = PasswordEditText.getText().toString();
                        // Both fields must be non-empty; text made only of spaces passes this
                        // check and is sent to the service as typed.
                        if (!OfficeID.equals("") && !strPIN.equals("")) {
                            if (cnst.isNetworkOnline(LoginActivity.this)) {
                                // A new task is made for each click because an AsyncTask can run
                                // only once; the field keeps the latest one for onDestroy.
                                login_asyntask = new Login_Asyntask();
                                login_asyntask.execute();
                            } else {
                                showToast("No network connection!");
                            }
                        } else {
                            showToast("Please fill up UserID & Password!");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
        });

        //Password Show To Gone
        CheckBox cb_showpass = findViewById(R.id.cb_showpass);
        // This checkbox sets the mode directly and leaves status and the eye icon unchanged, so
        // the eye button's next press acts on its own last state.
        cb_showpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                if (isCheck) {
                    PasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    PasswordEditText.setTypeface(PasswordEditText.getTypeface(), Typeface.BOLD);
                } else {
                    PasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    PasswordEditText.setTypeface(PasswordEditText.getTypeface(), Typeface.BOLD);
                }

            }
        });

        buttonGuest = findViewById(R.id.buttonGuest);
        buttonGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest path writes no preferences, so login_status keeps whatever value it
                // had before.
                Intent k = new Intent(LoginActivity.this, AssessorMenuActivity.class);
                k.putExtra("FullName", "Guest User");
                k.putExtra("FoID", "");
                k.putExtra("UserLabel", "0");
                finish();
                startActivity(k);
            }
        });

        // Forget Password redirect to ForgetPasswordActivity activity
        txt_forget_password = findViewById(R.id.txt_forget_password);
        txt_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kk = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(kk);
            }
        });
        txt_guest_dashboard = findViewById(R.id.txt_guest_dashboard);
        txt_guest_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without opening anything, so the user returns to whatever
                // activity sits beneath it in the task.
                finish();
            }
        });

        logo = findViewById(R.id.logo);
        fromtop = AnimationUtils.loadAnimation(this, R.anim.fromtop);
        fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
        logo.setAnimation(fade_in);

        //showing the eye in password
        btn_eye = findViewById(R.id.btn_eye);
        btn_eye.setImageResource(R.drawable.eye_off);

        // The password starts masked, which matches the eye_off icon and status being false.
        PasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        PasswordEditText.setTypeface(PasswordEditText.getTypeface(), Typeface.BOLD);

        btn_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press switches between masked text and visible-password text, and changes
                // the icon and status together so all three stay in step.
                if (status) {
                    PasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    PasswordEditText.setTypeface(PasswordEditText.getTypeface(), Typeface.BOLD);
                    btn_eye.setImageResource(R.drawable.eye_off);
                    status = false;
                } else {
                    PasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    PasswordEditText.setTypeface(PasswordEditText.getTypeface(), Typeface.BOLD);
                    btn_eye.setImageResource(R.drawable.eye_on);
                    status = true;
                }
            }
        });
        // The three permissions are requested on every creation of this screen, and their grant
        // results come back in this same order.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, RequestPermissionCode);
    }

    /**
     * Only writes a debug log and changes no state.
     */
    private void checkHeightWeight() {
        Log.d(TAG, "checkHeightWeight: ");
    }

    private void checkBeforeLogin() {
        Log.d(TAG, "checkBeforeLogin: ");
        // When the stored flag is true, this opens the menu with the profile saved by the last
        // successful login and closes this screen, as a login does. The "status" key holds the
        // IsActive value. It runs before the views are bound, and this activity still goes on to
        // build its own layout.
        SharedPreferences login_status = getSharedPreferences(MY_LOGIN_STATUS, Context.MODE_PRIVATE);
        Boolean sStatusLogin = login_status.getBoolean("login_status", false);
        if (sStatusLogin) {
            SharedPreferences pref = getSharedPreferences(MY_LOGIN_INFO, Context.MODE_PRIVATE);
            String sFullN = pref.getString("FullName", "");
            String sFoI = pref.getString("FoID", "");
            String sUserLa = pref.getString("UserLabel", "");
            String sIsAct = pref.getString("status", "");
            Intent i = new Intent(LoginActivity.this, AssessorMenuActivity.class);
            i.putExtra("FullName", sFullN);
            i.putExtra("FoID", sFoI);
            i.putExtra("UserLabel", sUserLa);
            i.putExtra("status", sIsAct);
            // finish is called before startActivity, so the login screen is not left on the back
            // stack behind the menu.
            finish();
            startActivity(i);
        }

    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart: method called");
        super.onRestart();
    }

    /**
     * Only an OK button is added, and because cancelling is turned off the dialog can close only
     * through that button.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        Log.d(TAG, "showMessageOKCancel: called");
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: start");

        if (requestCode == RequestPermissionCode) {
            if (grantResults.length > 0) {
                // The indexes follow the order of the request in onCreate: camera, then fine
                // location, then coarse location.
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean locationPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean locationPermission2 = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission && locationPermission && locationPermission2) {
                    Log.d(TAG, "Permission Granted");
                    // The device location is fetched only when all three permissions are granted.
                    cp.getDeviceLocation(LoginActivity.this);

                } else {
                    showMessageOKCancel(getApplicationContext().getString(R.string.msg_permission_allow),
                            new DialogInterface.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK opens this app's details page in system settings, where
                                    // the user can grant the permissions by hand; nothing is
                                    // requested again here.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                }

            }
        }

    }

    private void showToast(String msg) {
        // Messages go through CustomAlertDialog in its "onlyshow" mode, while a failed login uses
        // the separate ViewDialog in onPostExecute.
        customAlertDialog.showDialog(this, msg, "onlyshow");
    }

    @SuppressLint("StaticFieldLeak")
    private class Login_Asyntask extends AsyncTask<Void, Void, String> {
        private String sReturn;
        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled and stays over the screen until onPostExecute
            // dismisses it.
            Dialog = new ProgressDialog(LoginActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Loading...");
            Dialog.setCancelable(false);
            Dialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // The namespace, method name, URL and SOAP action all come from string resources, so
            // the endpoint is changed there.
            SoapObject Request = new SoapObject(getApplicationContext().getResources()
                    .getString(R.string.NAMESPACE), getApplicationContext().getResources()
                    .getString(R.string.METHOD_NAME_Login_Assessor));
            Request.addPropertyIfValue("emp_id", OfficeID);
            Request.addPropertyIfValue("emp_password", strPIN);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            MarshalBase64 mb = new MarshalBase64();
            mb.register(envelope);
            // dotNet tells ksoap2 to serialize the request in the form .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);

            HttpTransportSE httpTransport = new HttpTransportSE(getApplicationContext().getResources()
                    .getString(R.string.URL));
            try {
                httpTransport.call(getApplicationContext().getResources()
                        .getString(R.string.SOAP_ACTION_Login_Assessor), envelope);
                // The reply is read as a .NET DataSet: the first property, then its diffgram, then
                // NewDataSet, whose children are the rows. A missing level or a failed cast
                // throws, and the catch returns "0".
                SoapObject Sresult = (SoapObject) envelope.bodyIn;
                if (Sresult.getPropertyCount() == 0) {
                    return "0";
                } else {
                    Sresult = (SoapObject) Sresult.getProperty(0);
                    Sresult = (SoapObject) Sresult.getProperty("diffgram");
                    Sresult = (SoapObject) Sresult.getProperty("NewDataSet");
                    int n = Sresult.getPropertyCount();
                    if (n == 0) {
                        // An empty NewDataSet means no matching account and is reported the same
                        // way as a failed call.
                        return "0";
                    }
                    SharedPreferences.Editor editor = getSharedPreferences(MY_LOGIN_INFO, Context.MODE_PRIVATE).edit();
                    SharedPreferences.Editor editor1 = getSharedPreferences(MY_LOGIN_STATUS, Context.MODE_PRIVATE).edit();
                    // Each row overwrites the fields and the same preference keys, so with several
                    // rows the last row wins. With no rows "0" was returned above.
                    for (int k = 0; k < n; ++k) {
                        SoapObject row = (SoapObject) Sresult.getProperty(k);
                        sFullName = row.getProperty("FullName").toString();
                        sFoID = row.getProperty("LoginID").toString();
                        sUserLabel = row.getProperty("UserLevel").toString();
                        sIsActive = row.getProperty("IsActive").toString();
                        sEmail = row.getProperty("Email").toString();
                        sPhone = row.getProperty("Phone").toString();
                        sUserType = row.getProperty("UserType").toString();
                        sAddress = row.getProperty("Address").toString();

                        //Local Storage for the next start
                        editor.putString("FullName", sFullName);
                        editor.putString("FoID", sFoID);
                        editor.putString("UserLabel", sUserLabel);
                        editor.putString("status", sIsActive);
                        editor.putString("Email", sEmail);
                        editor.putString("Phone", sPhone);
                        editor.putString("UserType", sUserType);
                        editor.putString("Address", sAddress);
                        // apply saves in the background; the menu opened after this login gets the
                        // same values from intent extras, not from the file.
                        editor.apply();

                        // This flag is what makes checkBeforeLogin skip the login screen on the
                        // next launch.
                        editor1.putBoolean("login_status", true);
                        editor1.apply();
                    }
                    return "1";
                }
            } catch
                    (Exception ex) {
                // Network errors, SOAP faults and parsing failures all become "0", so
                // onPostExecute shows the same invalid-credentials message for each.
                return "0";
            }

        }

        protected void onPostExecute(final String success) {
            // Setting Dialog to null marks the task as finished for the check in onDestroy.
            Dialog.dismiss();
            Dialog = null;

            if (success.equals("1")) {
                // These extras differ from the set sent by checkBeforeLogin: here Email, Phone,
                // Address and Designation (taken from UserType) are passed but not status, while
                // the saved-login path passes status and none of those.
                Intent i = new Intent(LoginActivity.this, AssessorMenuActivity.class);
                i.putExtra("FullName", sFullName);
                i.putExtra("FoID", sFoID);
                i.putExtra("UserLabel", sUserLabel);
                i.putExtra("Email", sEmail);
                i.putExtra("Phone", sPhone);
                i.putExtra("Designation", sUserType);
                i.putExtra("Address", sAddress);
                finish();
                startActivity(i);
            } else
                alert.showDialog(LoginActivity.this, "Invalid UserID or password.");
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The last task started by the login button; it stays null until the first click.
     */
    private Login_Asyntask login_asyntask;

    /**
     * A request still running is cancelled and its dialog closed here, so its onPostExecute never
     * works on a window that has gone with the activity.
     */
    @Override
    protected void onDestroy() {
        // onPostExecute sets Dialog to null, so a task that has already finished is skipped here
        // and only a running one is cancelled.
        if (login_asyntask != null && login_asyntask.Dialog != null) {
            login_asyntask.cancel(true);
            login_asyntask.Dialog.dismiss();
        }
        super.onDestroy();
    }
}
