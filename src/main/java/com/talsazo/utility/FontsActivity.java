/*
 * Lists the fonts returned by FontDao so the user can browse them or pick one and hand its id back
 * to the caller. onCreate reads the "flag" and "checkId" extras, sets up the views, builds the
 * adapter over a shared list, and binds the listeners. The list itself is filled in onResume and
 * again on pull-to-refresh, so it reloads each time the screen comes back. The adapter holds the
 * current selection, which the done button returns as "stylesResult". A floating button appears
 * once the first row leaves the screen and scrolls the list back to the top.
 */
package com.talsazo.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talsazo.utility.adapter.FontAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Font;
import com.talsazo.utility.dao.FontDao;

import java.util.ArrayList;
import java.util.List;

public class FontsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and set in onCreate from InitApplication, so every instance shares the last value. It
     * backs the adapter, the layout manager and the launch of the add screen.
     */
    public static Context appContext;
    // 参数
    public int flag;
    /**
     * flag is 1 for browsing (the default when the extra is absent) and 2 for picking. checkId is
     * the preselected id, 0 when none is passed.
     */
    public long checkId;
    // 控件
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ImageView backButton;
    public ImageView addButton;
    public ImageView doneButton;
    // 悬浮返回顶部按钮
    public FloatingActionButton scrollTopButton;
    // 数据
    public List fonts;

    // 适配器
    public FontAdapter adapter;


    /**
     * Rebuilds the list from FontDao on every call. Clearing first keeps repeated onResume calls
     * from appending duplicates. The adapter holds this same list object and is told once it is
     * refilled, an empty list included.
     */
    private void initData() {
        fonts.clear();
        List<Font> list = FontDao.listFonts();
        for (int i = 0; i < list.size(); i++) {
            fonts.add(list.get(i));
        }
        adapter.notifyDataSetChanged();
    }


    private void initView() {
        refreshLayout = findViewById(R.id.sv_templates);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.iv_fonts_back);
        addButton = findViewById(R.id.iv_fonts_add);
        doneButton = findViewById(R.id.iv_fonts_done);
        scrollTopButton = findViewById(R.id.fb_scroll_top);
        scrollTopButton.setVisibility(View.INVISIBLE);

        if (flag == 1) { // 浏览模式不显示新增按钮
            addButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        } else if (flag == 2) { // 选择模式将完成按钮显示，新增按钮隐藏
            addButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupList() {
        // This one list object goes to the adapter and is later only cleared and refilled, never
        // replaced. initData therefore depends on setupList having run first.
        fonts = new ArrayList();
        adapter = new FontAdapter(appContext, fonts, flag);
        // The selection is seeded before any rows exist. The adapter keeps it in selectedId, which
        // the done button reads back.
        adapter.selectedId = checkId;
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.getItemAnimator().setAddDuration(300L);
        recyclerView.getItemAnimator().setRemoveDuration(300L);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        scrollTopButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped first. initData then reads FontDao on the calling
                // thread.
                refreshLayout.setRefreshing(false);
                initData();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fonts_add:
                // FLAG_ACTIVITY_NEW_TASK is needed because appContext is an application context,
                // not an activity. styleId 0 together with isAdd true asks the style screen for a
                // new entry.
                appContext.startActivity(new Intent(appContext, StyleDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("styleId", 0)
                        .putExtra("isAdd", true));
                break;
            case R.id.iv_fonts_back:
                finish();
                break;
            case R.id.iv_fonts_done: {
                // A selectedId of 0 or less means nothing was picked. No result is set, so the
                // caller gets the default RESULT_CANCELED. For example, checkId 7 left unchanged
                // returns 7.
                if (adapter.selectedId > 0L) {
                    Intent intent = new Intent();
                    intent.putExtra("stylesResult", adapter.selectedId);
                    FontsActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            }
            case R.id.fb_scroll_top:
                recyclerView.smoothScrollToPosition(0);
                // The button hides at once instead of waiting for the scroll to settle. The scroll
                // listener keeps it hidden once row 0 is back in layout.
                scrollTopButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);
        appContext = InitApplication.getContext();
        // 获取参数
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 1);
        checkId = intent.getLongExtra("checkId", 0L);
        // 初始化
        initView();
        // Order matters: initView fills the view fields that setupList and bindListeners use. The
        // first data load waits for onResume, after the adapter exists.
        setupList();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在onResume中重新加载数据
        initData();
    }

    // 返回顶部按钮动画逻辑
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Reacts only when scrolling stops. findViewByPosition(0) returns null once the first row
        // is no longer laid out, and then the button is shown; while row 0 is present it is
        // hidden. The button only moves between VISIBLE and INVISIBLE, matching its starting
        // state.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            /*
             * newState共三种状态：
             *  SCROLL_STATE_IDLE 未滚动
             *  SCROLL_STATE_DRAGGING 被拖动
             *  SCROLL_STATE_SETTLING 手指离开屏幕后，列表惯性滑动
             */
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 如果第一项仍在屏幕上则隐藏
                if (recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                    if (scrollTopButton.getVisibility() == View.VISIBLE) {
                        scrollTopButton.setVisibility(View.INVISIBLE);
                    }
                    // 否则显示
                } else {
                    if (scrollTopButton.getVisibility() == View.INVISIBLE) {
                        scrollTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
}
