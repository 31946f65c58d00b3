/*
 * Lets the user submit written product feedback together with a snapshot of device details.
 * Tapping the right-hand title text hides the keyboard and calls toResponse. toResponse collects
 * the model, OS version, total RAM, CPU model and screen size, checks the text, and posts it all
 * with the stored account id. The call runs on an IO thread and its result comes back on the main
 * thread, where result code "1" closes the screen.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.ToastRunOnUiThreadTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class ResponseOpinionActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private Context context;
    @BindView(R.id.et_response_opinion) EditText etResponseOpinion;
    @BindView(R.id.tv_right) TextView tvRight;

    private String opinion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ButterKnife.bind(this);
        initBack();
        setTitle("吐槽产品");

        // The field is replaced by the view setRightText returns, and onClick acts only when the
        // tapped view's id is tv_right.
        tvRight = setRightText("提交");
        tvRight.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_response_opinion;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private String phoneModel = android.os.Build.MODEL;
    /**
     * This is sent as osType and is the same on every request.
     */
    private String phoneType = "1";
    private String phoneVersion = android.os.Build.VERSION.RELEASE;
    private String phoneRAM;
    private String phoneCPU;
    private String phoneDPI;

    /**
     * 获取系统总内存
     */
    public static long getmem_TOLAL() {
        long mTotal;// /proc/meminfo读出的内核信息进行解释
        String path = "/proc/meminfo";
        BufferedReader reader = null;
        String content = null;
        try {
            // Only the first line is read, and content stays null if opening or reading fails.
            reader = new BufferedReader(new FileReader(path), 8);
            content = reader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(reader != null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 系统内存大小
        if (content != null && content.indexOf(':') != -1 && content.indexOf('k') != -1){
            // A first line "MemTotal:  3848520 kB" yields the digits between the colon and the
            // first 'k', so 3848520 kilobytes, which toResponse turns into 3758 by integer
            // division by 1024. A null line, or one without ':' or 'k', gives 0.
            mTotal = Integer.parseInt(content.substring(content.indexOf( ':') + 1 , content.indexOf('k')).trim());
        }else {
            mTotal = 0;
        }

        return mTotal;
    }
    /**
     * 利用阅读器读取CPU相关信息
     */

    private String[] getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        // Index 0 joins every token after the first two of line one, each followed by a space:
        // "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ". Index 1 gets the third token of line
        // two.
        String[] cpuInfo = {"", ""};  //1-cpu型号  //2-cpu频率
        String[] tokens;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            tokens = line.split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";
            }
            line = reader.readLine();
            tokens = line.split("\\s+");
            cpuInfo[1] += tokens[2];
            reader.close();
        } catch (IOException e) {
        }

        // After a read error the array keeps whatever was filled before the failure, which may be
        // two empty strings.
        Log.i("text", "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
        return cpuInfo;
    }

    public String getHeightAndWidth() {
        // Width comes first, despite the method name, e.g. "1080*1920"; the result is sent as
        // resolution.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        return width + "*" + height;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                hideSoftKeyboard();
                toResponse();
                break;
        }
    }

    private void toResponse() {
        String accountId = PreferencesUtils.getString(context, "ACCOUNT_ID");
        // Device details are gathered on every tap, before the text is checked, so the proc files
        // are read even when the input is rejected.
        phoneRAM = getmem_TOLAL() / 1024 + "";
        phoneCPU = getCpuInfo()[0].toString();
        phoneDPI = getHeightAndWidth();
        opinion = etResponseOpinion.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty; anything
        // over 1000 characters after trimming is also rejected, and nothing is sent.
        if (TextUtils.isEmpty(opinion)) {
            Toast.makeText(context, "您提交的意见不能为空", Toast.LENGTH_LONG).show();
            return;
        }else if (opinion.length() > 1000) {
            Toast.makeText(context, "不能输入太多文字哦", Toast.LENGTH_LONG).show();
            return;
        }

        //弹出加载gif图
        showGifDialog(context);

        // The loading dialog opened above is closed in onNext and in onError, but not in
        // onComplete.
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneModel", phoneModel);
        map.put("osType", phoneType);
        map.put("osVersion", phoneVersion);
        map.put("ram", phoneRAM);
        map.put("cpu", phoneCPU);
        map.put("resolution", phoneDPI);
        map.put("accountId", accountId);
        map.put("comment", opinion);
        // subscribeOn puts the request on an IO thread and observeOn returns the callbacks to the
        // main thread, where the dialog, toasts and finish can touch the UI.
        ApiUtils.getHycApi(ResponseOpinionActivity.this)
                .collectComment(map)
                .compose(bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        closeGifDialog();
                        Log.d("response", "提交建议response.resultCode: " + baseResponse.resultCode);
                        // Only a trimmed resultCode of "1" counts as success and closes the screen
                        // with a slide animation; otherwise the server's message is shown and the
                        // form stays open.
                        if ("1".equals(baseResponse.resultCode.trim())) {
                            ToastRunOnUiThreadTool.show(ResponseOpinionActivity.this,"提交成功");
                            finish();
                            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                        } else {
                            ToastRunOnUiThreadTool.show(ResponseOpinionActivity.this, baseResponse.message);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        closeGifDialog();
                        ToastRunOnUiThreadTool.show(ResponseOpinionActivity.this, "网络连接失败，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {

        // Check if no view has focus:

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Nothing is hidden when no view has focus or the focused view has no window token.
        if (inputManager != null && view != null && view.getWindowToken() != null){
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
