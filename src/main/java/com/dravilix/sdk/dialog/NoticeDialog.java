/*
 * Hosts a two-tab notice dialog in which a RadioGroup switches between two child fragments in one
 * container: one shows the newest notice in a WebView, the other a history list. The children
 * reach the dialog through getParentFragment and fill its dravilix_wv_notice and commonAdapter
 * fields. initData's get_gg response then uses those fields: it stores and loads the first
 * notice's URL and hands the whole list to the adapter. Tapping a history entry opens it in
 * YfWebActivity, reports it read, and fetches the list again so its read color updates.
 */
package com.dravilix.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravilix.base.BaseInfo;
import com.dravilix.components.YfWebActivity;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.NoticeBean;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup dravilix_rg_notice;
    private RadioButton dravilix_rb_new_notice;
    private RadioButton dravilix_rb_select_history;
    private NewMessageFragment newMessageFragment;
    private NoticeListFragment noticeListFragment;
    private ImageView dravilix_iv_close_dia;
    /**
     * Child that onCheckedChanged last showed.
     */
    private Fragment currentFragment;
    private WebView dravilix_wv_notice;
    /**
     * URL of the first notice in the latest get_gg response; NewWebViewClient keeps any link
     * containing it inside the embedded WebView.
     */
    private String noticeUrl;

    /**
     * Created by NoticeListFragment, not here, so it stays null until the history list builds its
     * view.
     */
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;

    private TextView dravilix_tv_top_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate restores the child fragments, so after it the restored instances are
        // found by tag instead of being added twice.
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }
    /**
     * 只要是为了发生屏幕旋转时保留原来的fragment初始化
     *
     * @param savedInstanceState
     */
    private void initFragment(Bundle savedInstanceState) {
        // The transaction is committed in both branches; after a restore it holds no operations.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            //just restore it
            noticeListFragment = (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            newMessageFragment = (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
        } else {
            //prevent recreate when screen rotate
            newMessageFragment = new NewMessageFragment();
            noticeListFragment= new NoticeListFragment();
            // Both children go into the same container and start out visible; the tags must match
            // those looked up on restore. The history child is hidden once initView checks the
            // new-notice button.
            fragmentTransaction.add(Utils.addRInfo("id", "dravilix_fl_notice"), newMessageFragment, "newMessageFragment");
            fragmentTransaction.add(Utils.addRInfo("id", "dravilix_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        fragmentTransaction.commit();
        // The request is sent from onCreate, before any view exists. Its callback uses
        // dravilix_wv_notice and commonAdapter only once the child fragment views have created
        // them; the list's own request fills both otherwise.
        initData();
    }

    /**
     * Asks the server (action get_gg, type 1) for the current user's notices. It is called from
     * onCreate, from the list fragment's view setup and after each read report, so each response
     * overwrites noticeUrl and the adapter data.
     */
    private void initData() {
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean t) {
                        // An empty list leaves noticeUrl and the WebView as they were, but the
                        // adapter below still receives the empty list.
                        if (t.getData().size() > 0) {
                            noticeUrl = t.getData().get(0).getURL();
                            String newUrl = t.getData().get(0).getURL();
                            if (dravilix_wv_notice != null) {
                                dravilix_wv_notice.loadUrl(newUrl);
                            }
                        }
                        if (commonAdapter != null) {
                            commonAdapter.setDatas(t.getData());
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String message) {
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (checkedId == dravilix_rb_new_notice.getId()) {
            fragmentTransaction.hide(noticeListFragment);
            fragmentTransaction.show(newMessageFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = newMessageFragment;
        } else if (checkedId == dravilix_rb_select_history.getId()) {
            fragmentTransaction.hide(newMessageFragment);
            fragmentTransaction.show(noticeListFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = noticeListFragment;
        }
    }

    @Override
    public void initView(View view) {
        dravilix_rg_notice = (RadioGroup) view.findViewById(Utils.addRInfo("id", "dravilix_rg_notice"));
        dravilix_rb_new_notice = (RadioButton) view.findViewById(Utils.addRInfo("id", "dravilix_rb_new_notice"));
        dravilix_rb_select_history = (RadioButton) view.findViewById(Utils.addRInfo("id", "dravilix_rb_select_history"));
        // The listener is set before setChecked, so checking the new-notice button runs
        // onCheckedChanged and hides the history list, which makes the new notice the opening tab.
        dravilix_rg_notice.setOnCheckedChangeListener(this);

        dravilix_rb_new_notice.setChecked(true);
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled here.
        if (dravilix_iv_close_dia == v) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the dialog resumes, for instance after returning from a
        // notice opened in YfWebActivity.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_notice";
    }


    /**
     * Keeps the inflated view across onCreateView calls. The view is detached from its old parent
     * first, because a view can have only one parent. Static and public, so the system can
     * recreate it; it reaches the dialog as its parent fragment.
     */
    public static class NoticeListFragment extends Fragment {
        private View mConvertView;
        /**
         * Values of getRead(); a row with any other value gets no color set in convert.
         */
        private final int READ = 1;
        private final int NOREAD = 0;
        private ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mConvertView == null) {
                // Inflated once without a parent, and later calls reuse the same view. initView
                // below still runs each time, building a new adapter and sending a new request.
                mConvertView = inflater.inflate(Utils.addRInfo("layout", "dravilix_fragment_notice_list"), null);
            }
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }

        private void initView() {
            // This fragment works only inside a NoticeDialog, since it writes that dialog's
            // commonAdapter and calls its initData.
            final NoticeDialog d = (NoticeDialog) getParentFragment();
            listView = (ListView) mConvertView.findViewById(Utils.addRInfo("id", "listView"));
            if (listView != null) {
                listView.setBackgroundColor(Color.WHITE);
                listView.setCacheColorHint(Color.WHITE);
                listView.setVerticalFadingEdgeEnabled(false);
                listView.setHorizontalFadingEdgeEnabled(false);
            }


            // Replaces the dialog's adapter, so the next get_gg response fills the list now on
            // screen. Unread rows get the marker color on both time and title, and read rows get a
            // second color.
            d.commonAdapter = new CommonAdapter<NoticeBean.DataBean>(d.mContext, Utils.addRInfo("layout", "dravilix_item_notice")) {

                @Override
                public void convert(ViewHolder holder, NoticeBean.DataBean dataBean, int position, View convertView) {
                    holder.setText(Utils.addRInfo("id", "dravilix_tv_time"), dataBean.getTdate());
                    holder.setText(Utils.addRInfo("id", "dravilix_tv_title"), dataBean.getTitle());
                    if (dataBean.getRead() == NOREAD) {
                        LogUtil.i("第" + position + "条消息未读");
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_time"), 0xFFFF9A17);//未读消息标记
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_title"), 0xFFFF9A17);
                    } else if (dataBean.getRead() == READ) {
                        LogUtil.i("第" + position + "条消息已读");
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_time"), 0xFF616161);
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_title"), 0xFF616161);
                    }
                }
            };
            listView.setAdapter(d.commonAdapter);
            // Fetched again now that the adapter exists, so the list fills even when the request
            // from onCreate answered before this view was built.
            d.initData();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                    d.mContext.startActivity(new Intent(d.mContext, YfWebActivity.class).putExtra("url", dataBean.getURL()));
                    // After opening the notice, reports it read with its notice_id.
                    SDKHttpUtils.getInstance().postBASE_URL()
                            .addDo("notice_read")
                            .addParams("uname", BaseInfo.gSessionObj.getUname())
                            .addParams("notice_id", dataBean.getNotice_id())
                            .build()
                            .execute(new Callback<BaseData>(BaseData.class) {
                                @Override
                                protected void onNext(BaseData t) {
                                    LogUtil.i("已读消息上报成功 : " + dataBean.getNotice_id());
                                    // Refetching brings back the updated read flag;
                                    // notifyDataSetChanged only redraws the current data until
                                    // that response's setDatas replaces it.
                                    d.initData();
                                    if (d.commonAdapter != null) {
                                        d.commonAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                protected void onError(int errorCode, String message) {

                                }
                            });
                }
            });
        }

    }

    public static class NewMessageFragment extends Fragment {
        private View mConvertView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Same caching as NoticeListFragment: one inflated view, detached from any earlier
            // parent before it is returned.
            if (mConvertView == null) {
                mConvertView = inflater.inflate(Utils.addRInfo("layout", "dravilix_fragment_notice_newmessage"), null);
            }
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView(mConvertView);
            return mConvertView;
        }

        private void initView(View mConvertView) {
            final NoticeDialog d = (NoticeDialog) getParentFragment();
            // Stores the WebView on the dialog, where initData loads the first notice URL into it.
            d.dravilix_wv_notice = (WebView) mConvertView.findViewById(Utils.addRInfo("id", "dravilix_wv_notice"));
            WebSettings settings = d.dravilix_wv_notice.getSettings(); //得到系统自带的web网页解析的内置引擎
            settings.setJavaScriptEnabled(true); //支持Javascript
            settings.setSupportZoom(true); //支持缩放
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高网页的渲染优先级
            // Serves a cached copy whenever one exists, even a stale one, and goes to the network
            // only when none does.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            d.dravilix_wv_notice.setWebViewClient(new NewWebViewClient());//公告链接在本 webview 中加载，其他链接在 YfWebActivity 中打开
            WebSettings ws = d.dravilix_wv_notice.getSettings();
            ws.setBuiltInZoomControls(false); // 不显示缩放按钮
            ws.setUseWideViewPort(true); // 手动适应屏幕
            // Opening zoom of 70 percent, used together with the wide viewport set above.
            d.dravilix_wv_notice.setInitialScale(70); // 根据实际情况来定以使得缩放后的webView能够适应你的显示
        }

        class NewWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NoticeDialog d = (NoticeDialog) getParentFragment();
                if (url.contains(d.noticeUrl)) {
                    view.loadUrl(url);
                } else {
                    d.mContext.startActivity(new Intent(d.mContext, YfWebActivity.class).putExtra("url", url));
                }
                return true;// 自己处理
            }
        }
    }
}
