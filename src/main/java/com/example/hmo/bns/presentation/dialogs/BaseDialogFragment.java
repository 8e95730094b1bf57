/*
 * Lets any dialog fragment be shown from just a FragmentManager, tagged with its own canonical
 * class name.
 */
package com.example.hmo.bns.presentation.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {
  public void show(FragmentManager manager) {
    show(manager, this.getClass().getCanonicalName());
  }
}
