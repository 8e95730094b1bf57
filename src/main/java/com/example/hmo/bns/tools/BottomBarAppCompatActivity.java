/*
 * Wires the shared bottom bar: every content change looks up four tabs, each an icon and a label,
 * and gives both the same click that starts that tab's screen. The current screen's own tab is
 * recognised by its class and ignored.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;
import android.content.Intent;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.MyAppCompatActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.presentation.ads.BeloudAdsActivity;
import com.example.hmo.bns.presentation.search.SearchExploreActivity;
import com.example.hmo.bns.presentation.notifications.NotificationsActivity;

/**
 * Base of the screens that show the bottom bar (layout view_bottom_bar, included by each of
 * their layouts). The subclass sets its layout in onCreate, after super; the tabs are wired when
 * that content arrives. Each screen tints its own tab.
 */
public class BottomBarAppCompatActivity extends MyAppCompatActivity {

    /**
     * Called by setContentView once the subclass's layout, and with it the bar, is in place.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // findViewById returns null for any id missing from the layout, so every subclass layout
        // must contain all eight bar views.
        tab(R.id.bthome, R.id.texthome, DashboardActivity.class);
        tab(R.id.btexplore, R.id.textexplore, SearchExploreActivity.class);
        tab(R.id.btnnotif, R.id.notiftextbtn, NotificationsActivity.class);
        tab(R.id.btbeloud, R.id.textbeloud, BeloudAdsActivity.class);
    }

    /**
     * A tap on the tab's icon or label opens its screen; the screen's own tab does nothing.
     */
    private void tab(int iconId, int labelId, Class<? extends Activity> screen) {
        // Icon and label share one listener, so tapping either has the same effect.
        for (int id : new int[]{iconId, labelId}) {
            findViewById(id).setOnClickListener(view -> {
                // isInstance also matches subclasses of the target screen. Another tab starts a
                // new activity on top, and this one is not finished.
                if (!screen.isInstance(this)) startActivity(new Intent(this, screen));
            });
        }
    }
}
