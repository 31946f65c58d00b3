// The app's stand-in server: the work behind the older api.*Api paths (old login, cars and monthly passes, bills, wallet, bank cards, campaigns and the red envelope, parking lots, certificates).
package hycserver;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hycserver.HycSeed.ActCoupon;
import hycserver.HycSeed.BankCard;
import hycserver.HycSeed.Bill;
import hycserver.HycSeed.Campaign;
import hycserver.HycSeed.CertType;
import hycserver.HycSeed.Lot;
import hycserver.HycSeed.Monthly;
import hycserver.HycSeed.OldCar;
import hycserver.HycSeed.PayMethod;
import hycserver.HycSeed.PlateCity;
import hycserver.HycSeed.Recharge;
import hycserver.HycSeed.User;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.ToLongFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The older app family's paths. Success is "000000"; a refusal is answered as "-1" with its
 * message (HycServer), an SMS code asked for again within a minute as "400002". The users are
 * HycStore's, known here by loginName (the phone) or accountId. Amounts are kept in fen and sent
 * as the old models expect them: yuan strings, or a yuan double for bills. Times are China time.
 * Alipay, WeChat, UnionPay and card-pay orders stay unpaid: the order is kept and its payParam
 * handed out, and the payment SDK stand-ins never pay. A monthly pass paid from the wallet balance
 * is settled here. Lists are paged by 10 around a time cursor: stype 0 gives the newest after the
 * cursor (all when it is 0), stype 1 those before it.
 */
class HycOldStore {

    /**
     * Success code put in resultCode by ok(); refusals don't come through here but are raised as
     * HycStore.Refusal and answered by HycServer.
     */
    static final String OK = "000000";
    /**
     * Sent by verifyCode instead of a refusal, so the phone gets a distinct code for a request
     * made during the one-minute wait.
     */
    static final String TOO_OFTEN = "400002";
    /**
     * Used only by cursorPage, which returns at most this many items per call.
     */
    static final int PAGE_SIZE = 10;
    /**
     * Minimum gap between two SMS codes to the same phone, checked against codeSent.
     */
    static final long CODE_INTERVAL_MS = 60_000;
    /** 单笔充值上限(分) */
    static final long RECHARGE_LIMIT = 100000;
    /**
     * accountType that balance and rechargeOrder accept; wallet() refuses any other value.
     */
    static final String WALLET = "101";
    /**
     * fentenixPayType of the pay method that takes the wallet balance. rechargeOrder refuses it,
     * and payOrder settles a monthly pass with it at once instead of making an order.
     */
    static final String BALANCE_PAY = "99";
    /**
     * The orderType values payOrder accepts; any other type is refused.
     */
    static final String ORDER_BIND_CARD = "2";
    static final String ORDER_MONTHLY = "4";

    /**
     * Every "now" here and every millis() conversion uses UTC+8, so stored time texts and the
     * millisecond cursors agree regardless of the host's zone.
     */
    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8);
    /**
     * The form of every stored time text; millis() parses with it, so created/start/end fields
     * must match it exactly.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    /**
     * 14-digit prefix of an order number; order() appends store.nextId() to it.
     */
    private static final DateTimeFormatter ORDER_NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Gson GSON = new Gson();

    /** An order handed to a payment SDK; it stays UnPaid. */
    private static class Order {
        /**
         * Set from the time prefix plus store.nextId(); also used as the UnionPay tn and inside
         * the Alipay and WeChat params.
         */
        String orderNo;
        String accountId;
        String orderType;
        /**
         * The monthlyId for a monthly-pass order; empty for recharge and bind-card orders.
         */
        String target;
        long amount;
        /**
         * 0 for a bind-card order, which is made without a PayMethod.
         */
        int payMethodId;
        String status = "UnPaid";
        String created;
    }

    /** The param part of a certificate upload (the app's api.model.Monthly). */
    private static class Application {
        /**
         * Filled by Gson from the "param" form field, so these names are the JSON keys expected
         * there.
         */
        String accountId;
        String parkingId;
        String carNum;
        /**
         * Starts empty so a param JSON without imgData still passes the page checks as zero
         * images.
         */
        List<Image> imgData = new ArrayList<>();
    }

    private static class Image {
        /**
         * Matched against CertType.id to count pages per document type.
         */
        int id;
        /**
         * Must equal the file name (last path segment) of an entry in the uploaded zip.
         */
        String imgName;
    }

    private final HycStore store;
    private final HycSeed data;
    /**
     * Last code sent per phone; login reads it and removes it on success, so a code logs in once.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * When the last code was sent per phone, for the one-minute limit; unlike codes it is not
     * cleared on login.
     */
    private final Map<String, Long> codeSent = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /**
     * Uploaded bytes kept in memory, keyed by the monthlyId of an application or the F-id of a
     * plain file upload.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();

    HycOldStore(HycStore store, HycSeed seed) {
        this.store = store;
        this.data = seed;
        // Seeded times go through HycStore.time/day before any request runs, because millis() and
        // month() later read these fields as yyyy-MM-dd HH:mm:ss texts.
        for (User u : data.users) {
            for (Bill b : u.bills) {
                b.start = HycStore.time(b.start);
                b.end = HycStore.time(b.end);
                b.created = HycStore.time(b.created);
                // A seeded monthly bill with no month gets the yyyy-MM of its creation time, the
                // same value month() gives everywhere else.
                if (b.monthly && b.monthTime.isEmpty()) {
                    b.monthTime = month(b.created);
                }
            }
            for (Recharge x : u.recharges) {
                x.created = HycStore.time(x.created);
            }
            for (ActCoupon c : u.actCoupons) {
                c.created = HycStore.time(c.created);
                c.effectiveDate = HycStore.day(c.effectiveDate);
            }
        }
    }

    Map<String, Object> call(String path, HycServer.Req r) {
        // Each handler returns a result map or throws HycStore.Refusal; an unknown path gives
        // null, leaving the caller to try other handlers or fail. The upload paths are not here
        // but in upload().
        switch (path) {
            case "account/verifycode": return verifyCode(r);
            case "account/login": return login(r);
            case "act/list": return acts(r);
            case "act/detail": return actDetail(r);
            case "act/coupons": return actCoupons(r);
            case "act/envelope": return openEnvelope(r);
            case "wallet/balance": return balance(r);
            case "bill/list": return bills(r);
            case "bill/month/list": return monthBills(r);
            case "bill/detail": return billDetail(r);
            case "bill/info": return billInfo(r);
            case "car/list": return cars(r);
            case "car/add": return addCar(r);
            case "car/delete": return deleteCar(r);
            case "car/lock": return lockCar(r);
            case "monthly/list": return monthlies(r);
            case "parking/nearby": return nearbyLots(r);
            case "parking/detail": return lotDetail(r);
            case "monthly/renewal": return renewal(r);
            case "pay/order": return payOrder(r);
            case "bankcard/list": return bankCards(r);
            case "bankcard/unbind": return unbindCard(r);
            case "certificate/list": return certificates(r);
            case "paymethod/list": return payMethods(r);
            case "recharge/order": return rechargeOrder(r);
            case "recharge/amounts": return rechargeAmounts(r);
            case "recharge/records": return rechargeRecords(r);
            default: return null;
        }
    }

    /**
     * Uploads answer Base64 of the UTF-8 text "id#json" (the app's ResponseDecoder), a refusal as
     * "#json" with its message. Any other path gives null.
     */
    String upload(String path, HycServer.Req r) {
        Map<String, Object> answer;
        // Stays empty when the upload is refused, so a refusal comes out as "#" followed by the
        // JSON.
        String id = "";
        try {
            if ("certificate/upload".equals(path)) {
                // The returned id (a monthlyId or an F-id) goes before the "#". For id "M42" the
                // text is "M42#{\"resultCode\":\"000000\",...}", then Base64 of its UTF-8 bytes.
                id = certificateUpload(r);
                answer = ok("上传成功");
            } else if ("file/upload".equals(path)) {
                id = fileUpload(r);
                answer = ok("上传成功");
            } else {
                return null;
            }
        } catch (HycStore.Refusal e) {
            // Only a Refusal is caught; any other exception from the upload leaves this method.
            answer = HycStore.fail(e.getMessage());
        }
        String text = id + "#" + GSON.toJson(answer);
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- login

    private Map<String, Object> verifyCode(HycServer.Req r) {
        String phone = r.get("phone");
        // A mainland mobile number: "1" then ten digits, eleven in all; anything else is refused
        // before any code is made or the timer touched.
        if (!phone.matches("1\\d{10}")) {
            throw new HycStore.Refusal("请输入正确的手机号码");
        }
        long now = System.currentTimeMillis();
        Long last = codeSent.get(phone);
        // Wait time is rounded up to the next whole second: 15,000 ms after the last code gives
        // (60000 - 15000) / 1000 + 1 = 46 seconds.
        if (last != null && now - last < CODE_INTERVAL_MS) {
            return result(TOO_OFTEN, "验证码已发送，请" + ((CODE_INTERVAL_MS - (now - last)) / 1000 + 1) + "秒后再试");
        }
        // Six digits with leading zeros: nextInt gives 0..999999, so 4217 becomes "004217".
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        codeSent.put(phone, now);
        // No SMS is sent; the code is printed to the console and also returned as validationCode.
        System.out.println("[HycServer] 短信验证码 " + phone + ": " + code);
        Map<String, Object> m = ok("验证码已发送");
        m.put("validationCode", code);
        return m;
    }

    private Map<String, Object> login(HycServer.Req r) {
        String phone = r.get("phone");
        // A phone that never asked for a code, or already used it, has no entry here and is
        // refused before the code is compared.
        String code = codes.get(phone);
        if (code == null) {
            throw new HycStore.Refusal("请先获取验证码");
        }
        if (!code.equals(r.get("code"))) {
            throw new HycStore.Refusal("验证码错误");
        }
        // Removed only after a match, so a wrong code can be retried until it is right.
        codes.remove(phone);
        User u = store.findUser(phone);
        boolean isNew = u == null;
        // An unknown phone is registered on the spot: the new user gets an accountId from
        // store.nextId() and joins the seed's user list, so later byLogin and byAccount lookups
        // find it.
        if (isNew) {
            u = new User();
            u.mobile = phone;
            u.accountId = String.valueOf(store.nextId());
            data.users.add(u);
        }
        // A fresh 32-hex-character token on each login, replacing the previous one.
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.deviceId = r.get("deviceId");
        u.clientId = r.get("clientId");
        Map<String, Object> m = ok("登录成功");
        m.put("token", u.token);
        m.put("accountId", u.accountId);
        // Flags are 0/1 by whether the user has any car or bank card at all.
        m.put("isCar", u.cars.isEmpty() ? 0 : 1);
        m.put("isBank", u.bankCards.isEmpty() ? 0 : 1);
        m.put("isNewUser", isNew ? 1 : 0);
        return m;
    }

    // ---------------------------------------------------------------- campaigns

    private Map<String, Object> acts(HycServer.Req r) {
        String status = r.get("status");
        String type = r.get("activityType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campaign c : data.campaigns) {
            // An empty status or activityType matches every campaign, so both empty lists them
            // all.
            if ((status.isEmpty() || status.equals(c.status)) && (type.isEmpty() || type.equals(c.type))) {
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("id", c.id);
                vo.put("baseType", c.baseType);
                // The list picture is sized by activityFlag, the detail picture by wallpaperType.
                vo.put("img", image(c.img, r.get("activityFlag")));
                list.add(vo);
            }
        }
        Map<String, Object> m = ok("");
        m.put("activityList", list);
        return m;
    }

    private Map<String, Object> actDetail(HycServer.Req r) {
        for (Campaign c : data.campaigns) {
            if (c.id.equals(r.get("actId"))) {
                Map<String, Object> m = ok("");
                m.put("status", c.status);
                m.put("img", image(c.detailImg, r.get("wallpaperType")));
                return m;
            }
        }
        throw new HycStore.Refusal("活动不存在");
    }

    /** The picture for a screen size flag 1..4; anything else gets size 2. */
    private static String image(String base, String flag) {
        // For base "act1": flag "3" gives "act1_3.jpg", while "", "0" or "12" give "act1_2.jpg".
        return base + "_" + (flag.matches("[1-4]") ? flag : "2") + ".jpg";
    }

    private Map<String, Object> actCoupons(HycServer.Req r) {
        User u = byAccount(r);
        List<Map<String, Object>> list = new ArrayList<>();
        // Paged by creation time with the client's "milliseconds" value as cursor; each row sends
        // its own milliseconds back so the client can ask for the next page.
        for (ActCoupon c : cursorPage(u.actCoupons, x -> millis(x.created), r, "milliseconds")) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("milliseconds", millis(c.created));
            vo.put("couponId", c.couponId);
            vo.put("couponDesc", c.desc);
            vo.put("couponEffectiveDate", c.effectiveDate);
            vo.put("couponScope", c.scope);
            vo.put("couponValue", yuan(c.value));
            vo.put("couponType", c.type);
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("cuponsList", list);
        return m;
    }

    /** Each account opens the red envelope once; its coupon joins the account's coupons. */
    private Map<String, Object> openEnvelope(HycServer.Req r) {
        User u = byAccount(r);
        // A missing envelope in the seed is refused with the same message as an envelope already
        // opened.
        if (u.envelopeOpened || data.envelope == null) {
            throw new HycStore.Refusal("红包已领取");
        }
        // Marked before the coupon is built, so each account gets at most one envelope coupon.
        u.envelopeOpened = true;
        ActCoupon c = new ActCoupon();
        c.couponId = "C" + store.nextId();
        c.desc = data.envelope.desc;
        c.scope = data.envelope.scope;
        c.type = data.envelope.type;
        c.value = data.envelope.value;
        c.created = LocalDateTime.now(CHINA).format(TIME);
        // Valid from today (China time) plus the envelope's days, e.g. days 7 means a week from
        // now.
        c.effectiveDate = LocalDate.now(CHINA).plusDays(data.envelope.days).format(DAY);
        u.actCoupons.add(c);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("milliseconds", millis(c.created));
        vo.put("couponId", c.couponId);
        vo.put("couponDesc", c.desc);
        vo.put("couponEffectiveDate", c.effectiveDate);
        vo.put("couponScope", c.scope);
        vo.put("couponValue", yuan(c.value));
        vo.put("couponType", c.type);
        Map<String, Object> m = ok("红包已放入我的优惠券");
        m.put("cuponsList", Collections.singletonList(vo));
        return m;
    }

    // ---------------------------------------------------------------- wallet

    private Map<String, Object> balance(HycServer.Req r) {
        User u = byLogin(r);
        // The login check comes first, so an unknown loginName is refused before a wrong
        // accountType.
        wallet(r);
        Map<String, Object> m = ok("");
        m.put("amount", yuan(u.balance));
        return m;
    }

    private Map<String, Object> rechargeOrder(HycServer.Req r) {
        User u = byLogin(r);
        wallet(r);
        long amount;
        try {
            // The amount is taken as fen and rounded: "5000.0" is 5000 fen, 50 yuan. The limit of
            // 100000 fen shows as 1000 yuan in the message.
            amount = Math.round(Double.parseDouble(r.get("amount")));
        } catch (NumberFormatException e) {
            throw new HycStore.Refusal("请输入正确的金额");
        }
        if (amount <= 0) {
            throw new HycStore.Refusal("请输入充值金额");
        }
        if (amount > RECHARGE_LIMIT) {
            throw new HycStore.Refusal("暂不支持大于" + RECHARGE_LIMIT / 100 + "元的大额充值");
        }
        PayMethod method = payMethod(r);
        if (BALANCE_PAY.equals(method.fentenixPayType)) {
            throw new HycStore.Refusal("余额不能用于充值");
        }
        // The recharge record shares the order's number and time; it stays UnPaid here, so
        // rechargeRecords, which lists only Paid records, does not show it.
        Order o = order(u, "recharge", "", amount, method);
        Recharge x = new Recharge();
        x.id = o.orderNo;
        x.amount = amount;
        x.payMethod = method.payMethodDesc;
        x.status = "UnPaid";
        x.created = o.created;
        u.recharges.add(x);
        Map<String, Object> m = ok("");
        m.put("payParam", payParam(method, o, "账户充值"));
        return m;
    }

    private Map<String, Object> rechargeAmounts(HycServer.Req r) {
        Map<String, Object> m = ok("");
        m.put("amountArray", data.rechargeAmounts);
        m.put("favourable", data.rechargeFavourable);
        return m;
    }

    private Map<String, Object> rechargeRecords(HycServer.Req r) {
        User u = byAccount(r);
        // Only Paid records count, both for the page and for the month totals.
        List<Recharge> paid = new ArrayList<>();
        for (Recharge x : u.recharges) {
            if ("Paid".equals(x.status)) {
                paid.add(x);
            }
        }
        // Totals are over all paid records of each month, not only the page, so a month split
        // across pages shows the same full total on each.
        Map<String, Long> monthTotals = new HashMap<>();
        for (Recharge x : paid) {
            monthTotals.merge(month(x.created), x.amount, Long::sum);
        }
        // Insertion order keeps the months in the page's newest-first order.
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Recharge x : cursorPage(paid, y -> millis(y.created), r, "milliseconds")) {
            String month = month(x.created);
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("amount", yuan(x.amount));
            vo.put("createTime", x.created);
            vo.put("groupTotalAmount", yuan(monthTotals.get(month)));
            vo.put("milliseconds", millis(x.created));
            vo.put("monthDate", month);
            vo.put("presentAmount", yuan(x.present));
            vo.put("rechargeType", x.payMethod);
            groups.computeIfAbsent(month, k -> new ArrayList<>()).add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("rechargeRecordList", monthGroups(groups, monthTotals, "totalAmount", "rechargeRecordDetail"));
        return m;
    }

    private Map<String, Object> payMethods(HycServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Sent in seed order. Field names such as payMehtodList, cuponsList and
        // surplusParkingPalce are the answer's keys as written, so renaming them changes the
        // answer.
        for (PayMethod p : data.payMethods) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("fentenixPayType", p.fentenixPayType);
            vo.put("id", p.id);
            vo.put("payMethodDesc", p.payMethodDesc);
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("payMehtodList", list);
        return m;
    }

    // ---------------------------------------------------------------- bills

    private Map<String, Object> bills(HycServer.Req r) {
        User u = byLogin(r);
        String lotCode = r.get("parkingCode");
        List<Bill> found = new ArrayList<>();
        for (Bill b : u.bills) {
            // An empty parkingCode keeps every bill of the user.
            if (lotCode.isEmpty() || lotCode.equals(b.lotCode)) {
                found.add(b);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // Here the cursor is the client's "createTime" value, matching the createTime millis each
        // row carries.
        for (Bill b : cursorPage(found, x -> millis(x.created), r, "createTime")) {
            Lot lot = lot(b.lotCode);
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("id", b.id);
            vo.put("parkingCode", lot.code);
            vo.put("parkingName", lot.name);
            vo.put("parkingImg", lot.img);
            // Bills are sent as a yuan double: 1500 fen paid gives 15.0.
            vo.put("price", paid(b) / 100.0);
            vo.put("payOrderId", b.payOrderId);
            vo.put("isMonthlyPay", b.monthly ? 1 : 0);
            // A monthly bill has no stay, so its start and end are empty strings instead of
            // millis.
            vo.put("startTime", b.monthly ? "" : String.valueOf(millis(b.start)));
            vo.put("endTime", b.monthly ? "" : String.valueOf(millis(b.end)));
            vo.put("monthTime", b.monthTime);
            vo.put("createTime", millis(b.created));
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("billList", list);
        return m;
    }

    private Map<String, Object> monthBills(HycServer.Req r) {
        User u = byAccount(r);
        Map<String, Long> monthTotals = new HashMap<>();
        // Month totals use the amount paid, over every bill of the month.
        for (Bill b : u.bills) {
            monthTotals.merge(month(b.created), paid(b), Long::sum);
        }
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        // Paging reads pageNo in place of stype and pageTime as the cursor, so pageNo "1" pages
        // back from pageTime and any other value gives the newest after it.
        for (Bill b : cursorPage(u.bills, x -> millis(x.created), r.get("pageNo"), r.get("pageTime"))) {
            Lot lot = lot(b.lotCode);
            String month = month(b.created);
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("groupTotalPrice", yuan(monthTotals.get(month)));
            vo.put("id", b.id);
            vo.put("milliseconds", millis(b.created));
            vo.put("orderTime", b.created);
            vo.put("orderTimeMonth", month);
            vo.put("orderType", orderType(b));
            vo.put("parkingId", lot.code);
            vo.put("parkingImg", lot.img);
            vo.put("parkingName", lot.name);
            vo.put("payOrderId", b.payOrderId);
            vo.put("payType", b.payMethod);
            vo.put("price", yuan(paid(b)));
            groups.computeIfAbsent(month, k -> new ArrayList<>()).add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("billList", monthGroups(groups, monthTotals, "totalPrice", "billDetailList"));
        return m;
    }

    /** One entry a month: its date, the month's total under totalKey and its rows under rowsKey. */
    private List<Map<String, Object>> monthGroups(Map<String, List<Map<String, Object>>> groups,
                                                  Map<String, Long> monthTotals, String totalKey, String rowsKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Each group's total comes from monthTotals, which holds every month of the groups because
        // both are keyed by the same month() value.
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("monthDate", e.getKey());
            group.put(totalKey, yuan(monthTotals.get(e.getKey())));
            group.put(rowsKey, e.getValue());
            list.add(group);
        }
        return list;
    }

    /** A bill of the user by its id or its payment order number. */
    private Map<String, Object> billDetail(HycServer.Req r) {
        User u = byLogin(r);
        String key = r.get("payOrderId");
        // The key is matched against either field, so a bill id or a payment order number both
        // find it. Only the logged-in user's bills are searched.
        for (Bill b : u.bills) {
            if (b.id.equals(key) || b.payOrderId.equals(key)) {
                Map<String, Object> bill = new LinkedHashMap<>();
                bill.put("startTime", b.monthly ? "" : String.valueOf(millis(b.start)));
                bill.put("endTime", b.monthly ? "" : String.valueOf(millis(b.end)));
                bill.put("feeTime", String.valueOf(millis(b.created)));
                bill.put("parkingName", lot(b.lotCode).name);
                bill.put("feeMethods", b.payMethod);
                bill.put("price", paid(b) / 100.0);
                bill.put("payOrderId", b.payOrderId);
                bill.put("thirdPartyOrderCode", b.thirdPartyOrderCode);
                // Every bill found here is reported as paid.
                bill.put("pay_status", "1");
                Map<String, Object> m = ok("");
                m.put("bill", bill);
                return m;
            }
        }
        throw new HycStore.Refusal("账单不存在");
    }

    private Map<String, Object> billInfo(HycServer.Req r) {
        String id = r.get("id");
        // Looked up by bill id across every user, without a login check.
        for (User u : data.users) {
            for (Bill b : u.bills) {
                if (b.id.equals(id)) {
                    Map<String, Object> bill = new LinkedHashMap<>();
                    bill.put("actualPrice", yuan(paid(b)));
                    bill.put("carNum", b.carNum);
                    // Cash is what was paid less the part taken from the balance; a bill paid from
                    // the wallet by payOrder has overage equal to its price.
                    bill.put("cash", yuan(paid(b) - b.overage));
                    bill.put("createTime", b.created);
                    bill.put("orderStatus", "已支付");
                    bill.put("orderType", orderType(b));
                    bill.put("overage", yuan(b.overage));
                    bill.put("parkingName", lot(b.lotCode).name);
                    // A monthly bill shows its month; a parking bill shows its length from
                    // duration().
                    bill.put("parkingTime", b.monthly ? b.monthTime : duration(b));
                    bill.put("payMethod", b.payMethod);
                    bill.put("preferentialPrice", yuan(b.preferential));
                    bill.put("price", yuan(b.price));
                    Map<String, Object> m = ok("");
                    m.put("bill", bill);
                    return m;
                }
            }
        }
        throw new HycStore.Refusal("账单不存在");
    }

    private static long paid(Bill b) {
        // Amount paid in fen: list price less the discount.
        return b.price - b.preferential;
    }

    private static String orderType(Bill b) {
        return b.monthly ? "包月" : "临时停车";
    }

    private static String duration(Bill b) {
        // Whole minutes, rounded down: 135 minutes gives "2小时15分钟", 45 gives "45分钟".
        long minutes = (millis(b.end) - millis(b.start)) / 60000;
        return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
    }

    // ---------------------------------------------------------------- cars and monthly passes

    private Map<String, Object> cars(HycServer.Req r) {
        User u = byLogin(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (OldCar c : u.cars) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("carNumId", c.carNumId);
            vo.put("carNum", c.carNum);
            vo.put("isLock", c.isLock);
            vo.put("isStay", c.isStay);
            vo.put("isVerify", c.isVerify);
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("carList", list);
        return m;
    }

    /** A plate is a province character, the issuing letter and 5 (6 for new energy) letters or digits. */
    private Map<String, Object> addCar(HycServer.Req r) {
        User u = byLogin(r);
        // Upper-cased first, so a lower-case issuing letter or letters in the rest still pass the
        // pattern and duplicates are found regardless of case.
        String carNum = r.get("carNum").toUpperCase();
        // One CJK character, one letter, then 5 or 6 letters or digits: seven characters for a
        // normal plate, eight for new energy.
        if (!carNum.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            throw new HycStore.Refusal("请输入正确的车牌号");
        }
        // The same plate can't be added twice to one user; other users may hold it.
        for (OldCar c : u.cars) {
            if (c.carNum.equals(carNum)) {
                throw new HycStore.Refusal("该车辆已添加");
            }
        }
        OldCar car = new OldCar();
        car.carNumId = String.valueOf(store.nextId());
        car.carNum = carNum;
        u.cars.add(car);
        PlateCity city = null;
        for (PlateCity p : data.plateCities) {
            // The longest matching prefix wins: if both a one-character and a two-character prefix
            // match, the two-character one gives the city. No match gives empty city fields; the
            // car is added either way.
            if (carNum.startsWith(p.prefix) && (city == null || p.prefix.length() > city.prefix.length())) {
                city = p;
            }
        }
        Map<String, Object> m = ok("添加成功");
        m.put("cityCode", city == null ? "" : city.cityCode);
        m.put("cityName", city == null ? "" : city.cityName);
        return m;
    }

    private Map<String, Object> deleteCar(HycServer.Req r) {
        User u = byLogin(r);
        OldCar car = car(u, r.get("carNumId"));
        // A locked car ("1") can't be removed; it has to be unlocked with lockCar first.
        if ("1".equals(car.isLock)) {
            throw new HycStore.Refusal("车辆已锁定，请先解锁");
        }
        u.cars.remove(car);
        return ok("删除成功");
    }

    /** operate "10" locks, "11" unlocks; only a car inside a lot can be locked or unlocked. */
    private Map<String, Object> lockCar(HycServer.Req r) {
        User u = byLogin(r);
        OldCar car = car(u, r.get("carNumId"));
        // Both locking and unlocking require isStay "1".
        if (!"1".equals(car.isStay)) {
            throw new HycStore.Refusal("车辆不在停车场内");
        }
        String operate = r.get("operate");
        if ("10".equals(operate)) {
            if ("1".equals(car.isLock)) {
                throw new HycStore.Refusal("车辆已锁定");
            }
            car.isLock = "1";
            return ok("锁车成功");
        } else if ("11".equals(operate)) {
            if (!"1".equals(car.isLock)) {
                throw new HycStore.Refusal("车辆未锁定");
            }
            // An unlocked car is "2", not empty, so any value other than "1" counts as unlocked.
            car.isLock = "2";
            return ok("解锁成功");
        }
        throw new HycStore.Refusal("操作类型错误");
    }

    private Map<String, Object> monthlies(HycServer.Req r) {
        // Passes of any user with this plate are listed, not only the caller's.
        String carNum = r.get("carNum");
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : data.users) {
            for (Monthly p : u.monthlies) {
                if (p.carNum.equals(carNum)) {
                    Lot lot = lot(p.lotCode);
                    Map<String, Object> vo = new LinkedHashMap<>();
                    vo.put("monthlyId", p.monthlyId);
                    vo.put("alias", lot.alias);
                    vo.put("status", p.status);
                    vo.put("billDay", p.billDay);
                    vo.put("address", lot.address);
                    vo.put("wyCSP", lot.wyCSP);
                    vo.put("fentenixCSP", lot.fentenixCSP);
                    // The price shown is the lot's current monthly price in yuan, not a stored
                    // pass price.
                    vo.put("price", yuan(lot.monthlyPrice));
                    list.add(vo);
                }
            }
        }
        Map<String, Object> m = ok("");
        m.put("monthlyList", list);
        return m;
    }

    /** operate "11" restores auto-renewal (5 to 6), "10" cancels it (6 to 5), "12" applies again (7 to 1). */
    private Map<String, Object> renewal(HycServer.Req r) {
        User u = byLogin(r);
        Monthly p = monthly(u, r.get("monthlyId"));
        String operate = r.get("operate");
        // Each operate works only from its one status; any other pair, including an unknown
        // operate, is refused without changing the pass.
        if ("11".equals(operate) && "5".equals(p.status)) {
            p.status = "6";
            return ok("已恢复自动续费");
        } else if ("10".equals(operate) && "6".equals(p.status)) {
            p.status = "5";
            return ok("已取消自动续费");
        } else if ("12".equals(operate) && "7".equals(p.status)) {
            p.status = "1";
            return ok("已重新申请，请等待物业审核");
        }
        throw new HycStore.Refusal("当前包月状态不能进行此操作");
    }

    // ---------------------------------------------------------------- parking lots

    /** The partner lots, nearest to the given point first. */
    private Map<String, Object> nearbyLots(HycServer.Req r) {
        double lat = coord(r, "latitude");
        double lng = coord(r, "longitude");
        // A copy is sorted so the seed's lot order is left as is. Every lot is returned, nearest
        // first, with no paging.
        List<Lot> lots = new ArrayList<>(data.lots);
        lots.sort(Comparator.comparingDouble(l -> HycStore.distance(lat, lng, l.lat, l.lng)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lot lot : lots) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("parkingCode", lot.code);
            vo.put("parkingName", lot.name);
            vo.put("alias", lot.alias);
            vo.put("parkingDetailAddress", lot.address);
            vo.put("surplusParkingPalce", lot.freePlaces);
            vo.put("parkingPlaceCount", lot.places);
            vo.put("IndoorOrOutdoorSign", lot.indoor);
            vo.put("latitude", lot.lat);
            vo.put("longitude", lot.lng);
            vo.put("fee", lot.fee);
            vo.put("freeParking", lot.freeParking);
            vo.put("ruleType", lot.ruleType);
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("parkingList", list);
        return m;
    }

    /** A lot's fees and monthly pass; a pass started today is billed on this day of each month. */
    private Map<String, Object> lotDetail(HycServer.Req r) {
        Lot lot = lot(r.get("parkingId"));
        List<Map<String, Object>> packages = new ArrayList<>();
        // A lot with no monthly price (0 or less) offers no package and an empty package note.
        if (lot.monthlyPrice > 0) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("carType", "小型车");
            p.put("carPackagePrice", yuan(lot.monthlyPrice));
            packages.add(p);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("parkingName", lot.name);
        d.put("alias", lot.alias);
        d.put("parkingDetailAddress", lot.address);
        d.put("surplusParkingPalce", String.valueOf(lot.freePlaces));
        d.put("parkingPlaceCount", String.valueOf(lot.places));
        d.put("latitude", lot.lat);
        d.put("longitude", lot.lng);
        d.put("price", lot.fee);
        d.put("dayMaxMoney", lot.dayMaxMoney);
        d.put("parkingFeeTime", lot.feeTime);
        // Today's day of the month, the same day certificateUpload stores as billDay.
        d.put("billingDate", "每月" + LocalDate.now(CHINA).getDayOfMonth() + "日");
        d.put("carPackageList", packages);
        d.put("packagePriceDescribe", packages.isEmpty() ? "" : "物业审核资料通过后缴费，到期自动续费");
        Map<String, Object> m = ok("");
        m.put("parkFeeRule", d);
        return m;
    }

    private Map<String, Object> certificates(HycServer.Req r) {
        Lot lot = lot(r.get("parkingId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (CertType c : lot.certificates) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("name", c.name);
            vo.put("type", c.type);
            vo.put("id", c.id);
            vo.put("code", c.code);
            vo.put("maxPages", c.maxPages);
            vo.put("minPages", c.minPages);
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("certificateInfo", list);
        return m;
    }

    /**
     * A monthly application: the car must be the user's, each document the lot asks for needs
     * minPages..maxPages images, and every named image must be in the zip. It starts under review.
     */
    private String certificateUpload(HycServer.Req r) {
        Application a;
        try {
            // Malformed JSON and an empty param both end as null here and are refused alike.
            a = GSON.fromJson(r.get("param"), Application.class);
        } catch (JsonSyntaxException e) {
            a = null;
        }
        if (a == null) {
            throw new HycStore.Refusal("参数错误");
        }
        User u = null;
        // The application names its own account by accountId inside the param, not through
        // byAccount or byLogin.
        for (User x : data.users) {
            if (x.accountId.equals(a.accountId)) {
                u = x;
            }
        }
        if (u == null) {
            throw new HycStore.Refusal("请先登录");
        }
        // Checks run in this order: account, lot, car ownership, no open application, zip, page
        // counts, image names; the first failure is the refusal sent and nothing is stored.
        Lot lot = lot(a.parkingId);
        boolean ownCar = false;
        for (OldCar c : u.cars) {
            ownCar |= c.carNum.equals(a.carNum);
        }
        if (!ownCar) {
            throw new HycStore.Refusal("请先添加该车辆");
        }
        for (Monthly p : u.monthlies) {
            // An earlier application with status "2" doesn't block a new one for the same car and
            // lot; any other status does.
            if (p.carNum.equals(a.carNum) && p.lotCode.equals(lot.code) && !"2".equals(p.status)) {
                throw new HycStore.Refusal("该车辆已申请此停车场包月");
            }
        }
        // Read before the page counts, so a missing or unreadable zip is refused even if the
        // counts are right.
        Set<String> files = zipEntries(r.files.get("file"));
        for (CertType c : lot.certificates) {
            int pages = 0;
            for (Image image : a.imgData) {
                if (image.id == c.id) {
                    pages++;
                }
            }
            // Counts come only from images whose id matches the document: min 1 and max 2 ask for
            // "1到2张", min and max 2 for "2张". Images with other ids aren't counted but still go
            // through the name check below.
            if (pages < c.minPages || pages > c.maxPages) {
                throw new HycStore.Refusal(c.name + "需上传" + (c.minPages == c.maxPages ? c.minPages : c.minPages + "到" + c.maxPages) + "张");
            }
        }
        for (Image image : a.imgData) {
            // A null image name is refused too, and shows as "null" in the message.
            if (image.imgName == null || !files.contains(image.imgName)) {
                throw new HycStore.Refusal("资料压缩包中缺少图片: " + image.imgName);
            }
        }
        Monthly p = new Monthly();
        p.monthlyId = "M" + store.nextId();
        p.lotCode = lot.code;
        p.carNum = a.carNum;
        // New applications start at "1" (under review); renewal's "12" also returns a pass to this
        // status.
        p.status = "1";
        p.billDay = String.valueOf(LocalDate.now(CHINA).getDayOfMonth());
        u.monthlies.add(p);
        // The zip bytes are kept under the new monthlyId, the id upload() puts before "#".
        uploads.put(p.monthlyId, r.files.get("file"));
        return p.monthlyId;
    }

    private String fileUpload(HycServer.Req r) {
        byte[] file = r.files.get("file");
        // Any non-empty bytes are accepted; the content is not checked.
        if (file == null || file.length == 0) {
            throw new HycStore.Refusal("请选择文件");
        }
        String id = "F" + store.nextId();
        uploads.put(id, file);
        return id;
    }

    private static Set<String> zipEntries(byte[] zip) {
        if (zip == null || zip.length == 0) {
            throw new HycStore.Refusal("请上传资料压缩包");
        }
        Set<String> names = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String name = e.getName();
                // Only the name after the last "/" is kept, so "docs/a.jpg" in the zip matches
                // imgName "a.jpg"; a directory entry adds an empty name.
                names.add(name.substring(name.lastIndexOf('/') + 1));
            }
        } catch (IOException e) {
            throw new HycStore.Refusal("资料压缩包已损坏");
        }
        // Bytes that aren't a zip usually give no entry rather than an IOException, so an empty
        // result is refused as damaged as well.
        if (names.isEmpty()) {
            throw new HycStore.Refusal("资料压缩包已损坏");
        }
        return names;
    }

    // ---------------------------------------------------------------- payment orders and bank cards

    /**
     * orderType "2" binds a card through the card-pay SDK (amount is its check charge in fen);
     * "4" pays a monthly pass awaiting payment (amount in yuan): from the wallet at once, or by an
     * unpaid order for Alipay, WeChat or UnionPay.
     */
    private Map<String, Object> payOrder(HycServer.Req r) {
        User u = byLogin(r);
        String type = r.get("orderType");
        if (ORDER_BIND_CARD.equals(type)) {
            // Bind-card amount is read as fen and raised to 0 when negative; no pay method is
            // needed.
            Order o = order(u, ORDER_BIND_CARD, "", Math.max(0, fen(r.get("amount"), false)), null);
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("orderNo", o.orderNo);
            param.put("mobile", u.mobile);
            param.put("amount", o.amount);
            param.put("type", "bindCard");
            Map<String, Object> m = ok("");
            m.put("payParam", GSON.toJson(param));
            return m;
        }
        if (!ORDER_MONTHLY.equals(type)) {
            throw new HycStore.Refusal("订单类型错误");
        }
        Monthly p = monthly(u, r.get("monthlyId"));
        // Only a pass at status "4" can be paid; its amount, sent in yuan, must equal the lot
        // price exactly: "300.00" becomes 30000 fen and must match a monthlyPrice of 30000.
        if (!"4".equals(p.status)) {
            throw new HycStore.Refusal("该包月当前无需缴费");
        }
        Lot lot = lot(p.lotCode);
        if (fen(r.get("amount"), true) != lot.monthlyPrice) {
            throw new HycStore.Refusal("支付金额不符");
        }
        PayMethod method = payMethod(r);
        if (BALANCE_PAY.equals(method.fentenixPayType)) {
            // Balance payment is all or nothing: with too little balance nothing changes,
            // otherwise the balance, the pass status ("6") and a new monthly bill change together.
            if (u.balance < lot.monthlyPrice) {
                throw new HycStore.Refusal("余额不足，请先充值");
            }
            u.balance -= lot.monthlyPrice;
            p.status = "6";
            Bill b = new Bill();
            b.id = String.valueOf(store.nextId());
            b.payOrderId = "P" + b.id;
            b.lotCode = lot.code;
            b.carNum = p.carNum;
            b.monthly = true;
            b.monthTime = LocalDateTime.now(CHINA).format(MONTH);
            b.price = lot.monthlyPrice;
            // The whole price is recorded as overage, so billInfo shows it as paid from the
            // balance with zero cash.
            b.overage = lot.monthlyPrice;
            b.payMethod = method.payMethodDesc;
            b.created = LocalDateTime.now(CHINA).format(TIME);
            u.bills.add(b);
            Map<String, Object> m = ok("支付成功");
            // With the wallet the payParam is the new bill's payment order number, not an SDK
            // parameter.
            m.put("payParam", b.payOrderId);
            return m;
        }
        // For other methods only an order is made and the pass stays at "4"; payParam refuses a
        // method type it doesn't know.
        Order o = order(u, ORDER_MONTHLY, p.monthlyId, lot.monthlyPrice, method);
        Map<String, Object> m = ok("");
        m.put("payParam", payParam(method, o, lot.name + "包月"));
        return m;
    }

    private Map<String, Object> bankCards(HycServer.Req r) {
        User u = byLogin(r);
        List<BankCard> cards = new ArrayList<>(u.bankCards);
        // Highest prior first; the card objects themselves are sent, so their field names are the
        // answer's keys.
        cards.sort((a, b) -> b.prior - a.prior);
        Map<String, Object> m = ok("");
        m.put("bankCardList", cards);
        return m;
    }

    private Map<String, Object> unbindCard(HycServer.Req r) {
        User u = byLogin(r);
        for (BankCard c : u.bankCards) {
            if (c.bindId.equals(r.get("bindId"))) {
                // Returning right after the removal ends the loop before the iterator is used
                // again, avoiding a ConcurrentModificationException.
                u.bankCards.remove(c);
                return ok("解绑成功");
            }
        }
        throw new HycStore.Refusal("银行卡不存在");
    }

    private Order order(User u, String type, String target, long amount, PayMethod method) {
        Order o = new Order();
        LocalDateTime now = LocalDateTime.now(CHINA);
        // A time prefix plus store.nextId(), so two orders in the same second still differ.
        o.orderNo = now.format(ORDER_NO) + store.nextId();
        o.accountId = u.accountId;
        o.orderType = type;
        o.target = target;
        o.amount = amount;
        o.payMethodId = method == null ? 0 : method.id;
        o.created = now.format(TIME);
        // Every order is kept, whatever its type, including bind-card orders.
        orders.add(o);
        return o;
    }

    /** What the pay SDK of the method takes: a UnionPay tn, an Alipay order string, or WeChat's request JSON. */
    private String payParam(PayMethod method, Order o, String subject) {
        switch (method.fentenixPayType) {
            case "3":
                // Alipay: the order number, subject and amount in yuan, e.g. 30000 fen as
                // total_fee="300.00".
                return "out_trade_no=\"" + o.orderNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + yuan(o.amount) + "\"";
            case "4":
                // A TreeMap keeps the keys sorted, so the signed text is appid, noncestr, package,
                // partnerid, prepayid, timestamp in that order, each as key=value followed by "&",
                // the last one included.
                Map<String, String> req = new TreeMap<>();
                req.put("appid", data.wechatAppId);
                req.put("partnerid", data.wechatPartnerId);
                req.put("prepayid", "wx" + o.orderNo);
                req.put("package", "Sign=WXPay");
                req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                // Unix seconds, as the WeChat request's timestamp.
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, String> e : req.entrySet()) {
                    signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
                // Added after the signed text is built, so sign is not part of what it signs.
                req.put("sign", md5(signed.toString()));
                return GSON.toJson(req);
            case "5":
                // UnionPay: the order number itself is the tn passed to the plugin.
                return o.orderNo;
            default:
                throw new HycStore.Refusal("请选择支付方式");
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Upper-case hex, two digits per byte; a negative byte is formatted unsigned, so
                // the result is always 32 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- lookups

    private User byLogin(HycServer.Req r) {
        // Users are found through the store by loginName (the phone), unlike byAccount, which
        // scans the seed's users by accountId.
        User u = store.findUser(r.get("loginName"));
        if (u == null) {
            throw new HycStore.Refusal("请先登录");
        }
        return u;
    }

    private User byAccount(HycServer.Req r) {
        for (User u : data.users) {
            if (u.accountId.equals(r.get("accountId"))) {
                return u;
            }
        }
        throw new HycStore.Refusal("请先登录");
    }

    private static double coord(HycServer.Req r, String key) {
        try {
            // An unparsable coordinate is refused as missing location.
            return Double.parseDouble(r.get(key));
        } catch (NumberFormatException e) {
            throw new HycStore.Refusal("缺少位置信息");
        }
    }

    private static void wallet(HycServer.Req r) {
        if (!WALLET.equals(r.get("accountType"))) {
            throw new HycStore.Refusal("账户类型错误");
        }
    }

    private Lot lot(String code) {
        for (Lot lot : data.lots) {
            if (lot.code.equals(code)) {
                return lot;
            }
        }
        throw new HycStore.Refusal("停车场不存在");
    }

    private static OldCar car(User u, String carNumId) {
        for (OldCar c : u.cars) {
            if (c.carNumId.equals(carNumId)) {
                return c;
            }
        }
        throw new HycStore.Refusal("车辆不存在");
    }

    private static Monthly monthly(User u, String monthlyId) {
        for (Monthly p : u.monthlies) {
            if (p.monthlyId.equals(monthlyId)) {
                return p;
            }
        }
        throw new HycStore.Refusal("包月不存在");
    }

    private PayMethod payMethod(HycServer.Req r) {
        for (PayMethod p : data.payMethods) {
            // The request sends the method's numeric id as text, so the id is compared as a
            // string.
            if (String.valueOf(p.id).equals(r.get("payMethodId"))) {
                return p;
            }
        }
        throw new HycStore.Refusal("请选择支付方式");
    }

    // ---------------------------------------------------------------- paging, money, times

    private static <T> List<T> cursorPage(List<T> items, ToLongFunction<T> millis, HycServer.Req r, String cursorKey) {
        // Reads stype and the cursor under the key each endpoint uses.
        return cursorPage(items, millis, r.get("stype"), r.get(cursorKey));
    }

    /** Newest first; stype "1" keeps those before the cursor, any other those after it. */
    private static <T> List<T> cursorPage(List<T> items, ToLongFunction<T> millis, String stype, String cursorText) {
        long cursor;
        try {
            // An empty cursor is 0, so stype "0" returns the newest items; stype "1" with cursor 0
            // finds nothing.
            cursor = cursorText.isEmpty() ? 0 : Long.parseLong(cursorText);
        } catch (NumberFormatException e) {
            throw new HycStore.Refusal("参数错误");
        }
        boolean older = "1".equals(stype);
        List<T> found = new ArrayList<>();
        for (T item : items) {
            long t = millis.applyAsLong(item);
            // Strict comparisons: an item whose time equals the cursor is in neither direction.
            // With 25 items, the first call gives the newest 10, then stype "1" with the 10th
            // item's millis gives the next 10, then the last 5.
            if (older ? t < cursor : t > cursor) {
                found.add(item);
            }
        }
        found.sort((a, b) -> Long.compare(millis.applyAsLong(b), millis.applyAsLong(a)));
        // Copied so the page doesn't stay a view on the filtered list.
        return new ArrayList<>(found.subList(0, Math.min(PAGE_SIZE, found.size())));
    }

    /** A money text in fen ("5000.0") or, with inYuan, in yuan ("300.00"), as fen. */
    private static long fen(String text, boolean inYuan) {
        try {
            double value = Double.parseDouble(text);
            // Rounded to the nearest fen, so floating error is absorbed: "0.29" in yuan gives
            // 28.999999999999996, rounded to 29.
            return Math.round(inYuan ? value * 100 : value);
        } catch (NumberFormatException e) {
            throw new HycStore.Refusal("金额错误");
        }
    }

    private static String yuan(long fen) {
        // Two decimals of yuan: 12345 fen is "123.45", 5 fen "0.05".
        return String.format("%.2f", fen / 100.0);
    }

    private static long millis(String time) {
        // Reads a TIME text as China time and gives epoch millis; a text in any other form throws
        // DateTimeParseException.
        return LocalDateTime.parse(time, TIME).toInstant(CHINA).toEpochMilli();
    }

    private static String month(String time) {
        // The yyyy-MM part (first seven characters) of a time text, used as the month group key.
        return time.substring(0, 7);
    }

    private static Map<String, Object> ok(String message) {
        return result(OK, message);
    }

    private static Map<String, Object> result(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("message", message);
        return m;
    }
}
