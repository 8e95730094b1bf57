/*
 * Shows a promotional screen on the bottom-bar activity base. It colours and bolds one label and
 * icon in the active-tab colour. The back view closes the screen, and the download view opens an
 * external link and then closes it.
 */
package com.example.hmo.bns.presentation.ads;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.Tools;

public class BeloudAdsActivity extends BottomBarAppCompatActivity {

    private View vDownload, vBack;
    private TextView  textbeloud;
    private ImageButton  btnbeloud;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beloud_ads);

        vDownload = findViewById(R.id.vDownload);
        vBack = findViewById(R.id.vBack);

        textbeloud = findViewById(R.id.textbeloud);
        btnbeloud = findViewById(R.id.btbeloud);

        // Each styling step has its own try block, so if one step fails the others are still
        // applied.
        try {
            textbeloud.setTextColor(getResources().getColor(R.color.coloractivetab)); // get & set color
        } catch (Exception ignored) {
        }

        try{
            btnbeloud.setColorFilter(ContextCompat.getColor(this, R.color.coloractivetab), PorterDuff.Mode.SRC_IN);
        }catch (Exception ignored) { }


        try {
            textbeloud.setTypeface(textbeloud.getTypeface(), Typeface.BOLD);
        } catch (Exception ignored) {
        }

        vBack.setOnClickListener(view -> onBackPressed());
        // The link is opened before onBackPressed, so the screen closes right after handing the
        // link off.
        vDownload.setOnClickListener(view -> {
            Tools.openLink(this, "https://www.promo-app.example/bn" , 1);
            onBackPressed();
        });


    }

}
