/*
 * Shows the dashboard layout as the home screen of the bottom-bar set and marks the home tab as
 * the current one, by colouring its label and icon with the active-tab colour and making the label
 * bold.
 */
package com.example.hmo.bns;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.hmo.bns.tools.BottomBarAppCompatActivity;

/**
 * The home screen, reached when onboarding ends and from the bar's home tab.
 */
public class DashboardActivity extends BottomBarAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Tints the home tab, as each bottom-bar screen tints its own.
        int active = ContextCompat.getColor(this, R.color.coloractivetab);
        TextView texthome = findViewById(R.id.texthome);
        texthome.setTextColor(active);
        // Keeps the label's current typeface and only adds bold, so the font family set in the
        // layout stays.
        texthome.setTypeface(texthome.getTypeface(), Typeface.BOLD);
        ((ImageButton) findViewById(R.id.bthome)).setColorFilter(active, PorterDuff.Mode.SRC_IN);
    }
}
