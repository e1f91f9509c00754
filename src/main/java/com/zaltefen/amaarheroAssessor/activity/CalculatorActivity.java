/*
 * Runs a bike loan calculator screen. On each start it fetches the model list from a SOAP service
 * into a spinner. Picking a model sets the price, registration fee and minimum down payment.
 * Entering a down payment and picking a term recomputes the loan and monthly installment through
 * prepareForCalculation and CalculateEMI. The term comes from five preset buttons, a spinner or
 * plus/minus buttons. The apply button appears after a successful calculation and opens a form
 * dialog. Its sendInput callback stores the customer fields and posts them with the current
 * selection in a second SOAP task. The handlers share clickedItem, selected_noofemi,
 * status_reg_insu_show and min_dp_amt.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.adapter.CountryAdapter;
import com.zaltefen.amaarheroAssessor.model.CountryItem;
import com.zaltefen.amaarheroAssessor.model.bikeinfo_model;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements View.OnClickListener for the five preset term buttons and OnInputListener so the
 * apply form dialog can hand its fields back through sendInput.
 */
public class CalculatorActivity extends AppCompatActivity implements View.OnClickListener, CustomAlertDialog_ApplyForm.OnInputListener{
    private static final String TAG = "CalculatorActivity";
    private ImageButton btnBack;
    private TextView txtMRPPrice, txt_RegFees,txt_InsuranceFees,txt_LoanAmount,txt_emi;
    private EditText et_dpAmt;
    private Spinner ddl_noofemi;
    /**
     * Term in months kept as a string and parsed again on every calculation; it starts at "6",
     * which matches the first preset and the first spinner entry. The spinner, the preset buttons
     * and the plus/minus buttons all write it, and the last writer wins.
     */
    private String selected_noofemi="6";
    private Button btn_term_Less,btn_term_increase,btn_term,btn_apply;
    ArrayAdapter<String> dataAdapter;
    List<String> data_noofemi;
    private ProgressBar progressBar;
    /**
     * Null until the model spinner reports a selection. The list always begins with a placeholder
     * whose price is "0", so selecting it makes prepareForCalculation ask for a specific model.
     */
    private bikeinfo_model clickedItem;

    /**
     * Filled by SaveApplyData just before the save task runs. The task sends name, phone, email,
     * details, DP amount and the registration flag from these fields, but reads model, variant and
     * term straight from clickedItem and selected_noofemi.
     */
    String customer_name,customer_phone,customer_email,customer_details,customer_model,customer_dp_amt,cutomer_bike_price,
            customer_bike_regis;

    /**
     * Replaced by a new list on each fetch; the spinner adapter is built from whatever list the
     * fetch produced.
     */
    private ArrayList<bikeinfo_model> bikeinfo_models = new ArrayList<>();

    CustomAlertDialog customAlertDialog;
    CustomAlertDialog_Internet customAlertDialog_internet;

    private LinearLayout reg_insurance_sec;
    private CheckBox  cb_reg_insu;

    private TextView textView;
    private SeekBar seekBar;

    private Button btn_unfocus;
    /**
     * Paired by index with btn_id, so btn[i] is the view for btn_id[i] and maps to the preset term
     * in the matching onClick case.
     */
    private Button[] btn = new Button[5];
    private int[] btn_id = {R.id.btn0,R.id.btn1,R.id.btn2,R.id.btn3,R.id.btn4};
    /**
     * Toggled by the checkbox; while true, the registration and insurance fees are added to the
     * shown price and to the credit amount inside CalculateEMI.
     */
    boolean status_reg_insu_show = false;
    /**
     * Holds 20000 only until a model is selected; after that it is the model's DownPayment value.
     */
    int min_dp_amt = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        // Only wires views and listeners here; the model list is requested later from onStart.
        initWidget();
    }

    private void initWidget() {
        Log.d(TAG, "initWidget: ");

        customAlertDialog = new CustomAlertDialog();
        customAlertDialog_internet = new CustomAlertDialog_Internet();
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_RegFees = findViewById(R.id.txt_RegFees);
        txt_InsuranceFees = findViewById(R.id.txt_InsuranceFees);
        reg_insurance_sec = findViewById(R.id.reg_insurance_sec);
        // Hidden at start so that it agrees with status_reg_insu_show being false.
        reg_insurance_sec.setVisibility(View.GONE);
        cb_reg_insu = findViewById(R.id.cb_reg_insu);
        cb_reg_insu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before branching so a recalculation is only attempted when a down payment
                // has been typed.
                String s_dpamt = et_dpAmt.getText().toString().trim();

                if(clickedItem!=null){
                    if(status_reg_insu_show){
                        reg_insurance_sec.setVisibility(View.GONE);
                        status_reg_insu_show = false;
                        // Hiding the section drops the fees again, showing the bare model price.
                        txtMRPPrice.setText(String.valueOf(clickedItem.getBike_price()));
                        if(!s_dpamt.equalsIgnoreCase("")){
                            prepareForCalculation();
                        }
                    }else{
                        reg_insurance_sec.setVisibility(View.VISIBLE);
                        status_reg_insu_show = true;
                        // Both fee texts must hold plain integers or Integer.valueOf throws.
                        // Example: price 150000, registration 5000 and insurance 3000 show 158000.
                        int total = Integer.valueOf(clickedItem.getBike_price()) + Integer.valueOf(txt_RegFees.getText().toString().trim()) +
                                Integer.valueOf(txt_InsuranceFees.getText().toString().trim());
                        txtMRPPrice.setText(String.valueOf(total));
                        if(!s_dpamt.equalsIgnoreCase("")){
                            prepareForCalculation();
                        }
                    }
                }else{
                    showToast_internet("Bike model list not found. Please check internet connection");
                }
            }
        });

        //Add data
        data_noofemi = new ArrayList<String>();
        // The same five terms as the preset buttons btn0 to btn4.
        data_noofemi.add("6");
        data_noofemi.add("9");
        data_noofemi.add("12");
        data_noofemi.add("18");
        data_noofemi.add("24");
        ddl_noofemi = findViewById(R.id.ddl_noofemi);

        //Create adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_noofemi);
        //Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        //Attaching data adapter to spinner
        ddl_noofemi.setAdapter(dataAdapter);
        //Attaching select listener
        ddl_noofemi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //Get the value from adapterview
                selected_noofemi = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        et_dpAmt = findViewById(R.id.et_dpAmt);
        et_dpAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, deletions included, so each branch must leave the screen
                // consistent for the current text.
                if(!et_dpAmt.getText().toString().trim().equalsIgnoreCase("")){
                    if(clickedItem != null){
                        // A value outside the int range makes Integer.valueOf throw, and the
                        // watcher does not catch it.
                        int dpamt = Integer.valueOf(et_dpAmt.getText().toString().trim());
                        if(Integer.valueOf(clickedItem.getBike_price())>0){
                            // This loan uses the bare price without fees; when the checkbox is on,
                            // CalculateEMI later overwrites it with the fee-inclusive loan.
                            int loanamt = Integer.valueOf(clickedItem.getBike_price())-dpamt;
                            txt_LoanAmount.setText(String.valueOf(loanamt));
                            String s_dpamt = et_dpAmt.getText().toString().trim();
                            // Example: with a minimum of 20000, a DP of 15000 hides the apply
                            // button and zeroes loan and EMI, while 20000 or more triggers a full
                            // recalculation.
                            if(Integer.valueOf(s_dpamt) >= min_dp_amt){
                                if(Integer.valueOf(selected_noofemi)>0 && Integer.valueOf(clickedItem.getBike_price())>=0 &&
                                        !s_dpamt.equalsIgnoreCase("")){
                                    prepareForCalculation();
                                }
                            }else{
                                btn_apply.setVisibility(View.GONE);
                                valueReset();
                            }
                        }else{
                            Log.d(TAG, "onTextChanged: ");
                        }
                    }else{
                        btn_apply.setVisibility(View.GONE);
                        showToast_internet("Bike model list not found. Please check internet connection");
                    }
                }else{
                    Log.d(TAG, "onTextChanged: Delete all the dp amount");
                    btn_apply.setVisibility(View.GONE);
                    // Clearing the field zeroes the EMI and shows the whole bare price as the
                    // loan.
                    txt_emi.setText("0");
                    if(clickedItem != null){
                        txt_LoanAmount.setText(clickedItem.getBike_price());
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txt_emi = findViewById(R.id.txt_emi);
        txtMRPPrice = findViewById(R.id.txtMRPPrice);
        txt_LoanAmount = findViewById(R.id.txt_LoanAmount);
        btn_term_Less = findViewById(R.id.btn_term_Less);
        btn_term = findViewById(R.id.btn_term);
        btn_term_increase = findViewById(R.id.btn_term_increase);

        btn_term_Less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedItem != null){
                    // Steps the text of btn_term by one within 6 to 18 and copies it into
                    // selected_noofemi. Preset buttons don't update btn_term, so stepping always
                    // starts from btn_term's own text. Example: at 18, pressing increase only
                    // shows a message.
                    if (Integer.parseInt(btn_term.getText().toString().trim()) <=6 ) {
                        showToast("No of month should be minimum 6");
                    } else {
                        String minus = String.valueOf(Integer.parseInt(btn_term.getText().toString().trim()) - 1);
                        btn_term.setText(minus);
                        Log.d(TAG, "month: "+btn_term.getText().toString().trim());
                        selected_noofemi = btn_term.getText().toString().trim();
                        prepareForCalculation();
                    }
                }else{
                    btn_apply.setVisibility(View.GONE);
                    showToast_internet("Bike model list not found. Please check internet connection");
                }

            }
        });
        btn_term_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedItem!=null){
                    if(Integer.parseInt(btn_term.getText().toString().trim())>=18 ){
                        showToast("No of months should be maximum 18");
                    }else{
                        String add = String.valueOf(Integer.parseInt(btn_term.getText().toString().trim()) + 1);
                        btn_term.setText(add);
                        Log.d(TAG, "month: "+btn_term.getText().toString().trim());
                        selected_noofemi = btn_term.getText().toString().trim();
                        prepareForCalculation();
                    }
                }else{
                    btn_apply.setVisibility(View.GONE);
                    showToast_internet("Bike model list not found. Please check internet connection");
                }
            }
        });

        btn_apply = findViewById(R.id.btn_apply);
        // Stays hidden until CalculateEMI accepts a down payment not above the credit price.
        btn_apply.setVisibility(View.GONE);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //logic for dialog visibility
                openDialog();
            }
        });

        // Each preset starts grey and routes its clicks to this activity's onClick(View).
        for(int i =0;i<btn.length;i++){
            btn[i] = findViewById(btn_id[i]);
            btn[i].setBackgroundColor(Color.rgb(207, 207, 207));
            btn[i].setOnClickListener(this);
        }
        // Gives setFocus a non-null previous button for the first preset press.
        btn_unfocus = btn[0];

        // Attaches only the selection listener; the adapter is set when the model fetch finishes.
        NewSpinner();
    }
    /**
     * Dereferences clickedItem, so it relies on a model having been selected. An AsyncTask
     * instance can execute only once, so a new one is created per save and kept for onDestroy.
     */
    private void SaveApplyData(String name,String phone,String email,String details){
        customer_name = name;
        customer_phone = phone;
        customer_email = email;
        customer_details = details;
        customer_model = clickedItem.getBike_id();
        customer_dp_amt = et_dpAmt.getText().toString().trim();
        cutomer_bike_price = txtMRPPrice.getText().toString().trim();
        customer_bike_regis = (status_reg_insu_show)?"1":"0";
        saveCustomerCalculatorData = new SaveCustomerCalculatorData();
        saveCustomerCalculatorData.execute();
    }

    private void SeekBar(){
        textView = findViewById(R.id.textView);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress_value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress_value = progress;
                textView.setText("Covered : " + progress + " / " + seekBar.getMax());
                Toast.makeText(CalculatorActivity.this, "SeekBar in progress", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Toast.makeText(CalculatorActivity.this, "SeekBar in StartTracking", Toast.LENGTH_LONG).show();

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textView.setText("Covered : " + progress_value + " / " + seekBar.getMax());
                Toast.makeText(CalculatorActivity.this, "SeekBar in StopTracking", Toast.LENGTH_LONG).show();
            }
        });
    }

    Spinner spinnerModels;
    private CountryAdapter mAdapter;
    private ArrayList<CountryItem> mCountryList;

    /**
     * Called from onStart, so every return to the screen refetches and replaces the spinner
     * adapter; when offline it only shows the network dialog.
     */
    private void loadSpinnerData() {
        Log.d(TAG, "loadSpinnerData: ");
        if(isNetworkOnline()){
            getAllBikeList = new GetAllBikeList();
            getAllBikeList.execute();
        }else{
            showToast_internet("Please turn on internet connection to continue.");
        }
    }

    private void NewSpinner(){
        spinnerModels = findViewById(R.id.spinner_countries);
        spinnerModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are bikeinfo_model objects, so the cast matches what
                // GetAllBikeList puts into CountryAdapter.
                clickedItem = (bikeinfo_model)parent.getItemAtPosition(position);
                clickedItem.getBike_name();
                txtMRPPrice.setText(clickedItem.getBike_price());
                txt_RegFees.setText(clickedItem.getBike_RegFees());
                if(status_reg_insu_show){
                    // Uses the model's own registration fee together with the insurance text
                    // already on screen.
                    txtMRPPrice.setText(String.valueOf(Integer.valueOf(clickedItem.getBike_price()) + Integer.valueOf(clickedItem.getBike_RegFees()) +
                            Integer.valueOf(txt_InsuranceFees.getText().toString().trim())));
                }
                et_dpAmt.setHint(String.valueOf(clickedItem.getDownPayment()));
                String s_dpamt = et_dpAmt.getText().toString().trim();
                // A model's DownPayment becomes the new minimum; the placeholder's "0" sets it to
                // 0.
                min_dp_amt = Integer.parseInt(clickedItem.getDownPayment());
                if(!s_dpamt.equalsIgnoreCase("")){
                    prepareForCalculation();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    private void setInputToTextView(){

    }

    private void valueReset(){
        txt_LoanAmount.setText("0");
        txt_emi.setText("0");
    }
    /**
     * Checks DP, model price, term and minimum DP in that order, stopping at the first failure. On
     * success it truncates CalculateEMI's double to int. It dereferences clickedItem, so callers
     * check for null first. Example without fees: price 100000, DP 20000 and 12 months give a loan
     * of 80000, 80000/12 = 6666 plus 1600, so 8266.
     */
    private void prepareForCalculation(){
        Log.d(TAG, "prepareForCalculation: ");
        String s_dpamt = et_dpAmt.getText().toString().trim();
        if(s_dpamt.equalsIgnoreCase("")){
            btn_apply.setVisibility(View.GONE);
            showToast("Please input DP Amount");
            valueReset();
        }else{
            // The placeholder entry's price of 0 lands here.
            if(Integer.valueOf(clickedItem.getBike_price())<=0){
                btn_apply.setVisibility(View.GONE);
                showToast("Please select Specific model first.");
                valueReset();
            }else{
                if(Integer.valueOf(selected_noofemi)<0){
                    btn_apply.setVisibility(View.GONE);
                    showToast("Please select term.");
                }else{
                    // Below the minimum, only the button is hidden and a message shown; the
                    // previously shown EMI and loan stay.
                    if(Integer.valueOf(s_dpamt) >= min_dp_amt){
                        int emi_amt = (int)CalculateEMI(clickedItem.getBike_price(),s_dpamt,selected_noofemi);
                        txt_emi.setText(String.valueOf(emi_amt));
                    }else{
                        btn_apply.setVisibility(View.GONE);
                        showToast("Minimum DP should be "+min_dp_amt);
                    }
                }
            }
        }
    }

    /* EMI = (Loan / No. EMI, whole number) + Loan * 2%, where Loan = Credit Price - DP */
    private double CalculateEMI(String CreditAmt,String DPamt,String NoEMI){
        String msg = "Credit Price: "+CreditAmt+", DP Amount: "+DPamt+", No of EMI: "+NoEMI;
        Log.d(TAG, "CalculateEMI: ");

        // Includes the fees when the checkbox is on, so the loan here can be larger than the bare
        // loan set by the DP watcher.
        Integer t_CreditAmt = Integer.valueOf(CreditAmt);
        if(status_reg_insu_show){
            t_CreditAmt = t_CreditAmt + Integer.valueOf(txt_RegFees.getText().toString().trim()) + Integer.valueOf(txt_InsuranceFees.getText().toString().trim());
        }
        Integer t_DPAmt = Integer.valueOf(DPamt);
        Integer t_NoEMI = Integer.valueOf(NoEMI);

        double translan=0;
        double t_emi=0;

        // If the DP exceeds the credit price, this returns 0, hides the apply button and leaves
        // the loan text as it was. A DP equal to the price gives a loan and EMI of 0 and still
        // shows the apply button.
        if(t_DPAmt>t_CreditAmt){
            btn_apply.setVisibility(View.GONE);
            showToast("DP amount should not be greater than Bike price");
        }else{
            Integer loan_amt = t_CreditAmt - t_DPAmt;
            // Integer division drops the remainder, e.g. 80000/12 gives 6666.
            Integer emi_amt = loan_amt / t_NoEMI;

            // The 2% charge is on the whole loan and is added to each installment without being
            // divided by the term.
            translan = Double.valueOf(loan_amt) * 0.02;
            t_emi = emi_amt + translan;

            msg = msg +", EMI Amount: "+t_emi;
            Log.d(TAG, "CalculateEMI: "+msg);

            // Overwrites the loan shown by the DP watcher with this possibly fee-inclusive value.
            txt_LoanAmount.setText(String.valueOf(loan_amt));
            btn_apply.setVisibility(View.VISIBLE);
        }

        return t_emi;
    }

    /**
     * Shows a CustomAlertDialog with the "onlyShow" mode string rather than an Android Toast.
     */
    public void showToast(String msg){
        customAlertDialog.showDialog(CalculatorActivity.this,msg,"onlyShow");
    }

    public void showToast_internet(String msg){
        customAlertDialog_internet.showDialog(CalculatorActivity.this,msg,"network");
    }

    /**
     * Returns true only when there is an active network that is connected or connecting; a null
     * NetworkInfo means no active network.
     */
    public boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onClick(View v) {
        // Every preset click ends here until a model exists, so prepareForCalculation is never
        // reached with a null clickedItem from this path.
        if(clickedItem == null){
            btn_apply.setVisibility(View.GONE);
            showToast_internet("Bike model list not found. Please check internet connection");
            return;
        }
        // Each case highlights its button, sets the matching term from data_noofemi and
        // recalculates.
        switch(v.getId()){
            case R.id.btn0:
                setFocus(btn_unfocus,btn[0]);
                selected_noofemi = "6";
                prepareForCalculation();
                break;
            case R.id.btn1:
                setFocus(btn_unfocus,btn[1]);
                selected_noofemi = "9";
                prepareForCalculation();
                break;
            case R.id.btn2:
                setFocus(btn_unfocus,btn[2]);
                selected_noofemi = "12";
                prepareForCalculation();
                break;
            case R.id.btn3:
                setFocus(btn_unfocus,btn[3]);
                selected_noofemi = "18";
                prepareForCalculation();
                break;
            case R.id.btn4:
                setFocus(btn_unfocus,btn[4]);
                selected_noofemi = "24";
                prepareForCalculation();
                break;
        }
    }

    /**
     * Gives the previous button grey with dark text and the current one red with white text, then
     * remembers the current one for the next call.
     */
    private void setFocus(Button lastFocus,Button currFocus){
        lastFocus.setTextColor(Color.rgb(49, 50, 51));
        lastFocus.setBackgroundColor(Color.rgb(207, 207, 207));
        currFocus.setTextColor(Color.rgb(255, 255, 255));
        currFocus.setBackgroundColor(Color.rgb(211, 47, 47));
        btn_unfocus = currFocus;
    }

    /**
     * The form fragment reports back through sendInput, which starts the save.
     */
    public void openDialog(){
        CustomAlertDialog_ApplyForm fragment = new CustomAlertDialog_ApplyForm();
        fragment.show(getSupportFragmentManager(), "apply form");
    }

    @Override
    public void sendInput(String customer_name, String customer_phone, String customer_email, String customer_address) {
        Log.d(TAG, "sendInput: "+customer_name+","+customer_phone+","+customer_email
        +","+customer_address);
        SaveApplyData(customer_name, customer_phone, customer_email, customer_address);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the model fetch on every start, including returns from other screens.
        loadSpinnerData();
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog on the UI thread. doInBackground calls
     * the model list method and parses the rows. onPostExecute closes the dialog and reports any
     * failure. Success is returned as "1" and failure as "0".
     */
    private class GetAllBikeList extends AsyncTask<Void, Void, String> {
        private String sReturn;
        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(CalculatorActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Loading...");
            Dialog.setCancelable(false);//Blocks the UI
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            SoapObject rpc = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE), getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetAllModelList));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER110);
            new MarshalBase64().register(envelope); //serialization
            // Puts ksoap2's envelope into .NET compatibility mode before the request object is
            // attached.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);

            HttpTransportSE httpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));
            try {
                //Web method call
                httpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetAllModelList), envelope);
                // A fault or unexpected body makes this cast or the later lookups throw, which the
                // catch turns into "0".
                SoapObject responseBody = (SoapObject) envelope.bodyIn;

                // An empty body returns "0" before the list or adapter is touched.
                if (responseBody.getPropertyCount() == 0) {
                    return "0";
                }
                SoapObject result = (SoapObject) responseBody.getProperty(0);
                // Walks result, then diffgram, then NewDataSet; each child of NewDataSet is one
                // model row.
                SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

                int noTb = newDataSet.getPropertyCount();

                //Declare array list
                bikeinfo_models = new ArrayList<>();
                for (int i = 0; i < noTb; i++) {
                    SoapObject data = (SoapObject) newDataSet.getProperty(i);
                    // The placeholder is added just before the first row, so an empty NewDataSet
                    // yields an empty list without it.
                    if(i==0){
                        bikeinfo_models.add(
                                new bikeinfo_model("-1","-Select Model-","No Model Selected",
                                "0","0","0","0",
                                        R.drawable.icon_product));
                    }
                    String id = data.getProperty("ID").toString();//ID
                    String name = data.getProperty("Name").toString();
                    // The third constructor argument is filled with Name as well.
                    String bruch = data.getProperty("Name").toString();
                    String variant = data.getProperty("VariantID").toString();
                    String price = data.getProperty("MRP").toString();
                    String dp = data.getProperty("DownPayment").toString();
                    String reg_fees = data.getProperty("RegFees").toString();

                    //add in to array list
                    bikeinfo_models.add(
                            new bikeinfo_model(id, name, bruch,variant,price,dp,reg_fees, R.drawable.icon_product)
                    );
                }

                // Views may only be changed on the UI thread. Setting the adapter makes the
                // spinner select position 0, the placeholder, which resets clickedItem and the
                // price.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        mAdapter = new CountryAdapter(CalculatorActivity.this, bikeinfo_models);
                        spinnerModels.setAdapter(mAdapter);
                    }
                });
                sReturn = "1";
            } catch (Exception ex) {
                // Any exception, network or parsing, becomes "0", and onPostExecute then shows the
                // network dialog.
                sReturn = "0";
            }
            return sReturn;
        }//end of doInBackground

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before it is nulled, so onDestroy's null check skips a task that has
            // already finished.
            Dialog.dismiss();
            Dialog = null;
            if(!result.equalsIgnoreCase("1")){
                showToast_internet("Bike model list not found. Please check internet connection");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveCustomerCalculatorData extends AsyncTask<Void, Void, String> {
        private String sReturn;
        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(CalculatorActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);//Blocks the UI
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            //Supply necessary argument via property list
            SoapObject rpc = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE), getApplicationContext().getResources().getString(R.string.METHOD_NAME_SaveWebQuatationInquaryData));

            rpc.addPropertyIfValue("customer_name", customer_name);
            rpc.addPropertyIfValue("customer_phone", customer_phone);
            rpc.addPropertyIfValue("customer_email", customer_email);
            rpc.addPropertyIfValue("customer_details", customer_details);
            rpc.addPropertyIfValue("ModelId", clickedItem.getBike_id());
            rpc.addPropertyIfValue("VariantId", clickedItem.getVariantID());
            rpc.addPropertyIfValue("customer_dp_amt", customer_dp_amt);
            rpc.addPropertyIfValue("MIAmount", "12000");
            rpc.addPropertyIfValue("NoOfMonth", selected_noofemi);
            rpc.addPropertyIfValue("customer_bike_regis", customer_bike_regis);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER110);
            new MarshalBase64().register(envelope); //serialization
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);

            HttpTransportSE httpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));

            try {
                httpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_SaveWebQuatationInquaryData), envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;

                // An empty response counts as a failed save.
                if (responseBody.getPropertyCount() == 0) {
                    return "0";
                }

                SoapObject result = (SoapObject) responseBody.getProperty(0);
                SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

                int noTb = newDataSet.getPropertyCount();

                bikeinfo_models = new ArrayList<>();
                for (int i = 0; i < noTb; i++) {
                    SoapObject data = (SoapObject) newDataSet.getProperty(i);
                }

                // Counts as saved once the response has been walked down to NewDataSet without an
                // exception.
                sReturn = "1";
            } catch (Exception ex) {
                sReturn = "0";
            }
            return sReturn;
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            Dialog = null;
            // Both outcomes are reported through the plain alert dialog, not the network dialog.
            if(result.equalsIgnoreCase("1")){
                showToast("Thanks, we will contact you shortly.");
            }
            else{
                showToast("Data save failed.");
            }
        }
    }

    /**
     * Kept as fields so onDestroy can reach a task that is still running.
     */
    private GetAllBikeList getAllBikeList;
    private SaveCustomerCalculatorData saveCustomerCalculatorData;

    /**
     * A request still running is cancelled and its dialog closed here, so its onPostExecute never
     * works on a window that has gone with the activity.
     */
    @Override
    protected void onDestroy() {
        if(getAllBikeList!=null && getAllBikeList.Dialog!=null){
            getAllBikeList.cancel(true);
            getAllBikeList.Dialog.dismiss();
        }
        if(saveCustomerCalculatorData!=null && saveCustomerCalculatorData.Dialog!=null){
            saveCustomerCalculatorData.cancel(true);
            saveCustomerCalculatorData.Dialog.dismiss();
        }
        super.onDestroy();
    }
}
