/*
 * Lets a logged-in user pay for fuel at one station: it loads the station's prices, pumps,
 * discounts, vouchers and red packets, lets the user pick a pump or fuel type, enter an amount in
 * yuan, choose one voucher and the red packet, then creates an order and pays through Ping++.
 * getData stores the server reply in info, and showData builds the fuel options from it. Every
 * change to the fuel choice, voucher, red packet box or amount re-runs the estimate. Order
 * creation either finishes at once when nothing is left to pay or hands off to Ping++, whose
 * answer arrives in onActivityResult and may be confirmed with the server. The pay form and the
 * result panel share the screen, and only one is visible at a time.
 */
package com.galraria.hyc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.LoginActivity;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.AccountStationDaijinquanVO;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.http.model.DaijinquanAccountVO;
import com.galraria.hyc.http.model.GasStationVO;
import com.galraria.hyc.http.model.JiayouOrderVO;
import com.galraria.hyc.http.model.MerchantDiscountVO;
import com.galraria.hyc.http.model.RedPacketAccountVO;
import com.galraria.hyc.http.model.StationVO;
import com.galraria.hyc.http.model.YouqiangStationVO;
import com.galraria.hyc.listener.OneKeyFuelChargingMainListener;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.pingplusplus.android.Pingpp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加油付款（油枪模式）：选油枪或油品、输入加油金额、可选代金券和红包，经 Ping++ 付款。
 * 参数 fuelStId 为油站 id。
 * 宿主须实现 OneKeyFuelChargingMainListener，返回键通过它关闭宿主。
 */
public class FuelChargingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Channel codes sent as payType. payMode maps the pay-type radio buttons to these codes, and
     * payModeName turns them back into labels for the result panel.
     */
    private static final String PAY_MODE_ALI = "alipay";
    private static final String PAY_MODE_WECHAT = "wx";
    private static final String PAY_MODE_UNION = "TYPE4";

    /**
     * Set in onAttach. Used to close the host on back, on done, and whenever loading the station
     * fails.
     */
    private OneKeyFuelChargingMainListener mainListener;

    /**
     * Read from the fuelStId argument in onCreateView. A value of 0 means missing and makes
     * getData close the screen.
     */
    private long fuelStId;

    /**
     * 油站、油品、油枪、红包和代金券
     */
    private AccountStationDaijinquanVO info;
    /**
     * 选项：油枪 id（没有油枪列表时为 0）和油品
     */
    private List<Long> optionYouqiangIds = new ArrayList<>();
    /**
     * Parallel to optionYouqiangIds: index i of both lists describes the i-th radio button in
     * rgGas. This is how selectedOption maps the checked button back to a pump id and fuel type.
     */
    private List<String> optionGasTypes = new ArrayList<>();
    /**
     * 当前油品可用的代金券，与 rgVoucher 中除“不使用”外的按钮一一对应
     */
    private List<DaijinquanAccountVO> usableVouchers = new ArrayList<>();
    /**
     * 面额最大的可用红包，没有为 null
     */
    private RedPacketAccountVO redPacket;
    /**
     * Set only by a successful createOrder. showResult reads its totals, and onActivityResult uses
     * its id to ask the server when Ping++ does not report success.
     */
    private JiayouOrderVO orderVO;

    /**
     * llPay holds the form and llResult holds the receipt. showResult and showPayFailure switch
     * between them.
     */
    private LinearLayout llPay;
    private LinearLayout llResult;
    private TextView tvStName;
    private TextView tvStAddr;
    private TextView tvDiscount;
    private RadioGroup rgGas;
    private EditText etAmount;
    private LinearLayout llVoucher;
    private RadioGroup rgVoucher;
    private CheckBox cbRedPacket;
    private TextView tvPayAmount;
    private RadioGroup rgPayType;

    private TextView tvResultStation;
    private TextView tvResultTotal;
    private TextView tvResultDiscount;
    private TextView tvResultActual;
    private TextView tvResultPayType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mainListener = (OneKeyFuelChargingMainListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OneKeyFuelChargingMainListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fuel_charging, container, false);

        view.findViewById(R.id.ib_fc_back).setOnClickListener(this);
        llPay = (LinearLayout) view.findViewById(R.id.ll_fc_pay);
        llResult = (LinearLayout) view.findViewById(R.id.ll_fc_result);
        tvStName = (TextView) view.findViewById(R.id.tv_fc_st_name);
        tvStAddr = (TextView) view.findViewById(R.id.tv_fc_st_addr);
        tvDiscount = (TextView) view.findViewById(R.id.tv_fc_discount);
        rgGas = (RadioGroup) view.findViewById(R.id.rg_fc_gas);
        etAmount = (EditText) view.findViewById(R.id.et_fc_amount);
        llVoucher = (LinearLayout) view.findViewById(R.id.ll_fc_voucher);
        rgVoucher = (RadioGroup) view.findViewById(R.id.rg_fc_voucher);
        cbRedPacket = (CheckBox) view.findViewById(R.id.cb_fc_redpacket);
        tvPayAmount = (TextView) view.findViewById(R.id.tv_fc_pay_amount);
        rgPayType = (RadioGroup) view.findViewById(R.id.rg_fc_pay_type);
        Button btPay = (Button) view.findViewById(R.id.bt_fc_pay);
        Button btDone = (Button) view.findViewById(R.id.bt_fc_done);
        tvResultStation = (TextView) view.findViewById(R.id.tv_fc_result_station);
        tvResultTotal = (TextView) view.findViewById(R.id.tv_fc_result_total);
        tvResultDiscount = (TextView) view.findViewById(R.id.tv_fc_result_discount);
        tvResultActual = (TextView) view.findViewById(R.id.tv_fc_result_actual);
        tvResultPayType = (TextView) view.findViewById(R.id.tv_fc_result_pay_type);

        btPay.setOnClickListener(this);
        btDone.setOnClickListener(this);

        Bundle arguments = getArguments();
        // A missing bundle and a missing key both give 0, which getData treats as an unknown
        // station.
        fuelStId = arguments == null ? 0L : arguments.getLong("fuelStId", 0L);

        // Changing the fuel option changes which vouchers apply. The voucher list is therefore
        // rebuilt, which resets it to "no voucher", before the estimate is recalculated.
        rgGas.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showVouchers();
                showPayAmount();
            }
        });
        rgVoucher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPayAmount();
            }
        });
        cbRedPacket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPayAmount();
            }
        });
        // Editing the amount can cross the red packet's minimum order price, so the red packet box
        // is refreshed before the estimate.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showRedPacket();
                showPayAmount();
            }
        });

        llPay.setVisibility(View.VISIBLE);
        llResult.setVisibility(View.GONE);
        // Called only after every listener is attached, so the checks made in showData reach them.
        getData();
        return view;
    }

    /**
     * 取油站的付款信息：油品价格、油枪、优惠，以及本人在该站可用的红包和代金券
     */
    private void getData() {
        if (fuelStId == 0L) {
            Toast.makeText(getActivity(), "该加油站暂时不存在", Toast.LENGTH_SHORT).show();
            mainListener.back();
            return;
        }
        // Account id and mobile come from saved preferences so the reply can include this user's
        // red packets and vouchers.
        showGifDialog(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("stationId", String.valueOf(fuelStId));
        params.put("accountId", PreferencesUtils.getString(getActivity(), "ACCOUNT_ID"));
        params.put("mobile", PreferencesUtils.getString(getActivity(), "LOGIN_NAME"));

        ApiUtils.getHycApi(getActivity()).getFuelChargingInfo(params)
                .compose(this.<AccountStationDaijinquanVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<AccountStationDaijinquanVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<AccountStationDaijinquanVO>() {
                    @Override
                    public void onNext(AccountStationDaijinquanVO vo) {
                        closeGifDialog();
                        // A reply counts as valid only when resultCode is "1" and it carries a
                        // station. Anything else shows the server message, or a default text, and
                        // closes the screen.
                        if (vo != null && "1".equals(vo.resultCode) && vo.stationVO != null) {
                            info = vo;
                            showData();
                        } else {
                            String message = vo == null || StringUtils.isEmpty(vo.message) ? "获取加油站信息失败" : vo.message;
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            mainListener.back();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error also closes the screen, so the form is never left open
                        // without info.
                        closeGifDialog();
                        Toast.makeText(getActivity(), "获取加油站信息失败，网络异常", Toast.LENGTH_SHORT).show();
                        mainListener.back();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fills the form from info: station header, discount text, fuel options and the largest red
     * packet, then refreshes vouchers, red packet and estimate. It must run after info is set. The
     * rgGas.check below fires the fuel listener before redPacket is recomputed, which is why the
     * three refreshes are repeated at the end.
     */
    private void showData() {
        StationVO station = info.stationVO;
        tvStName.setText(station.name);
        tvStAddr.setText(station.address);

        // 油站优惠：会员优惠说明和品牌优惠内容
        StringBuilder discount = new StringBuilder();
        // The member discount text is shown only when it is enabled and non-empty. Merchant texts
        // follow, one per line, and the block hides when nothing was added.
        if (info.userDiscountVO != null && info.userDiscountVO.enabled && !StringUtils.isEmpty(info.userDiscountVO.des)) {
            discount.append(info.userDiscountVO.des);
        }
        if (info.merchantDiscountListVO != null) {
            for (MerchantDiscountVO merchantDiscount : info.merchantDiscountListVO) {
                if (!StringUtils.isEmpty(merchantDiscount.content)) {
                    if (discount.length() > 0) {
                        discount.append('\n');
                    }
                    discount.append(merchantDiscount.content);
                }
            }
        }
        tvDiscount.setText(discount);
        tvDiscount.setVisibility(discount.length() > 0 ? View.VISIBLE : View.GONE);

        // 有油枪时按油枪选，油品随油枪而定；没有油枪信息时直接选油品
        rgGas.removeAllViews();
        optionYouqiangIds.clear();
        optionGasTypes.clear();
        // Pump options are used whenever the pump list has entries; the plain fuel-type list is
        // used only when it is null or empty. Disabled pumps are skipped. Each pump's label takes
        // its price from the matching fuel type, e.g. "3号油枪  92#  6.5元/升".
        List<YouqiangStationVO> youqiangs = info.youqiangStationListVO == null ? null : info.youqiangStationListVO.list;
        if (youqiangs != null && !youqiangs.isEmpty()) {
            for (YouqiangStationVO youqiang : youqiangs) {
                if (!youqiang.enabled) {
                    continue;
                }
                GasStationVO gas = findGas(youqiang.gasType);
                String text = youqiang.youqiangId + "号油枪  " + gasText(gas, youqiang.gasType);
                addOption(text, youqiang.youqiangId, youqiang.gasType);
            }
        } else if (info.gasStationListVO != null) {
            for (GasStationVO gas : info.gasStationListVO.list) {
                // Fuel-type options carry pump id 0, which createOrder sends as youqiangId "0".
                addOption(gasText(gas, gas.gasType), 0L, gas.gasType);
            }
        }
        // The first option is checked by default. If no option was added, nothing is checked and
        // selectedOption returns -1.
        if (rgGas.getChildCount() > 0) {
            rgGas.check(rgGas.getChildAt(0).getId());
        }

        // 可用红包取面额最大的一个
        redPacket = null;
        if (info.redPacketAccountListVO != null) {
            for (RedPacketAccountVO packet : info.redPacketAccountListVO.list) {
                // Strict greater-than keeps the first of several packets with the same price.
                // redPacket stays null when the list is null.
                if (redPacket == null || packet.price > redPacket.price) {
                    redPacket = packet;
                }
            }
        }
        showVouchers();
        showRedPacket();
        showPayAmount();
    }

    /**
     * Adds a radio button with a generated id and appends its pump id and fuel type at the same
     * index in both option lists, keeping them aligned with the rgGas children.
     */
    private void addOption(String text, long youqiangId, String gasType) {
        RadioButton button = new RadioButton(getActivity());
        button.setId(View.generateViewId());
        button.setText(text);
        rgGas.addView(button);
        optionYouqiangIds.add(youqiangId);
        optionGasTypes.add(gasType);
    }

    /**
     * Linear search by fuel type code. Returns null when there is no fuel list, no code or no
     * match, and gasText then falls back to the raw code.
     */
    private GasStationVO findGas(String gasType) {
        if (info.gasStationListVO == null || gasType == null) {
            return null;
        }
        for (GasStationVO gas : info.gasStationListVO.list) {
            if (gasType.equals(gas.gasType)) {
                return gas;
            }
        }
        return null;
    }

    /**
     * 例如 "92#  6.5元/升"；价格以分为单位
     */
    private static String gasText(GasStationVO gas, String gasType) {
        // Without a fuel entry the label is just the code, or "" when the code is null. The
        // display name falls back to the code, and the price part is added only when the price is
        // positive, e.g. 650 fen shows as 6.5 per litre.
        if (gas == null) {
            return gasType == null ? "" : gasType;
        }
        String name = StringUtils.isEmpty(gas.gasTypeName) ? gas.gasType : gas.gasTypeName;
        if (gas.price > 0) {
            return name + "  " + MathUtils.scale2Long2Double(gas.price, 100) + "元/升";
        }
        return name;
    }

    /**
     * 选中项的下标，没有选中为 -1
     */
    private int selectedOption() {
        // Matches the checked id against the children by position, so the returned index is valid
        // for optionYouqiangIds and optionGasTypes.
        int checkedId = rgGas.getCheckedRadioButtonId();
        for (int i = 0; i < rgGas.getChildCount(); i++) {
            if (rgGas.getChildAt(i).getId() == checkedId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 列出当前油品可用的代金券：通用（gasValue 为空或 all）或与所选油品一致，且有余额
     */
    private void showVouchers() {
        // The rgGas listener can call this before data has loaded; without info there is nothing
        // to list.
        if (info == null) {
            return;
        }
        int option = selectedOption();
        String gasType = option < 0 ? null : optionGasTypes.get(option);
        usableVouchers.clear();
        rgVoucher.removeAllViews();

        // The "no voucher" button is always child 0, so voucher button i maps to
        // usableVouchers.get(i - 1) in selectedVoucher.
        RadioButton none = new RadioButton(getActivity());
        none.setId(View.generateViewId());
        none.setText("不使用代金券");
        rgVoucher.addView(none);

        if (info.daijinquanAccountListVO != null) {
            for (DaijinquanAccountVO voucher : info.daijinquanAccountListVO.list) {
                // With no fuel option selected, gasType is null and only general vouchers match.
                // Vouchers with no balance left are never listed.
                boolean gasMatches = StringUtils.isEmpty(voucher.gasValue) || "all".equalsIgnoreCase(voucher.gasValue)
                        || voucher.gasValue.equals(gasType);
                if (!gasMatches || voucher.shengyu <= 0) {
                    continue;
                }
                RadioButton button = new RadioButton(getActivity());
                button.setId(View.generateViewId());
                String text = voucher.gasValueName + "代金券  余额" + MathUtils.scale2Long2Double(voucher.shengyu, 100) + "元";
                if (!StringUtils.isEmpty(voucher.validEndDate)) {
                    text += "  有效期至" + voucher.validEndDate;
                }
                button.setText(text);
                rgVoucher.addView(button);
                usableVouchers.add(voucher);
            }
        }
        // Checking "no voucher" here means every rebuild drops any earlier voucher choice. The
        // section hides when no voucher qualifies.
        rgVoucher.check(none.getId());
        llVoucher.setVisibility(usableVouchers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private DaijinquanAccountVO selectedVoucher() {
        // Returns null when "no voucher" or nothing is checked.
        int checkedId = rgVoucher.getCheckedRadioButtonId();
        // 第 0 个按钮是“不使用”
        for (int i = 1; i < rgVoucher.getChildCount(); i++) {
            if (rgVoucher.getChildAt(i).getId() == checkedId) {
                return usableVouchers.get(i - 1);
            }
        }
        return null;
    }

    /**
     * 红包须：活动开启、未超过可用红包的订单数、订单金额达到下限
     */
    private boolean redPacketUsable(long totalPrice) {
        // A count limit of 0 or less means no limit. Otherwise the user must have used red packets
        // on fewer orders than the limit. The amount check is inclusive: with a minimum of 5000
        // fen, an amount of 5000 qualifies and 4999 does not.
        if (info == null || redPacket == null || !info.appRedPacketOpen) {
            return false;
        }
        if (info.orderCountLimitOfRedPacket > 0 && info.haveUsedRedPacketOrderCount >= info.orderCountLimitOfRedPacket) {
            return false;
        }
        return totalPrice >= info.orderPriceLimitOfRedPacket;
    }

    private void showRedPacket() {
        if (info == null) {
            return;
        }
        long total = amountInFen();
        // An empty or invalid amount gives -1, which is clamped to 0. So with a minimum of 0, the
        // red packet is offered before any amount is typed.
        if (redPacketUsable(Math.max(total, 0L))) {
            // When usable, the box keeps whatever checked state it had, so the user's choice
            // survives amount edits above the minimum.
            cbRedPacket.setText("使用红包 " + MathUtils.scale2Long2Double(redPacket.price, 100) + "元");
            cbRedPacket.setEnabled(true);
            cbRedPacket.setVisibility(View.VISIBLE);
        } else if (redPacket != null && info.appRedPacketOpen && info.orderPriceLimitOfRedPacket > 0
                && (info.orderCountLimitOfRedPacket <= 0 || info.haveUsedRedPacketOrderCount < info.orderCountLimitOfRedPacket)) {
            // 金额未到下限时提示门槛
            cbRedPacket.setChecked(false);
            // Reached only when every condition but the amount holds. The box shows the threshold
            // and is disabled, and is unchecked first so it cannot stay applied.
            cbRedPacket.setEnabled(false);
            cbRedPacket.setText("满" + MathUtils.scale2Long2Double(info.orderPriceLimitOfRedPacket, 100) + "元可用红包");
            cbRedPacket.setVisibility(View.VISIBLE);
        } else {
            // In every other case the box is unchecked and hidden.
            cbRedPacket.setChecked(false);
            cbRedPacket.setVisibility(View.GONE);
        }
    }

    /**
     * 输入的加油金额（元）换算成分；空或格式不对为 -1
     */
    private long amountInFen() {
        String text = etAmount.getText().toString().trim();
        if (text.length() == 0) {
            return -1L;
        }
        try {
            // "50.5" becomes 5050. A negative number gives a negative result and "NaN" gives 0,
            // which callers reject through their total <= 0 checks.
            return Math.round(Double.parseDouble(text) * 100);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * 预计支付 = 加油金额 - 代金券抵扣 - 红包，不低于 0；油站优惠由服务器在下单时计算
     */
    private void showPayAmount() {
        // Example: an amount of 10000 fen, a voucher balance of 3000 and a red packet of 500 give
        // 6500. Each deduction is capped at what is left, so a voucher balance of 20000 makes the
        // pay 0 and the red packet then subtracts nothing.
        long total = amountInFen();
        if (info == null || total <= 0) {
            tvPayAmount.setText("预计支付：--");
            return;
        }
        long pay = total;
        DaijinquanAccountVO voucher = selectedVoucher();
        if (voucher != null) {
            pay -= Math.min(voucher.shengyu, pay);
        }
        // The red packet is rechecked against the current amount even when the box is checked.
        if (cbRedPacket.isChecked() && redPacketUsable(total)) {
            pay -= Math.min(redPacket.price, pay);
        }
        tvPayAmount.setText("预计支付：" + MathUtils.scale2Long2Double(pay, 100) + "元");
    }

    private String payMode() {
        // Any other checked id, including none, falls back to Alipay.
        int checkedId = rgPayType.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_fc_wechat) {
            return PAY_MODE_WECHAT;
        } else if (checkedId == R.id.rb_fc_union) {
            return PAY_MODE_UNION;
        }
        return PAY_MODE_ALI;
    }

    private static String payModeName(String payMode) {
        if (PAY_MODE_WECHAT.equals(payMode)) {
            return "微信支付";
        } else if (PAY_MODE_UNION.equals(payMode)) {
            return "银联支付";
        }
        return "支付宝支付";
    }

    /**
     * 下单；服务器返回 Ping++ charge，实付为 0（全部由代金券和红包抵扣）时直接成功
     */
    private void createOrder() {
        long total = amountInFen();
        int option = selectedOption();
        // Each early return sends message 1000 to unlockHandler. onClick leaves releasing the
        // click lock to this method, so every path here must release it.
        if (info == null) {
            unlockHandler.sendEmptyMessage(1000);
            return;
        }
        if (option < 0) {
            Toast.makeText(getActivity(), "请选择油枪或油品", Toast.LENGTH_SHORT).show();
            unlockHandler.sendEmptyMessage(1000);
            return;
        }
        if (total <= 0) {
            Toast.makeText(getActivity(), "请输入正确的加油金额", Toast.LENGTH_SHORT).show();
            unlockHandler.sendEmptyMessage(1000);
            return;
        }
        DaijinquanAccountVO voucher = selectedVoucher();
        final String payMode = payMode();

        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", PreferencesUtils.getString(getActivity(), "ACCOUNT_ID"));
        params.put("mobile", PreferencesUtils.getString(getActivity(), "LOGIN_NAME"));
        params.put("stationId", String.valueOf(fuelStId));
        // Pump id and fuel type come from the same option index. Amounts are sent as fen strings,
        // and an unused voucher or red packet is sent as an empty id.
        params.put("youqiangId", String.valueOf(optionYouqiangIds.get(option)));
        params.put("gasType", optionGasTypes.get(option));
        params.put("totalPrice", String.valueOf(total));
        params.put("daijinquanAccountId", voucher == null ? "" : String.valueOf(voucher.id));
        // The red packet is sent only if it is still checked and still usable for this amount,
        // matching the estimate in showPayAmount.
        params.put("redPacketAccountId", cbRedPacket.isChecked() && redPacketUsable(total) ? String.valueOf(redPacket.redPacketAccountId) : "");
        params.put("payType", payMode);

        // The loading dialog stays open across the Ping++ hand-off and is closed in
        // onActivityResult. It is closed right away when no payment is needed or ordering fails.
        showGifDialog(getActivity());
        ApiUtils.getHycApi(getActivity()).createFuelChargingOrder(params)
                .compose(this.<JiayouOrderVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<JiayouOrderVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<JiayouOrderVO>() {
                    @Override
                    public void onNext(JiayouOrderVO vo) {
                        // The click lock is released as soon as the server answers, whatever the
                        // outcome.
                        unlockHandler.sendEmptyMessage(1000);
                        if (vo != null && "1".equals(vo.resultCode)) {
                            orderVO = vo;
                            // A zero or negative actual price means vouchers and red packets cover
                            // everything, so no charge goes to Ping++.
                            if (vo.actualTotalPrice <= 0) {
                                closeGifDialog();
                                showResult(payMode);
                            } else {
                                // 结果回到本页的 onActivityResult
                                Pingpp.createPayment(FuelChargingFragment.this, vo.charge);
                            }
                        } else {
                            closeGifDialog();
                            String message = vo == null || StringUtils.isEmpty(vo.message) ? "下单失败，请重试" : vo.message;
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        unlockHandler.sendEmptyMessage(1000);
                        closeGifDialog();
                        Toast.makeText(getActivity(), "下单失败，网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            closeGifDialog();
            // A non-OK result code or missing extras only closes the dialog and leaves the form as
            // it is, without a message.
            if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
                return;
            }
            String result = data.getExtras().getString("pay_result");
            // "success" shows the receipt with the pay type currently checked in rgPayType. Other
            // results are confirmed with the server when the order id is known, and otherwise
            // shown as a failure directly.
            if ("success".equals(result)) {
                showResult(payMode());
            } else if (orderVO != null && orderVO.id != 0L) {
                // 客户端无法确定最终结果时以服务器为准
                checkPayResult(orderVO.id, result);
            } else {
                showPayFailure(result);
            }
        }
    }

    /**
     * Asks the server whether the order was paid. A resultCode of "1" shows the receipt; any other
     * answer or a network error falls back to the Ping++ result string for the failure message.
     */
    private void checkPayResult(long orderId, final String result) {
        showGifDialog(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("jiayouOrderId", String.valueOf(orderId));
        ApiUtils.getHycApi(getActivity()).checkFuelChargingPayResult(params)
                .compose(this.<BaseResponse>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        closeGifDialog();
                        if (response != null && "1".equals(response.resultCode)) {
                            showResult(payMode());
                        } else {
                            showPayFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeGifDialog();
                        showPayFailure(result);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Ping++ 结果：fail 失败，cancel 取消，invalid 未安装支付客户端或插件
     */
    private void showPayFailure(String result) {
        // Matching is case-insensitive. Any other value, including null, gives the generic failure
        // toast, and the form is shown again so the user can retry.
        if ("cancel".equalsIgnoreCase(result)) {
            Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
        } else if ("invalid".equalsIgnoreCase(result)) {
            // The "invalid" hint depends on the pay type checked now: WeChat gets a
            // client-specific message.
            if (PAY_MODE_WECHAT.equals(payMode())) {
                Toast.makeText(getActivity(), "未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "支付插件未安装", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
        }
        llPay.setVisibility(View.VISIBLE);
        llResult.setVisibility(View.GONE);
    }

    /**
     * The discount is total minus actual; e.g. 10000 and 6500 fen show a discount of 3500 fen.
     * Without orderVO, only the station name and pay type are set. The pay type reads voucher/red
     * packet when nothing was charged.
     */
    private void showResult(String payMode) {
        llPay.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        tvResultStation.setText(info == null || info.stationVO == null ? "" : info.stationVO.name);
        if (orderVO != null) {
            tvResultTotal.setText("加油金额：" + MathUtils.scale2Long2Double(orderVO.totalPrice, 100) + "元");
            tvResultDiscount.setText("优惠：" + MathUtils.scale2Long2Double(orderVO.totalPrice - orderVO.actualTotalPrice, 100) + "元");
            tvResultActual.setText("实付：" + MathUtils.scale2Long2Double(orderVO.actualTotalPrice, 100) + "元");
        }
        tvResultPayType.setText(orderVO != null && orderVO.actualTotalPrice <= 0 ? "代金券/红包抵扣" : payModeName(payMode));
    }

    @Override
    public void onClick(View v) {
        // isClick blocks repeated taps until unlockHandler clears it. Each branch below either
        // releases it directly or leaves that to createOrder.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.ib_fc_back:
            case R.id.bt_fc_done:
                unlockHandler.sendEmptyMessage(1000);
                mainListener.back();
                break;
            case R.id.bt_fc_pay:
                // Without a saved TOKEN, the user is sent to LoginActivity with LOGINTYPE "5" and
                // no order is made.
                if (StringUtils.isEmpty(PreferencesUtils.getString(getActivity(), "TOKEN"))) {
                    Toast.makeText(getActivity(), "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }
                // 点击锁在下单回调里释放
                createOrder();
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }
}
