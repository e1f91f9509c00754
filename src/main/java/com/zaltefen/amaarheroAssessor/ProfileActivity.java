/*
 * Displays the profile of the signed-in user from the Intent extras it was started with. Its only
 * action is a back button that closes the screen. Nothing is loaded or saved here, so the screen
 * shows exactly what the caller put in the extras.
 */
package com.zaltefen.amaarheroAssessor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows the user details the assessor menu passes in its extras.
 */
public class ProfileActivity extends AppCompatActivity {

    private ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        btnBack = findViewById(R.id.btnBack);
        // Back only finishes this activity, which returns to whichever screen started it.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The keys read here (FullName, FoID, UserLabel, Email, Phone, Designation, Address) must
        // match the extras the caller puts in. When there are no extras at all, every label keeps
        // the text from the layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ((TextView) findViewById(R.id.txt_full_name)).setText("Name: " + bundle.getString("FullName"));
            ((TextView) findViewById(R.id.txt_fo_id)).setText("User ID: " + bundle.getString("FoID"));
            ((TextView) findViewById(R.id.txt_user_label)).setText("User level: " + bundle.getString("UserLabel"));
            ((TextView) findViewById(R.id.txt_email)).setText("Email: " + bundle.getString("Email"));
            ((TextView) findViewById(R.id.txt_phone)).setText("Phone: " + bundle.getString("Phone"));
            ((TextView) findViewById(R.id.txt_designation)).setText("Designation: " + bundle.getString("Designation"));
            ((TextView) findViewById(R.id.txt_address)).setText("Address: " + bundle.getString("Address"));
        }
    }
}
