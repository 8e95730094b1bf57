/*
 * Robolectric test walking the bottom bar from DashboardActivity to BeloudAdsActivity and back.
 * Each screen's own tab label must carry the active colour, and tapping the tab of the screen
 * already shown starts nothing. The promo's Download hands its link to an ACTION_VIEW intent and
 * finishes the promo.
 */
package com.example.hmo.bns.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.presentation.ads.BeloudAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom bar between the home screen and the promo screen. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    private static void assertOwnTab(Activity screen, int label) {
        // Compares the label's current text colour with the active-tab colour resolved through
        // this screen's context.
        int active = ContextCompat.getColor(screen, R.color.coloractivetab);
        assertEquals(active, ((TextView) screen.findViewById(label)).getCurrentTextColor());
    }

    /** Home's Beloud tab opens the promo, whose Download opens the link outside and closes it. */
    @Test
    public void beloudTabOpensThePromoWhoseDownloadLeavesTheApp() {
        DashboardActivity home = Robolectric.setupActivity(DashboardActivity.class);
        assertOwnTab(home, R.id.texthome);
        home.findViewById(R.id.bthome).performClick();
        // Home's own tab on home starts no activity, so nothing is recorded.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.textbeloud).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BeloudAdsActivity.class.getName(), next.getComponent().getClassName());

        // getNextStartedActivity only records the intent; the promo is built from it to carry on.
        BeloudAdsActivity promo = Robolectric.buildActivity(BeloudAdsActivity.class, next).setup().get();
        assertOwnTab(promo, R.id.textbeloud);
        promo.findViewById(R.id.bthome).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        promo.findViewById(R.id.vDownload).performClick();
        Intent link = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.promo-app.example/bn", link.getDataString());
        // isFinishing is true once finish was called, so the promo closes after handing off the
        // link.
        assertTrue(promo.isFinishing());
    }
}
