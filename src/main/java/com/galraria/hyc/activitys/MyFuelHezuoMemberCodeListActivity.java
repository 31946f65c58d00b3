/*
 * Shows the logged-in account's member cards in a paged pull-to-refresh list, and lets the user
 * bind a new card by typing a code. Refresh, load-more and retry taps all go through getData,
 * which checks the network and account, then requests one page. Both that request and the bind
 * request post their results as messages to mHandler, which updates the list and toggles the
 * loading, data, bind-form and empty views. The handler relies on state shared with getData: page,
 * flag (replace or append), isRefreshing (one request at a time) and memberVOs. A successful bind
 * reloads page 1, and the footer's rebind button clears the list and shows the bind form again.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.http.model.MemberListPageVO;
import com.galraria.hyc.http.model.MemberVO;
import com.galraria.hyc.utils.ActivityUtil;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.listview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * onRefresh and onLoadMore are the XListView pull callbacks, and onClick serves the bind button,
 * the footer rebind button and the empty view.
 */
public class MyFuelHezuoMemberCodeListActivity extends BaseAppCompatActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    /**
     * The list keeps a footer, added in onCreate, that holds the rebind button, so the footer
     * shows after the last card row.
     */
    @BindView(R.id.lv_data)
    XListView mListView;
    @BindView(R.id.no_result_layout)
    LinearLayout noResultLayout;
    @BindView(R.id.et_activate_code)
    EditText etActivateCode;
    @BindView(R.id.bt_activate_code)
    Button btActivateCode;

    private View footerView;
    private Button btReBinding;

    /**
     * Message codes for mHandler: 101/102 carry a list fetch result, 103/104 a bind result, and
     * 105 a tap on the footer rebind button. They stay apart from 200, which is used only by
     * queryErrorHandler, and from 1000, the unlock message.
     */
    private static final int MSG_GET_FUEL_CHARGING_SUCCESS = 101;
    private static final int MSG_GET_FUEL_CHARGING_FAILURE = 102;
    private static final int MSG_BANGDING_SUCCESS = 103;
    private static final int MSG_BANGDING_FAILURE = 104;
    private static final int MSG_REBINDING_CARD = 105;


    private MemberVOListAdapter memberVOListAdapter;
    /**
     * The list the adapter shows. onRefresh and the catch in getData swap in a new instance, so a
     * successful fetch hands the current one back to the adapter with setMDatas.
     */
    private ArrayList<MemberVO> memberVOs = new ArrayList<>();
    /**
     * The mode of the last request getData actually sent: 0 replaces the list, 1 appends a page.
     * mHandler reads it when the result arrives.
     */
    private int flag = 0;
    /**
     * The 1-based page number sent as the "page" parameter. It is reset to 1 on refresh, retry and
     * bind success.
     */
    private int page = 1;
    /**
     * Set when a list request is sent. It is cleared in onNext, onError, the catch in getData and
     * onStop.
     */
    private boolean isRefreshing = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_fuel_hezuo_member_code_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initBack();
        setTitle("我的会员卡");

        btActivateCode.setOnClickListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);

        // The footer is inflated with no parent, and its rebind button shares onClick with the
        // other clickable views.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_fuel_bangding_hezuo_member, null);
        btReBinding = (Button) footerView.findViewById(R.id.bt_rebinding_activate_code);
        btReBinding.setOnClickListener(this);
        mListView.addFooterView(footerView);

        // Universal Image Loader pauses loading while the list scrolls and while it flings, since
        // both flags are true.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        memberVOListAdapter = new MemberVOListAdapter(this, memberVOs);
        mListView.setAdapter(memberVOListAdapter);

        noResultLayout.setOnClickListener(this);

        // Starts in the loading state, with the data area and the bind form both hidden until a
        // result arrives.
        findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
        findViewById(R.id.serverdata).setVisibility(View.GONE);
        findViewById(R.id.ll_bangding).setVisibility(View.GONE);

        // When offline, message 200 switches to the error view at once, but autoRefresh below
        // still runs, and getData checks the network again on its own.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }
        if (mListView != null) {
            mListView.autoRefresh();
        }
    }

    /**
     * Stops both indicators whatever kind of load was running, so one helper serves refresh and
     * load-more results.
     */
    private void finishLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the guard so a request still in flight when the activity stopped cannot block
        // later fetches after it returns.
        isRefreshing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A flag of 0 loads the current page in place of the list, and 1 appends it. Only the request
     * is sent here; the result is applied in mHandler.
     */
    private void getData(final int flag) {
        try {
            // Offline on a load-more gives back the page that onLoadMore added. For example, page
            // 2 becomes 3 in onLoadMore and then drops back to 2 here.
            if (!ActivityUtil.isNetWorkAvailable(this)) {
                if (flag == 1) {
                    page--;
                }
                queryErrorHandler.sendEmptyMessage(200);
                return;
            }
            final String accountId = PreferencesUtils.getString(this, "ACCOUNT_ID");
            // With no stored account the activity opens login with LOGINTYPE "5" and finishes
            // itself, so nothing is requested.
            if (StringUtils.isEmpty(accountId)) {
                Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent(this, LoginActivity.class);
                intent2.putExtra("LOGINTYPE", "5");
                startActivity(intent2);
                MyFuelHezuoMemberCodeListActivity.this.finish();
                return;
            }

            // Only one list request runs at a time. A second call just releases the click lock,
            // gives back a load-more page and returns, so a refresh triggered while a request is in
            // flight is dropped, not queued.
            if (isRefreshing) {
                if (flag == 1) {
                    page--;
                }
                unlockHandler.sendEmptyMessage(1000);
                return;
            }
            isRefreshing = true;//正在刷新
            // Stored before the call so mHandler knows whether to clear or append when the page
            // arrives.
            this.flag = flag;
            HashMap<String, String> map = new HashMap<>();
            map.put("accountId", accountId);
            map.put("page", String.valueOf(page));
            // bindToLifecycle ties the request to the activity's lifecycle. HttpResultFunction
            // handles errors, and the call runs on the io scheduler with results delivered on the
            // main thread, from where they are still routed through mHandler.
            ApiUtils.getHycApi(this).getMyFuelBangdingHezuoMemberList(map)
                    .compose(this.<MemberListPageVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<MemberListPageVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<MemberListPageVO>() {
                        @Override
                        public void onNext(MemberListPageVO obj) {
                            isRefreshing = false;//取消刷新
                            // Only resultCode "1" counts as success. Any other code, or a null
                            // body, goes to the failure branch with obj as it is.
                            if (obj != null && "1".equals(obj.resultCode)) {
                                Message msg = Message.obtain();
                                msg.what = MSG_GET_FUEL_CHARGING_SUCCESS;
                                msg.obj = obj;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_FAILURE, obj).sendToTarget();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            isRefreshing = false;//取消刷新
                            mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_FAILURE, null).sendToTarget();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // A setup exception empties memberVOs and reports a failure. The adapter keeps its old
            // list until the next successful fetch hands over the new one.
            isRefreshing = false;
            memberVOs = new ArrayList<>();
            mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_FAILURE, memberVOs).sendToTarget();
        }
    }

    /**
     * Sends the typed code to bind a card to the account. Unlike getData it has no isRefreshing
     * guard, and on success mHandler reloads page 1.
     */
    private void bindingMember() {
        try {
            final String accountId = PreferencesUtils.getString(this, "ACCOUNT_ID");
            // Unlike getData, a missing account here opens login without finishing this activity,
            // and only sends the unlock message.
            if (StringUtils.isEmpty(accountId)) {
                Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent(this, LoginActivity.class);
                intent2.putExtra("LOGINTYPE", "5");
                startActivity(intent2);
                unlockHandler.sendEmptyMessage(1000);
                return;
            }
            // The code is trimmed, while onClick checks the untrimmed text. A code of only spaces
            // therefore passes that check and is sent here as an empty string.
            String cardNumber = etActivateCode.getText().toString().trim();

            HashMap<String, String> map = new HashMap<>();
            map.put("accountId", accountId);
            map.put("cardNumber", cardNumber);
            ApiUtils.getHycApi(this).cardnumberbinding(map)
                    .compose(this.<BaseResponse>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse obj) {
                            if (obj != null && "1".equals(obj.resultCode)) {
                                Message msg = Message.obtain();
                                msg.what = MSG_BANGDING_SUCCESS;
                                msg.obj = obj;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.obtainMessage(MSG_BANGDING_FAILURE, obj).sendToTarget();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            mHandler.obtainMessage(MSG_BANGDING_FAILURE, null).sendToTarget();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            mHandler.obtainMessage(MSG_BANGDING_FAILURE, null).sendToTarget();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // isClick drops taps until an unlock message (1000) arrives. Each branch below sends one,
        // and the retry branch gets it later from mHandler or queryErrorHandler.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.bt_activate_code: {
                // An empty code shows a toast and unlocks without showing the dialog or calling
                // the server.
                if (StringUtils.isEmpty(etActivateCode.getText().toString())) {
                    Toast.makeText(this, "激活码不能为空", Toast.LENGTH_SHORT).show();
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                // The dialog shown here is closed by mHandler, either on bind failure or when the
                // reload after a successful bind delivers its list result.
                this.showGifDialog(this);
                bindingMember();
                unlockHandler.sendEmptyMessage(1000);
                break;
            }
            case R.id.bt_rebinding_activate_code: {
                // Rebinding is done in mHandler under message 105, so its view changes run from
                // the message queue.
                mHandler.sendEmptyMessage(MSG_REBINDING_CARD);
                unlockHandler.sendEmptyMessage(1000);
                break;
            }
            // Tapping the empty or error view resets to the loading state and refetches from the
            // start, so the page number is reset too.
            case R.id.no_result_layout: {
                findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                findViewById(R.id.serverdata).setVisibility(View.GONE);
                findViewById(R.id.ll_bangding).setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                mListView.setSelectionFromTop(0, 0);

                page = 1;
                getData(0);
                break;
            }
            default:
                // Any other view unlocks after a delay of 1000 ms rather than at once.
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull while a request is running only ends the pull animation. The running request
        // keeps its own mode and page.
        if (isRefreshing) {
            mListView.stopRefresh();
            return;
        }
        mListView.setSelectionFromTop(0, 0);
        // A new list is used, so the adapter keeps showing the old rows until the page-1 result
        // arrives and mHandler hands it the new list.
        memberVOs = new ArrayList<>();
        page = 1;
        getData(0);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request and rolled back if it fails or is not sent, so a failed
        // load asks for that page again the next time.
        page++;
        getData(1);
    }

    /**
     * Handles only message 200, the offline case: it shows the data area with the empty view,
     * stops both indicators and unlocks after 1000 ms.
     */
    private Handler queryErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                super.handleMessage(msg);
                findViewById(R.id.loadingbar).setVisibility(View.GONE);
                findViewById(R.id.ll_bangding).setVisibility(View.GONE);
                findViewById(R.id.serverdata).setVisibility(View.VISIBLE);

                noResultLayout.setVisibility(View.VISIBLE);
                mListView.stopLoadMore();
                mListView.stopRefresh();
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    };

    /**
     * Every message first sends the unlock message, then the case is chosen by what.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            unlockHandler.sendEmptyMessage(1000);
            switch (msg.what) {
                case MSG_BANGDING_SUCCESS: {
                    Toast.makeText(MyFuelHezuoMemberCodeListActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    // Resets to page 1 and refetches with mode 0, so the new card appears in a
                    // fresh list instead of being appended.
                    page = 1;
                    getData(0);
                    break;
                }
                case MSG_BANGDING_FAILURE: {
                    Toast.makeText(MyFuelHezuoMemberCodeListActivity.this, "绑定失败，请重新绑定", Toast.LENGTH_SHORT).show();
                    closeGifDialog();
                    break;
                }
                case MSG_GET_FUEL_CHARGING_SUCCESS: {//获取油卡信息 成功
                    closeGifDialog();
                    final MemberListPageVO obj = (MemberListPageVO) msg.obj;
                    // Pull-to-load is enabled only when a full page came back, so onLoadMore can
                    // fetch the next page.
                    if (obj.memberVOList.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    // flag is the value of the last sent getData call: 0 replaces the list, 1
                    // appends a loaded page. A bind success calls getData(0), so the list is
                    // reloaded rather than extended.
                    if (flag == 0) {
                        memberVOs.clear();
                    }
                    memberVOs.addAll(obj.memberVOList);

                    // onCreate always creates the adapter, so this branch only runs if it were
                    // missing. Otherwise the adapter is pointed at the current memberVOs, which
                    // may be a new instance.
                    if (memberVOListAdapter == null) {
                        memberVOListAdapter = new MemberVOListAdapter(MyFuelHezuoMemberCodeListActivity.this, memberVOs);
                        mListView.setAdapter(memberVOListAdapter);
                    } else {
                        memberVOListAdapter.setMDatas(memberVOs);
                    }
                    memberVOListAdapter.notifyDataSetChanged();

                    // An empty result hides the list and shows the empty view together with the
                    // bind form, so the user can add a first card.
                    if (memberVOs == null || memberVOs.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);

                        findViewById(R.id.serverdata).setVisibility(View.GONE);
                        findViewById(R.id.ll_bangding).setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                        findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_bangding).setVisibility(View.GONE);
                    }
                    findViewById(R.id.loadingbar).setVisibility(View.GONE);
                    finishLoad();
                    break;
                }
                case MSG_GET_FUEL_CHARGING_FAILURE: {//获取油卡信息 失败
                    // Rolls back the page a failed load-more asked for. For example, page 3 drops
                    // back to 2, so the next pull asks for 3 again.
                    if (flag == 1) {
                        page--;
                    }
                    closeGifDialog();
                    findViewById(R.id.loadingbar).setVisibility(View.GONE);
                    findViewById(R.id.ll_bangding).setVisibility(View.GONE);
                    findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                    // A failure hides the list even when rows from earlier pages are loaded, and
                    // shows the empty view, which a tap retries from page 1.
                    mListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    finishLoad();
                    Toast.makeText(MyFuelHezuoMemberCodeListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Shows the bind form with an empty code field and an empty list. page and the
                // list's visibility are left unchanged.
                case MSG_REBINDING_CARD: {
                    findViewById(R.id.loadingbar).setVisibility(View.GONE);
                    findViewById(R.id.serverdata).setVisibility(View.GONE);
                    findViewById(R.id.ll_bangding).setVisibility(View.VISIBLE);

                    if (memberVOs == null)
                        memberVOs = new ArrayList<>();
                    memberVOs.clear();
                    etActivateCode.setText("");

                    if (memberVOListAdapter == null) {
                        memberVOListAdapter = new MemberVOListAdapter(MyFuelHezuoMemberCodeListActivity.this, memberVOs);
                        mListView.setAdapter(memberVOListAdapter);
                    } else {
                        memberVOListAdapter.setMDatas(memberVOs);
                    }
                    memberVOListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Renders each MemberVO with the member-list row layout.
     */
    private class MemberVOListAdapter extends CommonAdapter<MemberVO> {
        public MemberVOListAdapter(Context context, List<MemberVO> mDatas) {
            super(context, R.layout.adapter_my_fuel_bangding_hezuo_member_list_item, mDatas);
        }

        /**
         * Only replaces the list reference, with no refresh. Callers call notifyDataSetChanged
         * right after.
         */
        public void setMDatas(List<MemberVO> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        protected void convert(ViewHolder holder, MemberVO memberVO, int position) {
            holder.setText(R.id.tv_member_merchant_name, memberVO.memberMerchantName);
            // Shows the merchant name and the card number prefixed with "No. ".
            holder.setText(R.id.tv_member_no, "No. " + memberVO.cardNumber);
        }
    }
}
