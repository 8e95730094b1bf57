/*
 * Shows a bottom sheet with a fixed title and one text field, and hands the trimmed, non-empty
 * text to a Callback. The caller must call setListener before the view is created, because
 * onViewCreated dismisses a sheet that has no callback. In onStart the sheet opens fully expanded,
 * and both windows resize for the soft keyboard. Empty input shows a required-field error instead
 * of calling back, and Cancel only dismisses the sheet.
 */
package com.example.hmo.bns.presentation.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.hmo.bns.R;
import com.example.hmo.bns.commons.dialogs.BaseBottomSheetFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class DialogSimpleInput extends BaseBottomSheetFragment {
    private TextView textView;
    private Button buttonCancel, buttonYes;
    private EditText editText;
    private TextInputLayout layoutInput;

    /**
     * Receives the submitted text. It is kept only in this field, so a recreated fragment starts
     * without it.
     */
    private Callback listener;

    public interface Callback { void onPositive(String value); void onNegative(); }

    private void findViews(View view) {
        textView = view.findViewById(R.id.textViewTitle);
        layoutInput = view.findViewById(R.id.layoutInput);
        // getEditText can return null when the layout holds no field, so the Yes handler checks
        // for that before reading.
        editText = layoutInput.getEditText();
        buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonYes = view.findViewById(R.id.buttonYes);
        textView.setText(getString(R.string.label_report_title));
    }

    private void listeners() {
        buttonCancel.setOnClickListener(view ->{
            dismiss();
        });

        buttonYes.setOnClickListener(view ->{
            // An exception from reading the field or from the callback is dropped, so a failed
            // submit leaves the sheet as it was.
            try{
                if (editText != null) {
                    // Trimming makes input of only spaces count as empty; for example, "  a " is
                    // passed on as "a".
                    String value = editText.getText().toString().trim();
                    if(value.isEmpty()) {
                        // The error goes on the surrounding layout and the sheet stays open.
                        layoutInput.setError(getString(R.string.label_required));
                    } else {
                        // The sheet is not dismissed here, so it stays open unless the callback
                        // closes it.
                        listener.onPositive(value);
                    }
                }
            } catch (Exception ignored) {}
        });
    }

    public static DialogSimpleInput newInstance() {
        return new DialogSimpleInput();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beloud_fragment_report_input, container, false);
        // Both the sheet's window and the host activity's window are set to resize when the
        // keyboard opens.
        Objects.requireNonNull(getDialog()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent of the sheet's content holds the BottomSheetBehavior, and expanding it in
        // onStart shows the whole form rather than a partly visible sheet.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) requireView().getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A sheet restored without its callback, e.g. after rotation, closes instead of taking
        // text that it could not hand on.
        if (listener == null) dismiss();
        findViews(view);
        listeners();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
