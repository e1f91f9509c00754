/*
 * Shows the assessor's main menu, a set of tappable layouts that each open another screen.
 * onCreate first copies the signed-in user's details from the launching intent's extras into
 * string fields, then wires the buttons, so each click handler forwards whatever those fields
 * held. Three screens receive the name, id and label, the profile screen receives all seven
 * details, and the rest receive none. Logout clears a stored login flag before returning to the
 * login screen.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltefen.amaarheroAssessor.ProfileActivity;
import com.zaltefen.amaarheroAssessor.R;

public class AssessorMenuActivity extends AppCompatActivity {

    private static final String TAG ="AssessorMenuActivity";
    /**
     * Name of the private SharedPreferences file that holds the login flag; any code reading the
     * flag must open the same file name to see what logout writes.
     */
    private static final String MY_LOGIN_STATUS = "159357";

    LinearLayout btn_documents,btn_assessment,btn_location,btn_profile,btn_logout,btn_calculator,btn_statement,btn_products,btn_upload;

    /**
     * These start as empty strings, so a launch with no extras at all still forwards non-null
     * values.
     */
    String FullName="",FoID="",UserLabel="",Email="",Phone="",Designation="",Address="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessor_menu);
        // Extras are read before the buttons are wired; the handlers read these fields when
        // tapped, so they forward the values copied here.
        getParams_2();
        initWidget();
    }

    /**
     * With extras present, getString returns null for any key the sender did not set, replacing
     * the empty default; with no extras every field stays empty.
     */
    private void getParams_2(){
        Bundle bundle =
                getIntent().getExtras();
        if(bundle!=null)
        {
            FullName=bundle.getString("FullName");
            FoID=bundle.getString("FoID");
            UserLabel=bundle.getString("UserLabel");
            Email=bundle.getString("Email");
            Phone=bundle.getString("Phone");
            Designation=bundle.getString("Designation");
            Address=bundle.getString("Address");
        }
    }

    private void initWidget(){

        btn_products = findViewById(R.id.btn_products);
        btn_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,ProductsActivity.class);
                startActivity(intent);
            }
        });

        btn_statement = findViewById(R.id.btn_statement);
        btn_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,PartyStatementActivity.class);
                // Only these three keys are forwarded, the same subset the assessment and upload
                // buttons send.
                intent.putExtra("FullName",FullName);
                intent.putExtra("FoID",FoID);
                intent.putExtra("UserLabel",UserLabel);
                startActivity(intent);
            }
        });

        btn_calculator = findViewById(R.id.btn_calculator);
        btn_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,CalculatorActivity.class);
                startActivity(intent);
            }
        });

        btn_documents = findViewById(R.id.btn_documents);
        btn_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,DocumentsActivity.class);
                startActivity(intent);
            }
        });

        btn_assessment = findViewById(R.id.btn_assessment);
        btn_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,AssesmentActivity.class);
                intent.putExtra("FullName",FullName);
                intent.putExtra("FoID",FoID);
                intent.putExtra("UserLabel",UserLabel);
                startActivity(intent);
            }
        });

        btn_location = findViewById(R.id.btn_location);
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,BottomSheetActivity.class);
                startActivity(intent);
            }
        });

        btn_upload = findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,DocumentsUploadActivity.class);
                intent.putExtra("FullName",FullName);
                intent.putExtra("FoID",FoID);
                intent.putExtra("UserLabel",UserLabel);
                startActivity(intent);
            }
        });

        btn_profile = findViewById(R.id.btn_profile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssessorMenuActivity.this,ProfileActivity.class);
                // All seven details go out under the same keys getParams_2 reads, so the profile
                // screen gets exactly what this menu received.
                intent.putExtra("FullName",FullName);
                intent.putExtra("FoID",FoID);
                intent.putExtra("UserLabel",UserLabel);
                intent.putExtra("Email",Email);
                intent.putExtra("Phone",Phone);
                intent.putExtra("Designation",Designation);
                intent.putExtra("Address",Address);
                startActivity(intent);
            }
        });

        btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a read made straight after already sees false.
                SharedPreferences.Editor editor = getSharedPreferences(MY_LOGIN_STATUS,MODE_PRIVATE).edit();
                editor.putBoolean("login_status", false);
                editor.apply();

                Intent intent = new Intent(AssessorMenuActivity.this,LoginActivity.class);
                // Finishing the menu removes it from the back stack, so pressing Back on the login
                // screen does not return to the logged-out menu.
                AssessorMenuActivity.this.finish();
                startActivity(intent);
            }
        });
    }

}
