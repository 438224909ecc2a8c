/*
 * Binds each GoodDetail row to a caption and an EditText whose input type, line count and length
 * cap come from the TemplateDetail found by templateUuid and the row's item number. Each bind
 * first detaches the watcher left on the field by the previous bind, then configures the field and
 * attaches a new watcher. That watcher reports every change, with the row's current adapter
 * position, to the two optional listeners. For decimal fields flagged for thousands, it also
 * reformats the text through formatThousands before the after-change listener runs.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talsazo.utility.R;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.TemplateDetailDao;
import com.talsazo.utility.utils.LogUtils;

import java.util.List;
import java.util.StringTokenizer;

/**
 * 商品快速编辑列表
 */
public class GoodQuickEditAdapter extends RecyclerAdapter<GoodDetail> {

    /**
     * Read on every bind, so a new value from setTemplateUuid only affects rows bound after it is
     * set.
     */
    public String templateUuid;    //模板uuid
    /**
     * Optional; when null, onTextChanged events are simply not forwarded.
     */
    public OnTextChangedListener textChangedListener;  //输入监听
    /**
     * Optional; receives the field's final text, after any thousands reformatting, together with
     * the row position.
     */
    public OnAfterTextChanged afterTextChangedListener;//输入监听

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.textChangedListener = onTextChangedListener;
    }

    public void setAfterTextChangedListener(OnAfterTextChanged afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    public void setTemplateUuid(String templateUuid) {
        this.templateUuid = templateUuid;
    }

    public GoodQuickEditAdapter(Context context, List<GoodDetail> list, String templateUuid) {
        super(context, R.layout.list_good_quickedit, list);
        this.templateUuid = templateUuid;
    }

    /**
     * 格式化数字，添加千位符，显示成三位一组
     */
    public static String formatThousands(String number) {
        //首先判断是否包含小数，分拆
        StringTokenizer tokens = new StringTokenizer(number, ".");
        // StringTokenizer skips empty tokens, so "1234.56" gives two tokens, while "1234." and
        // ".5" give one and keep the whole string as number. Only the first two tokens are used.
        int tk_cnt = tokens.countTokens();
        String decimal;
        if (tk_cnt > 1) {
            number = tokens.nextToken();
            decimal = tokens.nextToken();
        } else {
            decimal = "";
        }
        // The loop walks the integer part from its last character leftward. The input must be
        // non-empty, since the charAt below reads the last character.
        int index = number.length() - 1;
        String ret = "";
        //判断结尾是否需要添加千位符
        if (number.charAt(number.length() - 1) == '.') {
            index--;
            ret = ".";
        }
        //循环添加千位符
        int i = 0;
        while (index >= 0) {
            if (i == 3) {
                ret = ',' + ret;
                i = 0;
            }
            ret = number.charAt(index) + ret;
            index--;
            i++;
        }
        //拼接小数部分
        if (!decimal.isEmpty()) {
            ret += ('.' + decimal);
        }
        return ret;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final GoodDetail goodDetail) {
        // Defaults used when no TemplateDetail matches: plain text, 10 characters, one line, no
        // grouping.
        String tempText = "";
        int tempLength = 10;
        int tempInputType = InputType.TYPE_CLASS_TEXT;
        boolean tempThousands = false;
        int tempLines = 1;
        final EditText editText = holder.getEditText(R.id.edt_good_text);
        // A reused row still holds the watcher and length cap of its last bind: they go before the
        // new text is set.
        editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.edt_good_text));
        editText.setFilters(new InputFilter[0]);
        //给当前列编辑框每个字符限制最大输入长度,类型
        TemplateDetail templateDetail = TemplateDetailDao.findDetailByNo(templateUuid, goodDetail.getNo());
        if (templateDetail != null) {
            // A field that is not in use still shows, with a suffix added to its caption.
            holder.setText(R.id.tv_good_caption,
                    templateDetail.isIsuse() ? templateDetail.getCaption() : (templateDetail.getCaption() + "(未启用)"));
            switch (templateDetail.getType()) {
                case "image":
                    // Image fields show the media's name as text, or stay empty when the good has
                    // no media.
                    Media tempMedia = goodDetail.getMedia();
                    if (tempMedia != null) {
                        holder.setText(R.id.edt_good_text, tempMedia.getName());
                        tempInputType = InputType.TYPE_CLASS_TEXT;
                    } else {
                        tempText = "";
                        holder.setText(R.id.edt_good_text, tempText);
                        tempInputType = InputType.TYPE_CLASS_TEXT;
                    }
                    break;
                case "textMultiLine":
                    tempText = goodDetail.getText();
                    holder.setText(R.id.edt_good_text, tempText);
                    tempInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                    tempLines = 5;
                    break;
                case "numberDecimal":
                    tempText = goodDetail.getText();
                    tempThousands = templateDetail.isThousands();
                    holder.setText(R.id.edt_good_text, tempText);
                    tempInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    break;
                case "qrcode":
                case "barcode":
                case "text":
                    tempText = goodDetail.getText();
                    holder.setText(R.id.edt_good_text, tempText);
                    tempInputType = InputType.TYPE_CLASS_TEXT;
                    break;
                default:
                    tempInputType = InputType.TYPE_CLASS_TEXT;
                    break;
            }
            // The length cap comes from the template whenever one was found.
            tempLength = templateDetail.getLength();
        }
        editText.requestFocus();
        // Replaces the empty filter array set above, once the final length is known.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tempLength)});
        editText.setInputType(tempInputType);
        // The line count is applied only for the multi-line text type.
        if (tempInputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
            editText.setLines(tempLines);
        }
        // Decimal fields select all their text so that typing replaces the value; other fields
        // place the cursor at the end.
        if (tempInputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            editText.selectAll();
        } else {
            editText.setSelection(editText.getText().length());
        }
        // A final copy so the anonymous watcher can read it.
        final boolean useThousands = tempThousands;
        //监听文本改变，将改变内容通知给对应位置的监听
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != textChangedListener) {
                    // The position is read when the event fires, not at bind time. It is
                    // RecyclerView.NO_POSITION if the row is no longer bound.
                    int holderPosition = holder.getAdapterPosition();
                    textChangedListener.onTextChanged(s, start, before, count, holderPosition);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (useThousands) {
                    try {
                        // Detached while the text is rewritten, so the setText calls below do not
                        // re-enter this method.
                        editText.removeTextChangedListener(this);
                        String number = editText.getText().toString();
                        if (!number.isEmpty()) {
                            // Text starting with a point is replaced by "0.", which
                            // formatThousands returns unchanged.
                            if (number.startsWith(".")) {
                                number = "0.";
                                editText.setText(number);
                            }
                            // A leading zero not followed by a point empties the field, e.g. "05"
                            // becomes "".
                            if (number.startsWith("0") && !number.startsWith("0.")) {
                                number = "";
                                editText.setText(number);
                            }
                            // Commas from the previous format are stripped before regrouping:
                            // "1,2345" becomes "12345", then "12,345".
                            number = editText.getText().toString().replaceAll(",", "");
                            number = formatThousands(number);
                            editText.setText(number);
                            editText.setSelection(editText.getText().toString().length());
                        }
                        editText.addTextChangedListener(this);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                        editText.addTextChangedListener(this);
                    }
                }
                // Runs whether or not formatting happened, and reads the field's current text.
                if (null != afterTextChangedListener) {
                    int holderPosition = holder.getAdapterPosition();
                    afterTextChangedListener.onAfterTextChanged(editText.getText().toString(), holderPosition);
                }
            }
        };
        editText.addTextChangedListener(watcher);
        // Stored under the field's own id as the tag key; the next bind of this holder reads it
        // back to detach it.
        editText.setTag(R.id.edt_good_text, watcher);
    }
}
