/*
 * Holds the current search query as LiveData, starting at an empty string; updateSearchQuery uses
 * setValue, so it must be called on the main thread.
 */
package com.example.hmo.bns.presentation.search.result;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchViewModel extends ViewModel {
    private final MutableLiveData<String> queryLivedata = new MutableLiveData<>("");

    public LiveData<String> getQueryLivedata() {
        return queryLivedata;
    }

    public void updateSearchQuery(String q) {
        queryLivedata.setValue(q);
    }
}
