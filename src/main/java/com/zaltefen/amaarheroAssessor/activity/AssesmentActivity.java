/*
 * Runs a credit assessment of one buyer against a SOAP web service, one screen at a time. On
 * creation it reads the office ID from the intent and fetches the inspector ID. A buyer-code
 * search then looks up the customer with that ID, and a customer not yet assessed starts the
 * questions at counter 1. Each question is fetched by counter, drawn as a generated radio group,
 * and its chosen option is saved before counter advances and the next fetch runs; past step 15 the
 * income and expense form replaces the questions. The four AsyncTask classes share the activity's
 * fields (counter, QID, option lists, inspector ID), and each shows a non-cancelable progress
 * dialog while it runs.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.amaarheroAssessor.R;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AssesmentActivity extends AppCompatActivity {

    private static final String TAG = "AssesmentActivity";

    /**
     * btn_section_top is the row shown while radio questions are on screen, and btn_section_submit
     * is the row shown with the income form. The next handler and loadNextQus toggle them so that
     * only one is visible at a time.
     */
    LinearLayout btn_section_top, btn_section_submit;
    Button btn_back, btn_next, btn_submit;
    CustomAlertDialog customAlertDialog;

    /**
     * Ques and Ans_ID hold the question text and the previously saved answer ID from the latest
     * question fetch. OptionID holds the answer that the save task sends.
     */
    String sFullName, sUserLabel, sUserType, sDealerID, sFoID, Ans_ID, Ques, OptionID;
    /**
     * Taken from the "FoID" extra and sent as LoginID when the inspector ID is fetched.
     */
    String OfficeID = "";
    /**
     * Set by GetInstectorID and sent as InsID in the customer lookup. That lookup therefore
     * depends on the inspector fetch having finished first.
     */
    String InstectorID;
    private ImageButton btnBack;
    /**
     * Parallel lists: index j of mOptions is the label for the option ID at index j of mOptionID.
     * Each question fetch replaces both lists.
     */
    private ArrayList<String> mOptions = new ArrayList<String>();
    private ArrayList<String> mOptionID = new ArrayList<String>();

    TextView txtTotMonExp, txt_buyer_info;
    EditText et_buyer_coder, et_dbt_age, et_monthly_rate, et_monthly_expense, et_loan_inst, et_utility_expense, et_total_income, et_income_spent;
    Button btn_buyerSearch;

    /**
     * 1-based step number. Steps 1 to 15 are radio questions sent as QID, and step 16 is the
     * income form. A save raises it to at most 16, and back lowers it to no less than 1.
     */
    int counter = 1;
    /**
     * Set to the server's isSubmitted value; "1" means the customer's assessment is already done.
     */
    private String isSubmitted = "";
    private LinearLayout parentLayout;

    /**
     * Overwritten both by the question fetch (with the row's QID) and by saveAns (with the
     * counter). The save task sends whichever value is current.
     */
    String QID = "";
    RadioGroup radioGroup;
    /**
     * Parsed from Option_num of the last fetched row. createRadioButtons draws this many buttons
     * by index, so it cannot exceed the size of mOptions without get throwing.
     */
    int total_options;
    Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assesment);
        // The extras are read before the inspector fetch starts, because that fetch sends
        // OfficeID.
        getParams_2();
        initWidget();

        getInstectorID = new GetInstectorID();
        getInstectorID.execute();
    }

    private void getParams_2() {
        Log.d(TAG, "getParams: ");
        //Fetch param value
        Bundle bdl = getIntent().getExtras();
        // Without extras the fields keep their defaults: OfficeID stays "" and the others stay
        // null.
        if (bdl != null) {
            sFullName = bdl.getString("FullName");
            OfficeID = bdl.getString("FoID");
            sUserLabel = bdl.getString("UserLabel");
        }
    }

    private void initWidget() {
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customAlertDialog = new CustomAlertDialog();
        btn_section_top = findViewById(R.id.btn_section_top);
        // The navigation row stays hidden until a customer lookup succeeds.
        btn_section_top.setVisibility(View.GONE);

        btn_section_submit = findViewById(R.id.btn_section_submit);

        txt_buyer_info = findViewById(R.id.txt_buyer_info);

        et_buyer_coder = findViewById(R.id.et_buyer_coder);
        btn_buyerSearch = findViewById(R.id.btn_buyerSearch);
        btn_buyerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AssesmentActivity.this);
                // Each search makes a fresh task, because an AsyncTask instance can execute only
                // once. The field keeps a reference so onDestroy can cancel it.
                getCustomerInfoForAssessment = new GetCustomerInfoForAssessment();
                getCustomerInfoForAssessment.execute();
            }
        });

        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "=====================");
                Log.d(TAG, "Ques: " + counter + ", Ans: " + radioGroup.getCheckedRadioButtonId());

                // A radio question is on screen here, so its chosen answer is saved; with none
                // chosen the user is asked for one. The next question loads only when the save
                // succeeds (see SaveAssesmentAns_Asyn). radioGroup exists only after
                // createRadioButtons has run, and the top buttons are only made visible once a
                // customer has been found.
                if (counter <= 15) { //Show Radio Questions
                    btn_section_submit.setVisibility(View.GONE);
                    btn_section_top.setVisibility(View.VISIBLE);
                    radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked. Otherwise it
                    // returns the button's view ID, which createRadioButtons set to the server
                    // option ID. For example, checking option 42 on step 3 calls saveAns(3, 42).
                    if (radioGroup.getCheckedRadioButtonId() == -1) {
                        customAlertDialog.showDialog(AssesmentActivity.this, "Please select an answer.", "show_msg");
                    } else {
                        saveAns(counter, radioGroup.getCheckedRadioButtonId());
                    }
                } else {
                    // Past step 15 the form is redrawn directly, with no save step.
                    loadNextQus();
                }

            }
        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going back from step 16 refetches question 15, and its returned Ans_ID
                // pre-checks the answer saved earlier. At step 1 the counter stays put and
                // question 1 is fetched again.
                if (counter > 1) {
                    counter--;
                }

                getCreditAssesmentQuestions = new GetCreditAssesmentQuestions();
                getCreditAssesmentQuestions.execute();
            }
        });

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields exist only after loadNextQus has inflated layout_qus. The handler
                // reads them as trimmed strings along with the spinner's YES/NO text.
                String sdbt_age = et_dbt_age.getText().toString().trim();
                String smonthly_rate = et_monthly_rate.getText().toString().trim();
                String smonthly_expense = et_monthly_expense.getText().toString().trim();
                String sloan_inst = et_loan_inst.getText().toString().trim();
                String sutility_expense = et_utility_expense.getText().toString().trim();
                String stotal_income = et_total_income.getText().toString().trim();
                String sincome_spent = et_income_spent.getText().toString().trim();
                String income_regular = spinner.getSelectedItem().toString();
            }
        });

        //Programatically gen Radiobtns
        parentLayout = findViewById(R.id.parentLayout);
        // parentLayout is the one container for both the radio questions and the income form. It
        // stays hidden until a customer is found.
        parentLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the question area with the income and expense form from layout_qus. Each call
     * rebinds the form's field references to the newly inflated views, so earlier entries are not
     * carried over.
     */
    public void loadNextQus() {
        // The old content is cleared first so the form does not stack under a radio question.
        parentLayout.removeAllViews();

        // The view is inflated without attaching to parentLayout, so that addView below adds it
        // only once.
        View v = LayoutInflater.from(AssesmentActivity.this).inflate(R.layout.layout_qus, parentLayout, false);

        et_dbt_age = v.findViewById(R.id.et_dbt_age);
        et_monthly_rate = v.findViewById(R.id.et_monthly_rate);

        et_monthly_expense = v.findViewById(R.id.et_monthly_expense);
        et_monthly_expense.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Because this runs in beforeTextChanged, calTotExpense fires before each edit to
                // the field is applied.
                calTotExpense();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_loan_inst = v.findViewById(R.id.et_loan_inst);

        et_utility_expense = v.findViewById(R.id.et_utility_expense);
        et_utility_expense.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                calTotExpense();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_total_income = v.findViewById(R.id.et_total_income);
        et_income_spent = v.findViewById(R.id.et_income_spent);
        txtTotMonExp = v.findViewById(R.id.txtTotMonExp);

        // The spinner offers two fixed choices, and the submit handler reads the selected text.
        String[] items = new String[]{"YES", "NO"};
        spinner = v.findViewById(R.id.simpleSpinner);
        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        spAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(spAdapter);

        parentLayout.addView(v);
        // The submit row replaces the navigation row while the form is shown.
        btn_section_submit.setVisibility(View.VISIBLE);
        btn_section_top.setVisibility(View.GONE);
    }

    /**
     * Shows a short toast and is invoked before every edit to the monthly and utility expense
     * fields.
     */
    public void calTotExpense() {
        Toast.makeText(AssesmentActivity.this, "call", Toast.LENGTH_SHORT).show();
    }

    /**
     * The parameters shadow the fields of the same names, hence the this. prefix. Both values are
     * stored as strings because the save task reads them from fields in doInBackground.
     */
    public void saveAns(int QID, int Ans_ID) {
        this.QID = String.valueOf(QID);
        this.OptionID = String.valueOf(Ans_ID);
        //Insert Q&A
        saveAssesmentAns_Asyn = new SaveAssesmentAns_Asyn();
        saveAssesmentAns_Asyn.execute();
    }

    /**
     * Rebuilds the question area from Ques, mOptions and mOptionID as left by the last question
     * fetch. The outer loop runs exactly once, adding one bold title and one radio group.
     */
    private void createRadioButtons() {
        parentLayout.removeAllViews();

        for (int i = 0; i < 1; i++) {
            TextView textView = new TextView(getApplicationContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(Ques);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            // This works because LinearLayout.LayoutParams extends MarginLayoutParams. The values
            // are pixels, leaving 50 below the question.
            setMargins(textView, 5, 5, 5, 50);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
            parentLayout.addView(textView);

            //RadioGroup Generate
            radioGroup = new RadioGroup(getApplicationContext());
            radioGroup.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            parentLayout.addView(radioGroup);

            for (int j = 0; j < total_options; j++) {
                //Radio Button generate
                RadioButton radioButton = new RadioButton(getApplicationContext());
                radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                radioButton.setText(mOptions.get(j));
                // The option ID becomes the view ID, which is how the next handler recovers the
                // answer. A non-numeric option ID makes Integer.valueOf throw.
                radioButton.setId(Integer.valueOf(mOptionID.get(j)));
                radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
                radioButton.setButtonDrawable(R.drawable.custome_box);
                radioButton.setPadding(20, 0, 0, 20);
                // The option matching the previously saved Ans_ID is pre-checked by a
                // case-insensitive string comparison, so revisiting a question shows the earlier
                // answer.
                if (mOptionID.get(j).equalsIgnoreCase(Ans_ID)) {
                    radioButton.setChecked(true);
                }

                radioButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                radioGroup.addView(radioButton);
            }
        }
    }

    /**
     * Changes margins only when the view's params support them; any other view is left unchanged.
     * requestLayout applies the new margins.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    //Hide keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // The flag value 0 hides the keyboard without extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //Get Credit Assessment Questions and options
    private class GetCreditAssesmentQuestions extends AsyncTask<Void, Void, String> {
        /**
         * The dialog is non-null only while the task runs; onDestroy relies on that.
         */
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(AssesmentActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            SoapObject request = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetCreditAssesmentQuestions));

            String buyer_coder = et_buyer_coder.getText().toString().trim();
            // The request sends the int counter as QID, not the QID string field.
            request.addPropertyIfValue("QID", counter);
            request.addPropertyIfValue("BuyerCode", buyer_coder);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope);
            // dotNet is set because the service is .NET style. MarshalBase64 lets the envelope
            // carry base64 binary values.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));
            try {
                androidHttpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetCreditAssesmentQuestions), envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                // An empty response body counts as a failure, "0".
                if (responseBody.getPropertyCount() == 0) {
                    return "0";
                } else {
                    // The reply is a DataSet: first property, then diffgram, then NewDataSet,
                    // whose children are rows. A failed cast or a missing property throws into the
                    // catch, which returns "0".
                    SoapObject result = (SoapObject) responseBody.getProperty(0);
                    SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                    SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

                    String OptionID = "", Options = "", opt_num = "";
                    // New lists are created rather than cleared, so the previous question's
                    // options never mix in.
                    mOptions = new ArrayList<String>();
                    mOptionID = new ArrayList<String>();

                    // Every row repeats QID, Ques and Ans_ID, so the last row's values remain. For
                    // example, three rows add three entries to each list.
                    for (int i = 0, n = NewDataSet.getPropertyCount(); i < n; i++) {
                        SoapObject row = (SoapObject) NewDataSet.getProperty(i);
                        QID = row.getProperty("QID").toString();
                        Ques = row.getProperty("Ques").toString();
                        String Weightage = row.getProperty("Weightage").toString();
                        opt_num = row.getProperty("Option_num").toString();
                        Ans_ID = row.getProperty("Ans_ID").toString();
                        OptionID = row.getProperty("OptionID").toString();
                        Options = row.getProperty("Options").toString();
                        String Optionweight = row.getProperty("Optionweight").toString();

                        mOptionID.add(OptionID);
                        mOptions.add(Options);

                        Log.d(TAG, "doInBackground: ");
                    }
                    // With no rows opt_num stays empty, and parsing it throws; the catch then
                    // returns "0", which hides the question.
                    total_options = Integer.valueOf(opt_num);

                    return "1";

                }
            } catch (Exception ex) {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            // Nulling the dialog marks the task as finished, so onDestroy skips it.
            Dialog = null;

            // Steps 1 to 15 are radio questions served one at a time by QID. Step 16 swaps in the
            // income and expense form. A failed fetch hides the question, as a failed lookup does.
            if (counter <= 15 && !result.equalsIgnoreCase("1")) {
                btn_section_top.setVisibility(View.GONE);
                parentLayout.setVisibility(View.GONE);
                customAlertDialog.showDialog(AssesmentActivity.this, "Question not found. Try again later.", "show_msg");
            } else if (counter <= 15){
                createRadioButtons();
            }else {
                // Counter 16 reaches this branch whatever the result, and the form is drawn.
                loadNextQus();
            }
        }
    }

    //Get Instector ID
    private class GetInstectorID extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(AssesmentActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            SoapObject request = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetInstectorID));

            request.addPropertyIfValue("LoginID", OfficeID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));
            try {
                androidHttpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetInstectorID), envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;

                if (responseBody.getPropertyCount() == 0) {
                    return "0";
                } else {
                    SoapObject result = (SoapObject) responseBody.getProperty(0);
                    SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                    SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");


                    // With several rows the last row's ID wins. With none, InstectorID keeps its
                    // previous value.
                    for (int i = 0, n = NewDataSet.getPropertyCount(); i < n; i++) {
                        SoapObject row = (SoapObject) NewDataSet.getProperty(i);

                        //Binding Data
                        InstectorID = row.getProperty("ID").toString();
                    }

                    return "1";

                }
            } catch (Exception ex) {
                return "0";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            Dialog = null;

            // The result is only logged. A failure shows no message and leaves InstectorID as it
            // was.
            if (result.equalsIgnoreCase("1")) {
                Log.d(TAG, "onPostExecute: Data found");
            }
        }
    }

    //Get Customer Info
    private class GetCustomerInfoForAssessment extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(AssesmentActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            SoapObject request = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetCustomerInfoForAssessment));

            String sCustCode = et_buyer_coder.getText().toString().trim();
            request.addPropertyIfValue("CustCode", sCustCode);
            request.addPropertyIfValue("InsID", InstectorID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));
            try {
                androidHttpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetCustomerInfoForAssessment), envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;

                if (responseBody.getPropertyCount() == 0) {
                    return "0";
                } else {
                    SoapObject result = (SoapObject) responseBody.getProperty(0);
                    SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                    SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

                    // The local isSubmitted shadows the field, so the field is written with the
                    // qualified name below.
                    String Name = "", Address = "", Phone = "", isSubmitted = "";

                    for (int i = 0, n = NewDataSet.getPropertyCount(); i < n; i++) {
                        SoapObject row = (SoapObject) NewDataSet.getProperty(i);
                        Name = row.getProperty("Name").toString();
                        Address = row.getProperty("Address").toString();
                        Phone = row.getProperty("Phone").toString();
                        isSubmitted = row.getProperty("isSubmitted").toString();

                        AssesmentActivity.this.isSubmitted = isSubmitted;
                    }

                    // The displayed details come from the last row.
                    final String finalBuyer_info = "Name: " + Name + ", Address: " + Address + ", Phone: " + Phone;

                    // doInBackground runs off the main thread, and views must be changed on it, so
                    // the text is posted there.
                    AssesmentActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            txt_buyer_info.setText(finalBuyer_info);
                        }
                    });


                    return "1";

                }
            } catch (Exception ex) {
                return "0";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            Dialog = null;

            // The completed check runs first. A failed lookup falls to the second branch whatever
            // isSubmitted held from an earlier search.
            if (isSubmitted.equalsIgnoreCase("1") && result.equalsIgnoreCase("1")) { //Has Submitted, 1=Customer exist
                btn_section_top.setVisibility(View.GONE);
                parentLayout.setVisibility(View.GONE);
                //alert
                customAlertDialog.showDialog(AssesmentActivity.this, "Assessment already completed.", "show_msg");
            } else if (!result.equalsIgnoreCase("1")) {
                btn_section_top.setVisibility(View.GONE);
                parentLayout.setVisibility(View.GONE);
                //alert
                customAlertDialog.showDialog(AssesmentActivity.this, "Customer not found. Try again later.", "show_msg");
            } else {
                btn_section_top.setVisibility(View.VISIBLE);
                // A customer who has not submitted yet: the questions start again from the first.
                parentLayout.setVisibility(View.VISIBLE);

                //load 1st question
                counter = 1;
                // A new task is created because an executed AsyncTask cannot run again.
                getCreditAssesmentQuestions = new GetCreditAssesmentQuestions();
                getCreditAssesmentQuestions.execute();
            }
        }
    }

    //Save Assessment ans
    private class SaveAssesmentAns_Asyn extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(AssesmentActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            SoapObject request = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_InsertUpdateCreditAssAnswer));

            String BuyerCode = et_buyer_coder.getText().toString().trim();
            request.addPropertyIfValue("BuyerCode", BuyerCode);
            // QID and OptionID were set by saveAns just before execute.
            request.addPropertyIfValue("QID", QID);
            request.addPropertyIfValue("OptionID", OptionID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));
            try {
                androidHttpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_InsertUpdateCreditAssAnswer), envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;

                if (responseBody.getPropertyCount() == 0) {
                    return "0";
                } else {
                    SoapObject result = (SoapObject) responseBody.getProperty(0);
                    SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                    SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

                    int items_count = NewDataSet.getPropertyCount();


                    // Any DataSet reply counts as saved; its rows are not inspected.
                    return "1";

                }
            } catch (Exception ex) {
                return "0";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            Dialog = null;

            if (result.equalsIgnoreCase("1")) {//Saved
                // Counter is capped at 16. For example, saving question 15 makes it 16, and the
                // following fetch's onPostExecute draws the form. On "0" the counter and the
                // screen stay as they are.
                if (counter < 16) counter++;
                getCreditAssesmentQuestions = new GetCreditAssesmentQuestions();
                getCreditAssesmentQuestions.execute();
            }

        }
    }

    /**
     * The latest task of each kind is kept so that onDestroy can cancel any still running.
     */
    private GetInstectorID getInstectorID;
    private GetCustomerInfoForAssessment getCustomerInfoForAssessment;
    private GetCreditAssesmentQuestions getCreditAssesmentQuestions;
    private SaveAssesmentAns_Asyn saveAssesmentAns_Asyn;

    /**
     * A request still running is cancelled and its dialog closed here, so its onPostExecute never
     * works on a window that has gone with the activity.
     */
    @Override
    protected void onDestroy() {
        // The dialog is non-null only between onPreExecute and onPostExecute, so this test picks
        // tasks that have not finished. A task never started is skipped by the null check.
        if (getInstectorID != null && getInstectorID.Dialog != null) {
            getInstectorID.cancel(true);
            getInstectorID.Dialog.dismiss();
        }
        if (getCustomerInfoForAssessment != null && getCustomerInfoForAssessment.Dialog != null) {
            getCustomerInfoForAssessment.cancel(true);
            getCustomerInfoForAssessment.Dialog.dismiss();
        }
        if (getCreditAssesmentQuestions != null && getCreditAssesmentQuestions.Dialog != null) {
            getCreditAssesmentQuestions.cancel(true);
            getCreditAssesmentQuestions.Dialog.dismiss();
        }
        if (saveAssesmentAns_Asyn != null && saveAssesmentAns_Asyn.Dialog != null) {
            saveAssesmentAns_Asyn.cancel(true);
            saveAssesmentAns_Asyn.Dialog.dismiss();
        }
        super.onDestroy();
    }
}
