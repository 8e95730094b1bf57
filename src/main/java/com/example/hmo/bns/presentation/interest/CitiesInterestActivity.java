/*
 * Lets the user pick cities to follow. First it copies the cities the user already follows into
 * local storage, then it fills a flexbox list from one of three sources: cities near the device,
 * the country's top cities, or a keyword search with paging. Location goes through a permission
 * check, then a location-settings check, then a last known or fresh single fix, and most refusals
 * or failures fall back to the country's top cities. Searches keep the ids of cities already shown
 * in currentCities and send them with each request. Any skip or next button saves the adapter's
 * selection locally and remotely, then opens the dashboard.
 */
package com.example.hmo.bns.presentation.interest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.bnsingup.BnClient;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.FollowType;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.util.PermissionsUtil;
import com.example.hmo.bns.util.ViewUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Objects;

public class CitiesInterestActivity extends AppCompatActivity {
    public static final String TAG = "###Topics";
    /**
     * Tells the permission answer apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
    /**
     * Tells the enable-location prompt's answer apart in onActivityResult.
     */
    private static final int REQUEST_CODE_CHECK_SETTINGS = 2;
    private View vSkipAll, vSkip, vNext, vNextAll, vBack;
    private RecyclerView rv;
    private ProgressBar progressBar;
    private FollowTopicsAdapter adapter;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Only the latest typed search or its load-more, kept so the next keystroke can cancel it.
     */
    private AsyncTask searchTask;
    private Dialog dialog;
    /**
     * Set only by locationCallback, because getDeviceLocation keeps its fix in a local variable.
     */
    private Location location;
    /**
     * Once the user refuses, later loads skip the prompt and go straight to the country's top
     * cities.
     */
    private boolean permissionDenied = false;
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the first fresh fix starts a GPS search; any callback that arrives after
            // location is set loads the top cities instead.
            if (location == null) {
                location = locationResult.getLastLocation();
                new TaskGetCitiesByGPS(location.getLatitude(), location.getLongitude()).execute();
            } else {
                new TaskGetCountryTopCities().execute();
            }
        }
    };
    private TextInputLayout textInputEditTextSearch;
    /**
     * Comma-separated ids of the cities shown for the current keyword, for example "4,9,12". A new
     * search empties it and each load-more extends it.
     */
    private StringBuilder currentCities = new StringBuilder();
    /**
     * Trimmed search text. When it is empty, TaskGetUserFollowedCities goes to location or top
     * cities instead of searching.
     */
    private String keyword = "";
    private boolean isSearchCanceled = false;

    /**
     * Gives the inner task classes the activity, for use as their Context.
     */
    private CitiesInterestActivity getInstance() {
        return this;
    }

    private void findViews() {
        rv = findViewById(R.id.rvTopics);
        progressBar = findViewById(R.id.progressBar);
        vSkip = findViewById(R.id.vSkip);
        vSkipAll = findViewById(R.id.vSkipAll);
        vNext = findViewById(R.id.vNext);
        vNextAll = findViewById(R.id.vNextAll);
        vBack = findViewById(R.id.vBack);
        textInputEditTextSearch = findViewById(R.id.edtLayoutSearch);
    }

    private void init() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private void listener() {
        vBack.setOnClickListener(v -> onBackPressed());
        // The watcher is given this activity and can reach the private search handler through the
        // static searchTextChanged.
        textInputEditTextSearch.getEditText().addTextChangedListener(new CitiesInterestTextWatcher(this));
        // Skip and next are only shown in different states; all four buttons save the current
        // selection and then go home.
        vSkipAll.setOnClickListener(v -> new TaskSaveFollowedCities().execute());
        vSkip.setOnClickListener(v -> new TaskSaveFollowedCities().execute());
        vNext.setOnClickListener(v -> new TaskSaveFollowedCities().execute());
        vNextAll.setOnClickListener(v -> new TaskSaveFollowedCities().execute());
    }

    private void load() {
        // The progress bar stays up and the list stays hidden until one of the loading tasks
        // finishes.
        ViewUtils.showView(progressBar);
        ViewUtils.hideView(rv);
        new TaskGetUserFollowedCities().execute();
    }

    private void setup() {
        // The adapter calls this on every selection change, showing the next buttons when at least
        // one city is selected and the skip buttons otherwise.
        adapter = new FollowTopicsAdapter(data -> {
            if (adapter.getSelectedCities().isEmpty()) {
                ViewUtils.hideView(vNext, vNextAll);
                ViewUtils.showView(vSkipAll, vSkip);
            } else {
                ViewUtils.hideView(vSkipAll, vSkip);
                ViewUtils.showView(vNext, vNextAll);
            }
        }, this);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv.setLayoutManager(flexboxLayoutManager);
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Each time scrolling settles with the last item visible, another page is
                        // requested for the current keyword.
                        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                            // Stored in searchTask so that the next keystroke cancels this page
                            // request too.
                            searchTask = new TaskGetCitiesSearchLoadMore(keyword).execute();
                        }
                    }
                }
            }
        });

        // Sets the first button state by the same rule as the adapter callback.
        if (adapter.getSelectedCities().isEmpty()) {
            ViewUtils.hideView(vNext, vNextAll);
            ViewUtils.showView(vSkipAll, vSkip);
        } else {
            ViewUtils.hideView(vSkipAll, vSkip);
            ViewUtils.showView(vNext, vNextAll);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // An interval of 5 ms, a fastest interval of 0 and a single update ask for one fix as soon
        // as possible.
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Results arrive on this thread's looper, which is the main one when called from the
        // completion listener.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    private void getDeviceLocation() {
        try {
            // Tries the cached last location first.
            Task<Location> locationResult = fusedLocationProviderClient.getLastLocation();
            locationResult.addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    Location location = task.getResult();
                    // A successful task with a null result means no fix is cached, so a fresh
                    // single update is requested.
                    if (location == null) {
                        requestNewLocationData();
                    } else {
                        new TaskGetCitiesByGPS(location.getLatitude(), location.getLongitude()).execute();
                    }
                } else {
                    // No fix to be had: the country's top cities instead.
                    new TaskGetCountryTopCities().execute();
                }
            });
        } catch (SecurityException e) {
            // The list stays hidden here, since no loading task is started.
            ViewUtils.hideView(progressBar);
            e.printStackTrace();
        }
    }

    private void enableDeviceLocation() {
        // Either fine or coarse permission is enough. Without either, the prompt is shown only if
        // the user has not refused before.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enableLocationService();
        } else if (!permissionDenied) {
            // Only fine location is asked for, and the answer is handled under
            // REQUEST_CODE_LOCATION_PERMISSION.
            PermissionsUtil.requestPermission(CitiesInterestActivity.this,
                    getSupportFragmentManager(),
                    REQUEST_CODE_LOCATION_PERMISSION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, false
            );
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            // Coarse is accepted here too, matching the check in enableDeviceLocation.
            if (PermissionsUtil.isPermissionGranted(permissions, grantResults, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionsUtil.isPermissionGranted(permissions, grantResults, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                enableLocationService();
            } else {
                // Remembered so that later loads do not ask again.
                permissionDenied = true;
                new TaskGetCountryTopCities().execute();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void enableLocationService() {
        // Checks whether the device's settings allow high-accuracy updates. Settings that pass
        // lead straight to getDeviceLocation.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());
        task.addOnCompleteListener(completedTask -> {
            try {
                // getResult with ApiException.class rethrows a failed check as that exception, so
                // its status code can be read.
                completedTask.getResult(ApiException.class);
                getDeviceLocation();
            } catch (ApiException exception) {
                ViewUtils.hideView(progressBar);
                // RESOLUTION_REQUIRED asks the user, whose answer comes to onActivityResult. Other
                // codes fall back to the country's top cities.
                switch (exception.getStatusCode()) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Ask the user to turn on location in the system settings
                        try {
                            PendingIntent resolution = exception.getStatus().getResolution();
                            // requireNonNull throws if the status carries no resolution.
                            startIntentSenderForResult(Objects.requireNonNull(resolution).getIntentSender(), REQUEST_CODE_CHECK_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            // If the prompt cannot be started, only the trace is logged and no
                            // list is loaded.
                            e.printStackTrace();
                        }
                        break;
                    default:
                        new TaskGetCountryTopCities().execute();
                        break;
                }
            }
        });
    }

    /**
     * The answer to the enable-location prompt: with location turned on the device's fix is
     * searched, otherwise the country's top cities show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) getDeviceLocation();
            else new TaskGetCountryTopCities().execute();
        }
    }

    private void toHome() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        // Finishing means back from the dashboard does not return to this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        // The views must be found before listener and setup use them, and setup must create the
        // adapter before load's tasks fill it.
        init();
        findViews();
        listener();
        setup();
        load();
    }

    /**
     * Fetches the cities for one coordinate pair on a background thread.
     */
    private class TaskGetCitiesByGPS extends AsyncTask<Void, Void, List<FollowData>> {
        private final double latitude, longitude;

        private TaskGetCitiesByGPS(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected List<FollowData> doInBackground(Void... voids) {
            return BnClient.getCitiesForUser(getInstance(), latitude, longitude);
        }

        @Override
        protected void onPostExecute(List<FollowData> fd) {
            super.onPostExecute(fd);
            ViewUtils.hideView(progressBar);
            ViewUtils.showView(rv);
            // An empty result falls back to the country's top cities, with the list already shown.
            if (!fd.isEmpty()) {
                adapter.removeAndAppend(fd);
            } else {
                new TaskGetCountryTopCities().execute();
            }
        }
    }

    /**
     * Runs first, from load(). After storing the user's followed cities locally, it chooses the
     * list source.
     */
    private class TaskGetUserFollowedCities extends AsyncTask<Void, Void, List<City>> {
        @Override
        protected List<City> doInBackground(Void... voids) {
            return BnClient.getUserFollowedCities(getInstance());
        }

        @Override
        protected void onPostExecute(List<City> citis) {
            super.onPostExecute(citis);
            for (City city : citis) {
                DBS.insertLocalCity(city, getInstance());
            }
            // Text typed while this task ran is searched at once; otherwise location is tried, or
            // top cities after a refusal.
            if (keyword.isEmpty()) {
                if (!permissionDenied) {
                    enableDeviceLocation();
                } else {
                    new TaskGetCountryTopCities().execute();
                }
            } else {
                new TaskGetCitiesSearch(keyword).execute();
            }
        }
    }

    /**
     * The fallback list, started by every path that gives up on location or a GPS result.
     */
    private class TaskGetCountryTopCities extends AsyncTask<Void, Void, List<FollowData>> {
        public TaskGetCountryTopCities() {
        }

        @Override
        protected List<FollowData> doInBackground(Void... voids) {
            return BnClient.getCountryTopCities(getInstance());
        }

        @Override
        protected void onPostExecute(List<FollowData> fd) {
            super.onPostExecute(fd);
            ViewUtils.hideView(progressBar);
            ViewUtils.showView(rv);
            adapter.removeAndAppend(fd);
        }
    }

    /**
     * Saves the selection and then opens the dashboard once saving has finished.
     */
    private class TaskSaveFollowedCities extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Local cities are cleared first, so afterwards only the current selection is stored.
            DBS.clearCities(getInstance());
            for (City city : adapter.getSelectedCities()) {
                DBS.insertLocalCity(city, getInstance());
                try {
                    city.getId();
                    city.getName();
                } catch (Exception e) {
                }
            }
            // One request sends both the selected topics and the selected cities.
            BnClient.follow(getInstance(),
                    adapter.getSelectedTopics(), adapter.getSelectedCities());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            toHome();
        }
    }

    private class TaskGetCitiesSearch extends AsyncTask<Void, Void, List<FollowData>> {
        private final String keyword;

        /**
         * Starts a fresh search for one keyword and replaces the list with its results.
         */
        public TaskGetCitiesSearch(String keyword) {
            this.keyword = keyword;
            // Emptied in the constructor, on the main thread, so the request for a new keyword
            // sends no ids.
            currentCities = new StringBuilder();
        }

        @Override
        protected List<FollowData> doInBackground(Void... voids) {
            // Reads the shared id list on the background thread.
            return BnClient.searchCities(getInstance(), keyword, currentCities.toString());
        }

        @Override
        protected void onPostExecute(List<FollowData> fd) {
            super.onPostExecute(fd);
            ViewUtils.hideView(progressBar);
            ViewUtils.showView(rv);
            // Collects only city ids. For example, results [city 4, topic, city 9] give "4,9".
            StringBuilder tempCities = new StringBuilder();
            for (int i = 0; i < fd.size(); i++) {
                FollowData followData = fd.get(i);
                if (followData.getFollowType() == FollowType.CITY) {
                    // A separator before each id but the first leaves no trailing comma.
                    if (tempCities.length() > 0) {
                        tempCities.append(",");
                    }
                    tempCities.append(followData.getCity().getId());
                }
            }
            // A comma joins old and new ids only when there are already ids and the result is not
            // empty; for example, "4,9" plus "12,15" gives "4,9,12,15".
            if (!currentCities.toString().isEmpty() && !fd.isEmpty()) {
                currentCities.append(",");
            }
            currentCities.append(tempCities);
            // Unlike load-more, this keeps non-city items in the list.
            adapter.removeAndAppend(fd);
        }
    }

    /**
     * Requests the next page for the same keyword, sending the ids already shown. It appends
     * cities only and leaves the progress bar alone.
     */
    private class TaskGetCitiesSearchLoadMore extends AsyncTask<Void, Void, List<FollowData>> {
        private final String keyword;

        public TaskGetCitiesSearchLoadMore(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected List<FollowData> doInBackground(Void... voids) {
            return BnClient.searchCities(getInstance(), keyword, currentCities.toString());
        }

        @Override
        protected void onPostExecute(List<FollowData> fd) {
            super.onPostExecute(fd);
            // Builds the new ids the same way as TaskGetCitiesSearch.
            StringBuilder tempCities = new StringBuilder();
            for (int i = 0; i < fd.size(); i++) {
                FollowData followData = fd.get(i);
                if (followData.getFollowType() == FollowType.CITY) {
                    // A separator before each id but the first leaves no trailing comma.
                    if (tempCities.length() > 0) {
                        tempCities.append(",");
                    }
                    tempCities.append(followData.getCity().getId());
                } else {
                    // Only cities are appended when loading more results
                    try {
                        // Removing item i shifts the next item into index i, so i steps back to
                        // check it. For example, [topic, city 7] becomes [city 7] and index 0 is
                        // read again.
                        fd.remove(i);
                        i--;
                    } catch (Exception ignored) {
                    }
                }
            }
            // Joins the new ids onto the existing ones, using the same rule as the first search.
            if (!currentCities.toString().isEmpty() && !fd.isEmpty()) {
                currentCities.append(",");
            }
            currentCities.append(tempCities);
            // Adds to the shown items instead of replacing them.
            adapter.append(fd);
        }
    }

    /**
     * Every text change starts a new search, including one for an empty keyword.
     */
    private void onSearchTextChanged(CharSequence charSequence, int start, int before, int count) {
        keyword = charSequence.toString().trim();
        if (searchTask != null) {
            // A cancelled AsyncTask never runs onPostExecute, so an older search cannot overwrite
            // newer results.
            searchTask.cancel(true);
        }
        searchTask = new TaskGetCitiesSearch(keyword).execute();
    }

    /**
     * Static bridge that lets code holding only the activity reach the private handler.
     */
    public static void searchTextChanged(CitiesInterestActivity activity, CharSequence charSequence, int start, int before, int count) {
        activity.onSearchTextChanged(charSequence, start, before, count);
    }
}
