/*
 * Shows a static documents page from its layout; the back button is its only behaviour.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.zaltefen.amaarheroAssessor.R;

/**
 * The documents screen: its title and the back button.
 */
public class DocumentsActivity extends AppCompatActivity {

    private ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);

        btnBack = findViewById(R.id.btnBack);
        // Finishing pops this screen off the back stack, so the user returns to the screen that
        // opened it.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
