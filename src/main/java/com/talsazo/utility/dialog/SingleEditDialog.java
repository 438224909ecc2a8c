/*
 * Shows a full-width one-field edit dialog whose title, initial text, length limit and input type
 * come from a constructor, with an optional live thousands-separator formatter. onViewCreated
 * applies the settings in initViews and only then attaches the button listener and the text
 * watcher, so the initial text is not reformatted. When formatEnabled is true, the watcher
 * rewrites each edit through formatThousands, which groups integer digits with commas. Both
 * buttons report to one caller listener, and the class never dismisses itself or reads the field
 * back.
 */
package com.talsazo.utility.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.databinding.FragmentDialogEditBinding;
import com.talsazo.utility.utils.LogUtils;

import java.util.StringTokenizer;

/**
 * 单行对话框
 */
public class SingleEditDialog extends DialogFragment {

    public static Context context;

    public int type;
    public String title;
    public String content;
    public int maxLength;
    public int inputType;
    public Button okButton;
    public Button cancelButton;
    public TextView titleView;
    public EditText inputField;
    public View.OnClickListener listener;
    public FragmentDialogEditBinding binding;
    public int minValue = 0;
    public int maxValue = 9999;
    public boolean formatEnabled = false;

    /**
     * Android calls this when it re-creates the dialog, e.g. after the screen turns. That copy has
     * no caller's listener or values: its buttons do nothing, and back closes it.
     */
    public SingleEditDialog() {
    }

    /**
     * This form leaves formatting off; the seven-argument form turns the thousands formatter on.
     */
    public SingleEditDialog(View.OnClickListener listener, int type, int inputType, int maxLength,
                            String title, String content) {
        this.listener = listener;
        this.type = type;
        this.inputType = inputType;
        this.maxLength = maxLength;
        this.title = title;
        this.content = content;
        formatEnabled = false;
    }


    public SingleEditDialog(View.OnClickListener listener, int type, int inputType, int maxLength,
                            String title, String content, boolean formatEnabled) {
        this.listener = listener;
        this.type = type;
        this.inputType = inputType;
        this.maxLength = maxLength;
        this.title = title;
        this.content = content;
        this.formatEnabled = formatEnabled;
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        inputField.addTextChangedListener(textWatcher);

    }

    private void initViews() {
        titleView = binding.tvDialogSingleTitle;
        inputField = binding.edtDialogSingleText;
        okButton = binding.btnDialogSingleSave;
        cancelButton = binding.btnDialogSingleCancel;
        titleView.setText(this.title);
        // The text is set before the length filter and the watcher are attached, so it is neither
        // cut to maxLength nor reformatted.
        inputField.setText(content);
        setCancelable(true);
        inputField.requestFocus();
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        inputField.setInputType(this.inputType);
        if (this.inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
            inputField.setLines(5);
        }
        if (this.inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            inputField.selectAll();
        } else {
            inputField.setSelection(inputField.getText().length());
        }
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public int getType() {
        return type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = InitApplication.getContext();
        binding = FragmentDialogEditBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindClickListeners();
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = inputField.getText().toString();
            if (formatEnabled) {
                try {
                    // The watcher detaches itself before calling setText, which would otherwise
                    // fire afterTextChanged again and recurse; it is re-added at the end and in
                    // the catch, so a throw does not leave it detached.
                    inputField.removeTextChangedListener(this);
                    if (!text.isEmpty()) {
                        // These checks use the text from before the rewrites: ".5" becomes "0.",
                        // dropping what followed the dot, and text starting with 0 but not "0.",
                        // such as "0" or "07", clears the field.
                        if (text.startsWith(".")) {
                            inputField.setText("0.");
                        }
                        if (text.startsWith("0") && !text.startsWith("0.")) {
                            inputField.setText("");
                        }

                        // Old commas are stripped before regrouping, so "1,2345" becomes "12345"
                        // and then "12,345", and the cursor goes to the end.
                        String withoutCommas = inputField.getText().toString().replaceAll(",", "");
                        inputField.setText(formatThousands(withoutCommas));

                        inputField.setSelection(inputField.getText().toString().length());
                    }
                    inputField.addTextChangedListener(this);
                } catch (Exception e) {
                    LogUtils.logException(e);
                    inputField.addTextChangedListener(this);
                }
            }
        }
    };

    /**
     * Splits on "." with StringTokenizer: with two or more pieces only the first two are used, so
     * "1.2.3" gives "1.2"; with one piece the whole value, trailing dot included, is the integer
     * part, so "1234." gives "1,234.". Digits are copied right to left, e.g. "1234567.89" gives
     * "1,234,567.89". value must not be empty, because charAt on its last character would throw
     * StringIndexOutOfBoundsException.
     */
    public static String formatThousands(final String value) {
        StringTokenizer st = new StringTokenizer(value, ".");

        String integerPart = "", decimalPart = "";

        if (st.countTokens() > 1) {
            integerPart = st.nextToken();
            decimalPart = st.nextToken();
        } else {
            integerPart = value;
        }
        String formatted = "";

        int len = integerPart.length();
        int k = 0;       // chars before ,
        int i = len - 1; // counter
        if (integerPart.charAt(integerPart.length() - 1) == '.') {
            i--;
            formatted = ".";
        }
        for (; i >= 0; i--, k++) {
            // k counts digits placed since the last comma; when it reaches 3 a group is full, so a
            // comma goes in front before the next digit.
            if (k == 3) {
                formatted = "," + formatted;
                k = 0;
            }
            formatted = integerPart.charAt(i) + formatted;
        }

        if (!decimalPart.isEmpty()) {
            formatted += "." + decimalPart;
        }
        return formatted;
    }
}
