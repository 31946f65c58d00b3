/*
 * Lets a signed-in user edit the account nickname kept in preferences and send it to the server.
 * onCreate fills the field from the stored nickname and watches edits, posting a changed or
 * unchanged message to NicknameHandler, which shows or hides the submit text to match. A submit
 * click passes the token, empty and length checks, then updateNickname sends the request and posts
 * the outcome to the same handler. The handler runs on the main thread, releases the click lock,
 * closes the progress dialog, and on success saves the trimmed nickname and finishes.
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
 * 修改昵称
 */
public class MyAccountNicknameUpdateActivity extends BaseAppCompatActivity implements View.OnClickListener{
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.et_nickname)
    TextView etNickname;   //昵称

    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Message codes shared by the request callbacks and the text watcher; NicknameHandler switches
     * on them.
     */
    private static final int MSG_UPDATE_SUCCESS = 101;   //更新成功消息
    private static final int MSG_UPDATE_FAILURE = 102;   //更新失败消息
    private static final int MSG_RUN_TOTAL_NO_CHANGED = 103; //数据未修改
    private static final int MSG_RUN_TOTAL_CHANGED = 104; //数据改变

    private NicknameHandler handler = null;
    /**
     * Read once in onCreate; the watcher compares each edit against this value.
     */
    private String nickname;   //昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initBack();
        setTitle("修改昵称");
        setRightText("提交").setOnClickListener(this);
        // Created before the watcher below is attached, because the watcher posts to it on every
        // edit.
        handler = new NicknameHandler(this);
        nickname = PreferencesUtils.getString(getApplicationContext(),"HUIYONGCHE_ACCOUNT_NICKNAME","");
        llNickname.setOnClickListener(this);
        // Set before the watcher is attached, so filling in the stored value posts no change
        // message.
        etNickname.setText(nickname);

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exact, untrimmed comparison: with "Tom" stored, typing "Tom " counts as changed
                // and shows the submit text, while going back to "Tom" hides it again.
                if(nickname.equals(s.toString())) {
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
        return R.layout.activity_my_account_nickname_update;
    }


    @Override
    public void onClick(View view) {
        //防止重复操作
        if (isClick) {
            return;
        }

        // Every branch that ends without starting a request sends 1000 to unlockHandler itself;
        // the request path leaves that to NicknameHandler once a result arrives.
        isClick = true;
        switch (view.getId()) {
            case R.id.bt_back:
                //解锁
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;

            case R.id.tv_right: //提交
                // With no stored token the user is sent to LoginActivity, and this page is not
                // finished.
                if(StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(),"TOKEN"))){
                    //解锁
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Checks use the trimmed text, so an entry of only spaces is refused as empty.
                if(StringUtils.isEmpty(etNickname.getText().toString().trim())) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    //解锁
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                // Length is counted on the trimmed text: 30 characters pass, 31 are refused, and "
                // abc  " counts as 3.
                if(etNickname.getText().toString().trim().length() > 30) {
                    Toast.makeText(this, "昵称长度不能超过30个字", Toast.LENGTH_SHORT).show();
                    //解锁
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                updateNickname();
                break;

            default:
                //解锁
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }



    private void updateNickname() {
        // Shown before the request is built; NicknameHandler closes it for success and failure
        // alike.
        showGifDialog(this);
        String loginName = PreferencesUtils.getString(getApplicationContext(),"LOGIN_NAME");
        HashMap<String, String> paramsMap = new HashMap<>(2);
        // The stored login name goes out as "mobile", and the trimmed text as "name", the same
        // value saved on success.
        paramsMap.put("mobile",loginName);
        paramsMap.put("name",etNickname.getText().toString().trim());

        Flowable<BaseResponse> observable = ApiUtils.getHycApi(this).updateNickname(paramsMap);
        // The request is tied to this activity's lifecycle; onErrorResumeNext hands any upstream
        // error to HttpResultFunction, whose returned stream replaces it; work runs on the io
        // scheduler and callbacks on the main thread.
        observable.compose(bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse o) {
                        // A null response or any resultCode other than "1" is a failure; the
                        // response still goes in obj so the handler can show the server's message.
                        if (o == null || !"1".equals(o.resultCode)) {
                            Message message = Message.obtain();
                            message.what = MSG_UPDATE_FAILURE;
                            message.obj = o;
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
                        // No obj is attached here, so the handler falls back to the fixed failure
                        // text.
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
     * Holds the activity only weakly, so a queued message does not keep a closed activity alive;
     * handleMessage drops messages once it has been collected.
     */
    static class NicknameHandler extends Handler {
        private WeakReference<MyAccountNicknameUpdateActivity> activityWeakReference;

        public NicknameHandler(MyAccountNicknameUpdateActivity activity) {
            if (activityWeakReference == null) {
                activityWeakReference = new WeakReference<MyAccountNicknameUpdateActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyAccountNicknameUpdateActivity activity = activityWeakReference.get();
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
                    // Saves the trimmed field text, matching what was sent, so the next open of
                    // this page starts from it.
                    PreferencesUtils.putString(activity.getApplicationContext(), "HUIYONGCHE_ACCOUNT_NICKNAME", activity.etNickname.getText().toString().trim());
                    activity.finish();
                    break;
                case MSG_UPDATE_FAILURE:
                    Object obj = msg.obj;
                    // A response that came back with a non-"1" code shows the server's message;
                    // the onError path carries no obj and gets "更新失败".
                    if (obj != null && obj instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse)obj;
                        Toast.makeText(activity, baseResponse.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_RUN_TOTAL_NO_CHANGED:
                    // Hides the submit text while the field equals the stored nickname; code 104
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
