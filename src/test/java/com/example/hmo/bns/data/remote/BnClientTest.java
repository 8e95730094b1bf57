/*
 * Checks the sign-up picks BnClient offers, cities and topics, against the seed of the server
 * RemoteTest starts. It also checks that saving picks shows up in the followed lists read back
 * from the server.
 */
package com.example.hmo.bns.data.remote;

import static org.junit.Assert.assertEquals;

import com.example.hmo.bns.bnsingup.BnClient;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.Topic;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** The sign-up calls through BnClient, signed in. */
public class BnClientTest extends RemoteTest {

    /**
     * Reduces each FollowData row to its city's name so a whole list can be compared at once.
     */
    private static List<String> cities(List<FollowData> list) {
        return list.stream().map(data -> data.getCity().getName()).collect(Collectors.toList());
    }

    /** The country's top cities, the cities near a point, and search with load-more. */
    @Test
    public void citiesToPick() {
        assertEquals("Casablanca", BnClient.getCountryTopCities(ctx).get(0).getCity().getName());
        // Given latitude 34.0 and longitude -6.8, the call returns four cities in the server's
        // order.
        assertEquals(Arrays.asList("Rabat", "Sale", "Kenitra", "Casablanca"), cities(BnClient.getCitiesForUser(ctx, 34.0, -6.8)));
        assertEquals(Arrays.asList("Rabat", "Sale", "Kenitra"), cities(BnClient.searchCities(ctx, "rabat", "")));
        // An empty keyword lists all four cities.
        assertEquals(4, BnClient.searchCities(ctx, "", "").size());
        // The second argument lists loaded ids, comma-separated with a trailing comma. With 101 to
        // 104 left out, the empty keyword leaves two cities.
        assertEquals(Arrays.asList("Fes", "Kenitra"), cities(BnClient.searchCities(ctx, "", "101,102,103,104,")));
    }

    /** Topics to pick, matched by keyword. */
    @Test
    public void searchTopics() {
        assertEquals(3, BnClient.searchTopics(ctx, "").size());
        assertEquals("Technology", BnClient.searchTopics(ctx, "tech").get(0).getTopic().getTitle());
    }

    /** Saving the picks: the follows sent show in the user's followed cities and topics. */
    @Test
    public void saveFollows() {
        Topic politics = new Topic();
        politics.setId(23);
        City fes = new City();
        fes.setId(105);
        fes.setCountry(1);
        // One call sends topic 23 and city 105 together. Only the ids and the city's country are
        // set.
        BnClient.follow(ctx, Collections.singletonList(politics), Collections.singletonList(fes));
        // Each followed list shows the follow already held first, then the new one.
        assertEquals(Arrays.asList("Rabat", "Fes"), BnClient.getUserFollowedCities(ctx).stream().map(City::getName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Sports", "Politics"), BnClient.getUserFollowedTopics(ctx).stream().map(Topic::getTitle).collect(Collectors.toList()));
    }
}
