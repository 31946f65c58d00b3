/*
 * Lets a signed-in user edit the car's mileage kept in preferences and send it to the server.
 * onCreate loads the stored value, leaving the field blank when it is the string "设置", and a text
 * watcher posts changed or unchanged messages to CarHandler, which shows or hides the submit text
 * to match. A submit click checks the token and empty input; updateRunTotal then parses the text
 * as a long, sends it, and routes the result to CarHandler. On success the handler stores the
 * parsed number and finishes; every message also releases the click lock and closes the progress
 * dialog.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 车辆里程
 */
public class MyCarRunTotalUpdateActivity extends BaseAppCompatActivity implements View.OnClickListener{
    @BindView(R.id.rl_run_total)
    LinearLayout rlRunTotal;
    @BindView(R.id.et_run_total)
    TextView etRunTotal;   //行驶里程
    @BindView(R.id.tv_right)
    TextView tvRight;

    private static final int MSG_UPDATE_SUCCESS = 101;   //更新成功消息
    private static final int MSG_UPDATE_FAILURE = 102;   //更新失败消息
    private static final int MSG_RUN_TOTAL_NO_CHANGED = 103; //数据未修改
    private static final int MSG_RUN_TOTAL_CHANGED = 104; //数据改变

    private CarHandler handler = null;
    /**
     * Read once in onCreate; it may be "设置", in which case the field starts blank but this value
     * is still what edits are compared with.
     */
    private String runTotal;   //行驶里程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initBack();
        setTitle("修改里程");
        // tvRight, first set by ButterKnife.bind, is reassigned to the view setRightText returns,
        // and CarHandler toggles this view.
        tvRight = setRightText("提交");
        tvRight.setOnClickListener(this);
        handler = new CarHandler(this);
        runTotal = PreferencesUtils.getString(getApplicationContext(),"HUIYONGCHE_CAR_LICHENG","");
        rlRunTotal.setOnClickListener(this);
        // With "设置" stored the field starts empty, so any typed digit counts as changed, and
        // clearing back to "" still counts as changed because "" differs from "设置".
        if("设置".equals(runTotal)) {
            etRunTotal.setText("");
        } else {
            etRunTotal.setText(runTotal);
        }

        etRunTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exact string comparison: "120" stored and "0120" typed count as changed, though
                // both parse to 120.
                if(runTotal.equals(s.toString())) {
                    Message message = Message.obtain();
                    message.what = MSG_RUN_TOTAL_NO_CHANGED;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = MSG_RUN_TOTAL_CHANGED;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_car_run_total_update;
    }


    @Override
    public void onClick(View view) {
        //防止重复操作
        if (isClick) {
            return;
        }

        // Every branch that ends without starting a request sends 1000 to unlockHandler itself;
        // the request path leaves that to CarHandler.
        isClick = true;
        switch (view.getId()) {
            case R.id.bt_back:
                //解锁
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
            case R.id.tv_right: //提交
                if(StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(),"TOKEN"))){
                    //解锁
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Only emptiness is checked here; whether the text is a number is decided in
                // updateRunTotal.
                if(StringUtils.isEmpty(etRunTotal.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "里程不能为空", Toast.LENGTH_SHORT).show();
                    //解锁
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                updateRunTotal();
                break;

            default:
                //解锁
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    private void updateRunTotal() {
        // Shown before parsing, so the parse-failure branch must close it and unlock on its own,
        // since no handler message follows.
        showGifDialog(this);
        String loginName = PreferencesUtils.getString(getApplicationContext(),"LOGIN_NAME");
        long carDistance;
        try {
            // Long.valueOf takes an optional sign and digits only: "0120" gives 120 and "-5" gives
            // -5, while "12.5", " 5" or a value past Long.MAX_VALUE throw NumberFormatException.
            carDistance = Long.valueOf(etRunTotal.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), "行驶里程必须是数字", Toast.LENGTH_SHORT).show();
            closeGifDialog();
            //解锁
            unlockHandler.sendEmptyMessage(1000);
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("mobile",loginName);
        // The parsed value is sent, not the raw text, so "0120" goes out as "120".
        paramsMap.put("distance",String.valueOf(carDistance));

        Flowable<BaseResponse> observable = ApiUtils.getHycApi(this).updateCarRunTotal(paramsMap);
        observable.compose(bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse o) {
                        // No response is attached on failure, so CarHandler shows the fixed "更新失败"
                        // text whatever the server said.
                        if (o == null || !"1".equals(o.resultCode)) {
                            Message message = Message.obtain();
                            message.what = MSG_UPDATE_FAILURE;
                            handler.sendMessage(message);
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = MSG_UPDATE_SUCCESS;
                        message.obj = o;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Message message = Message.obtain();
                        message.what = MSG_UPDATE_FAILURE;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Holds the activity weakly so a queued message does not keep a closed activity alive;
     * handleMessage returns early once it has been collected.
     */
    static class CarHandler extends Handler {
        private WeakReference<MyCarRunTotalUpdateActivity> activityWeakReference;

        public CarHandler(MyCarRunTotalUpdateActivity activity) {
            if (activityWeakReference == null) {
                activityWeakReference = new WeakReference<MyCarRunTotalUpdateActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyCarRunTotalUpdateActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            //解锁Click
            activity.unlockHandler.sendEmptyMessage(1000);
            //关闭进度条
            activity.closeGifDialog();

            // The unlock and dialog close above run for every code, including 103 and 104 sent
            // while typing.
            switch (msg.what) {
                case MSG_UPDATE_SUCCESS:
                    Toast.makeText(activity, "更新成功", Toast.LENGTH_SHORT).show();
                    // The field is parsed again and stored in normal form, so "0120" is saved as
                    // "120".
                    long carDistance = Long.valueOf(activity.etRunTotal.getText().toString());
                    PreferencesUtils.putString(activity.getApplicationContext(), "HUIYONGCHE_CAR_LICHENG", String.valueOf(carDistance));
                    activity.finish();
                    break;
                case MSG_UPDATE_FAILURE:
                    Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_RUN_TOTAL_NO_CHANGED:
                    // Hides the submit text while the field equals the stored value; code 104
                    // shows it again.
                    activity.tvRight.setVisibility(View.GONE);
                    break;
                case MSG_RUN_TOTAL_CHANGED:
                    activity.tvRight.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
