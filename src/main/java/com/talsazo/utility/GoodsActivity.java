/*
 * Shows the goods that belong to one template as a selectable list and hands the chosen good's id
 * back to the caller. onCreate reads the launch extras, then builds views, adapter and listeners,
 * and loads data, in that order. The adapter and initData share one goods list, which must exist
 * before the first load. Pull-to-refresh reloads the list from GoodsDao. The done button returns
 * the adapter's selectedId as "goodsResult" with RESULT_OK.
 */
package com.talsazo.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talsazo.utility.adapter.GoodSelectAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsActivity extends BaseActivity implements View.OnClickListener {

    public String tag = GoodsActivity.class.getSimpleName();
    public SwipeRefreshLayout swipeLayout;
    public ImageView backImage, doneImage;
    public FloatingActionButton scrollTopButton;
    public RecyclerView recyclerView;

    public GoodSelectAdapter adapter;
    /**
     * The same list object is handed to the adapter. It is cleared and refilled, never replaced,
     * so the adapter sees each reload once notifyDataSetChanged is called.
     */
    public List goods;
    /**
     * Passed to GoodSelectAdapter when it is built. It is 1 when the launching intent carries no
     * "flag" extra.
     */
    public int flag;
    public long checkId;

    public String templateUuid;

    /**
     * Empties the shared list and then copies every item returned for templateUuid back into it,
     * so a reload never leaves stale rows behind.
     */
    private void initData() {
        goods.clear();
        final List goodsList = GoodsDao.findGoodsByTemplate(this.templateUuid);
        for (int i = 0; i < goodsList.size(); i++) {
            this.goods.add(goodsList.get(i));
        }
        this.adapter.notifyDataSetChanged();
    }

    private void initView() {
        this.swipeLayout = findViewById(R.id.swipe_layout);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.backImage = findViewById(R.id.iv_goods_back);
        this.doneImage = findViewById(R.id.iv_goods_done);
        this.scrollTopButton = findViewById(R.id.fb_scroll_top);
        // The list starts at its first row, so the scroll-to-top button starts hidden until the
        // scroll listener shows it.
        this.scrollTopButton.setVisibility(View.INVISIBLE);
    }

    private void initAdapter() {
        this.goods = new ArrayList();
        // Reads flag, so onCreate must set flag before calling initAdapter.
        this.adapter = new GoodSelectAdapter(InitApplication.getInstance(), this.goods, this.flag);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(InitApplication.getInstance(), LinearLayoutManager.VERTICAL, false));
        this.recyclerView.getItemAnimator().setAddDuration(300L);
        this.recyclerView.getItemAnimator().setRemoveDuration(300L);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initListeners() {
        this.backImage.setOnClickListener(this);
        this.doneImage.setOnClickListener(this);
        this.scrollTopButton.setOnClickListener(this);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because initData queries GoodsDao within this
                // same call.
                swipeLayout.setRefreshing(false);
                initData();
            }
        });
    }

    /**
     * Acts only when scrolling comes to rest. If row 0 still has a laid-out view, the button is
     * hidden; otherwise it is shown. The visibility checks skip setVisibility calls that would
     * change nothing.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                    if (scrollTopButton.getVisibility() == View.VISIBLE) {
                        scrollTopButton.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                if (scrollTopButton.getVisibility() == View.INVISIBLE) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_goods_back) {
            finish();
        } else if (viewId == R.id.fb_scroll_top) {
            this.recyclerView.smoothScrollToPosition(0);
            // Hidden right away instead of waiting for the idle callback, which will find row 0 on
            // screen once the smooth scroll ends.
            this.scrollTopButton.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.iv_goods_done) {
            LogUtils.log("data0", "" + this.adapter.selectedId);
            // With no positive selection no result is set, so the caller receives RESULT_CANCELED.
            if (this.adapter.selectedId > 0) {
                Intent data = new Intent();
                data.putExtra("goodsResult", this.adapter.selectedId);
                GoodsActivity.this.setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_goods);
        Intent intent = getIntent();
        // Missing extras fall back to 1 for flag and 0 for checkId. templateUuid is null when
        // absent and is passed unchanged to GoodsDao.
        this.flag = intent.getIntExtra("flag", 1);
        this.checkId = intent.getLongExtra("checkId", 0);
        this.templateUuid = intent.getStringExtra("templateUuid");
        // initView must run before initAdapter and initListeners, which use recyclerView and the
        // buttons. initAdapter creates goods before initData fills it.
        initView();
        initAdapter();
        initListeners();
        initData();
    }
}
