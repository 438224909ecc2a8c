/*
 * Shows LanguageBean items as CheckedTextView rows. A row is checked when its language code equals
 * the code of selectedLanguage. The constructor picks the initial selection by matching the given
 * code. setSelectedLanguage later replaces that selection and refreshes every row.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.talsazo.utility.R;
import com.talsazo.utility.base.BaseAdapter;
import com.talsazo.utility.base.BaseHolder;
import com.talsazo.utility.model.LanguageBean;

import java.util.List;

public class LanguageAdapter extends BaseAdapter<LanguageBean> {
  public LanguageBean selectedLanguage;

  public LanguageAdapter(Context context, List<LanguageBean> dataSource, String language) {
    super(context, dataSource);
    // When several items share the code, the last one wins. When none matches, selectedLanguage
    // stays null and no row is checked.
    if (dataSource != null) {
      for (LanguageBean item : dataSource) {
        if (TextUtils.equals(item.getLanguageCode(), language)) {
          selectedLanguage = item;
        }
      }
    }
  }

  public LanguageBean getSelectedLanguage() {
    return selectedLanguage;
  }

  @Override public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each row is inflated from list_language, and its CheckedTextView is looked up once in the
    // holder.
    return new ItemHolder(inflateView(R.layout.list_language, parent));
  }

  public class ItemHolder extends BaseHolder<LanguageBean> {
    public CheckedTextView checkedText;
    public ItemHolder(final View view) {
      super(view);
      checkedText = view.findViewById(R.id.check);
    }

    @Override public void bindData(LanguageBean language) {
      // A null item leaves the row's previous text and check state unchanged.
      if (language != null) {
        checkedText.setText(language.getDisplayName());
        // Rows are compared by language code, not by object identity.
        if (selectedLanguage != null && TextUtils.equals(selectedLanguage.getLanguageCode(), language.getLanguageCode())) {
          checkedText.setChecked(true);
        } else {
          checkedText.setChecked(false);
        }
      }
    }
  }

  public void setSelectedLanguage(LanguageBean selection) {
    // A null selection is ignored and the current one is kept.
    if (selection != null) {
      selectedLanguage = selection;
      notifyDataSetChanged();
    }
  }
}
