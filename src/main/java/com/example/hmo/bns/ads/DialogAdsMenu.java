/*
 * Bottom sheet that lists two menu rows, report and cancel, in a RecyclerView and passes a report
 * tap to a Callback supplied by the caller. onCreateView inflates the layout and stores the
 * RecyclerView, which onViewCreated then fills with a SheetMenuAdapter over getItems. A tapped row
 * comes back through listeners, which switches on the row id. Callers create the sheet with
 * newInstance, attach the callback with the chainable setListener, then show it.
 */
package com.example.hmo.bns.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.commons.adapter.SheetMenuAdapter;
import com.example.hmo.bns.commons.dialogs.BaseBottomSheetFragment;
import com.example.hmo.bns.models.MenuItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class DialogAdsMenu extends BaseBottomSheetFragment {


    private RecyclerView recyclerView;
    /**
     * These row ids are shared by getItems and listeners; a row whose id matches neither case is
     * ignored.
     */
    private static class id {
        public static final int action_report = 1;
        public static final int action_cancel = -1;

    }

    private List<MenuItem> getItems() {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(id.action_report, getString(R.string.menu_title_report_ads), getString(R.string.menu_subtitle_report_ads), R.drawable.ic_report));
        items.add(new MenuItem(id.action_cancel, getString(R.string.menu_title_cancel), getString(R.string.menu_subtitle_cancel), R.drawable.ic_cancel));
        return items;
    }
    private void listeners(MenuItem item) {
        switch (item.getId()) {
            case id.action_report:
                // The sheet is dismissed before the callback, so it is already closing when
                // onReportAd runs.
                dismiss();
                // listener is a plain field and is not kept in the arguments bundle. It is null if
                // never set, or after the system recreates the fragment, and this check keeps a
                // report tap from failing then.
                if (listener!=null) {
                    listener.onReportAd();
                }
                break;


            case id.action_cancel:
                dismiss();
                break;
        }
    }


    public interface Callback {

        void onReportAd();

    }

    public static DialogAdsMenu newInstance() {
        DialogAdsMenu fragment = new DialogAdsMenu();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DialogAdsMenu() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.beloud_fragment_menu, container, false);
        recyclerView = view.findViewById(R.id.rvMenuChat);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet's container is the parent of this fragment's view. Forcing STATE_EXPANDED in
        // onStart shows both rows at once instead of a partly collapsed sheet.
        BottomSheetBehavior.from((View) requireView().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SheetMenuAdapter adapter = new SheetMenuAdapter(getItems(), item -> {
            listeners(item);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);

    }

    private Callback listener;

    public DialogAdsMenu setListener(Callback listener) {
        this.listener = listener;
        return this;
    }

}
