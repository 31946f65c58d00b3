/*
 * Runs a screen with two tabs: a coupon list with pull-down refresh and pull-up load-more, and an
 * activity banner list that is fetched the first time its tab is opened. Requests go through
 * ActApi, and the two callbacks turn each reply into a numbered message on uiHandler. uiHandler
 * updates the matching adapter, then always calls finishRefresh, which ends the pull indicator and
 * closes the progress dialog. The coupon paths share currentPage: loadCoupons writes it before the
 * request, and the reply handler reads it to choose between prepending and appending rows. The
 * static reloadFlag lets onResume start a fresh coupon request.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.CouponListAdapter;
import com.galraria.hyc.api.ActApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Act;
import com.galraria.hyc.api.model.ActList;
import com.galraria.hyc.api.model.CouponInfo;
import com.galraria.hyc.api.model.CuponsList;
import com.galraria.hyc.utils.DialogUtils;
import com.galraria.hyc.utils.ImageLoaderUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Checked in onResume: 1 asks for a coupon reload on the next resume, and onResume puts it
     * back to 2 straight away, so each request to reload is honoured only once.
     */
    public static int reloadFlag = 2;
    /**
     * Shared by every banner row: an empty or failed image URL shows ic_ad_list1, images are
     * cached in memory and on disc, and the displayer is given a corner radius of 0.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_ad_list1).showImageOnFail(R.drawable.ic_ad_list1).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();
    private ListView actListView, couponListView;
    private TextView couponActButton, couponButton, isCouponText;
    private View couponActLine, couponLine;
    private PullToRefreshLayout refreshLayout;
    private ActListAdapter actAdapter;
    private CouponListAdapter couponAdapter;
    private String accountId;
    private ActApi actApi = new ActApi();
    /**
     * Page of the coupon request in flight: 0 for pull-down (new rows go on top) and 1 for
     * load-more (rows go at the end). The reply handler reads it after the request returns, so it
     * must be set before the request is sent.
     */
    private int currentPage = 0;
    private String actType = "1";
    private List<Act> actList = new ArrayList();
    private List<CouponInfo> couponList = new ArrayList();
    /**
     * 1 until the activity tab is first opened; onClick then sets it to 2, so loadActs runs at
     * most once per activity instance.
     */
    private int actLoadState = 1;
    /**
     * Called off the UI thread, so results are posted to uiHandler rather than touching views. A
     * success with a null list sends message 2 so the progress dialog is closed.
     */
    private ResponseCallback<CuponsList> couponCallback = new ResponseCallback<CuponsList>() {
        @Override
        public void onSuccess(CuponsList result) {
            // Only this result code counts as success. The message of any other reply is shown as
            // a toast, then message 2 is sent so the indicator and dialog are still closed.
            if ("000000".equals(result.resultCode)) {
                if (result.cuponsList != null) {
                    List<CouponInfo> coupons = result.cuponsList;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = coupons;
                    ActListActivity.this.uiHandler.sendMessage(msg);
                } else {
                    ActListActivity.this.uiHandler.sendEmptyMessage(2);
                }
            } else {
                ToastUtils.show(ActListActivity.this, result.message);
                ActListActivity.this.uiHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
            // The toast is shown from the UI thread because this callback runs off it.
            ActListActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.show(ActListActivity.this, "网络连接失败，请稍后再试");
                    ActListActivity.this.uiHandler.sendEmptyMessage(2);
                }
            });
        }
    };
    /**
     * Handles only message 3. It repeats the pull-down logic from onRefresh, asking for coupons
     * newer than the first row, or from timestamp 0 when there are no rows.
     */
    private Handler resumeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if ((ActListActivity.this.couponList != null) && (ActListActivity.this.couponList.size() > 0)) {
                        CouponInfo coupon = ActListActivity.this.couponList.get(0);
                        if (coupon != null) {
                            ActListActivity.this.loadCoupons(0, coupon.milliseconds);
                        } else {
                            ActListActivity.this.loadCoupons(0, Long.valueOf(0L));
                        }
                    } else {
                        ActListActivity.this.loadCoupons(0, Long.valueOf(0L));
                    }
                    break;
            }

        }
    };
    private Handler uiHandler;
    /**
     * The returned list is posted as message 0, and setActs swaps it in on the UI thread before
     * the redraw. On failure or empty result message 0 is sent without a list, so the progress
     * dialog from loadActs is still closed.
     */
    private ResponseCallback<ActList> actCallback = new ResponseCallback<ActList>() {
        @Override
        public void onSuccess(ActList result) {
            if ("000000".equals(result.resultCode)) {
                if ((result.actList != null) && (result.actList.size() > 0)) {
                    List<Act> acts = result.actList;
                    // Once handled, the adapter no longer uses the activity's actList field.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = acts;
                    ActListActivity.this.uiHandler.sendMessage(msg);
                } else {
                    ActListActivity.this.uiHandler.sendEmptyMessage(0);
                }
            } else {
                ToastUtils.show(ActListActivity.this, result.message);
                ActListActivity.this.uiHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
            ActListActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.show(ActListActivity.this, "网络连接失败，请稍后再试");
                    ActListActivity.this.uiHandler.sendEmptyMessage(0);
                }
            });
        }
    };

    public ActListActivity() {
        // Handler() binds to the looper of the thread that builds it. The activity is constructed
        // on the main thread, so every message below is handled there and may touch views and
        // adapters.
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // A null obj means a failed or empty reply, so the adapter keeps its
                        // current list and is only redrawn.
                        if (msg.obj != null)
                            ActListActivity.this.actAdapter.setActs((List<Act>) msg.obj);
                        ActListActivity.this.actAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // couponCallback sends message 1 only with a non-null list. An empty batch
                        // hides the refresh layout only when nothing is loaded yet; if rows are
                        // already shown, they stay visible.
                        List<CouponInfo> couponList = (List) msg.obj;
                        if (couponList.size() > 0) {
                            ActListActivity.this.refreshLayout.setVisibility(View.VISIBLE);

                            ActListActivity.this.addCoupons(ActListActivity.this.currentPage, couponList);
                        } else if (ActListActivity.this.couponList.size() <= 0) {
                            ActListActivity.this.refreshLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        if ((ActListActivity.this.couponList != null) && (ActListActivity.this.couponList.size() > 0)) {
                            CouponInfo coupon = ActListActivity.this.couponList.get(0);
                            if (coupon != null)
                                ActListActivity.this.loadCoupons(0, coupon.milliseconds);
                            else
                                ActListActivity.this.loadCoupons(0, Long.valueOf(0L));
                        } else {
                            ActListActivity.this.loadCoupons(0, Long.valueOf(0L));
                        }
                }
                // Runs after every message. Messages 1 and 2 end the pull indicator that matches
                // currentPage; message 0 and any other value only close the progress dialog.
                ActListActivity.this.finishRefresh(ActListActivity.this.currentPage, msg.what);
            }
        };
    }

    /**
     * stype becomes currentPage and also goes to the server. milliseconds is a cursor taken from a
     * row's timestamp: 0 fetches from the start, the first row's value fetches newer items, and
     * the last row's value fetches older ones. The account id is read from preferences again on
     * every call.
     */
    private void loadCoupons(int stype, Long milliseconds) {
        this.currentPage = stype;
        this.accountId = PrefsUtils.getString(this, "ACCOUNT_ID");
        DialogUtils.showProgress(this, null, "正在加载数据...", false);
        this.actApi.getCoupons(this.accountId, stype, milliseconds, this.couponCallback);
    }

    private void addCoupons(int stype, List<CouponInfo> coupons) {
        if (stype == 0) {
            // A pull-down batch goes in front and keeps its own order: rows [C, D] plus batch [A,
            // B] give [A, B, C, D].
            this.couponList.addAll(0, coupons);
        } else {
            this.couponList.addAll(coupons);
        }
        this.couponAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the screen width into a size flag sent with the request: up to 480 gives 1, 481 to
     * 1919 gives 2, and above 1920 gives 3. Exactly 1920 matches no branch and keeps 4; for
     * example, a width of 1080 sends "2".
     */
    private void loadActs(String activityType) {
        int activityFlag = 4;
        int offset = getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();
        if (offset <= 480) {
            activityFlag = 1;
        } else if ((offset > 480) && (offset < 1920)) {
            activityFlag = 2;
        } else if (offset > 1920) {
            activityFlag = 3;
        }

        DialogUtils.showProgress(this, null, "正在加载数据...", false);
        this.actApi.getActs("1", String.valueOf(activityFlag), activityType, this.actCallback);
    }

    /**
     * Only the two tab buttons are wired here. The menu icon is wired in setupActionBar and the
     * footer in initViews, and all of them go to onClick.
     */
    private void bindClickListeners() {
        this.couponActButton.setOnClickListener(this);
        this.couponButton.setOnClickListener(this);
    }

    /**
     * Must run after setContentView and before any load, because the reply handlers use the
     * adapters and refreshLayout set up here.
     */
    private void initViews() {
        this.couponActLine = findViewById(R.id.coupon_act_line);
        this.couponLine = findViewById(R.id.coupon_line);
        this.actListView = ((ListView) findViewById(R.id.coupon_act_list));
        this.couponListView = ((ListView) findViewById(R.id.coupon_list));
        this.couponActButton = ((TextView) findViewById(R.id.tv_button_coupon_act));
        this.couponButton = ((TextView) findViewById(R.id.tv_button_coupon));
        this.isCouponText = ((TextView) findViewById(R.id.tv_is_coupon));

        this.refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        this.refreshLayout.setOnRefreshListener(this);

        this.couponAdapter = new CouponListAdapter(this, this.couponList);
        this.couponListView.setAdapter(this.couponAdapter);
        this.actAdapter = new ActListAdapter(this, this.actList);
        this.actListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's own list, which after message 0 is the list from the server
                // rather than actList, so a position matches the row that was tapped.
                String actId = ActListActivity.this.actAdapter.acts.get(position).id;

                Intent intent = new Intent();
                intent.setClass(ActListActivity.this, ActDetailActivity.class);
                intent.putExtra("actId", actId);
                intent.putExtra("ACTIVITYTYPE", ActListActivity.this.actAdapter.acts.get(position).baseType);
                // Passes the row's id and baseType to the detail screen, with a fixed BACKTYPE of
                // 2.
                intent.putExtra("BACKTYPE", 2);
                ActListActivity.this.startActivity(intent);
            }
        });
        this.actListView.setAdapter(this.actAdapter);

        View footerView = getLayoutInflater().inflate(R.layout.coupon_rule_button, null);
        ((TextView) footerView.findViewById(R.id.coupon_rule)).setText(Html.fromHtml("<u>使用规则>></u>"));
        // A footer click goes to onClick, which switches on the view id. The rules screen opens
        // from the branch for R.id.add_widget.
        footerView.setOnClickListener(this);
        this.couponListView.addFooterView(footerView);
    }

    private void closeActivity() {
        finish();
    }

    public void finishRefresh(int I, int refreshType) {
        switch (refreshType) {
            case 1:
                if (I == 0)
                    this.refreshLayout.refreshFinish(0);
                else {
                    this.refreshLayout.loadmoreFinish(0);
                }
                break;
            case 2:
                if (1 == I)
                    this.refreshLayout.loadmoreFinish(1);
                else {
                    this.refreshLayout.refreshFinish(1);
                }
                break;
        }
        DialogUtils.dismiss();
    }

    /**
     * The tips icon is shown only when ISACTTIME is 1 and ISCAR and ISBANK are not both 1; every
     * other mix of the stored flags hides it. The menu icon is wired to onClick, which closes the
     * screen.
     */
    public void setupActionBar(ActionBar actionBar, Context context) {
        int isNewUser = PrefsUtils.getInt(context, "ISNEWUSER");
        int isCar = PrefsUtils.getInt(context, "ISCAR");
        int isBank = PrefsUtils.getInt(context, "ISBANK");
        int ACTTIME = PrefsUtils.getInt(context, "ISACTTIME");

        actionBar.setCustomView(R.layout.parking_actionbar);
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayShowCustomEnabled(true);
        View actionbarView = actionBar.getCustomView();
        ImageView actTipsIv = (ImageView) actionbarView.findViewById(R.id.iv_act_tips);
        ImageView menuIv = (ImageView) actionbarView.findViewById(R.id.iv_menu);
        TextView titleText = (TextView) actionbarView.findViewById(R.id.tv_title);

        CheckBox carInfo = (CheckBox) actionbarView.findViewById(R.id.cb_parking_mode);
        titleText.setText("优惠专区");
        menuIv.setOnClickListener(this);
        carInfo.setVisibility(View.GONE);
        if (ACTTIME == 1) {
            if ((isCar == 1) && (isBank == 1)) {
                actTipsIv.setVisibility(View.GONE);
            }
        } else
            actTipsIv.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down refresh asks for coupons newer than the first row's timestamp. With no rows
        // coupons are fetched from the start.
        if ((this.couponList != null) && (this.couponList.size() > 0)) {
            CouponInfo coupon = this.couponList.get(0);
            if (coupon != null)
                loadCoupons(0, coupon.milliseconds);
            else
                loadCoupons(0, Long.valueOf(0L));
        } else {
            loadCoupons(0, Long.valueOf(0L));
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With no rows there is no cursor, so no request is made.
        if (this.couponList.isEmpty()) {
            return;
        }
        // Load-more pages backwards from the last row's timestamp with page 1, so addCoupons
        // appends. If that row is null, nothing is requested.
        int next = this.couponList.size() - 1;
        CouponInfo coupon = this.couponList.get(next);
        if (coupon != null)
            loadCoupons(1, coupon.milliseconds);
    }

    @Override
    public void onBackPressed() {
        // The back navigation runs first; the close event is then logged with the Umeng agent
        // under the same key that is passed to a_2.b.
        super.onBackPressed();

        MobclickAgent.onEvent(this, "event_activity_key_close");
        com.fentenix.b.a_2.b(this, "event_activity_key_close");
    }

    /**
     * The two tab branches mirror each other: each shows one list and hides the other, moves the
     * underline, and swaps the same two text colours between the buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_coupon:
                this.actListView.setVisibility(View.GONE);
                this.couponListView.setVisibility(View.VISIBLE);

                this.couponActLine.setVisibility(View.INVISIBLE);
                this.couponLine.setVisibility(View.VISIBLE);

                this.couponActButton.setTextColor(-13421773);
                this.couponButton.setTextColor(-13782537);
                break;
            case R.id.tv_button_coupon_act:
                this.actListView.setVisibility(View.VISIBLE);
                this.couponListView.setVisibility(View.GONE);

                this.couponActLine.setVisibility(View.VISIBLE);
                this.couponLine.setVisibility(View.INVISIBLE);

                this.couponActButton.setTextColor(-13782537);
                this.couponButton.setTextColor(-13421773);
                // The activity list is requested only on the first switch to this tab; after that
                // it shows what was loaded.
                if (this.actLoadState == 1) {
                    this.actLoadState = 2;
                    loadActs(this.actType);
                }
                break;

            case R.id.add_widget:
                startActivity(new Intent(this, CouponRuleActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.iv_menu:
                // Logs the close event with the same pair of calls as onBackPressed, then finishes
                // the activity.
                MobclickAgent.onEvent(this, "event_activity_ab_close");// activity内部关闭按钮
                com.fentenix.b.a_2.b(this, "event_activity_ab_close");
                closeActivity();
                break;

        }

    }

    /**
     * The order matters: the layout must exist before initViews looks up views, and the adapters
     * must exist before any reply arrives. When the launching intent carries a non-empty PUSH
     * extra, no coupons are requested here.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);
        String PUSH = getIntent().getStringExtra("PUSH");
        initViews();
        setupActionBar(getActionBar(), this);
        bindClickListeners();
        if (TextUtils.isEmpty(PUSH)) {
            loadCoupons(0, Long.valueOf(0L));
            return;
        }
    }

    public void onResume() {
        super.onResume();
        // The flag is reset before the message is posted, so a second resume does not reload
        // again. The reload goes through resumeHandler's message 3.
        if (reloadFlag == 1) {
            reloadFlag = 2;
            this.resumeHandler.sendEmptyMessage(3);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Static, so it holds only the context it is given and not the outer activity. It starts on
     * the activity's actList, and setActs swaps in the server's list, so getCount treats a null
     * list as 0 rows.
     */
    private static class ActListAdapter extends BaseAdapter {
        private Context context;
        private List<Act> acts;

        private ActListAdapter(Context context, List<Act> acts) {
            this.context = context;
            this.acts = acts;
        }

        public void setActs(List<Act> acts) {
            this.acts = acts;
        }

        public int getCount() {
            return this.acts == null ? 0 : this.acts.size();
        }

        public Object getItem(int position) {
            return this.acts == null ? null : this.acts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ActListAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.adapter_act_list_item, parent, false);

                holder = new ActListAdapter.ViewHolder(view);

                view.setTag(holder);
            } else {
                holder = (ActListAdapter.ViewHolder) view.getTag();
            }
            // Only the banner image is bound. The list is indexed directly here, so any position
            // below getCount must be valid.
            ImageLoaderUtils.displayImage(this.acts.get(position).img, holder.banner, ActListActivity.displayOptions);
            return view;
        }

        /**
         * Stored in the row's tag, so a recycled row skips findViewById and reuses the cached
         * banner view.
         */
        static class ViewHolder {
            ImageView banner;

            public ViewHolder(View view) {
                this.banner = ((ImageView) view.findViewById(R.id.iv_act_banner));
            }
        }
    }
}
