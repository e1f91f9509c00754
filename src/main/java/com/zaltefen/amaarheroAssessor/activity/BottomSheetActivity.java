/*
 * Shows a map with a pull-up sheet listing service centers fetched from a SOAP web service, and
 * puts a marker on the center the user picks. onCreate checks Play Services, requests the map
 * asynchronously and wires the sheet toggle. Each time the activity starts with a network, a
 * background task parses the service's dataset into center_models, binds the list on the UI thread
 * and marks the first center. Tapping a row collapses the sheet and moves the marker through
 * onItemClick. The map handle, the center list and the running task are fields shared by these
 * steps.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.adapter.LocationCenterAdapter;
import com.zaltefen.amaarheroAssessor.model.Center_Model;
import com.zaltefen.amaarheroAssessor.others.CustomInfoWindowAdapter;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BottomSheetActivity extends AppCompatActivity implements OnMapReadyCallback, LocationCenterAdapter.onItemClickListener {

    private GoogleMap mMap;
    private static final String TAG="BottomSheetActivity";
    /**
     * Request code handed to the Play Services error dialog in isServicesOK.
     */
    private static final int ERROR_DIALOG_REQUEST = 9001;
    /**
     * Zoom level applied whenever the camera centers on a center; larger values zoom closer.
     */
    private static final float DEFAULT_ZOOM = 14f;

    Marker mMarker;
    CustomAlertDialog_Internet customAlertDialog_internet;
    private BottomSheetBehavior mBottomSheetBehavior;
    private TextView mTextViewState;
    private LinearLayout lin_bottomsheet_up;
    private ImageView img_bar_button;
    private ImageButton btnBack;
    RecyclerView myrv;
    int bike_image_array[];
    private ArrayList<Center_Model> center_models = new ArrayList<>();
    /**
     * True while the sheet is expanded; both the toggle click and the state callback keep it in
     * step, so a drag followed by a tap still flips to the opposite state.
     */
    private boolean bottomshet_status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_sheet);

        // If Play Services is unavailable, no map, sheet or back-button setup happens, and only
        // the dialog or toast from isServicesOK is shown. onStart still needs the network dialog.
        customAlertDialog_internet = new CustomAlertDialog_Internet();
        if(isServicesOK()){
            initMap();

            btnBack = findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // BottomSheetBehavior.from throws unless the bottom_sheet view is a CoordinatorLayout
            // child with a bottom-sheet behavior.
            mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
            mTextViewState = findViewById(R.id.text_view_state);

            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            mTextViewState.setText("Collapsed");
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            mTextViewState.setText("Expanded");
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            mTextViewState.setText("Settling...");
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            mTextViewState.setText("Hidden");
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            mTextViewState.setText("Dragging...");
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    mTextViewState.setText("Sliding...");
                }
            });

            img_bar_button = findViewById(R.id.img_bar_button);
            img_bar_button.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_arrow_up_red));

            lin_bottomsheet_up = findViewById(R.id.lin_bottomsheet_up);
            lin_bottomsheet_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: starting collapsed with the flag false, a tap expands the sheet and
                    // shows the down arrow; a second tap collapses it and restores the up arrow.
                    if(bottomshet_status){
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        img_bar_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up_red));
                        bottomshet_status = false;
                    }
                    else{
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        img_bar_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_red));
                        bottomshet_status = true;
                    }
                }
            });

            // When the user drags the sheet fully open or shut, this callback also switches the
            // arrow and bottomshet_status to match; settling, hidden and dragging states change
            // only the text.
            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            mTextViewState.setText("Collapsed");
                            img_bar_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up_red));
                            bottomshet_status = false;
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            mTextViewState.setText("Expanded");
                            img_bar_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_red));
                            bottomshet_status = true;
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            mTextViewState.setText("Settling...");
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            mTextViewState.setText("Hidden");
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            mTextViewState.setText("Dragging...");
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    mTextViewState.setText("Sliding...");
                }
            });
        }
    }

    private GetAllTouchPoint getAllTouchPoint;

    private void getAllCenters(){

        // A new task is built on each call because an AsyncTask instance can run only once; the
        // field keeps the latest one so onDestroy can cancel it.
        getAllTouchPoint=new GetAllTouchPoint();
        getAllTouchPoint.execute();
    }

    /**
     * A load still running is cancelled and its dialog closed here, so its onPostExecute never
     * works on a window that has gone with the activity.
     */
    @Override
    protected void onDestroy() {
        if(getAllTouchPoint!=null && getAllTouchPoint.Dialog!=null){
            getAllTouchPoint.cancel(true);
            getAllTouchPoint.Dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initMap(){
        Log.d(TAG, "initMap: initializing map");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(BottomSheetActivity.this);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes center_models, the same list the adapter was built over in the load
        // task.
        Center_Model clickedItem = center_models.get(position);
        // The behavior is null when the Play Services check failed in onCreate, yet the list can
        // still load from onStart, so the collapse is skipped then.
        if(mBottomSheetBehavior != null){
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        setCenterMarker(new LatLng(clickedItem.getCenter_lat(), clickedItem.getCenter_lng()), center_models.get(position).getCenter_name(),center_models.get(position).getCenter_address());
    }

    /**
     * mMap is only assigned here, after the asynchronous getMapAsync completes; until then
     * setCenterMarker places nothing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady: ");
        mMap = googleMap;
    }

    public void setCenterMarker(LatLng latLng, String title, String address){
        Log.d(TAG, "setCenterMarker: ");
        if(mMap == null){
            return;
        }
        // newLatLngZoom moves and zooms in one update, and animateCamera plays it smoothly rather
        // than jumping.
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM);
        mMap.animateCamera(location);

        // Setting an info window adapter allows us to change both the contents and look of the info window
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(BottomSheetActivity.this));

        try {

            // The marker gets the scaled icon, and its title and snippet carry the center's name
            // and address for the info window.
            MarkerOptions options = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon())).
                    position(latLng).
                    title(title).snippet(address);

            // mMarker keeps only the most recently added marker; showInfoWindow opens its window
            // at once instead of waiting for a tap.
            mMarker = mMap.addMarker(options);
            mMarker.showInfoWindow();
        }
        catch (NullPointerException e){
            // A null pointer while building or showing the marker is only logged; the camera move
            // above has already been issued.
            Log.d(TAG, "moveCamera: NulpointerException: " + e.getMessage() );
        }
    }

    public  Bitmap CreateMarkerIcon() {
        BitmapDrawable icon = (BitmapDrawable)this.getResources().getDrawable(R.drawable.marker);
        // Scales the marker drawable's bitmap to 100 by 140 pixels without filtering; the cast
        // needs R.drawable.marker to be a bitmap drawable.
        return Bitmap.createScaledBitmap(icon.getBitmap(), 100,140, false);
    }

    /**
     * Returns true only when Play Services reports SUCCESS; a user-fixable problem shows Google's
     * resolution dialog, an unfixable one a toast, and both return false.
     */
    public boolean isServicesOK(){
        Log.d(TAG, "isServicesOK: checking google services version");

        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BottomSheetActivity.this);

        if(available == ConnectionResult.SUCCESS){
            //everything is fine and the user can make map requests
            Log.d(TAG, "isServicesOK: Google Play Services is working");
            return true;
        }
        else if(GoogleApiAvailability.getInstance().isUserResolvableError(available)){
            //an error occured but we can resolve it
            Log.d(TAG, "isServicesOK: an error occured but we can fix it");
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(BottomSheetActivity.this, available, ERROR_DIALOG_REQUEST);
            dialog.show();
        }else{
            Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Connecting counts as online, and a null active network counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shows the custom internet dialog with the given message and the "network" type, not a toast.
     */
    public void showToast_internet(String str){
        customAlertDialog_internet.showDialog(BottomSheetActivity.this, str,"network");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible again, so coming back from another
        // app reloads the centers behind a fresh progress dialog.
        if(isNetworkOnline()){
            getAllCenters();
        }else{
            showToast_internet("Please turn on internet connection to continue.");
        }

    }

    /**
     * The result is "1" when the dataset was parsed and the list bound, and "0" for an empty body
     * or any exception; onPostExecute shows the error dialog for anything but "1".
     */
    private class GetAllTouchPoint extends AsyncTask<Void, Void, String> {

        ProgressDialog Dialog;
        private String sReturn="0";

        @Override
        protected void onPreExecute()
        {
            // The non-cancelable progress dialog holds the screen until onPostExecute or onDestroy
            // dismisses it.
            Dialog = new ProgressDialog(BottomSheetActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Loading...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // Namespace, method name, URL and SOAP action all come from string resources, read
            // through the application context.
            SoapObject request = new SoapObject(getApplicationContext().getResources().getString(R.string.NAMESPACE), getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetCentersInfo));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope);
            // dotNet shapes the request for a .NET service, and the MarshalBase64 registered above
            // lets the envelope carry byte arrays as base64.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getApplicationContext().getResources().getString(R.string.URL));
            try
            {
                androidHttpTransport.call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetCentersInfo), envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;

                // A body with no properties means no result; sReturn stays "0" and the error
                // dialog follows.
                if(response.getPropertyCount()==0){
                    sReturn = "0";
                }
                else{
                    // The result is a .NET DataSet: property 0 holds the diffgram, whose
                    // NewDataSet child has one property per row; a missing or differently shaped
                    // level throws into the catch.
                    SoapObject sub_response=(SoapObject) response.getProperty(0);
                    SoapObject sub_response_2=(SoapObject) sub_response.getProperty("diffgram");
                    SoapObject sub_response_3=(SoapObject) sub_response_2.getProperty("NewDataSet");

                    int response_size=sub_response_3.getPropertyCount();
                    // A fresh list replaces the old one, so a reload from onStart does not append
                    // the earlier rows again.
                    center_models = new ArrayList<>();

                    for (int i = 0; i<response_size; i++)
                    {
                        SoapObject response_object = (SoapObject)sub_response_3.getProperty(i);

                        String TouchPointID=response_object.getProperty("TouchPointID").toString();
                        String TouchPointName=response_object.getProperty("TouchPointName").toString();
                        String Address=response_object.getProperty("Address").toString();
                        String Contact=response_object.getProperty("Contact").toString();
                        String SalesAssistant=response_object.getProperty("SalesAssistant").toString();
                        String Longitude=response_object.getProperty("Longitude").toString();
                        String Latitude=response_object.getProperty("Latitude").toString();

                        // Example: Latitude "12.5" and Longitude "45.25" become LatLng(12.5,
                        // 45.25); a non-numeric value throws NumberFormatException and aborts the
                        // whole load through the catch.
                        LatLng latLng = new LatLng(Double.valueOf(Latitude),Double.valueOf(Longitude));

                        center_models.add(new Center_Model(TouchPointID,TouchPointName, Address, Contact,SalesAssistant,latLng.latitude, latLng.longitude));

                    }

                    // Views may only be touched on the UI thread, so the list is bound there; the
                    // runnable is queued and may run after doInBackground has returned.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myrv = findViewById(R.id.recycleview_center);
                            LocationCenterAdapter myAdapter = new LocationCenterAdapter(BottomSheetActivity.this,center_models);
                            myrv.setLayoutManager(new GridLayoutManager(BottomSheetActivity.this,1));
                            myrv.setAdapter(myAdapter);

                            myAdapter.setOnItemClickListener(BottomSheetActivity.this);

                            // With at least one center, the first is marked and the camera moves
                            // to it; an empty dataset leaves the map untouched but still counts as
                            // success.
                            if(center_models.size()>0){
                                setCenterMarker(new LatLng(center_models.get(0).getCenter_lat(), center_models.get(0).getCenter_lng()), center_models.get(0).getCenter_name(),center_models.get(0).getCenter_address());
                            }
                        }
                    });

                    sReturn = "1";
                }
            }
            catch (Exception eSoap)
            {
                // Network failures, SOAP faults and parsing errors all collapse into "0" with no
                // further detail.
                sReturn = "0";
            }
            return sReturn;
        }
        @Override
        protected void onPostExecute(String result)
        {
            Dialog.dismiss();
            // Nulling the dialog makes onDestroy skip dismissing it again; a cancelled task never
            // reaches this method, because AsyncTask calls onCancelled instead.
            Dialog = null;
            if(!result.equalsIgnoreCase("1")){
                showToast_internet("Center list not found. Please check internet connection");
            }
        }
    }


}
