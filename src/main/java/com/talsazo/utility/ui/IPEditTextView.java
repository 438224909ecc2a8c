/*
 * Lets a user enter an IPv4 address in four side-by-side numeric fields with dots drawn between
 * them. All four fields share one text watcher and one key, touch and editor listener, so the
 * shared tag field records which field is current, and touch, key presses, typing a third digit or
 * a dot, and setText move it. The watcher keeps each part within 0 to 255 and moves focus forward,
 * and getText or getTextAuto join the fields back into a dotted string.
 */
package com.talsazo.utility.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talsazo.utility.utils.LogUtils;

public class IPEditTextView extends LinearLayout implements TextWatcher, View.OnTouchListener, View.OnKeyListener, TextView.OnEditorActionListener {
    private EditText editTexts[] = new EditText[4];
    private Context mContext;
    /**
     * Index of the current field, 0 to 3; the watcher cannot tell which field fired, so it acts on
     * editTexts[tag], and every move keeps tag inside the array.
     */
    private int tag;
    private Paint paint;

    public IPEditTextView(Context context) {
        super(context);
        setWillNotDraw(false);//允许执行onDraw绘制分隔点
        this.mContext = context;
        init();
    }

    public IPEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        this.mContext = context;
        init();
    }

    public IPEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        this.mContext = context;
        init();
    }

    private void init() {
        for (int i = 0; i < 4; i++) {
            editTexts[i] = createEdit(mContext, i);
            addView(editTexts[i]);
        }
    }

    private EditText createEdit(Context context, int index) {
        EditText editText = new EditText(context);
        // Zero width with weight 1 gives the four fields equal shares of the width, which onDraw
        // relies on when placing the dots.
        editText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editText.setGravity(Gravity.CENTER);
        editText.setMaxLines(1);
        editText.setTag(index);
        editText.setTextSize(13);
        editText.setTextColor(Color.parseColor("#99000000"));
        // The decimal flag lets the keyboard offer a dot, which the watcher treats as a move to
        // the next field.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setBackground(null);
        editText.addTextChangedListener(this);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        editText.setOnTouchListener(this);
        editText.setOnKeyListener(this);
        editText.setOnEditorActionListener(this);
        editText.setFocusable(true);
        editText.requestFocus();
        editText.selectAll();
        return editText;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setColor(Color.parseColor("#99000000"));
        paint.setAntiAlias(true);
        for (int i = 0; i < editTexts.length - 1; i++) {
            // Each dot sits on the boundary after field i, at i+1 field widths from the left, so
            // with fields 200 px wide the dots land at 200, 400 and 600; y is half the field
            // height plus 5 px.
            int x = editTexts[i].getMeasuredWidth() * (i + 1);
            int y = editTexts[i].getMeasuredHeight() / 2 + 5;
            canvas.drawCircle(x, y, 2, paint);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtils.debug("IPEditTextView", "beforeTextChanged = " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.debug("IPEditTextView", "onTextChanged = " + s);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (s.toString().contains(".")) {
            // A dot ends the part: "12." is reset to "12" and focus moves to the next field,
            // staying on the last field if it is already there.
            editTexts[tag].setText(s.toString().replace(".", ""));
            tag++;
            tag = tag >= editTexts.length ? editTexts.length - 1 : tag;
            editTexts[tag].setFocusable(true);
            editTexts[tag].requestFocus();
            editTexts[tag].selectAll();
        } else if (!TextUtils.isDigitsOnly(s.toString().trim())) {
            // Only digits make a part; anything else, as setText may bring, clears the field.
            editTexts[tag].setText("");
        } else {
            // A value over 255 is replaced by "255"; that setText re-enters this watcher, and
            // because "255" has three digits that pass moves tag to the next field.
            if (s.toString().length() > 3 || Integer.parseInt(s.toString().trim()) > 255) {
                editTexts[tag].setText("255");
                editTexts[tag].selectAll();
            } else {
                // A full three-digit part such as "192" moves focus to the next field and selects
                // its text, so typing there replaces it.
                if (s.toString().length() == 3) {
                    tag++;
                    tag = tag >= editTexts.length ? editTexts.length - 1 : tag;
                    editTexts[tag].setFocusable(true);
                    editTexts[tag].requestFocus();
                    editTexts[tag].selectAll();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.debug("IPEditTextView", "afterTextChanged = " + s);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing a touch makes the touched field current; returning false lets the EditText
            // still place the cursor and take focus.
            tag = (int) v.getTag();
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtils.debug("IPEditTextView", "keyCode = " + keyCode);
        // On delete key-up the current field gets focus, and if it is empty tag steps back; in an
        // empty field 2, one delete moves tag to 1 and the next delete focuses field 1.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            if (tag < editTexts.length) {
                editTexts[tag].setFocusable(true);
                editTexts[tag].requestFocus();
            }
            if (TextUtils.isEmpty(editTexts[tag].getText().toString()) && tag > 0) {
                tag -= 1;
            }
        }
        // A dot key-up moves to the next field and returns true, consuming the key so no dot is
        // typed; on the last field it falls through.
        if (keyCode == KeyEvent.KEYCODE_PERIOD && event.getAction() == KeyEvent.ACTION_UP && tag < editTexts.length - 1) {
            editTexts[tag + 1].setFocusable(true);
            editTexts[tag + 1].requestFocus();
            editTexts[tag + 1].selectAll();
            tag++;
            return true;
        }
        return false;
    }

    public void setText(String ip) {
        if (TextUtils.isEmpty(ip)) {
            for (int i = 0; i < editTexts.length; i++) {
                editTexts[i].setText("");
            }
            return;
        }
        // Text without a dot leaves the fields as they were; more than four parts fill only the
        // first four, and fewer parts leave the later fields unchanged.
        if(!ip.contains(".")){
            return;
        }
        String[] parts = ip.split("\\.");
        int length = parts.length > editTexts.length ? editTexts.length : parts.length;
        for (int i = 0; i < length; i++) {
            // The watcher acts on editTexts[tag], so tag follows the field being set.
            tag = i;
            editTexts[i].setText(parts[i] == null ? "0" : parts[i].toString());
            // The length filter may have cut the part to three characters.
            editTexts[i].setSelection(editTexts[i].length());
        }
    }

    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < editTexts.length; i++) {
            if (editTexts[i] == null) {
                builder.append(".");
                continue;
            }
            String value = editTexts[i].getText().toString();
            // Empty fields add nothing between the dots, and parseInt drops leading zeros, so the
            // fields "010", "", "1", "2" give "10..1.2".
            builder.append(TextUtils.isEmpty(value) ? "" : Integer.parseInt(value));
            if (i != editTexts.length - 1) {
                builder.append(".");
            }
        }
        // All four fields empty yield "...", which is returned as "".
        if (builder.toString().equals("...")) {
            return "";
        }
        return builder.toString();
    }

    public String getTextAuto() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < editTexts.length; i++) {
            if (editTexts[i] == null) {
                builder.append("0");
                builder.append(".");
                continue;
            }
            String value = editTexts[i].getText().toString();
            builder.append(TextUtils.isEmpty(value) ? "0" : Integer.parseInt(value));
            if (i != editTexts.length - 1) {
                builder.append(".");
            }
        }
        return builder.toString();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Next action moves to the following field like the dot key; on the last
        // field it returns false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (tag < editTexts.length - 1) {
                editTexts[tag + 1].setFocusable(true);
                editTexts[tag + 1].requestFocus();
                editTexts[tag + 1].selectAll();
                tag++;
                return true;
            }
        }
        return false;
    }

    public int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
