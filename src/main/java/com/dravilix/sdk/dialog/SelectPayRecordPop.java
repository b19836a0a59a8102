/*
 * A drop-down list popup for choosing a year or a month. The constructor stores the size and
 * builds both lists once. setDateType records which list to use and calls the inherited initData.
 * initView binds the chosen list to the ListView, passes each item click to the pick listener and
 * then dismisses. initView reads dateType and onPickListener, so both must already be set;
 * SelectPayRecordDialog sets the listener when it creates the popup and the type before each show.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * PopuWindow 的实现类
 */
public class SelectPayRecordPop extends BasePopupWindow {

    private ListView dravilix_ls_select_payrecord_data;

    private CommonAdapter<String> commonAdapter;

    /**
     * Set from the caller's measured row width; applied to the window in initView.
     */
    private int width;
    private int height;
    private String dateType;
    private List<String> yearList;
    private List<String> moonList;
    private AdapterView.OnItemClickListener onPickListener;

    public SelectPayRecordPop(Activity mActivity, int width, int height) {
        super(mActivity);
        this.width = width;
        this.height = height;
        LogUtil.i("pop width : " + width);
        LogUtil.i("pop height : " + height);

        getList(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
        initData();
    }

    /**
     * Hands each picked year or month on, before the popup closes.
     */
    public void setOnPickListener(AdapterView.OnItemClickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    /**
     * Months run from "01月" to "12月". Years run from nowYear down to 2015, both included. For
     * example, a nowYear three above 2015 gives four entries, newest first. A nowYear below 2015
     * gives an empty year list.
     */
    private void getList(int nowYear) {
        int year = 2015;
        yearList = new ArrayList<>();
        moonList = new ArrayList<>();

        for(int i = 1; i <= 12; i++) {
            moonList.add((i < 10 ? "0" + i : i + "") + "月");
        }
        for (int i = 0; i <= (nowYear - year); i++) {
            yearList.add((nowYear - i) + "年");
        }
    }

    @Override
    public void initView(View view) {
        dravilix_ls_select_payrecord_data = (ListView) view.findViewById(Utils.addRInfo("id", "dravilix_ls_select_payrecord_data"));
        commonAdapter = new CommonAdapter<String>(activity, Utils.addRInfo("layout", "dravilix_item_select_payrecord_date")) {

            @Override
            public void convert(ViewHolder helper, String item, int position, View itemView) {
                helper.setText(Utils.addRInfo("id", "dravilix_tv_select_payrecord_data"), item);
                helper.setTextColorRes(Utils.addRInfo("id", "dravilix_tv_select_payrecord_data"), Utils.addRInfo("color", "dravilix_dec_text_black_color"));
            }
        };

        dravilix_ls_select_payrecord_data.setAdapter(commonAdapter);
        dravilix_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before the popup closes, so the parent adapter still
                // holds the picked item.
                onPickListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        // A dateType equal to YEAR shows the year list; any other non-null value shows the months.
        commonAdapter.setDatas(dateType.equals(SelectPayRecordDialog.YEAR) ? yearList : moonList);
        setWidth(width);
        setHeight(height);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        // Making the popup focusable and giving it a background lets it take key events and
        // touches outside its bounds.
        setFocusable(true);
        setBackgroundDrawable(dw);
    }

    @Override
    public String getLayoutId() {
        return "dravilix_pop_select_payrecord_date";
    }


}
