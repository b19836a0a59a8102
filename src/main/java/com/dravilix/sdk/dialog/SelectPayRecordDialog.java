/*
 * Lets the user pick a year and a month to filter recharge records. initView shows the current
 * year and the zero-padded month. After the first layout pass it builds one SelectPayRecordPop
 * sized from the year row, whose pick listener writes the chosen text into the row that dateType
 * names. Tapping a row sets dateType and drops the popup under that row. The filter button turns
 * the two labels into a yyyy-MM string, hands it to the target fragment's initData and closes. The
 * target fragment must be a PayRecordFrgment.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

import java.util.Calendar;

/**
 * 充值记录   选择日期筛选 Dialog.
 */
public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener{

    /*
    * 关闭对话框
     * */
    private ImageView dravilix_iv_close_dia;
    /*
    * 标题
     * */
    private TextView dravilix_tv_top_title;

    // 年
    private RelativeLayout dravilix_rl_select_year;
    // 月
    private RelativeLayout dravilix_rl_select_moon;
    // 筛选按钮
    private Button dravilix_btn_getselect_payrecord_date;
    // ”年“
    private TextView dravilix_tv_select_year;
    // ”月“
    private TextView dravilix_tv_select_moon;
    // 传递是年 或者是月的 tag
    public static final String YEAR = "year";
    public final String MOON = "moon";
    // 控制 年 月回显的变量
    private String dateType = null;

    /**
     * Null until the first global layout pass has run, so taps on a row only work after layout.
     */
    private SelectPayRecordPop mPayRecordPop;


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(mDisplayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides come from the longer screen edge. A 1920x1080 landscape screen gives
            // 864x672, and the same screen held in portrait gives the same size.
            if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout(
                        (int) (mDisplayMetrics.widthPixels * .45),
                        (int) (mDisplayMetrics.widthPixels * .35));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (mDisplayMetrics.heightPixels * .45),
                        (int) (mDisplayMetrics.heightPixels * .35));
            }
        }
    }

    @Override
    public void initView(View view) {

        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPayRecordDialog.this.dismiss();
            }
        });

        dravilix_rl_select_year = (RelativeLayout) view.findViewById(Utils.addRInfo("id", "dravilix_rl_select_year"));
        dravilix_rl_select_moon = (RelativeLayout) view.findViewById(Utils.addRInfo("id", "dravilix_rl_select_moon"));

        dravilix_tv_select_year = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_select_year"));
        dravilix_tv_select_year.setTextColor(getResources().getColor(Utils.addRInfo("color", "dravilix_dec_text_black_color")));
        dravilix_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");

        dravilix_tv_select_moon = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_select_moon"));
        dravilix_tv_select_moon.setTextColor(getResources().getColor(Utils.addRInfo("color", "dravilix_dec_text_black_color")));
        // Calendar.MONTH 从 0 开始
        dravilix_tv_select_moon.setText((Calendar.getInstance().get(Calendar.MONTH) + 1 >= 10) ?
                (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" : "0" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        LogUtil.i("月 ：" + Calendar.getInstance().get(Calendar.MONTH) + "1");

        dravilix_btn_getselect_payrecord_date = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_getselect_payrecord_date"));
        // 注册监听
        dravilix_btn_getselect_payrecord_date.setOnClickListener(this);
        dravilix_rl_select_year.setOnClickListener(this);
        dravilix_rl_select_moon.setOnClickListener(this);

        // 标题
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

        // Waits for layout so that getWidth() returns the real row width. The popup's width and
        // height are both set to that width.
        dravilix_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPayRecordPop = new SelectPayRecordPop(getActivity(),
                        dravilix_rl_select_year.getWidth(),
                        dravilix_rl_select_year.getWidth());
                mPayRecordPop.setOnPickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 选中的年或月回显在对应的一行
                        (dateType.equals(YEAR) ? dravilix_tv_select_year : dravilix_tv_select_moon).setText((String) parent.getItemAtPosition(position));
                    }
                });
                // Removing the listener after its first call means the popup and its pick listener
                // are built only once.
                dravilix_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_select_payrecord_date";
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        LogUtil.e(tag);
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {

        // Tapping a row sets the type and then falls through to the popup code below. Only the
        // filter button returns early.
        if(v == dravilix_rl_select_year) {
            dateType = YEAR;
        } else if (v == dravilix_rl_select_moon) {
            dateType = MOON;
        } else if(dravilix_btn_getselect_payrecord_date == v) { // 点击筛选按钮，按所选年月(yyyy-MM)刷新充值记录，关闭对话框
            ((PayRecordFrgment) getTargetFragment()).initData(dravilix_tv_select_year.getText().toString().replace("年", "-")
                    + dravilix_tv_select_moon.getText().toString().replace("月", ""));
            SelectPayRecordDialog.this.dismiss();
            return;
        }
        // setDateType stores the type and calls initData before the popup is shown under the
        // matching row.
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR) ? dravilix_rl_select_year : dravilix_rl_select_moon);
    }

}
