/*
 * Shows a three-column grid of stored pictures or videos and can let the caller pick one of them.
 * onCreate reads the "flag", "media_id" and "media_type" extras, finds the views, builds the
 * adapter and wires the listeners. onResume and pull-to-refresh then reload the list from
 * MediaDao. With flag 2, the done button returns the adapter's selected id as "mediaResult". The
 * add button opens MediaDetailActivity in add mode.
 */
package com.talsazo.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talsazo.utility.adapter.MediaAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.dao.MediaDao;

import java.util.ArrayList;
import java.util.List;

public class MediasActivity extends BaseActivity implements View.OnClickListener {
    public String TAG = MediasActivity.class.getSimpleName();
    public ImageView addButton;
    public ImageView backButton;
    public MediaAdapter adapter;
    public ImageView doneButton;
    /**
     * Display mode from the "flag" extra. 1 (the default) shows the add button alone, and 2 also
     * shows done for picking. The adapter is given the same value.
     */
    public int flag;

    /**
     * Backing list handed to the adapter. It is created in initRecyclerView and refilled in place
     * by initData.
     */
    public List mMedias;
    public int mediaType;
    /**
     * Id from the "media_id" extra, default 0, which the adapter starts with as its selection.
     */
    public long mediaId;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView titleView;

    /**
     * Depends on initRecyclerView having run, because it uses mMedias and adapter. onResume meets
     * this since it always follows onCreate.
     */
    private void initData() {
        mMedias.clear();
        List list = new ArrayList();
        // 1 = pictures, 2 = videos
        switch (mediaType) {
            case 1:
                list = MediaDao.listImages();
                break;
            case 2:
                list = MediaDao.listVideos();
                break;
        }
        // For any mediaType other than 1 or 2, list stays the empty ArrayList and the grid ends up
        // blank. Each element is cast to Media as it is copied.
        for(int i=0;i<list.size();i++) {
            mMedias.add((Media)list.get(i));
        }
        // The whole data set is reported changed because the list was cleared and rebuilt, not
        // edited item by item.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.iv_media_back);
        addButton = findViewById(R.id.iv_media_add);
        doneButton = findViewById(R.id.iv_media_done);
        titleView = findViewById(R.id.tv_media_title);
        // A mediaType other than 1 or 2 leaves the title text as the layout defines it.
        switch (mediaType) {
            case 1:
                titleView.setText(InitApplication.getContext().getString(R.string.item_title_picture));
                break;
            case 2:
                titleView.setText(InitApplication.getContext().getString(R.string.item_title_videos));
                break;
        }

        // Any other flag value leaves both buttons with their layout visibility.
        switch (flag) {
            case 1:
                addButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                break;
            case 2:
                addButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void initRecyclerView() {
        mMedias = new ArrayList();
        adapter = new MediaAdapter(InitApplication.getContext(),mMedias,flag);
        adapter.selectedId = mediaId;
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is stopped first. initData runs synchronously, so the grid is
                // already refilled when this callback returns.
                swipeRefreshLayout.setRefreshing(false);
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_media_add:
                // Started through the application context, which Android expects to carry
                // FLAG_ACTIVITY_NEW_TASK. The detail screen gets the current media type and isAdd
                // true. A new item appears here through the reload in onResume.
                InitApplication.getContext().startActivity(new Intent(InitApplication.getContext(), MediaDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("media_type", mediaType).putExtra("isAdd", true));
                break;
            case R.id.iv_media_done:
                Intent intent = new Intent();
                // A selection of 0 or below is returned as 0. For example, a selected id of -1
                // gives mediaResult 0.
                if (adapter.getSelectedId() > 0) {
                    intent.putExtra("mediaResult", adapter.getSelectedId());
                } else {
                    intent.putExtra("mediaResult", 0);
                }
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.iv_media_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medias);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 1);
        mediaId = intent.getLongExtra("media_id",0);
        mediaType = intent.getIntExtra("media_type",1);
        // initView must come first, because initRecyclerView uses recyclerView and initListeners
        // uses the buttons and the swipe layout.
        initView();
        initRecyclerView();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
