/*
 * Lists all stored styles and, depending on the flag extra, lets the user browse them or pick one
 * and return its id. onCreate reads the flag and the preselected id, adjusts the header buttons,
 * builds the list and adapter, and binds listeners. The list is filled only in onResume, so it is
 * reloaded each time the screen returns, for example after a style is added or deleted in
 * StyleDetailActivity.
 */
package com.talsazo.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talsazo.utility.adapter.StyleAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.dao.StyleDao;

import java.util.ArrayList;
import java.util.List;

public class StylesActivity extends BaseActivity implements View.OnClickListener {

    public static Context appContext;
    public String tag = StylesActivity.class.getSimpleName();
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public ImageView addButton;
    public ImageView doneButton;
    public FloatingActionButton scrollTopButton;

    /**
     * Created once in setupRecyclerView and never reassigned.
     */
    public List styles;
    public StyleAdapter styleAdapter;

    /**
     * Screen mode from the intent, 1 when absent. 1 hides add and done, 2 hides add and shows
     * done, and any other value keeps the layout's defaults. It is also passed to the adapter.
     */
    public int flag;
    /**
     * Style id preselected in the adapter, 0 when absent.
     */
    public long checkedId;

    /**
     * When scrolling stops, the button hides if the first row still has a laid-out view and shows
     * otherwise. It only flips between VISIBLE and INVISIBLE.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    View view = recyclerView.getLayoutManager().findViewByPosition(0);
                    if (view != null) {
                        if (scrollTopButton.getVisibility() == View.VISIBLE) {
                            scrollTopButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (scrollTopButton.getVisibility() == View.INVISIBLE) {
                            scrollTopButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Refills the same list object in place, because the adapter holds a reference to it.
     * Replacing the list would leave the adapter showing stale data. The adapter is told once the
     * list is refilled, an empty list included.
     */
    private void initData() {
        styles.clear();
        List allStyles = StyleDao.listStyles();
        for (int i = 0; i < allStyles.size(); i++) {
            styles.add(allStyles.get(i));
        }
        styleAdapter.notifyDataSetChanged();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.sv_templates);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.iv_styles_back);
        addButton = findViewById(R.id.iv_styles_add);
        doneButton = findViewById(R.id.iv_styles_done);
        scrollTopButton = findViewById(R.id.fb_scroll_top);
        scrollTopButton.setVisibility(View.INVISIBLE);
        switch (flag) {
            case 1:
                // add button hidden, done button hidden
                addButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                break;
            case 2:
                // add button hidden，done button visible
                addButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Must run before onResume's initData, which fills the list created here and notifies this
     * adapter.
     */
    private void setupRecyclerView() {
        styles = new ArrayList();
        styleAdapter = new StyleAdapter(appContext, styles, flag);
        styleAdapter.selectedId = checkedId;
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        recyclerView.setAdapter(styleAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        scrollTopButton.setOnClickListener(this);
        // The spinner is stopped at once, and the reload runs right after on this thread.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                initData();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_styles);
        appContext = InitApplication.getAppContext();
        Intent intent = getIntent();
        // initView reads flag, so the extras are read before the views are set up.
        flag = intent.getIntExtra("flag", 1);
        checkedId = intent.getLongExtra("checkId", 0);

        initView();
        setupRecyclerView();
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_styles_back:
                finish();
                break;
            case R.id.iv_styles_add:
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. styleId 0
                // and isAdd true open the detail screen in add mode.
                Intent i = new Intent(appContext, StyleDetailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("styleId", 0)
                        .putExtra("isAdd", true);
                appContext.startActivity(i);
                break;
            case R.id.iv_styles_done:
                // A result is set only for a positive selection. Otherwise the screen closes
                // without one, which the caller receives as RESULT_CANCELED.
                if (styleAdapter.selectedId > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("stylesResult", styleAdapter.selectedId);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.fb_scroll_top:
                recyclerView.smoothScrollToPosition(0);
                scrollTopButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads every time the screen becomes visible, including the first time after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

}
