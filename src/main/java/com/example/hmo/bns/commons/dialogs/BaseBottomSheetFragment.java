/*
 * Lets each bottom sheet be shown with just a fragment manager.
 */
package com.example.hmo.bns.commons.dialogs;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets: adds a one-argument show, tagged with the subclass's canonical
 * name as BaseDialogFragment does.
 */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * getClass() is the runtime subclass, so every sheet type is tagged with its own canonical
     * name.
     */
    public void show(FragmentManager manager) {
        show(manager, getClass().getCanonicalName());
    }
}
