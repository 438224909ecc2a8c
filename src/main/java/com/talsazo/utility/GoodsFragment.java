/*
 * Lists every good from GoodsDao in a fragment and reloads it on every onResume and on
 * pull-to-refresh. Tapping an item with a positive id opens a QuickEditPopup. When that popup
 * closes after a save, the devices linked to the good are collected and pushed to through
 * SyncDeviceUtils. The sync reports through syncCallBack, which wraps each call in a Message.
 * handler then turns those messages into progress, success or error toasts, keyed by numeric code.
 * The add button opens GoodDetailActivity in add mode.
 */
package com.talsazo.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.talsazo.utility.adapter.GoodAdapter;
import com.talsazo.utility.adapter.RecyclerAdapter;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.dao.DeviceDetailDao;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.databinding.FragmentGoodsBinding;
import com.talsazo.utility.popup.QuickEditPopup;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.SyncDeviceUtils;
import com.talsazo.utility.utils.ToastUtils;
import com.talsazo.utility.utils.Utils;
import com.talsazo.utility.utils.http.SyncCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFragment extends Fragment implements View.OnClickListener {

    public String tag = GoodsFragment.class.getSimpleName();
    public FragmentGoodsBinding binding;
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public ImageView backImage, addImage;
    public FloatingActionButton scrollTopButton;
    public GoodAdapter adapter;
    public List goods;
    /**
     * The popup most recently shown. popupCallback reads its saved flag, so it must be the popup
     * that was just dismissed.
     */
    public QuickEditPopup popup;
    /**
     * Set to 1 in onCreateView before the adapter is built with it.
     */
    public int mode;
    /**
     * Index of the last tapped row. popupCallback reads it again at dismiss time, so goods must
     * still hold the same good at this index then.
     */
    public int position;
    /**
     * Non-null only while onDismiss is running. The finally block there clears it.
     */
    public SyncDeviceUtils syncUtils;

    /**
     * Runs from onResume, so the list is rebuilt each time the fragment comes back into view, for
     * example after GoodDetailActivity closes.
     */
    private void initData() {
        goods.clear();

        final List goodsList = GoodsDao.listGoods();
        for (int i = 0; i < goodsList.size(); i++) {
            this.goods.add(goodsList.get(i));
        }
        this.adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        this.goods = new ArrayList();
        // Uses the mode set in onCreateView, which is why onCreateView assigns mode before calling
        // initAdapter.
        this.adapter = new GoodAdapter(InitApplication.getInstance(), this.goods, this.mode);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(InitApplication.getInstance(), LinearLayoutManager.VERTICAL, false));
        this.binding.recyclerView.getItemAnimator().setAddDuration(300);
        this.binding.recyclerView.getItemAnimator().setRemoveDuration(300);
        this.binding.recyclerView.setAdapter(this.adapter);
    }

    private void initListeners() {
        this.backImage.setOnClickListener(this);
        this.addImage.setOnClickListener(this);
        this.scrollTopButton.setOnClickListener(this);
        // Same idle-state rule as the scroll-to-top button: it is hidden while row 0 has a view
        // and shown once row 0 has scrolled away.
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(false);
                initData();
            }
        });
    }

    private void bindViews() {
        this.swipeLayout = binding.swipeLayout;
        this.recyclerView = binding.recyclerView;
        this.backImage = binding.ivGoodsBack;
        this.addImage = binding.ivGoodsAdd;
        this.scrollTopButton = binding.fbScrollTop;
        this.scrollTopButton.setVisibility(View.INVISIBLE);
    }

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

    public RecyclerAdapter.OnItemClickListener itemClickListener = new RecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup viewGroup, View view, Object item, int position) {
            // Stored before the popup opens so popupCallback can find which good was edited.
            GoodsFragment.this.position = position;
            long goodId = ((Good) GoodsFragment.this.goods.get(position)).getId();
            // Items with an id of zero or less open nothing.
            if (goodId > 0) {
                List<GoodDetail> goodDetails = GoodsDao.findGoodById(goodId).getGoodDetails();
                for (int i = 0; i < goodDetails.size(); i++) {
                    goodDetails.get(i).getTemplateDetail().isQuickedit();
                }
                // A new popup is made for each tap, and the field is replaced with it.
                popup = new QuickEditPopup(getActivity(), goodId);

                // Both the back key and a touch outside close the popup. Every dismissal passes
                // through popupCallback.onDismiss, which acts only if the popup marked itself
                // saved.
                new XPopup.Builder(getContext())
                        .borderRadius(12f)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .setPopupCallback(popupCallback)
                        .asCustom(popup)
                        .show();
            }
        }
    };

    /**
     * Runs only when popup.saved is set. Detail rows without a device are skipped. With no devices
     * left, a local "Save done" is shown; otherwise progress and results arrive through
     * syncCallBack.
     */
    public XPopupCallback popupCallback = new SimpleCallback() {
        @Override
        public void onDismiss(BasePopupView popupView) {
            if (popup.saved) {
                try {
                    syncUtils = new SyncDeviceUtils(syncCallBack);
                    // Looks up detail rows by the id of the good at the stored position, not by
                    // the id captured when the popup was opened.
                    List deviceDetails = DeviceDetailDao.findGoodDetails(((Good) goods.get(position)).getId());
                    List<Device> devices = new ArrayList();
                    for (int i = 0; i < deviceDetails.size(); i++) {
                        Device device = ((DeviceDetail) deviceDetails.get(i)).getDevice();
                        if (device != null) {
                            devices.add(device);
                        }
                    }
                    if (devices.size() > 0) {
                        syncUtils.syncDevices(devices, false);
                    } else {
                        ToastUtils.showSuccess(getActivity(), "", "Save done");
                    }
                } finally {
                    // Runs whether syncDevices returns or throws, so the field never outlives this
                    // block.
                    syncUtils = null;
                }
            }
        }
    };

    /**
     * Each callback is turned into a Message whose what is the code, so the UI work runs in
     * handler rather than on the calling thread. onDetailedError packs title and text into a two-element
     * String[], and case 104 unpacks that.
     */
    public SyncCallBack syncCallBack = new SyncCallBack() {
        @Override
        public void onError(int code, String data) {
            LogUtils.info("code=" + code + "err=" + data);
            Message message = new Message();
            message.obj = data;
            message.what = code;
            handler.sendMessage(message);
        }

        @Override
        public void onStatus(int code, String info) {
            LogUtils.info("code=" + code);
            Message message = new Message();
            message.obj = info;
            message.what = code;
            handler.sendMessage(message);
        }

        @Override
        public void onDetailedError(int code, String title, String message) {
            LogUtils.info("code=" + code + "title=" + title + "content=" + message);
            String[] msg = new String[]{title, message};
            Message message1 = new Message();
            message1.obj = msg;
            message1.what = code;
            handler.sendMessage(message1);
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, so handleMessage runs there whatever thread the sync callbacks come from.
     */
    public Handler handler = new NoLeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 101 and 301 show progress text. Most error codes first dismiss the current
                // toast and then show an error whose text is the raw message object.
                case 101:
                    ToastUtils.showProgress("", InitApplication.getInstance().getString(R.string.msg_updating_configuration));
                    break;
                case 201:
                    ToastUtils.showLoading(getActivity(), "", InitApplication.getInstance().getString(R.string.msg_updating_check));
                    break;
                case 203:
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.error_update_check_error), "" + msg.obj);
                    break;
                case 301:
                    ToastUtils.showProgress("", InitApplication.getInstance().getString(R.string.msg_uploading_file));
                    break;
                case 302:
                    // Holds the "message" field of the upload reply. It stays empty when the reply
                    // is not JSON or lacks that field.
                    String code = "";
                    try {
                        JSONObject json = new JSONObject("" + msg.obj);
                        code = json.getString("message");
                    } catch (JSONException e) {
                        LogUtils.error(e.getMessage());
                    }
                    // Example: a reply of {"message":"File received"} shows nothing and leaves
                    // progress up. {"message":"Busy"} shows the upload error with the raw reply.
                    // Plain text such as "timeout" makes JSONObject throw, leaves code as "", and
                    // shows the parse error.
                    if (!TextUtils.isEmpty(code)) {
                        if (!code.equals("File received")) {
                            ToastUtils.dismiss();
                            ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.error_upload_file), "" + msg.obj);
                        }
                    } else {
                        //解析结果出错
                        ToastUtils.dismiss();
                        ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.error_parse_results), "" + msg.obj);
                    }
                    break;
                case 303:
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.error_upload_file), "" + msg.obj);
                    break;
                case 401:
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.warning_err_pricetag_content), "" + msg.obj);
                    break;
                case 402:
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.msg_no_scan_ip), "" + msg.obj);
                    break;
                case 403:
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.warning_network_err), "" + msg.obj);
                    break;
                // Success: the message object itself becomes the toast text.
                case 102:
                    ToastUtils.dismiss();
                    ToastUtils.showSuccess(getActivity(), "", "" + msg.obj);
                    break;
                case 103:
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getInstance().getString(R.string.error_update_config), "" + msg.obj);
                    break;
                case 104:
                    // Only messages sent from onDetailedError carry a String[]. A 104 sent through onError
                    // or onStatus would throw ClassCastException here.
                    String[] msgs = (String[]) msg.obj;
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), msgs[0], msgs[1]);
                    break;
                // Codes not listed here are ignored, and any toast already showing stays up.
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // For request 4097, the long extra "templateResult" (0 if missing) is shown as a
            // toast. Any other request code is ignored.
            switch (requestCode) {
                case 4097:
                    long goodsId = data.getLongExtra("templateResult", 0);
                    Utils.showToastText(goodsId + "");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the scroll-to-top and add buttons have branches here.
        if (viewId == R.id.fb_scroll_top) {
            this.recyclerView.smoothScrollToPosition(0);
            this.scrollTopButton.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.iv_goods_add) {
            Intent intent = new Intent(InitApplication.getInstance(), GoodDetailActivity.class);
            // An id of 0 together with isAdd true opens the detail screen for a new good. It is
            // started from the host activity and not for a result.
            intent.putExtra("goodId", 0);
            intent.putExtra("isAdd", true);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Only wires up views and the adapter. The first load happens in onResume, which runs after
     * the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mode = 1;
        this.binding = FragmentGoodsBinding.inflate(inflater, container, false);
        View view = this.binding.getRoot();
        bindViews();
        initAdapter();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not keep the destroyed view tree through the binding.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Holds the fragment only through a WeakReference. The private constructor can still be called
     * from the outer class's anonymous subclass.
     */
    public static class NoLeakHandler extends Handler {

        public WeakReference<GoodsFragment> fragmentRef;

        private NoLeakHandler(GoodsFragment fragment) {
            super();
            this.fragmentRef = new WeakReference(fragment);
        }
    }
}
