/*
 * Lists every model returned by the GetAllModelList SOAP method in a two-column grid of
 * ProductAdapter cards. onStart checks connectivity each time the screen starts. When online, it
 * shows the grid and runs GetAllBikeList; when offline, it hides the grid and shows the refresh
 * button and a network alert. GetAllBikeList builds Product objects on a worker thread, attaches
 * the adapter on the UI thread and returns "1" or "0", and onPostExecute switches between the grid
 * and the refresh button according to that result. The refresh button repeats the onStart check,
 * and onDestroy cancels a task that is still running.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.adapter.ProductAdapter;
import com.zaltefen.amaarheroAssessor.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProductsActivity extends AppCompatActivity {

    private static final String TAG = "ProductsActivity";
    private ImageButton btnBack;
    private ImageButton ic_refresh;
    /**
     * Replaced by a new list on each response that has rows, before the adapter is built. The
     * empty list created in initWidget is never handed to an adapter.
     */
    List<Product> lstProduct;
    RecyclerView recyclerview_id;
    CustomAlertDialog_Internet customAlertDialog_internet;
    int[] bike_image_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        initWidget();
    }



    private void initWidget() {
        Log.d(TAG, "initWidget: ");
        customAlertDialog_internet=new CustomAlertDialog_Internet();

        btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Hidden at first, and shown only when the device is offline or a request returns "0". A
        // click retries through the same check that onStart makes.
        ic_refresh=findViewById(R.id.ic_refresh);
        ic_refresh.setVisibility(View.GONE);
        ic_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkOnline() == true) {
                    recyclerview_id.setVisibility(View.VISIBLE);
                    ic_refresh.setVisibility(View.GONE);
                    getAllBike();

                } else {
                    ic_refresh.setVisibility(View.VISIBLE);
                    recyclerview_id.setVisibility(View.GONE);
                    showToast_internet("Please turn on internet connection to continue.");
                }
            }
        });

        recyclerview_id=findViewById(R.id.recyclerview_id);
        recyclerview_id.setVisibility(View.VISIBLE);

        lstProduct = new ArrayList<>();

    }

    public void showToast_internet(String msg) {
        customAlertDialog_internet.showDialog(this, msg, "network");
    }

    /**
     * The running task is kept in getAllBikeList for onDestroy, and each call replaces the
     * reference with the newest task.
     */
    private void getAllBike() {
        getAllBikeList = new GetAllBikeList();
        getAllBikeList.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isNetworkOnline() == true){
            recyclerview_id.setVisibility(View.VISIBLE);
            ic_refresh.setVisibility(View.GONE);
            getAllBike();
        } else
        {
            ic_refresh.setVisibility(View.VISIBLE);
            recyclerview_id.setVisibility(View.GONE);
            showToast_internet("Please turn on internet connection to continue.");
        }
    }

    /**
     * A network that is still connecting counts as online, and a null active network gives false.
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

    private void imageURL()
    {
    }

    /**
     * Calls GetAllModelList with no parameters behind a modal progress dialog. It returns "1" once
     * the grid adapter is posted, or "0" on an empty body or any exception.
     */
    private class GetAllBikeList extends AsyncTask<Void, Void, String> {

        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(ProductsActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Loading...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            int Size = 0;

            SoapObject request = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE), getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetAllModelList));


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);
            envelope.dotNet = true;
            //Add the property to request object
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));

            try {

                //this is the actual part that will call the webservice
                androidHttpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetAllModelList), envelope);


                // Get the SoapResult from the envelope body.
                SoapObject result = (SoapObject) envelope.bodyIn;

                Size = result.getPropertyCount();
                if (Size == 0) {
                    sReturn = "0";
                    return sReturn;


                } else {

                    int i;
                    int n;

                    // The rows sit under the first body property, then its diffgram child, then
                    // its NewDataSet child, with each row holding one model.
                    SoapObject getChild = (SoapObject) result.getProperty(0);
                    SoapObject getDiffgramChild = (SoapObject) getChild.getProperty("diffgram");
                    SoapObject getNewDataSetChild = (SoapObject) getDiffgramChild.getProperty("NewDataSet");
                    n = getNewDataSetChild.getPropertyCount();

                    lstProduct=new ArrayList<>();

                    for (i = 0; i < n; i++) {

                        SoapObject getChildChild = (SoapObject) getNewDataSetChild.getProperty(i);


                        String ID = getChildChild.getProperty("ID").toString();
                        String Name = getChildChild.getProperty("Name").toString();
                        String Title = getChildChild.getProperty("Name").toString();
                        String VariantID = getChildChild.getProperty("VariantID").toString();
                        String MRP = getChildChild.getProperty("MRP").toString();
                        String RegFees = getChildChild.getProperty("RegFees").toString();
                        String ServerURL = getChildChild.getProperty("ServerURL").toString();
                        String TotalImage = getChildChild.getProperty("TotalImage").toString();
                        String FullViewImage = getChildChild.getProperty("FullViewImage").toString();
                        // The folder name is trimmed, so padding in the response reaches neither
                        // the image URL nor the Product.
                        String ImgFolderName = getChildChild.getProperty("ImgFolderName").toString().trim();
                        String DefaultImage = getChildChild.getProperty("DefaultImage").toString();
                        // For example, ServerURL "S/", folder "F" and DefaultImage "d.jpg" give
                        // "S/F/d.jpg". No slash is added between ServerURL and the folder.
                        String ImgURL=ServerURL+ImgFolderName+"/"+DefaultImage;
                        // The card texts get their labels here: Name "X" and MRP "100" become
                        // "Model: X", "Price: 100" and "Description: X". The server URL,
                        // FullViewImage, TotalImage and the trimmed folder are passed on as
                        // received.
                        lstProduct.add(new Product(ID, "Model: "+Name, "Price: "+MRP, "Description: "+Name, ImgURL,ServerURL,FullViewImage,TotalImage,ImgFolderName));

                    }

            // Adapter work must happen on the UI thread. The grid is looked up by
            // R.id.recyclerview_id, the same view held in recyclerview_id, and is given two
            // columns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerView myrv = findViewById(R.id.recyclerview_id);
                    ProductAdapter myAdapter = new ProductAdapter(ProductsActivity.this,lstProduct);

                    myrv.setLayoutManager(new GridLayoutManager(ProductsActivity.this, 2));

                    myrv.setAdapter(myAdapter);
                }
            });


                    sReturn = "1";

                }

            } catch (Exception e) {
                // Any exception, including one from a response of another shape, gives "0", and
                // onPostExecute then brings back the refresh button.
                sReturn = "0";
            }

            return sReturn;
        }

        /**
         * The dialog is dismissed for both results. "1" shows the grid, while "0" hides it behind
         * the refresh button without raising an alert.
         */
        @Override
        protected void onPostExecute(String result) {

            Dialog.dismiss();
            Dialog = null;

            if (result.equalsIgnoreCase("1")) {
                recyclerview_id.setVisibility(View.VISIBLE);
                ic_refresh.setVisibility(View.GONE);
            } else {
                ic_refresh.setVisibility(View.VISIBLE);
                recyclerview_id.setVisibility(View.GONE);
            }
        }
    }

    private GetAllBikeList getAllBikeList;

    /**
     * A request still running is cancelled and its dialog closed here, so its onPostExecute never
     * works on a window that has gone with the activity.
     */
    @Override
    protected void onDestroy() {
        // Only a task between onPreExecute and onPostExecute still has a Dialog, so a task that
        // has finished is left alone.
        if (getAllBikeList != null && getAllBikeList.Dialog != null) {
            getAllBikeList.cancel(true);
            getAllBikeList.Dialog.dismiss();
        }
        super.onDestroy();
    }
}
