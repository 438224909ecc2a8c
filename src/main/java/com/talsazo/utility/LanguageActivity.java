/*
 * Shows the app's languages in a vertical list with dividers and lets the user pick one. A tap
 * only records the pick; the confirm click applies it. Tapping a row calls onLanguageSelected,
 * which stores the bean in the adapter. xmlClick reads it back, passes it to
 * LanguageUtil.changeLanguage, and then either reopens the main page or just closes.
 */
package com.talsazo.utility;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsazo.utility.adapter.LanguageAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.model.LanguageBean;
import com.talsazo.utility.utils.LanguageUtil;

public class LanguageActivity extends BaseActivity {

    public LanguageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        setTitle(R.string.languages);

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);


        adapter = new LanguageAdapter(this, LanguageUtil.getLanguages(), LanguageUtil.getCurrentLanguage());
        // onLanguageSelected ignores a null bean, so the previous selection stays in the adapter.
        adapter.setListener(bean -> onLanguageSelected(bean));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Both add and remove animations are set to 300 ms on the view's existing item animator.
        mRecyclerView.getItemAnimator().setAddDuration(300L);
        mRecyclerView.getItemAnimator().setRemoveDuration(300L);
        mRecyclerView.setAdapter(adapter);
    }

    public final void onLanguageSelected(LanguageBean bean) {
        if(bean != null) {
            adapter.setSelectedLanguage(bean);
        }
    }

    //*************************************
    // onClick
    //*************************************
    public void backClick(View v) {
        finish();
    }

    public void xmlClick(View v) {
        // If the adapter holds no selection, the click does nothing and the screen stays open.
        LanguageBean languageBean = adapter.getSelectedLanguage();
        if(languageBean != null) {
            // Restart from the main page when the language actually changed
            if(LanguageUtil.changeLanguage(this, languageBean)) {
                // The application instance, not this activity, is passed as the context for
                // opening the main page.
                AppPageDispatch.openMainActivity(InitApplication.getInstance());
            } else {
                finish();
            }
        }
    }
}
