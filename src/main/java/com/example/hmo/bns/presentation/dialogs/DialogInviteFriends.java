/*
 * Builds a dialog from a layout, with no title bar, full screen width, a transparent background
 * and centered gravity. Its invite button passes the hosting activity to ShareUtils.inviteBasic,
 * and its close button dismisses the dialog.
 */
package com.example.hmo.bns.presentation.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.example.hmo.bns.R;
import com.example.hmo.bns.util.ShareUtils;

public class DialogInviteFriends extends BaseDialogFragment {
    // region VARIABLE DECLARATION
    private Button vInvite;
    private View vClose;
    // endregion

    private void findViews(Dialog dialog) {
        vInvite = dialog.findViewById(R.id.vInvite);
        vClose = dialog.findViewById(R.id.vClose);
    }

    /**
     * Returned as the base type so callers can use its show(manager) shortcut.
     */
    public static BaseDialogFragment getInstance() {
        return new DialogInviteFriends();
    }

    private void listeners() {
        vInvite.setOnClickListener(v -> ShareUtils.inviteBasic(requireActivity()));
        vClose.setOnClickListener(v -> dismiss());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        // Copying the window's current attributes first keeps them all and changes only the
        // animation style.
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lWindowParams);
        // requestFeature must run before setContentView, or the framework rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invite_friends);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a transparent window background, the default dialog frame would show around the
        // layout.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The buttons exist only once setContentView has run, so lookup and listener wiring come
        // last.
        findViews(dialog);
        listeners();
        return dialog;
    }
}
