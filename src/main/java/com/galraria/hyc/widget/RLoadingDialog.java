/*
 * A title-less dialog whose only content is a spinning progress bar, built in code in onCreate;
 * the constructor flag decides whether the back key and similar actions cancel it.
 */
package com.galraria.hyc.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class RLoadingDialog extends Dialog {
    /**
     * 创建屏蔽用的Dialog
     *
     * @param context 传一个Activity的Context 不要传系统的Application的Context。否则报错
     * @param cancel  是否允许使用返回键等取消
     */
    public RLoadingDialog(Context context, boolean cancel) {
        super(context);
        setCancelable(cancel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which comes last here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout lay = new LinearLayout(getContext());
        ProgressBar proBar = new ProgressBar(getContext());
        // Size and margins are raw pixels, not dp, so the spinner's on-screen size changes with
        // screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(125,125);
        lp.setMargins(100,20,100,20);
        proBar.setLayoutParams(lp);
        lay.addView(proBar);
        setContentView(lay);

    }
}
