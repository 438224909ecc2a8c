/*
 * Shows a centred popup for quick editing and saving of one good's detail entries. The constructor
 * stores only the id; onCreate finds the views, wires the save button, builds the adapter over an
 * empty list, and then loads the good and fills that list with the details whose template entry is
 * in use and marked for quick edit. Text edits reach the entries through the after-text-changed
 * listener, image entries open MediasActivity for a result, and the save button writes each shown
 * entry back and closes the popup.
 */
package com.talsazo.utility.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.talsazo.utility.InitApplication;
import com.talsazo.utility.MediasActivity;
import com.talsazo.utility.R;
import com.talsazo.utility.adapter.GoodQuickEditAdapter;
import com.talsazo.utility.adapter.RecyclerAdapter;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.GoodsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 在popup中快速修改商品细节信息并保存
 */
public class QuickEditPopup extends CenterPopupView {
    public long goodId;
    public Good good;
    public RecyclerView recyclerView;
    public TextView nameView, saveSyncView;
    public GoodQuickEditAdapter adapter;
    /**
     * Holds only the entries that pass the quick-edit filter in loadGood, in the good's detail
     * order; adapter positions index into this list.
     */
    public List<GoodDetail> goodDetails;
    public String templateUuid;
    /**
     * Becomes true only when the save button runs, so it tells a save apart from a plain close.
     */
    public boolean saved = false;
    //被修改的条目的index
    public int selectedIndex;

    /**
     * Only the id is stored here. The good is read from GoodsDao in onCreate(), once the views
     * exist.
     */
    public QuickEditPopup(@NonNull Context context, long goodId) {
        super(context);
        this.goodId = goodId;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.activity_good_quickedit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViews();
        initSaveButton();
        // The order matters: loadGood fills goodDetails and calls the adapter, and both are
        // created in initRecyclerView.
        initRecyclerView();
        loadGood();
    }

    @Override
    public int getMaxHeight() {
        // Caps the height at 85% of XPopupUtils.getAppHeight. For example, 1920 gives 1632.
        return (int) (XPopupUtils.getAppHeight(getContext()) * .85f);
    }

    public final void initRecyclerView() {
        goodDetails = new ArrayList<>();
        // templateUuid is still null here; loadGood passes the real value later through
        // setTemplateUuid.
        adapter = new GoodQuickEditAdapter(InitApplication.getContext(), goodDetails, templateUuid);
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setAfterTextChangedListener(onAfterTextChangedListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(InitApplication.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.getItemAnimator().setAddDuration(300L);
        recyclerView.getItemAnimator().setRemoveDuration(300L);
        recyclerView.setAdapter(adapter);
    }


    public final void loadGood() {
        good = GoodsDao.findGoodById(goodId);

        // If no good has this id the method stops here, leaving the name blank and the list empty.
        if (good == null) {
            return;
        }

        nameView.setText(good.getName());

        Template template = good.getTemplateByUuid();
        if (template != null) {
            templateUuid = template.getTemplate_uuid();
            // Clearing instead of reassigning keeps the same list object that was passed to
            // GoodQuickEditAdapter.
            goodDetails.clear();
            List<GoodDetail> goodDetailList = good.getGoodDetails();

            for (int i = 0; i < goodDetailList.size(); i++) {
                TemplateDetail templateDetail = good.getTemplateDetailByNo(goodDetailList.get(i).getNo());
                // An entry is kept only if its template entry exists, is in use and allows quick
                // edit; an in-use entry that is not quick-editable is left out.
                if (templateDetail != null && templateDetail.isIsuse() && templateDetail.isQuickedit()) {
                    goodDetails.add(goodDetailList.get(i));
                }
            }
        }
        // Runs even when the good has no template, in which case the adapter gets a null uuid and
        // an empty list.
        adapter.setTemplateUuid(templateUuid);
        adapter.notifyDataSetChanged();
    }

    public final void initSaveButton() {
        saveSyncView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int index = 0; index < goodDetails.size(); index++) {
                    // Each shown entry is written with its own id; entries filtered out in
                    // loadGood are not touched.
                    goodDetails.get(index).update(goodDetails.get(index).getId());
                }
                //保存后关闭弹窗
                saved = true;
                dismiss();
            }
        });
    }

    public final void findViews() {
        recyclerView = findViewById(R.id.rv_good_detail);
        nameView = findViewById(R.id.tv_quick_goods_name);
        saveSyncView = findViewById(R.id.tv_quick_save_sync);
    }

    /**
     * description ：第1步，item点击事件，记录被点击的条目；如果是图片则打开媒体选择界面
     */
    public RecyclerAdapter.OnItemClickListener onItemClickListener = new RecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, Object item, int position) {
            selectedIndex = position;
            // The template entry is found by the detail's number, the same lookup loadGood used to
            // admit the entry.
            TemplateDetail templateDetail = good.getTemplateDetailByNo(goodDetails.get(position).getNo());
            switch (templateDetail.getType()) {
                case "text":
                case "textMultiLine":
                case "barcode":
                case "qrcode":
                case "numberDecimal":
                    // Text-like types only record the position; their editing happens through the
                    // text listeners.
                    break;
                case "image":
                    Intent intent = new Intent(InitApplication.getContext(), MediasActivity.class);
                    intent.putExtra("flag", 2);
                    long mediaId = 0L;
                    try {
                        // The entry's text is read as the current media id: "42" gives 42, while
                        // empty or non-numeric text leaves 0.
                        mediaId = Long.parseLong(goodDetails.get(position).getText());
                    } catch (NumberFormatException e) {
                        // 文本不是数字时使用默认值0
                    }
                    intent.putExtra("media_id", mediaId);
                    // The result goes to the hosting activity's onActivityResult under request
                    // code 12289, not to this popup.
                    getActivity().startActivityForResult(intent, 12289);
                    break;
            }
        }
    };

    /**
     * description ：第2步，监听editor内容改变事件，实时更新条目文本
     */
    public RecyclerAdapter.OnTextChangedListener onTextChangedListener = new RecyclerAdapter.OnTextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, int position) {
            // Applies the same type filter as the after-text-changed listener on each keystroke;
            // image entries are left unchanged.
            selectedIndex = position;
            TemplateDetail templateDetail = good.getTemplateDetailByNo(goodDetails.get(position).getNo());
            switch (templateDetail.getType()) {
                case "text":
                case "textMultiLine":
                case "barcode":
                case "qrcode":
                case "numberDecimal":
                    goodDetails.get(position).setText(s.toString());
                    break;
            }
        }
    };


    /**
     * description ：第3步，监听editor改变事件，对于里面内容修改最终点  内容改变后 afterTextChanged
     */
    public RecyclerAdapter.OnAfterTextChanged onAfterTextChangedListener = new RecyclerAdapter.OnAfterTextChanged() {
        @Override
        public void onAfterTextChanged(String s, int position) {
            selectedIndex = position;
            TemplateDetail templateDetail = good.getTemplateDetailByNo(goodDetails.get(position).getNo());
            switch (templateDetail.getType()) {
                case "text":
                case "textMultiLine":
                case "barcode":
                case "qrcode":
                case "numberDecimal":
                    // Writes the final text of text-like entries into the in-memory list; nothing
                    // is stored until the save button calls update.
                    goodDetails.get(position).setText(s.toString());
                    break;
            }
        }
    };
}
