/*
 * Shows notices as single text lines that slide vertically one after another in a ViewFlipper. The
 * layout is inflated once at construction. Callers then pass a list to startFlipper, which stores
 * it with an interval and posts message 1001 to the handler one second later. When that message
 * arrives, bindNotices rebuilds the flipper's children from whatever list is stored at that moment
 * and restarts flipping. If the list is null or empty, it leaves the flipper stopped.
 */
package com.galraria.hyc.view.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galraria.hyc.R;

import java.util.ArrayList;
import java.util.List;

public class PublicNoticeView extends LinearLayout {

    private static final String TAG = PublicNoticeView.class
            .getName();

    private Context mContext;
    private View scrollTitleView;
    private ViewFlipper mViewFlipper;
    /**
     * Starts empty, so the message queued by init binds nothing until startFlipper supplies data.
     */
    private List<? extends PublicNoticeData> datas = new ArrayList<>();
    /**
     * Milliseconds between flips, passed to setFlipInterval.
     */
    private int flipInterval = 3000;
    
    private Intent intent;

    public PublicNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PublicNoticeView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        bindLinearLayout();

        // 延迟1秒初始化
        Message message = Message.obtain();
        // This first message binds the list stored when it fires, which stays empty unless
        // startFlipper has run by then.
        message.what = 1001;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 绑定布局
     */
    private void bindLinearLayout() {
        // Inflated with a null root, so the params below decide how the notice layout fills this
        // view.
        scrollTitleView = LayoutInflater.from(mContext).inflate(
                R.layout.view_public_notice_layout, null);
        android.widget.LinearLayout.LayoutParams params = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(scrollTitleView, params);
        mViewFlipper = (ViewFlipper) scrollTitleView
                .findViewById(R.id.vf_public_notice);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.slide_in_bottom_notice));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.slide_out_top_notice));
        // The flipper has no children yet; bindNotices stops it and restarts flipping once notices
        // are added.
        mViewFlipper.startFlipping();
    }

    /**
     * 通知内容赋值
     */
    private void bindNotices() {
        // Removing and stopping first makes each bind replace the previous notices rather than
        // append to them.
        mViewFlipper.removeAllViews();
        mViewFlipper.stopFlipping();

        if (datas != null && !datas.isEmpty()) {// 没有数据的情况下不滑屏
            // 将跑马灯多个需要滚动的文字加入ViewFlipper中
            for (int i = 0; i < datas.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(datas.get(i).getText());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.v27_huise));
                android.widget.LinearLayout.LayoutParams params = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                mViewFlipper.addView(textView, params);
            }

            /**
             * 再次检测是否处于滚动状态
             */
            if (!mViewFlipper.isFlipping()) {
                // The interval is applied only here, so a value passed to startFlipper takes
                // effect at the next bind.
                mViewFlipper.setFlipInterval(flipInterval);
                mViewFlipper.startFlipping();
            }
        } else {
            if (mViewFlipper.isFlipping()) {
                mViewFlipper.stopFlipping();
            }
        }
    }

    /**
     * 启动通知滚动
     * @param datas 传入的数据源
     */
    public void startFlipper(List<? extends PublicNoticeData> datas){
        // Resets to the default, so a custom interval from an earlier call does not carry over.
        flipInterval = 3000;
        this.datas = datas;

        // 延迟1秒绑定数据源
        Message message = Message.obtain();
        message.what = 1001;
        // Each call posts its own message; if two calls land within one second, both binds use the
        // last list stored.
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 启动通知滚动
     * @param datas 传入的数据源
     * @param flipInterval 传入的滚动频率
     */
    public void startFlipper(List<? extends PublicNoticeData> datas, int flipInterval){
        this.flipInterval = flipInterval;
        this.datas = datas;

        // 延迟1秒绑定数据源
        Message message = Message.obtain();
        message.what = 1001;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 处理接收的消息
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1001:
                    bindNotices();
                    break;
                default:
                    break;
            }

        }
    };
}
