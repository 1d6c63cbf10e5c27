/*
 * Shows the same static layout as TermsConditionFragment as a screen of its own, with an
 * action-bar up arrow that acts like the back key.
 */
package com.example.ira.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ira.R;

/**
 * The terms and conditions opened from the sign-up screen: the layout TermsConditionFragment shows.
 */
public class TermsConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the fragment's layout as the whole content view, so both screens show identical
        // content.
        setContentView(R.layout.fragment_terms_condition);
        getSupportActionBar().setTitle("Terms & Condition");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }
}
