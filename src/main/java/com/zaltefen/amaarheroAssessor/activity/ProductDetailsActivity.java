/*
 * Shows one product: a header image and name from the launching intent's extras, an expandable
 * list of specification groups fetched over SOAP, and a background download of 24 gallery images
 * into the local database. onCreate reads the extras first, because the header, the gallery URLs
 * and the bottom sheet's path all depend on them. It then builds the seven group headings and
 * starts the image download. onStart checks connectivity and, when online, runs
 * GetProductSpecification. That task fills the per-group title and value lists on a worker thread
 * and hands them to ExpandableRecyclerViewAdapter on the UI thread. onDestroy cancels a
 * specification task that is still running and closes its progress dialog.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltefen.amaarheroAssessor.DBHelper.DatabaseHelper;
import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.Utils.Utils;
import com.zaltefen.amaarheroAssessor.adapter.ExpandableRecyclerViewAdapter;
import com.zaltefen.amaarheroAssessor.others.ExampleBottomSheetDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProductDetailsActivity extends AppCompatActivity implements ExampleBottomSheetDialog.BottomSheetListener {

    private static final String TAG = "ProductDetailsActivity";
    private ImageButton btnBack;
    ImageView img_product;
    TextView txt_product_name;
    RecyclerView expanderRecyclerView;

    CustomAlertDialog_Internet customAlertDialog_internet;

    /**
     * These are filled from the intent extras in getParams_2. They start as empty strings so that,
     * when the intent carries no extras, SetParams finds them empty and leaves the views alone.
     */
    String ProductID = "";
    String Title = "";
    String Description = "";
    String Price = "";
    String ImgUrl = "";
    String ServerUrl = "";
    String FullViewImageStatus = "";
    String TotalImageCount = "";
    String ImgFolderName = "";

    int Thumbnail = -111;

    /**
     * Each specification group keeps two parallel lists, so the title and value at the same index
     * form one row. doInBackground replaces all fourteen lists with new ones once it reaches the
     * response's NewDataSet.
     */
    ArrayList<String> list_engine_title = new ArrayList<String>();
    ArrayList<String> list_engine_value = new ArrayList<String>();

    ArrayList<String> list_transmission_title = new ArrayList<String>();
    ArrayList<String> list_transmission_value = new ArrayList<String>();

    ArrayList<String> list_suspension_title = new ArrayList<String>();
    ArrayList<String> list_suspension_value = new ArrayList<String>();

    ArrayList<String> list_break_title = new ArrayList<String>();
    ArrayList<String> list_break_value = new ArrayList<String>();

    ArrayList<String> list_wheel_title = new ArrayList<String>();
    ArrayList<String> list_wheel_value = new ArrayList<String>();

    ArrayList<String> list_electrical_title = new ArrayList<String>();
    ArrayList<String> list_electrical_value = new ArrayList<String>();

    ArrayList<String> list_dimention_title = new ArrayList<String>();
    ArrayList<String> list_dimention_value = new ArrayList<String>();

    /**
     * Holds the group headings in display order. The adapter receives this list together with
     * SpecTitleListHolder and SpecValuedListHolder, whose first seven entries are the group lists
     * in this same order.
     */
    ArrayList<String> parentList = new ArrayList<>();
    ArrayList<ArrayList> SpecTitleListHolder = new ArrayList<>();
    ArrayList<ArrayList> SpecValuedListHolder = new ArrayList<>();

    private Button btn_showhide;
    CustomAlertDialog customAlertDialog;

    /**
     * Built by ImageURL and holding exactly 24 URLs, which OpenHttpConnection reads by index 0 to
     * 23.
     */
    ArrayList<String> img_url;

    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        // The helper must exist before downloadFullImageSet, which uses it both before and inside
        // the download task.
        databaseHelper = new DatabaseHelper(this);
        // Extras are read first because ImageURL inside getParams_2, the later SetParams and the
        // bottom sheet all use ServerUrl, ImgFolderName, Title or ImgUrl.
        getParams_2();

        initWidget();

        SetParams();

        // Headings are added once per activity instance, so later onStart fetches of the
        // specification leave them as they are.
        initiateExpander();

        downloadFullImageSet();

    }

    /**
     * DropTableGallary is called on the UI thread before execute, so it runs before any addBitmap
     * of this task. The method needs img_url, which getParams_2 builds only when extras are
     * present.
     */
    private void downloadFullImageSet() {
        Log.d(TAG, "downloadFullImageSet: ");
        databaseHelper.DropTableGallary();
        new OpenHttpConnection().execute();


    }

    /**
     * Fetches the 24 gallery images one after another on a worker thread and stores each decoded
     * bitmap through databaseHelper.addBitmap.
     */
    public class OpenHttpConnection extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {

        }


        /**
         * Works through img_url indexes 0 to 23 in order, opening, reading and disconnecting each
         * connection before the next. The returned value is the bitmap of the 24th URL, or null,
         * and onPostExecute only passes it to the superclass.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            for (int i = 0; i < 24; i++) {
                URL aURL = null;
                try {
                    aURL = new URL(img_url.get(i));
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) aURL.openConnection();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                conn.setDoInput(true);
                try {
                    conn.connect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                InputStream is = null;
                try {
                    is = conn.getInputStream();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // BitmapFactory.decodeStream gives null for data it cannot decode, which the null
                // check below relies on.
                bitmap = BitmapFactory.decodeStream(is);
                conn.disconnect();
                // images are stored under keys 1..24; one that could not be fetched is skipped
                if (bitmap != null) {
                    // The key matches the number in the file name: index 0, which is ".../1.jpg",
                    // is stored under "1", and index 23 under "24".
                    databaseHelper.addBitmap(String.valueOf(i + 1), Utils.getByte(bitmap));
                }

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Appends FolderName, a slash and a number from 1 to 24 with ".jpg" to ServerUrl, with no
     * separator between ServerUrl and FolderName, so ServerUrl must already be set. For example,
     * ServerUrl "S/" and folder "F" give "S/F/1.jpg" through "S/F/24.jpg".
     */
    public void ImageURL(String FolderName) {
        img_url = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            img_url.add(ServerUrl + FolderName + "/" + i + ".jpg");
        }
    }

    /**
     * The task is kept in getProductSpecification so onDestroy can cancel it. A later call
     * replaces the reference, so only the newest task is reachable there.
     */
    private void requestProductSpecification() {
        Log.d(TAG, "requestProductSpecification: ");
        getProductSpecification = new GetProductSpecification();
        getProductSpecification.execute();
    }


    /**
     * Shows msg through CustomAlertDialog in its "onlyshow" mode. The specification task calls it
     * when the request returns "0".
     */
    public void showToast(String msg) {
        customAlertDialog.showDialog(this, msg, "onlyshow");
    }

    /**
     * Copies the launching intent's extras into fields. Without extras, every field keeps its
     * empty default and img_url is never built.
     */
    private void getParams_2() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            ProductID = bundle.getString("ProductID");
            Title = bundle.getString("Title");
            Price = bundle.getString("Price");
            Description = bundle.getString("Description");
            ImgUrl = bundle.getString("ImgUrl");
            ServerUrl = bundle.getString("ServerUrl");
            FullViewImageStatus = bundle.getString("FullViewImageStatus");
            TotalImageCount = bundle.getString("TotalImageCount");
            ImgFolderName = bundle.getString("ImgFolderName");
            ImageURL(ImgFolderName);
        }
    }

    private void initWidget() {
        customAlertDialog_internet = new CustomAlertDialog_Internet();

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_product = findViewById(R.id.img_product);
        txt_product_name = findViewById(R.id.txt_product_name);
        expanderRecyclerView = findViewById(R.id.recyclerView);
        customAlertDialog=new CustomAlertDialog();
        btn_showhide=findViewById(R.id.btn_showhide);
        btn_showhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExampleBottomSheetDialog bottomSheet=new ExampleBottomSheetDialog();
                Bundle args = new Bundle();
                // The sheet receives the image folder prefix: for example, ServerUrl "S/" and
                // folder "F" give "S/F/", the same prefix ImageURL puts before each file number.
                args.putString("FullImage_path",ServerUrl+ImgFolderName+"/");
                bottomSheet.setArguments(args);

                bottomSheet.show(getSupportFragmentManager(), "exampleBottomSheet");

            }
        });


    }

    /**
     * An empty title or image URL leaves the matching view as the layout defines it. Glide shows
     * R.drawable.imageloading until the image at ImgUrl has loaded.
     */
    private void SetParams() {
        if (!Title.equalsIgnoreCase(""))
            txt_product_name.setText(Title);

        if (!ImgUrl.equalsIgnoreCase("")) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.imageloading);
            Glide.with(this).load(ImgUrl).apply(requestOptions).into(img_product);
        }
    }

    private void initiateExpander() {
        parentList.add("ENGINE");
        parentList.add("TRANSMISSION & FRAME");
        parentList.add("SUSPENSION");
        parentList.add("BRAKES");
        parentList.add("WHEELS & TYRES");
        parentList.add("ELECTRICALS");
        parentList.add("DIMENSIONS");
    }

    /**
     * A network that is still connecting counts as online. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    public void showToast_internet(String msg) {
        customAlertDialog_internet.showDialog(this, msg, "network");
    }

    /**
     * This runs on every start, including a return from another screen, so the specification is
     * fetched again each time. When offline, the network dialog is shown and no request is made.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (isNetworkOnline()) {
            requestProductSpecification();
        }
        else {
            showToast_internet("Please turn on internet connection to continue.");
        }

    }

    /**
     * Calls the GetProductSpecification SOAP method for ProductID while a modal progress dialog
     * covers the screen. It returns "1" once the adapter is posted, or "0" on an empty response or
     * any exception.
     */
    private class GetProductSpecification extends AsyncTask<Void, Void, String> {

        /**
         * The dialog field is non-null only between onPreExecute and onPostExecute, and onDestroy
         * uses that to recognise a task that is still running.
         */
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(ProductDetailsActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Loading...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            int Size = 0;

            SoapObject request = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE), getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetProductSpecification));
            request.addPropertyIfValue("ModelID", ProductID);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);
            // With dotNet set, ksoap2 writes the request in the form a .NET web service expects.
            envelope.dotNet = true;
            //Add the property to request object
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));

            try {

                //this is the actual part that will call the webservice
                androidHttpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetProductSpecification), envelope);


                // Get the SoapResult from the envelope body.
                SoapObject result = (SoapObject) envelope.bodyIn;

                // A body with no properties means there is no data. Returning here skips the
                // adapter, and onPostExecute then shows the not-found message.
                Size = result.getPropertyCount();
                if (Size == 0) {
                    sReturn = "0";
                    return sReturn;


                } else {
                int i;
                    int n;
                // The rows are reached through the first body property, then its diffgram child,
                // then its NewDataSet child, which is the DataSet shape returned by .NET services.
                SoapObject getChild = (SoapObject) result.getProperty(0);
                SoapObject getDiffgramChild = (SoapObject) getChild.getProperty("diffgram");
                SoapObject getNewDataSetChild = (SoapObject) getDiffgramChild.getProperty("NewDataSet");
                n = getNewDataSetChild.getPropertyCount();
                // New lists for each response keep rows from an earlier onStart out of this one.
                // The adapter built below holds these new lists.
                list_engine_title=new ArrayList<String>(); list_engine_value=new ArrayList<String>();
                list_transmission_title=new ArrayList<String>(); list_transmission_value=new ArrayList<String>();
                list_suspension_title=new ArrayList<String>(); list_suspension_value=new ArrayList<String>();
                list_break_title=new ArrayList<String>(); list_break_value=new ArrayList<String>();
                list_wheel_title=new ArrayList<String>(); list_wheel_value=new ArrayList<String>();
                list_electrical_title=new ArrayList<String>(); list_electrical_value=new ArrayList<String>();
                list_dimention_title=new ArrayList<String>(); list_dimention_value=new ArrayList<String>();
                SpecTitleListHolder=new ArrayList<>(); SpecValuedListHolder=new ArrayList<>();

                for (i = 0; i < n; i++) {

                    SoapObject getChildChild = (SoapObject) getNewDataSetChild.getProperty(i);

                    // Each row's Spec_Name, compared without regard to case, picks a group, and
                    // its Spec_Title and Spec_Des go to the same index of that group's two lists.
                    // The server name "TRANSMISSION & CHASSIS" fills the second group, which is
                    // shown under the heading "TRANSMISSION & FRAME".
                    if (getChildChild.getProperty("Spec_Name").toString().equalsIgnoreCase("ENGINE")){
                        list_engine_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_engine_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }

                    else if (getChildChild.getProperty("Spec_Name").toString().equalsIgnoreCase("TRANSMISSION & CHASSIS")){
                        list_transmission_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_transmission_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }
                    else if (getChildChild.getProperty("Spec_Name").toString().equalsIgnoreCase("SUSPENSION")){
                        list_suspension_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_suspension_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }
                    else if (getChildChild.getProperty("Spec_Name").toString().equalsIgnoreCase("BRAKES")){
                        list_break_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_break_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }
                    else if (getChildChild.getProperty("Spec_Name").toString().equalsIgnoreCase("WHEELS & TYRES")){
                        list_wheel_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_wheel_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }
                    else if (getChildChild.getProperty("Spec_Name").toString().equalsIgnoreCase("ELECTRICALS")){
                        list_electrical_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_electrical_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }
                    else if (getChildChild.getProperty("Spec_Name").toString().equalsIgnoreCase("DIMENSIONS")){
                        list_dimention_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_dimention_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }
                    else {
                        list_wheel_title.add(getChildChild.getProperty("Spec_Title").toString());
                        list_wheel_value.add(getChildChild.getProperty("Spec_Des").toString());
                    }




                    // These adds run once per row, so with n rows each holder ends with 7*n
                    // entries: the same seven list objects repeated in parentList order.
                    SpecTitleListHolder.add(list_engine_title);
                    SpecTitleListHolder.add(list_transmission_title);
                    SpecTitleListHolder.add(list_suspension_title);
                    SpecTitleListHolder.add(list_break_title);
                    SpecTitleListHolder.add(list_wheel_title);
                    SpecTitleListHolder.add(list_electrical_title);
                    SpecTitleListHolder.add(list_dimention_title);

                    SpecValuedListHolder.add(list_engine_value);
                    SpecValuedListHolder.add(list_transmission_value);
                    SpecValuedListHolder.add(list_suspension_value);
                    SpecValuedListHolder.add(list_break_value);
                    SpecValuedListHolder.add(list_wheel_value);
                    SpecValuedListHolder.add(list_electrical_value);
                    SpecValuedListHolder.add(list_dimention_value);


                }


                // Views may be changed only on the UI thread, so the adapter is built and attached
                // there after all rows have been sorted into the lists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExpandableRecyclerViewAdapter mAdapter = new ExpandableRecyclerViewAdapter(getApplicationContext(), parentList, SpecTitleListHolder, SpecValuedListHolder);

                        expanderRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                        expanderRecyclerView.setAdapter(mAdapter);
                    }
                });


                    sReturn = "1";

                }

            } catch (Exception e) {
                // Any failure, including a response of an unexpected shape, gives "0".
                sReturn = "0";
            }

            return sReturn;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed and cleared for both results. A "0" result, from an empty
            // response or an exception, raises the alert through showToast.
            Dialog.dismiss();
            Dialog = null;
            if (!result.equalsIgnoreCase("1")) {
                showToast("Specification not found. Please check internet connection");
            }
        }
    }

    /**
     * Required by ExampleBottomSheetDialog.BottomSheetListener; text sent by the sheet has no
     * effect in this activity.
     */
    @Override
    public void onButtonClicked(String text) {

    }

    private GetProductSpecification getProductSpecification;

    /**
     * A request still running is cancelled and its dialog closed here, so its onPostExecute never
     * works on a window that has gone with the activity.
     */
    @Override
    protected void onDestroy() {
        // A task that has already finished has a null Dialog and is left alone. cancel(true) may
        // also interrupt the worker thread during the SOAP call.
        if (getProductSpecification != null && getProductSpecification.Dialog != null) {
            getProductSpecification.cancel(true);
            getProductSpecification.Dialog.dismiss();
        }
        super.onDestroy();
    }
}
