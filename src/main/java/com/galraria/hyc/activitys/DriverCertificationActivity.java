/*
 * Runs a four-step driver certification flow. The current step string picks which of four
 * fragments fills fl_main. Through a posted handler message, it also picks which progress labels
 * are drawn in the active colour. Fragments reach back through the DriverCertListener methods,
 * sharing the step, a lazily built DriverCertModel and a status string held here. On start, an
 * AccreditationResultVO extra whose status is Success or Handling jumps straight to step four; any
 * other input starts at step one. Back presses pop the fragment back stack before finishing.
 */
package com.galraria.hyc.activitys;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.fragments.DriverCertFourFragment;
import com.galraria.hyc.fragments.DriverCertOneFragment;
import com.galraria.hyc.fragments.DriverCertThreeFragment;
import com.galraria.hyc.fragments.DriverCertTwoFragment;
import com.galraria.hyc.http.model.AccreditationResultVO;
import com.galraria.hyc.listener.DriverCertListener;
import com.galraria.hyc.model.DriverCertModel;
import com.galraria.hyc.utils.StringUtils;

/**
 * 描述: 驾驶员认证
 */

 public class DriverCertificationActivity extends BaseAppCompatActivity implements View.OnClickListener, DriverCertListener {

    @BindView(R.id.ll_cert_title)
    LinearLayout llCertTitle;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_one_logo)
    TextView tvOneLogo;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.tv_two_logo)
    TextView tvTwoLogo;
    @BindView(R.id.tv_three)
    TextView tvThree;
    @BindView(R.id.tv_three_logo)
    TextView tvThreeLogo;
    @BindView(R.id.tv_four)
    TextView tvFour;

    /**
     * Current step key, normally one of the STEP_ constants; the handler reads it to colour labels
     * and changeFragment reads it to choose the fragment.
     */
    private String step;
    /**
     * Status shared with the fragments: Success or Handling when onCreate jumps to step four,
     * otherwise empty, until setStatus overwrites it.
     */
    private String status;

    /**
     * Step keys are compared with equals in the handler and with a string switch in
     * changeFragment, so setStep should receive one of these four values.
     */
    public static final String STEP_ONE = "one";
    public static final String STEP_TWO = "two";
    public static final String STEP_THREE = "three";
    public static final String STEP_FOUR = "four";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_driver_certification_layout;
    }

    private static final int MSG_CHANGE_STEP = 1123;

    /**
     * Repaints the step labels after setStep posts MSG_CHANGE_STEP, so the colours change on a
     * later message pass than the fragment switch. Labels up to and including the current step use
     * jinchise and later ones use zhonghuise. For example, step three makes tvOne to tvThree and
     * their logos active and leaves only tvFour greyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHANGE_STEP:
                    ColorStateList activeColorStateList = getResources().getColorStateList(R.color.jinchise);
                    ColorStateList disEnableColorStateList = getResources().getColorStateList(R.color.zhonghuise);

                    if(STEP_ONE.equals(step)){
                        //step one
                        llCertTitle.setVisibility(View.VISIBLE);

                        tvOne.setTextColor(activeColorStateList);
                        tvOneLogo.setTextColor(activeColorStateList);
                        tvTwo.setTextColor(disEnableColorStateList);
                        tvTwoLogo.setTextColor(disEnableColorStateList);
                        tvThree.setTextColor(disEnableColorStateList);
                        tvThreeLogo.setTextColor(disEnableColorStateList);
                        tvFour.setTextColor(disEnableColorStateList);
                    }else if(STEP_TWO.equals(step)){
                        //step two
                        llCertTitle.setVisibility(View.VISIBLE);

                        tvOne.setTextColor(activeColorStateList);
                        tvOneLogo.setTextColor(activeColorStateList);
                        tvTwo.setTextColor(activeColorStateList);
                        tvTwoLogo.setTextColor(activeColorStateList);
                        tvThree.setTextColor(disEnableColorStateList);
                        tvThreeLogo.setTextColor(disEnableColorStateList);
                        tvFour.setTextColor(disEnableColorStateList);
                    }else if(STEP_THREE.equals(step)){
                        //step three
                        llCertTitle.setVisibility(View.VISIBLE);

                        tvOne.setTextColor(activeColorStateList);
                        tvOneLogo.setTextColor(activeColorStateList);
                        tvTwo.setTextColor(activeColorStateList);
                        tvTwoLogo.setTextColor(activeColorStateList);
                        tvThree.setTextColor(activeColorStateList);
                        tvThreeLogo.setTextColor(activeColorStateList);
                        tvFour.setTextColor(disEnableColorStateList);

                    }else if(STEP_FOUR.equals(step)){
                        //step four
                        llCertTitle.setVisibility(View.GONE);

                        // Step four is the only case that hides the title strip, and it marks all
                        // seven labels active.
                        tvOne.setTextColor(activeColorStateList);
                        tvOneLogo.setTextColor(activeColorStateList);
                        tvTwo.setTextColor(activeColorStateList);
                        tvTwoLogo.setTextColor(activeColorStateList);
                        tvThree.setTextColor(activeColorStateList);
                        tvThreeLogo.setTextColor(activeColorStateList);
                        tvFour.setTextColor(activeColorStateList);

                    }else{
                        // Any unknown or empty step falls back to the step-one look.
                        llCertTitle.setVisibility(View.VISIBLE);

                        tvOne.setTextColor(activeColorStateList);
                        tvOneLogo.setTextColor(activeColorStateList);
                        tvTwo.setTextColor(disEnableColorStateList);
                        tvTwoLogo.setTextColor(disEnableColorStateList);
                        tvThree.setTextColor(disEnableColorStateList);
                        tvThreeLogo.setTextColor(disEnableColorStateList);
                        tvFour.setTextColor(disEnableColorStateList);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before any setStep call below, because the handler writes to these
        // fields.
        ButterKnife.bind(this);

        // 标准设置
        initBack();
        setTitle("认证类型");

        // 已有认证结果（成功或处理中）时直接进入第四步
        AccreditationResultVO accreditationResultVO = getIntent().getParcelableExtra("AccreditationResultVO");
        // Example: status Success calls setStep(STEP_FOUR), which shows DriverCertFourFragment
        // under tag four and queues the all-active repaint. It then copies vehicleCategory into
        // the shared model, creating the model on first access.
        if(accreditationResultVO != null){
            if(StringUtils.isNotNull(accreditationResultVO.status)){
                if ("Success".equals(accreditationResultVO.status)) {
                    setStep(STEP_FOUR);
                    getDriverCertModel().vehicleType = accreditationResultVO.vehicleCategory;

                    this.status = "Success";
                } else if ("Handling".equals(accreditationResultVO.status)) {
                    setStep(STEP_FOUR);
                    getDriverCertModel().vehicleType = accreditationResultVO.vehicleCategory;

                    this.status = "Handling";
                } else {
                    // Any other status value restarts the flow at step one.
                    setStep(STEP_ONE);

                    this.status = "";
                }
            }else{
                // A status that StringUtils.isNotNull rejects is treated like having no result at
                // all.
                setStep(STEP_ONE);

                this.status = "";
            }
        }else{
            setStep(STEP_ONE);

            this.status = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeGifDialog comes from the base class and runs here only when the activity is
        // destroyed without finishing, such as on a configuration change.
        if(!isFinishing()){
            closeGifDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // 防暴力点击
        if (isClick) {
            return;
        }
        // isClick is an inherited flag; while it is set, further clicks return at once. Each
        // branch below sends what-code 1000 to the inherited unlockHandler.
        isClick = true;

        switch (view.getId()) {
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                // Same back logic as onBackPressed: pop one fragment back stack entry if there is
                // any, otherwise close the activity.
                FragmentManager fragmentManager = getSupportFragmentManager();
                int contentViewCount = fragmentManager.getBackStackEntryCount();
                if (contentViewCount > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    @Override
    public String getStep() {
        // Whatever StringUtils.isNull accepts is replaced by an empty string and stored, so the
        // field itself changes too.
        if (StringUtils.isNull(step)) {
            step = "";
        }
        return step;
    }

    @Override
    public void setStep(String step) {
        // The label repaint is only queued, while changeFragment runs right away; a step outside
        // the four constants leaves the fragment unchanged.
        this.step = step;
        handler.sendEmptyMessage(MSG_CHANGE_STEP);
        changeFragment(this.step);
    }

    private DriverCertModel model;
    @Override
    public DriverCertModel getDriverCertModel() {
        // Lazily creates the model shared by all steps; after setDriverCertModel(null), the next
        // call builds a fresh, empty one.
        if(model == null)
            model = new DriverCertModel();

        return model;
    }

    @Override
    public void setDriverCertModel(DriverCertModel model) {
        this.model = model;
    }

    /**
     * Fragment last placed in fl_main; it is used to skip replacing a fragment with another one of
     * the same class.
     */
    private Fragment mFragment;

    @Override
    public void changeFragment(String s) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        int temp;
        // Maps the step key to an index from 0 to 3; anything else gives -1, and the begun
        // transaction is never committed.
        switch (s) {
            case STEP_ONE:
                temp = 0;
                break;
            case STEP_TWO:
                temp = 1;
                break;
            case STEP_THREE:
                temp = 2;
                break;
            case STEP_FOUR:
                temp = 3;
                break;
            default:
                temp = -1;
                break;
        }
        switch (temp) {
            case 0:
                // Step one is already showing, so nothing is replaced; only code 1000 goes to
                // unlockHandler.
                if (mFragment instanceof DriverCertOneFragment) {
                    unlockHandler.sendEmptyMessage(1000);
                    break;
                }
                // Reuses a fragment the manager still holds under this tag before creating a new
                // one.
                mFragment = fm.findFragmentByTag(s);
                if (mFragment == null) {
                    mFragment = new DriverCertOneFragment();
                }
                transaction.replace(R.id.fl_main, mFragment,s);
                // commitAllowingStateLoss lets the swap run even after state was saved, at the
                // cost that the change may be missing after a restore; no back stack entry is
                // added.
                transaction.commitAllowingStateLoss();
                break;
            // Cases 1 to 3 repeat the step-one logic, each with its own fragment class and with
            // the step key as tag.
            case 1:
                if (mFragment instanceof DriverCertTwoFragment) {
                    unlockHandler.sendEmptyMessage(1000);
                    break;
                }
                mFragment = fm.findFragmentByTag(s);
                if (mFragment == null) {
                    mFragment = new DriverCertTwoFragment();
                }
                transaction.replace(R.id.fl_main, mFragment,s);
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                if (mFragment instanceof DriverCertThreeFragment) {
                    unlockHandler.sendEmptyMessage(1000);
                    break;
                }
                mFragment = fm.findFragmentByTag(s);
                if (mFragment == null) {
                    mFragment = new DriverCertThreeFragment();
                }
                transaction.replace(R.id.fl_main, mFragment,s);
                transaction.commitAllowingStateLoss();
                break;
            case 3:
                if (mFragment instanceof DriverCertFourFragment) {
                    unlockHandler.sendEmptyMessage(1000);
                    break;
                }
                mFragment = fm.findFragmentByTag(s);
                if (mFragment == null) {
                    mFragment = new DriverCertFourFragment();
                }
                transaction.replace(R.id.fl_main, mFragment,s);
                transaction.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public String getStatus() {
        // Returns the value set in onCreate or by a later setStatus call.
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int contentViewCount = fragmentManager.getBackStackEntryCount();
        // changeFragment adds no back stack entries, so any entry counted here was added
        // elsewhere; with none, back closes the activity.
        if (contentViewCount > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added keeps the options menu enabled but empty.
        return true;
    }
}
