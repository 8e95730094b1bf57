/*
 * Drives the onboarding screens through Robolectric against the server RemoteTest prepares, signed
 * in as a seed user who already follows one city and one topic. Each test opens InterestsActivity,
 * taps a row by its text, and builds the next screen from the intent that tap started. The main
 * looper is idled after every click so posted work and list updates land before the assertions.
 * The cities and topics tests then check selection colours and the Next button. They also check
 * that Next finishes the screen toward DashboardActivity and leaves the choices followed on the
 * server, read back through BnClient.
 */
package com.example.hmo.bns.presentation.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.bnsingup.BnClient;
import com.example.hmo.bns.data.remote.RemoteTest;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Topic;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Onboarding as Ana (who follows Rabat and Sports on the stand-in server) goes through it:
 * the interests screen, then cities or topics, then home.
 */
public class OnboardingTest extends RemoteTest {

    private static void idle() {
        // Runs every task queued on the paused main looper, such as adapter updates and results
        // posted back from background loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows' views with this id, in list order. */
    private static List<String> rows(RecyclerView rv, int id) {
        // Reads the attached child views in order, so the result matches adapter order only while
        // every row is laid out, as it is for these short lists.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static TextView tap(RecyclerView rv, int id, String text) {
        // The row is located by the index of its text among attached children. A text that is not
        // shown gives -1, getChildAt returns null, and performClick then fails.
        View row = rv.getChildAt(rows(rv, id).indexOf(text));
        row.performClick();
        idle();
        // The tapped row's text view is returned after idling, so callers read its colour as the
        // click left it.
        return row.findViewById(id);
    }

    /** Opens the interests screen and taps the row with this title; returns the next screen. */
    private <T extends Activity> T pick(String interest, Class<T> next) {
        // setupActivity runs the screen through create, start and resume, so its list request goes
        // out at once.
        InterestsActivity interests = Robolectric.setupActivity(InterestsActivity.class);
        idle();
        tap(interests.findViewById(R.id.rvInterests), R.id.vItemText, interest);
        // The intent started by the tap is first checked to target the expected screen, then used
        // to build that screen with whatever extras the interests screen put in it.
        Intent intent = shadowOf(interests).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return screen;
    }

    private static void assertHomeOpened(Activity screen) {
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // isFinishing confirms the screen called finish after starting home, so it does not stay
        // behind in the back stack.
        assertTrue(screen.isFinishing());
    }

    /** The three kinds show; Breaking, like the skips, goes home and leaves onboarding. */
    @Test
    public void interestsScreenShowsTheKindsAndBreakingGoesHome() {
        InterestsActivity interests = Robolectric.setupActivity(InterestsActivity.class);
        idle();
        RecyclerView rv = interests.findViewById(R.id.rvInterests);
        assertEquals(Arrays.asList("Local news", "Breaking news", "My interests"), rows(rv, R.id.vItemText));
        tap(rv, R.id.vItemText, "Breaking news");
        assertHomeOpened(interests);
    }

    /**
     * Ana refuses location, so the country's top cities show with her Rabat chosen first;
     * she searches, picks Marrakesh, mistypes a city that does not exist (only her choices stay)
     * and goes on: both cities are followed on the server and home opens.
     */
    @Test
    public void citiesAreSearchedPickedAndFollowed() {
        CitiesInterestActivity cities = pick("Local news", CitiesInterestActivity.class);
        // The screen asks for fine location as soon as it opens. Answering with a denial for
        // request code 1, as the system would, makes it fall back to the country's top cities.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(cities).getLastRequestedPermission().requestedPermissions[0]);
        cities.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        RecyclerView rv = cities.findViewById(R.id.rvTopics);
        assertEquals(Arrays.asList("Rabat", "Casablanca", "Marrakesh", "Fes", "Sale", "Kenitra"), rows(rv, R.id.textViewTopic));

        TextInputLayout search = cities.findViewById(R.id.edtLayoutSearch);
        search.getEditText().setText("marra");
        idle();
        // Typing 'marra' matches Marrakesh regardless of case, while the already chosen Rabat
        // stays at the top.
        assertEquals(Arrays.asList("Rabat", "Marrakesh"), rows(rv, R.id.textViewTopic));
        // A chosen row's text turns white, and the Next button shows once any city is chosen.
        assertEquals(Color.WHITE, tap(rv, R.id.textViewTopic, "Marrakesh").getCurrentTextColor());
        assertEquals(View.VISIBLE, cities.findViewById(R.id.vNext).getVisibility());

        search.getEditText().setText("Atlantis");
        idle();
        // A search that matches no city leaves just the chosen ones instead of an empty list.
        assertEquals(Arrays.asList("Rabat", "Marrakesh"), rows(rv, R.id.textViewTopic));

        cities.findViewById(R.id.vNext).performClick();
        idle();
        assertHomeOpened(cities);
        // The follows are read back from the server in order, so Next must have sent both choices
        // before home opened.
        assertEquals(Arrays.asList("Rabat", "Marrakesh"),
                BnClient.getUserFollowedCities(ctx).stream().map(City::getName).collect(Collectors.toList()));
    }

    /** With location off, Ana declines the prompt to turn it on: the country's top cities show. */
    @Test
    public void decliningToTurnOnLocationShowsTheTopCities() {
        CitiesInterestActivity cities = pick("Local news", CitiesInterestActivity.class);
        // A cancelled result for request code 2 plays the user declining the prompt to turn
        // location on, which leads to the same top-cities fallback as a denied permission.
        shadowOf(cities).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Arrays.asList("Rabat", "Casablanca", "Marrakesh", "Fes", "Sale", "Kenitra"),
                rows(cities.findViewById(R.id.rvTopics), R.id.textViewTopic));
    }

    /** Ana's Sports shows chosen; she swaps it for Technology, which the server then follows. */
    @Test
    public void topicsArePickedAndFollowed() {
        TopicsInterestActivity topics = pick("My interests", TopicsInterestActivity.class);
        RecyclerView rv = topics.findViewById(R.id.rvTopics);
        // The topics list arrives straight from the server in its order. Next is already visible
        // because a topic is followed before any tap.
        assertEquals(Arrays.asList("Sports", "Technology", "Politics"), rows(rv, R.id.textViewTopic));
        assertEquals(View.VISIBLE, topics.findViewById(R.id.vNext).getVisibility());

        assertEquals(Color.WHITE, tap(rv, R.id.textViewTopic, "Technology").getCurrentTextColor());
        // Tapping the already followed Sports toggles it off, so its text is no longer white.
        assertTrue(Color.WHITE != tap(rv, R.id.textViewTopic, "Sports").getCurrentTextColor());
        topics.findViewById(R.id.vNext).performClick();
        idle();
        assertHomeOpened(topics);
        // anyMatch keeps the check true whether or not the server still lists other topics for the
        // user.
        assertTrue(BnClient.getUserFollowedTopics(ctx).stream().map(Topic::getTitle).anyMatch("Technology"::equals));
    }
}
