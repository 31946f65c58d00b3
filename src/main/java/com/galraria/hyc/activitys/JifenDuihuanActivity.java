/*
 * Shows a station's points total, lets a logged-in user enter a number of points to redeem, and
 * sends the redemption request. onCreate reads the description and station id from the launching
 * Intent, binds the views and calls getData, whose result is cached in vo. The click handler
 * checks login data, the station id, the input and vo, then calls exchange. Both requests run on
 * an IO thread and deliver on the main thread; each outcome becomes a Message for the static
 * JifenDuihuanHandler, which updates the views, closes the loading dialog and sends 1000 to
 * unlockHandler. A successful redemption swaps the input panel for the result panel and returns
 * the remaining points to the caller.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.http.model.PointExchangeDetailVO;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.dialog.MyAlertDialog;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class JifenDuihuanActivity extends BaseAppCompatActivity implements View.OnClickListener{
    public static final int RESULT_JIFEN_DUIHUAN_EXCHANGE = 0x100;
    /**
     * Description passed in by the caller; shown until a successful fetch replaces it with
     * vo.pointExchangeDes.
     */
    private String jifenExchangeDes;
    /**
     * Stays 0 when the launching Intent carries no "stationId" extra; onClick treats 0 as a
     * station that does not exist.
     */
    private long stationId;
    /**
     * Null until getData receives resultCode "1". onClick refuses to redeem while it is null, and
     * the handler's success branch computes the remaining points from its totalPoint.
     */
    private PointExchangeDetailVO vo;
    /**
     * The four values are distinct so the handler's switch can tell the two requests and their two
     * outcomes apart.
     */
    private static final int MSG_POINT_EXCHANGE_APPLY_SUCCESS = 201;
    private static final int MSG_POINT_EXCHANGE_APPLY_FAILURE = 202;
    private static final int MSG_GET_POINT_EXCHANGE_SUCCESS = 203;
    private static final int MSG_GET_POINT_EXCHANGE_FAILURE = 204;

    /**
     * Must exist before getData runs, because both subscribers post their results to it.
     */
    private JifenDuihuanHandler handler = null;
    LinearLayout llJifenDuihuan;
    //积分总数
    TextView tvJifenTotal;
    //积分兑换说明
    TextView tvJifenExchangeDes;
    //积分输入框
    EditText etJifen;
    //兑换积分按钮
    Button btnJifenExchange;
    LinearLayout llResultDuihuan;
    //兑换后剩余积分
    TextView tvResultPointTotal;
    TextView tvResultPointUse;
    /**
     * Kept so the success dialog can add "leftPoint" to this same Intent and hand it to setResult.
     */
    private Intent intent;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jifen_duihuan_layout;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields below stay null until this bind, so it must come before the listeners
        // and texts are set.
        ButterKnife.bind(this);
        intent = getIntent();
        jifenExchangeDes = intent.getStringExtra("jifenExchangeDes");
        // A missing extra yields 0, which onClick later rejects.
        stationId =intent.getLongExtra("stationId",0);
        initBack();
        setTitle("积分兑换");
        //失去焦点时统计输入积分事件
        etJifen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    TCAgent.onEvent(JifenDuihuanActivity.this, "点击积分兑换", "输入积分");
                }
            }
        });

        btnJifenExchange.setOnClickListener(this);
        llJifenDuihuan.setVisibility(View.VISIBLE);
        llResultDuihuan.setVisibility(View.GONE);
        // Set first, then replaced by the placeholder when the caller's description is null or
        // empty.
        tvJifenExchangeDes.setText(jifenExchangeDes);
        if (StringUtils.isEmpty(jifenExchangeDes)){
            tvJifenExchangeDes.setText("暂无说明");
        }

        // Holds the activity only weakly, so queued results do not keep a closed screen alive.
        handler = new JifenDuihuanHandler(this);
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // isClick blocks repeated taps. It is set here, and each branch that ends without a
        // request sends 1000 to unlockHandler itself; the exchange branch leaves that to the
        // handler once the request finishes.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.bt_back://返回
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
            case R.id.bt_point_exchange:
                //如果未登录
                if (StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "TOKEN"))) {
                    unlockHandler.sendEmptyMessage(1000);
                    startActivity(new Intent(JifenDuihuanActivity.this, LoginActivity.class));
                } else {
                    // Each missing value (token, account id, login name) sends the user to the
                    // login screen instead of redeeming.
                    String  accountId = PreferencesUtils.getString(JifenDuihuanActivity.this, "ACCOUNT_ID","");
                    if (StringUtils.isEmpty(accountId)) {
                        unlockHandler.sendEmptyMessage(1000);
                        startActivity(new Intent(JifenDuihuanActivity.this, LoginActivity.class));
                        return;
                    }
                    String mobile = PreferencesUtils.getString(JifenDuihuanActivity.this, "LOGIN_NAME", "");
                    if (StringUtils.isEmpty(mobile)) {
                        unlockHandler.sendEmptyMessage(1000);
                        startActivity(new Intent(JifenDuihuanActivity.this, LoginActivity.class));
                        return;
                    }
                    // Without a station id there is nothing to redeem against, so the screen
                    // closes.
                    if (stationId==0){
                        Toast.makeText(JifenDuihuanActivity.this, "该加油站不存在，请返回重试", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        finish();
                        return;
                    }
                    //以上表示已经可以兑换积分
                    String jifen =  etJifen.getText().toString();
                    if (StringUtils.isEmpty(jifen)){
                        Toast.makeText(JifenDuihuanActivity.this, "请输入积分", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    //积分数据未获取成功
                    if (vo == null){
                        Toast.makeText(JifenDuihuanActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    //值比总积分还大
                    if (Integer.valueOf(jifen) >vo.totalPoint){
                        Toast.makeText(JifenDuihuanActivity.this, "输入积分大于您所有积分", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    // The input is parsed again here; every check above has passed, so only this
                    // call starts a request.
                    exchange(accountId,mobile,stationId,Integer.valueOf(jifen));
                }
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    /**
     * Sends the login name and station id, shows the loading dialog, and routes both outcomes to
     * the handler, which closes the dialog.
     */
    private void getData() {
        String mobile = PreferencesUtils.getString(JifenDuihuanActivity.this, "LOGIN_NAME", "");
        showGifDialog(JifenDuihuanActivity.this);
        HashMap<String,String> mapParam = new HashMap<>();
        mapParam.put("mobile",mobile);
        mapParam.put("stationId",String.valueOf(stationId));
        ApiUtils.getHycApi(this)
                .getJifenInfo(mapParam)
                .compose(this.<PointExchangeDetailVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<PointExchangeDetailVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<PointExchangeDetailVO>() {
                    @Override
                    public void onNext(PointExchangeDetailVO obj) {
                        // Only a resultCode of exactly "1" counts as success.
                        if (obj == null || StringUtils.isEmpty(obj.resultCode)
                                || !obj.resultCode.equals("1")) {
                            // A failing reply with both a code and a message keeps the server's
                            // message; a null reply, an empty code or an empty message is replaced
                            // by a fresh object with the default text.
                            if (obj == null || StringUtils.isEmpty(obj.resultCode) || StringUtils.isEmpty(obj.message)) {
                                obj = new PointExchangeDetailVO();
                                obj.message = "网络异常，请重试";
                            }
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_POINT_EXCHANGE_FAILURE;
                            msg.obj = obj;
                            handler.sendMessage(msg);
                            return;
                        }
                        //获取数据成功
                        vo = obj;
                        Message msg = Message.obtain();
                        msg.what = MSG_GET_POINT_EXCHANGE_SUCCESS;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Built as PointExchangeDetailVO but typed as BaseResponse, because the
                        // failure branch casts msg.obj to BaseResponse.
                        BaseResponse response = new PointExchangeDetailVO();
                        response.message = "网络异常，请重试";
                        Message msg = Message.obtain();
                        msg.what = MSG_GET_POINT_EXCHANGE_FAILURE;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends all four values as strings; uses the same success test and message fallback as
     * getData, with its own default failure text.
     */
    private void exchange(String accountId, String mobile,long stationId, int point) {
        showGifDialog(JifenDuihuanActivity.this);
        HashMap<String,String> mapParam = new HashMap<>();
        mapParam.put("accountId",accountId);
        mapParam.put("mobile",mobile);
        mapParam.put("stationId",String.valueOf(stationId));
        mapParam.put("point",String.valueOf(point));
        ApiUtils.getHycApi(this)
                .exchangeApplyJifen(mapParam)
                .compose(this.<BaseResponse>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse obj) {
                        if (obj == null || StringUtils.isEmpty(obj.resultCode)
                                || !obj.resultCode.equals("1")) {
                            // Same rule as the fetch: the server's message is kept only when both
                            // code and message are present.
                            if (obj == null || StringUtils.isEmpty(obj.resultCode) || StringUtils.isEmpty(obj.message)) {
                                obj = new BaseResponse();
                                obj.message = "兑换失败，请重试";
                            }
                            Message msg = Message.obtain();
                            msg.what = MSG_POINT_EXCHANGE_APPLY_FAILURE;
                            msg.obj = obj;
                            handler.sendMessage(msg);
                            return;
                        }
                        //申请成功
                        Message msg = Message.obtain();
                        msg.what = MSG_POINT_EXCHANGE_APPLY_SUCCESS;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        BaseResponse response = new BaseResponse();
                        response.message = "兑换失败，请重试";
                        Message msg = Message.obtain();
                        msg.what = MSG_POINT_EXCHANGE_APPLY_FAILURE;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //兑换静态handler
    static class JifenDuihuanHandler extends Handler {
        /**
         * A weak reference lets the activity be collected even while messages for it are still
         * queued.
         */
        private WeakReference<JifenDuihuanActivity> activityWeakReference;

        public JifenDuihuanHandler(JifenDuihuanActivity activity) {
            // The field is always null in a new instance, so the reference is always set.
            if (activityWeakReference == null) {
                activityWeakReference = new WeakReference<JifenDuihuanActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final JifenDuihuanActivity at = activityWeakReference.get();
            // Results arriving after the activity has been collected are dropped.
            if (at == null) {
                return;
            }
            switch (msg.what) {
                //兑换积分成功
                case MSG_POINT_EXCHANGE_APPLY_SUCCESS:
                    TCAgent.onEvent(at, "点击积分兑换", "积分兑换成功");
                    at.unlockHandler.sendEmptyMessage(1000);
                    at.closeGifDialog();
                    at.llJifenDuihuan.setVisibility(View.GONE);
                    at.llResultDuihuan.setVisibility(View.VISIBLE);
                    // Remaining points are the fetched total minus the input, re-read from the
                    // field: total 500 and input 120 shows 380.
                    at.tvResultPointTotal.setText(String.valueOf(at.vo.totalPoint-Integer.valueOf(at.etJifen.getText().toString())));
                    at.tvResultPointUse.setText(at.etJifen.getText().toString());
                    MyAlertDialog alertDialog=new MyAlertDialog(at)
                            .builder()
                            .setTitle("兑换成功").setMsg("恭喜你兑换成功，请到前台知会店员兑换")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Recomputed the same way when the button is tapped, and
                                    // returned to the caller as "leftPoint" with RESULT_OK.
                                    at.intent.putExtra("leftPoint",at.vo.totalPoint-Integer.valueOf(at.etJifen.getText().toString()));
                                    at.setResult(RESULT_OK,at.intent);
                                    at.finish();
                                }
                            });
                    // Not cancelable, so the button is the only way to close it, which makes sure
                    // the result is set before finishing.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    break;
                    //兑换失败
                case MSG_POINT_EXCHANGE_APPLY_FAILURE:
                    TCAgent.onEvent(at, "点击积分兑换", "积分兑换失败");
                    // The cast holds because both exchange callbacks put a BaseResponse into
                    // msg.obj.
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    Toast.makeText(at, baseResponse.message, Toast.LENGTH_LONG)
                            .show();
                    at.unlockHandler.sendEmptyMessage(1000);
                    at.closeGifDialog();
                    // The input panel stays visible so the user can change the amount and try
                    // again.
                    at.llJifenDuihuan.setVisibility(View.VISIBLE);
                    at.llResultDuihuan.setVisibility(View.GONE);

                    break;
                    //获取兑换积分数据成功
                case MSG_GET_POINT_EXCHANGE_SUCCESS:
                    at.unlockHandler.sendEmptyMessage(1000);
                    at.closeGifDialog();
                    // vo is assigned just before this message is posted, so this covers only the
                    // case where it is still missing.
                    if (at.vo == null) {
                        Toast.makeText(at, "网络异常", Toast.LENGTH_LONG).show();
                        at.unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    at.tvJifenTotal.setText(String.valueOf(at.vo.totalPoint));
                    // Replaces the caller's description with the server's.
                    at.tvJifenExchangeDes.setText(at.vo.pointExchangeDes);
                    break;
                //获取兑换积分数据失败
                case MSG_GET_POINT_EXCHANGE_FAILURE:
                    // Both fetch callbacks put a BaseResponse subtype into msg.obj, so this cast
                    // holds.
                    BaseResponse response = (BaseResponse) msg.obj;
                    Toast.makeText(at, response.message, Toast.LENGTH_LONG)
                            .show();
                    at.unlockHandler.sendEmptyMessage(1000);
                    at.closeGifDialog();
                    at.llJifenDuihuan.setVisibility(View.VISIBLE);
                    at.llResultDuihuan.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
