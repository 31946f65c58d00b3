// The app's stand-in server: its in-memory state and the work behind every HycApi path.
package hycserver;

import com.google.gson.Gson;

import hycserver.HycSeed.Coupon;
import hycserver.HycSeed.FuelOrder;
import hycserver.HycSeed.Gas;
import hycserver.HycSeed.Member;
import hycserver.HycSeed.MemberCode;
import hycserver.HycSeed.Nozzle;
import hycserver.HycSeed.OwnedVoucher;
import hycserver.HycSeed.Parking;
import hycserver.HycSeed.RedPacket;
import hycserver.HycSeed.Station;
import hycserver.HycSeed.Usage;
import hycserver.HycSeed.User;
import hycserver.HycSeed.Version;
import hycserver.HycSeed.Voucher;
import hycserver.HycSeed.VoucherOrder;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Users log in by phone and an SMS code (written to the log); afterwards they are known by mobile
 * or accountId. Amounts are in fen. Lists are paged by 10 from page 1. Distances are metres,
 * computed from the coordinates the app sends. Voucher payments stay unpaid: an order reserves
 * one voucher of the stock until the app closes it.
 */
class HycStore {

    static final int PAGE_SIZE = 10;
    static final int HOME_ARTICLES = 5;
    static final int HOME_NOTICES = 10;
    /** 到站判定半径：在此距离内的合作油站算作“所在油站” */
    static final double ARRIVAL_RADIUS = 500;
    /** 附近有无合作油站的判定半径 */
    static final double NEARBY_RADIUS = 5000;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A request the server turns down; answered as resultCode "-1" with this message. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private final HycSeed data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> avatarFiles = new HashMap<>();
    private final List<Map<String, String>> comments = new ArrayList<>();
    private final Random random = new Random();
    private long nextId = 100000;
    /** the paths of the older app family */
    private final HycOldStore old;

    HycStore(HycSeed seed) {
        data = seed;
        old = new HycOldStore(this, seed);
        for (Voucher v : data.vouchers) {
            v.validEndDate = day(v.validEndDate);
            v.created = time(v.created);
            if ("ZhiDing".equals(v.placeType)) {
                Station s = station(v.stationId);
                v.pinpai = s.pinpai;
                v.cityCode = s.cityCode;
                v.cityName = s.city;
            }
        }
        for (User u : data.users) {
            for (RedPacket p : u.redPackets) {
                p.validStartDate = day(p.validStartDate);
                p.validEndDate = day(p.validEndDate);
                p.created = time(p.created);
            }
            for (Coupon c : u.coupons) {
                c.startDate = day(c.startDate);
                c.endDate = day(c.endDate);
                c.usedTime = time(c.usedTime);
            }
            for (FuelOrder o : u.fuelOrders) {
                o.created = time(o.created);
            }
            if (u.cert != null) {
                u.cert.validEndDate = day(u.cert.validEndDate);
            }
            for (VoucherOrder o : u.voucherOrders) {
                o.created = time(o.created);
                o.modified = o.modified == null ? o.created : time(o.modified);
                for (Usage usage : o.usages) {
                    usage.created = time(usage.created);
                }
                if ("Paid".equals(o.status)) {
                    OwnedVoucher owned = own(u, o);
                    owned.usages.addAll(o.usages);
                }
                o.usages.clear();
            }
        }
    }

    Map<String, Object> call(String path, HycServer.Req r) {
        switch (path) {
            case "app/version": return version(r);
            case "app/home": return home(r);
            case "app/articles": return articles(r);
            case "app/comment": return comment(r);
            case "user/smscode": return smsCode(r);
            case "user/login": return login(r);
            case "user/car": return car(r);
            case "user/nickname": return nickname(r);
            case "user/car/licheng": return licheng(r);
            case "user/car/shanglu": return shanglu(r);
            case "user/avatar": return avatar(r);
            case "driver/cert": return "POST".equals(r.method) ? driverCert(r) : driverCertResult(r);
            case "station/list": return stationList(r);
            case "station/map": return stationMap(r);
            case "station/nearest": return nearestStation(r);
            case "station/detail": return stationDetail(r);
            case "parking/list": return parkings(r);
            case "fuel/charging/info": return chargingInfo(r);
            case "fuel/charging/order": return chargingOrder(r);
            case "fuel/charging/pay/result": return chargingPayResult(r);
            case "point/info": return pointInfo(r);
            case "point/exchange": return pointExchange(r);
            case "voucher/near": return nearVouchers(r);
            case "voucher/common": return commonVouchers(r);
            case "voucher/detail": return voucherDetail(r);
            case "voucher/pay": return voucherPay(r);
            case "voucher/pay/result": return voucherPayResult(r);
            case "voucher/order/over": return voucherOrderOver(r);
            case "my/vouchers": return myVouchers(r);
            case "my/voucher/usage": return voucherUsage(r);
            case "my/voucher/orders": return voucherOrders(r);
            case "my/hongbao": return redPackets(r, true);
            case "my/hongbao/unavailable": return redPackets(r, false);
            case "my/coupons": return coupons(r);
            case "my/jiayou/stat": return fuelStat(r);
            case "my/jiayou/orders": return fuelOrders(r);
            case "my/members": return members(r);
            case "my/member/bind": return bindMember(r);
            default: return old.call(path, r);
        }
    }

    /** The answer of an upload path as encoded text, or null for any other path. */
    String upload(String path, HycServer.Req r) {
        return old.upload(path, r);
    }

    long nextId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- home, articles, version

    private Map<String, Object> version(HycServer.Req r) {
        String os = r.get("os");
        Version newest = null;
        for (Version v : data.versions) {
            if (v.os.equals(os) && (newest == null || Integer.parseInt(v.version) > Integer.parseInt(newest.version))) {
                newest = v;
            }
        }
        if (newest == null) {
            throw new Refusal("暂无该系统的版本信息");
        }
        Map<String, Object> m = ok("");
        m.put("id", newest.id);
        m.put("version", newest.version);
        m.put("title", newest.title);
        m.put("content", newest.content);
        m.put("downloadUrl", newest.downloadUrl);
        m.put("os", newest.os);
        return m;
    }

    private Map<String, Object> home(HycServer.Req r) {
        Map<String, Object> m = ok("");
        m.put("ads", data.ads);
        m.put("articleVOs", latestArticles().subList(0, Math.min(HOME_ARTICLES, data.articles.size())));
        List<Object[]> orders = new ArrayList<>();
        for (User u : data.users) {
            for (FuelOrder o : paidOrders(u)) {
                orders.add(new Object[]{u, o});
            }
        }
        orders.sort((a, b) -> ((FuelOrder) b[1]).created.compareTo(((FuelOrder) a[1]).created));
        List<Map<String, Object>> notices = new ArrayList<>();
        for (Object[] pair : orders.subList(0, Math.min(HOME_NOTICES, orders.size()))) {
            User u = (User) pair[0];
            FuelOrder o = (FuelOrder) pair[1];
            long actual = actualTotal(o);
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("carNumber", maskCar(u.carNumber));
            n.put("stationName", station(o.stationId).name);
            n.put("totalPrice", o.totalPrice);
            n.put("actualTotalPrice", actual);
            n.put("hasDiscount", o.totalPrice > actual);
            n.put("discountPrice", o.totalPrice - actual);
            notices.add(n);
        }
        m.put("proJiayouOrderVOs", notices);
        return m;
    }

    private Map<String, Object> articles(HycServer.Req r) {
        Map<String, Object> m = ok("");
        m.put("vos", page(latestArticles(), page(r)));
        return m;
    }

    private List<HycSeed.Article> latestArticles() {
        List<HycSeed.Article> list = new ArrayList<>(data.articles);
        list.sort((a, b) -> a.time.equals(b.time) ? Long.compare(b.id, a.id) : b.time.compareTo(a.time));
        return list;
    }

    private Map<String, Object> comment(HycServer.Req r) {
        String text = r.get("comment");
        if (text.isEmpty()) {
            throw new Refusal("请填写反馈内容");
        }
        if (text.length() > 1000) {
            throw new Refusal("反馈内容不能超过1000字");
        }
        Map<String, String> c = new LinkedHashMap<>(r.params);
        c.put("created", now());
        comments.add(c);
        return ok("感谢您的反馈");
    }

    // ---------------------------------------------------------------- login and account

    private Map<String, Object> smsCode(HycServer.Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal("请输入正确的手机号码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[HycServer] 短信验证码 " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private Map<String, Object> login(HycServer.Req r) {
        String mobile = r.get("mobile");
        String code = smsCodes.get(mobile);
        if (code == null) {
            throw new Refusal("请先获取验证码");
        }
        if (!code.equals(r.get("authcode"))) {
            throw new Refusal("验证码错误");
        }
        smsCodes.remove(mobile);
        User u = findUser(mobile);
        if (u == null) {
            u = new User();
            u.mobile = mobile;
            u.accountId = String.valueOf(nextId++);
            data.users.add(u);
        }
        Map<String, Object> m = carVO(u, "登录成功");
        m.put("ads", data.ads);
        m.put("articleVOs", latestArticles().subList(0, Math.min(HOME_ARTICLES, data.articles.size())));
        return m;
    }

    private Map<String, Object> car(HycServer.Req r) {
        return carVO(userByMobile(r), "");
    }

    private Map<String, Object> carVO(User u, String message) {
        Map<String, Object> m = ok(message);
        m.put("accountId", u.accountId);
        m.put("name", u.name);
        m.put("avatar", u.avatar);
        m.put("yijiayou", String.valueOf(paidOrders(u).size()));
        m.put("nexttime", u.nexttime);
        m.put("shanglu", u.shanglu);
        m.put("licheng", u.licheng);
        return m;
    }

    private Map<String, Object> nickname(HycServer.Req r) {
        User u = userByMobile(r);
        String name = r.get("name");
        if (name.isEmpty() || name.length() > 30) {
            throw new Refusal("昵称须为1到30个字");
        }
        u.name = name;
        return ok("昵称已修改");
    }

    private Map<String, Object> licheng(HycServer.Req r) {
        User u = userByMobile(r);
        long distance = num(r, "distance");
        if (distance < 0) {
            throw new Refusal("里程不能为负数");
        }
        u.licheng = String.valueOf(distance);
        return ok("里程已更新");
    }

    private Map<String, Object> shanglu(HycServer.Req r) {
        User u = userByMobile(r);
        String year = r.get("shanglu");
        if (!year.matches("\\d{4}") || Integer.parseInt(year) > LocalDate.now().getYear()) {
            throw new Refusal("上路时间不正确");
        }
        u.shanglu = year;
        return ok("上路时间已更新");
    }

    private Map<String, Object> avatar(HycServer.Req r) {
        User u = userByMobile(r);
        byte[] image = r.files.get("avatar");
        if (image == null || image.length == 0) {
            throw new Refusal("请选择头像图片");
        }
        String path = "/upload/avatar/" + u.accountId + "_" + (nextId++) + ".jpg";
        avatarFiles.put(path, image);
        u.avatar = path;
        Map<String, Object> m = ok("头像已更新");
        m.put("avatar", path);
        return m;
    }

    private Map<String, Object> driverCertResult(HycServer.Req r) {
        User u = userByMobile(r);
        Map<String, Object> m = ok("");
        m.put("status", u.cert == null ? "NotApply" : u.cert.status);
        m.put("vehicleCategory", u.cert == null ? "" : u.cert.vehicleCategory);
        return m;
    }

    private Map<String, Object> driverCert(HycServer.Req r) {
        User u = findUser(r.get("phone"));
        if (u == null) {
            throw new Refusal("请先登录");
        }
        String category = r.get("vehicleCategory");
        if (!category.equals("express") && !category.equals("taxi") && !category.equals("van")) {
            throw new Refusal("请选择车辆类别");
        }
        if (r.get("carNum").isEmpty()) {
            throw new Refusal("请填写车牌号");
        }
        if (!r.get("validEndDate").matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Refusal("请填写证件有效期");
        }
        byte[] file1 = r.files.get("file1");
        byte[] file2 = r.files.get("file2");
        if (file1 == null || (category.equals("van") && file2 == null)) {
            throw new Refusal("请上传证件照片");
        }
        HycSeed.Cert cert = new HycSeed.Cert();
        cert.status = "Handling";
        cert.carNum = r.get("carNum");
        cert.vehicleCategory = category;
        cert.vehicleType = r.get("vehicleType");
        cert.validEndDate = r.get("validEndDate");
        cert.file1 = file1;
        cert.file2 = file2;
        u.cert = cert;
        return ok("认证资料已提交");
    }

    // ---------------------------------------------------------------- stations and parkings

    private Map<String, Object> stationList(HycServer.Req r) {
        double lat = coord(r, "lat");
        double lng = coord(r, "lng");
        long limit = num(r, "distance");
        List<Station> found = new ArrayList<>();
        for (Station s : data.stations) {
            if (matchCop(s, r.get("copType")) && matchGas(s, r.get("gasValue"))
                    && (limit <= 0 || distance(lat, lng, s.lat, s.lng) <= limit)) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Station s : page(found, page(r))) {
            list.add(stationVO(s, lat, lng));
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    private Map<String, Object> stationMap(HycServer.Req r) {
        double markerLat = coord(r, "markerLat");
        double markerLng = coord(r, "markerLng");
        double lat = r.get("lat").isEmpty() ? markerLat : coord(r, "lat");
        double lng = r.get("lng").isEmpty() ? markerLng : coord(r, "lng");
        long radius = num(r, "distance");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Station s : data.stations) {
            if (matchCop(s, r.get("copType")) && matchGas(s, r.get("gasValue"))
                    && (radius <= 0 || distance(markerLat, markerLng, s.lat, s.lng) <= radius)) {
                list.add(stationVO(s, lat, lng));
            }
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    private Map<String, Object> nearestStation(HycServer.Req r) {
        double lat = coord(r, "lat");
        double lng = coord(r, "lng");
        long given = num(r, "distance");
        double radius = given > 0 ? given : ARRIVAL_RADIUS;
        Station best = null;
        double bestDistance = 0;
        boolean cooperativeNearby = false;
        for (Station s : data.stations) {
            if (!s.enabled) {
                continue;
            }
            double d = distance(lat, lng, s.lat, s.lng);
            if (d <= Math.max(radius, NEARBY_RADIUS)) {
                cooperativeNearby = true;
            }
            if (d <= radius && (best == null || d < bestDistance)) {
                best = s;
                bestDistance = d;
            }
        }
        Map<String, Object> m = ok("");
        m.put("hasCooperativeStation", cooperativeNearby);
        if (best != null) {
            Map<String, Object> vo = stationVO(best, lat, lng);
            vo.put("resultCode", "1");
            m.put("stationVO", vo);
        }
        return m;
    }

    private Map<String, Object> stationDetail(HycServer.Req r) {
        Station s = stationOrRefuse(num(r, "id"));
        Map<String, Object> m = ok("");
        m.put("stationVO", stationVO(s, null, null));
        User u = findUser(r.get("mobile"));
        m.put("totalPoint", u == null ? 0 : points(u, s.id));
        List<Map<String, Object>> gases = new ArrayList<>();
        for (Gas g : data.gases) {
            Map<String, Object> gas = new LinkedHashMap<>();
            gas.put("name", g.name);
            Long price = s.prices.get(g.code);
            gas.put("price", price == null ? "-" : String.valueOf(price));
            gases.add(gas);
        }
        m.put("gasVOList", gases);
        List<Map<String, Object>> vouchers = new ArrayList<>();
        for (Voucher v : data.vouchers) {
            if (onSale(v) && usableAt(v, s)) {
                vouchers.add(voucherVO(v, null));
            }
        }
        m.put("daijinquanVOList", vouchers);
        m.put("merchantDiscountVOList", merchantDiscounts(s));
        return m;
    }

    private Map<String, Object> parkings(HycServer.Req r) {
        double lat = coord(r, "lat");
        double lng = coord(r, "lng");
        long limit = num(r, "distance");
        List<Parking> found = new ArrayList<>();
        for (Parking p : data.parkings) {
            if (limit <= 0 || distance(lat, lng, p.lat, p.lng) <= limit) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.lat, p.lng)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Parking p : page(found, page(r))) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("name", p.name);
            vo.put("address", p.address);
            vo.put("lat", p.lat);
            vo.put("lng", p.lng);
            vo.put("distance", (double) Math.round(distance(lat, lng, p.lat, p.lng)));
            vo.put("price", p.price);
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    // ---------------------------------------------------------------- manual fuel payment

    private Map<String, Object> chargingInfo(HycServer.Req r) {
        User u = userByAccount(r);
        Station s = chargingStation(r);
        String today = LocalDate.now().format(DAY);
        Map<String, Object> m = ok("");
        m.put("stationVO", stationVO(s, null, null));

        List<Map<String, Object>> gases = new ArrayList<>();
        for (Gas g : data.gases) {
            Long price = s.prices.get(g.code);
            if (price != null) {
                Map<String, Object> gas = new LinkedHashMap<>();
                gas.put("id", gases.size() + 1);
                gas.put("stationId", s.id);
                gas.put("gasType", g.code);
                gas.put("gasTypeName", g.name);
                gas.put("price", price);
                gas.put("created", s.modified);
                gas.put("modified", s.modified);
                gases.add(gas);
            }
        }
        m.put("gasStationListVO", listVO("list", gases));

        List<Map<String, Object>> nozzles = new ArrayList<>();
        long min = 0;
        long max = 0;
        for (Nozzle n : s.nozzles) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("id", n.youqiangId);
            vo.put("youqiangId", n.youqiangId);
            vo.put("stationId", s.id);
            vo.put("gasType", n.gasType);
            vo.put("qrcodeSrc", "");
            vo.put("enabled", n.enabled);
            nozzles.add(vo);
            min = nozzles.size() == 1 ? n.youqiangId : Math.min(min, n.youqiangId);
            max = Math.max(max, n.youqiangId);
        }
        Map<String, Object> nozzleList = listVO("list", nozzles);
        nozzleList.put("minYouqiangId", min);
        nozzleList.put("maxYouqiangId", max);
        m.put("youqiangStationListVO", nozzleList);

        if (s.userDiscount != null) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userDiscountId", s.userDiscount.id);
            d.put("stationId", s.id);
            d.put("type", s.userDiscount.type);
            d.put("value", s.userDiscount.value);
            d.put("des", s.userDiscount.des);
            d.put("enabled", s.userDiscount.enabled);
            m.put("userDiscountVO", d);
        }
        m.put("merchantDiscountListVO", merchantDiscounts(s));

        List<Map<String, Object>> packets = new ArrayList<>();
        for (RedPacket p : u.redPackets) {
            if (usable(p, today)) {
                packets.add(redPacketVO(u, p, "WeiShiYong"));
            }
        }
        m.put("redPacketAccountListVO", listVO("list", packets));

        List<Map<String, Object>> vouchers = new ArrayList<>();
        for (OwnedVoucher o : u.ownedVouchers) {
            if (usable(o, today) && usableAt(voucher(o.daijinquanId), s)) {
                vouchers.add(ownedVoucherVO(u, o));
            }
        }
        m.put("daijinquanAccountListVO", listVO("list", vouchers));

        m.put("appRedPacketOpen", data.appRedPacketOpen);
        m.put("orderCountLimitOfRedPacket", data.orderCountLimitOfRedPacket);
        m.put("haveUsedRedPacketOrderCount", redPacketOrderCount(u));
        m.put("orderPriceLimitOfRedPacket", data.orderPriceLimitOfRedPacket);
        m.put("totalPoint", points(u, s.id));
        m.put("invoiceOpen", s.invoiceOpen);
        return m;
    }

    /**
     * Deducts the voucher first, then the red packet, then applies the station's discount to what
     * is left. The order stays unpaid unless nothing is left to pay.
     */
    private Map<String, Object> chargingOrder(HycServer.Req r) {
        User u = userByAccount(r);
        if (!u.mobile.equals(r.get("mobile"))) {
            throw new Refusal("账户信息不符");
        }
        Station s = chargingStation(r);
        String gasType = r.get("gasType");
        Long litrePrice = s.prices.get(gasType);
        if (litrePrice == null) {
            throw new Refusal("该油站没有此油品");
        }
        long youqiangId = r.get("youqiangId").isEmpty() ? 0 : num(r, "youqiangId");
        if (youqiangId != 0) {
            Nozzle nozzle = null;
            for (Nozzle n : s.nozzles) {
                if (n.youqiangId == youqiangId) {
                    nozzle = n;
                }
            }
            if (nozzle == null || !nozzle.enabled || !nozzle.gasType.equals(gasType)) {
                throw new Refusal("油枪不可用");
            }
        }
        long total = num(r, "totalPrice");
        if (total <= 0) {
            throw new Refusal("请输入加油金额");
        }
        String today = LocalDate.now().format(DAY);
        long due = total;

        FuelOrder o = new FuelOrder();
        if (!r.get("daijinquanAccountId").isEmpty()) {
            OwnedVoucher owned = null;
            for (OwnedVoucher x : u.ownedVouchers) {
                if (x.id == num(r, "daijinquanAccountId")) {
                    owned = x;
                }
            }
            Voucher v = owned == null ? null : voucher(owned.daijinquanId);
            if (owned == null || !usable(owned, today) || !usableAt(v, s)
                    || !(v.gasValue.isEmpty() || "all".equalsIgnoreCase(v.gasValue) || v.gasValue.equals(gasType))) {
                throw new Refusal("代金券不可用");
            }
            o.daijinquanAccountId = owned.id;
            o.voucherPrice = Math.min(left(owned), due);
            due -= o.voucherPrice;
        }
        if (!r.get("redPacketAccountId").isEmpty()) {
            RedPacket packet = null;
            for (RedPacket p : u.redPackets) {
                if (p.id == num(r, "redPacketAccountId")) {
                    packet = p;
                }
            }
            if (packet == null || !usable(packet, today) || !data.appRedPacketOpen
                    || (data.orderCountLimitOfRedPacket > 0 && redPacketOrderCount(u) >= data.orderCountLimitOfRedPacket)
                    || total < data.orderPriceLimitOfRedPacket) {
                throw new Refusal("红包不可用");
            }
            o.redPacketPrice = Math.min(packet.price, due);
            o.redPacketAccountId = o.redPacketPrice > 0 ? packet.id : 0;
            due -= o.redPacketPrice;
        }
        if (s.userDiscount != null && s.userDiscount.enabled && "ZheKou".equals(s.userDiscount.type)) {
            long after = Math.round(due * Double.parseDouble(s.userDiscount.value) / 100);
            o.discountPrice = due - after;
            due = after;
        }

        String[] payment = due > 0 ? payment(r.get("payType")) : new String[]{"", "Other"};
        o.id = nextId++;
        o.status = "UnPaid";
        o.stationId = s.id;
        o.youqiangId = youqiangId;
        o.gasValue = gasType;
        o.totalPrice = total;
        o.payChannel = payment[0];
        o.zhiFuMethod = payment[1];
        o.created = now();
        o.invoiceable = s.invoiceOpen;
        u.fuelOrders.add(o);
        if (due == 0) {
            settle(u, o);
        }

        Map<String, Object> m = ok("");
        m.put("id", o.id);
        m.put("accountId", Long.parseLong(u.accountId));
        m.put("price", litrePrice);
        m.put("totalPrice", o.totalPrice);
        m.put("actualTotalPrice", due);
        m.put("redPacketPrice", o.redPacketPrice);
        m.put("daijinquanAccountId", o.daijinquanAccountId == 0 ? "" : String.valueOf(o.daijinquanAccountId));
        m.put("payChannel", o.payChannel);
        m.put("zhiFuMethod", o.zhiFuMethod);
        m.put("status", o.status);
        m.put("created", o.created);
        m.put("modified", o.created);
        if (due > 0) {
            m.put("charge", charge(o.id, o.payChannel, due, s.name + "加油"));
        }
        return m;
    }

    private Map<String, Object> chargingPayResult(HycServer.Req r) {
        long id = num(r, "jiayouOrderId");
        for (User u : data.users) {
            for (FuelOrder o : u.fuelOrders) {
                if (o.id == id) {
                    if ("Paid".equals(o.status)) {
                        return ok("支付成功");
                    }
                    throw new Refusal("订单未支付");
                }
            }
        }
        throw new Refusal("订单不存在");
    }

    private Station chargingStation(HycServer.Req r) {
        Station s = stationOrRefuse(num(r, "stationId"));
        if (!s.enabled || !s.manualPayEnabled) {
            throw new Refusal("该油站暂不支持加油支付");
        }
        return s;
    }

    /** A paid order uses up its voucher amount and red packet. */
    private void settle(User u, FuelOrder o) {
        o.status = "Paid";
        for (OwnedVoucher owned : u.ownedVouchers) {
            if (owned.id == o.daijinquanAccountId && o.voucherPrice > 0) {
                Usage usage = new Usage();
                usage.id = nextId++;
                usage.price = o.voucherPrice;
                usage.stationId = o.stationId;
                usage.created = o.created;
                owned.usages.add(usage);
            }
        }
        for (RedPacket p : u.redPackets) {
            if (p.id == o.redPacketAccountId) {
                p.used = true;
                p.jiayouOrderId = o.id;
            }
        }
    }

    // ---------------------------------------------------------------- points

    private Map<String, Object> pointInfo(HycServer.Req r) {
        User u = userByMobile(r);
        Station s = stationOrRefuse(num(r, "stationId"));
        Map<String, Object> m = ok("");
        m.put("totalPoint", points(u, s.id));
        m.put("pointEnabled", s.pointEnabled);
        m.put("pointUseEnabled", s.pointUseEnabled);
        m.put("pointExchangeDes", s.pointExchangeDes);
        return m;
    }

    private Map<String, Object> pointExchange(HycServer.Req r) {
        User u = userByAccount(r);
        if (!u.mobile.equals(r.get("mobile"))) {
            throw new Refusal("账户信息不符");
        }
        Station s = stationOrRefuse(num(r, "stationId"));
        if (!s.pointUseEnabled) {
            throw new Refusal("该油站暂不支持积分兑换");
        }
        long point = num(r, "point");
        int have = points(u, s.id);
        if (point <= 0) {
            throw new Refusal("兑换积分须大于0");
        }
        if (point > have) {
            throw new Refusal("积分不足");
        }
        u.points.put(String.valueOf(s.id), have - (int) point);
        return ok("兑换申请已提交");
    }

    // ---------------------------------------------------------------- vouchers

    private Map<String, Object> nearVouchers(HycServer.Req r) {
        double lat = coord(r, "lat");
        double lng = coord(r, "lnt");
        long limit = num(r, "distance");
        String gas = r.get("gasValue");
        String pinpai = r.get("pinpai");
        List<Station> stations = new ArrayList<>(data.stations);
        stations.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Station s : stations) {
            long d = Math.round(distance(lat, lng, s.lat, s.lng));
            if (limit > 0 && d > limit || !matchPinpai(s.pinpai, pinpai)) {
                continue;
            }
            List<Map<String, Object>> vouchers = new ArrayList<>();
            for (Voucher v : data.vouchers) {
                if ("ZhiDing".equals(v.placeType) && v.stationId == s.id && onSale(v) && matchGasCode(v.gasValue, gas)) {
                    vouchers.add(voucherVO(v, null));
                }
            }
            if (vouchers.isEmpty()) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("stationId", s.id);
            item.put("stationName", s.name);
            item.put("address", s.address);
            item.put("avatar", s.avatar);
            item.put("pinpai", s.pinpai);
            item.put("distance", d);
            item.put("list", vouchers);
            items.add(item);
        }
        Map<String, Object> m = ok("");
        m.put("list", page(items, page(r)));
        return m;
    }

    private Map<String, Object> commonVouchers(HycServer.Req r) {
        String cityCode = r.get("cityCode");
        String pinpai = r.get("pinpai");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Voucher v : data.vouchers) {
            if ("TongYong".equals(v.placeType) && onSale(v)
                    && (cityCode.isEmpty() || cityCode.equals(v.cityCode))
                    && matchGasCode(v.gasValue, r.get("gasType"))
                    && matchPinpai(v.pinpai, pinpai)) {
                list.add(voucherVO(v, null));
            }
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    private Map<String, Object> voucherDetail(HycServer.Req r) {
        Voucher v = voucherOrRefuse(num(r, "daijinquanId"));
        Station s = "ZhiDing".equals(v.placeType) ? station(v.stationId) : findStation(num(r, "stationId"));
        Map<String, Object> m = ok("");
        if (s != null) {
            m.put("stationName", s.name);
            m.put("address", s.address);
            m.put("avatar", s.avatar);
        }
        m.put("daijinquanVO", voucherVO(v, null));
        m.put("daijinquanCount", v.total - v.purchased);
        List<Map<String, Object>> others = new ArrayList<>();
        for (Voucher o : data.vouchers) {
            if (o != v && onSale(o) && o.placeType.equals(v.placeType) && samePlace(o, v)) {
                others.add(voucherVO(o, null));
            }
        }
        m.put("otherDaijinquanList", others);
        return m;
    }

    private Map<String, Object> voucherPay(HycServer.Req r) {
        User u = userByAccount(r);
        if (!u.mobile.equals(r.get("mobile"))) {
            throw new Refusal("账户信息不符");
        }
        Voucher v = null;
        long faxingId = num(r, "faxingId");
        for (Voucher x : data.vouchers) {
            if (x.faxingId == faxingId) {
                v = x;
            }
        }
        if (v == null) {
            throw new Refusal("代金券不存在");
        }
        if (!onSale(v)) {
            throw new Refusal("代金券已售完");
        }
        if (num(r, "amount") != v.xuzhifu) {
            throw new Refusal("支付金额不符");
        }
        String[] payment = payment(r.get("payType"));
        VoucherOrder o = new VoucherOrder();
        o.orderId = nextId++;
        o.daijinquanId = v.id;
        o.payChannel = payment[0];
        o.zhiFuMethod = payment[1];
        o.amount = v.xuzhifu;
        o.status = "UnPaid";
        o.created = now();
        o.modified = o.created;
        u.voucherOrders.add(o);
        v.purchased++;

        Map<String, Object> m = voucherOrderVO(u, o);
        m.put("charge", charge(o.orderId, o.payChannel, o.amount, yuan(v.mianzhi) + "元代金券"));
        return m;
    }

    private Map<String, Object> voucherPayResult(HycServer.Req r) {
        VoucherOrder o = voucherOrder(num(r, "daijinquanOrderId"));
        if (o == null) {
            throw new Refusal("订单不存在");
        }
        if ("Paid".equals(o.status)) {
            return ok("支付成功");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", "2");
        m.put("message", "订单未支付");
        return m;
    }

    private Map<String, Object> voucherOrderOver(HycServer.Req r) {
        VoucherOrder o = voucherOrder(num(r, "orderId"));
        if (o == null || o.daijinquanId != num(r, "daijinquanId")) {
            throw new Refusal("订单不存在");
        }
        if (!"UnPaid".equals(o.status)) {
            throw new Refusal("订单已结束");
        }
        o.status = num(r, "operateCode") == 1 ? "Cancelled" : "Failed";
        o.modified = now();
        voucher(o.daijinquanId).purchased--;
        return ok("订单已关闭");
    }

    private Map<String, Object> myVouchers(HycServer.Req r) {
        User u = userByAccount(r);
        String today = LocalDate.now().format(DAY);
        List<OwnedVoucher> usable = new ArrayList<>();
        for (OwnedVoucher o : u.ownedVouchers) {
            if (usable(o, today)) {
                usable.add(o);
            }
        }
        usable.sort(Comparator.comparing(o -> o.validEndDate));
        List<Map<String, Object>> list = new ArrayList<>();
        for (OwnedVoucher o : page(usable, page(r))) {
            list.add(ownedVoucherVO(u, o));
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    private Map<String, Object> voucherUsage(HycServer.Req r) {
        long id = num(r, "daijinquanAccountId");
        for (User u : data.users) {
            for (OwnedVoucher o : u.ownedVouchers) {
                if (o.id == id) {
                    List<Usage> usages = new ArrayList<>(o.usages);
                    usages.sort((a, b) -> b.created.compareTo(a.created));
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Usage usage : usages) {
                        Map<String, Object> vo = new LinkedHashMap<>();
                        vo.put("id", usage.id);
                        vo.put("daijinquanAccountId", o.id);
                        vo.put("price", usage.price);
                        vo.put("status", "Used");
                        vo.put("created", usage.created);
                        vo.put("modified", usage.created);
                        vo.put("stationVO", stationVO(station(usage.stationId), null, null));
                        list.add(vo);
                    }
                    Map<String, Object> m = ok("");
                    m.put("list", list);
                    return m;
                }
            }
        }
        throw new Refusal("代金券不存在");
    }

    private Map<String, Object> voucherOrders(HycServer.Req r) {
        User u = userByAccount(r);
        List<VoucherOrder> paid = new ArrayList<>();
        for (VoucherOrder o : u.voucherOrders) {
            if ("Paid".equals(o.status)) {
                paid.add(o);
            }
        }
        paid.sort((a, b) -> b.created.compareTo(a.created));
        List<Map<String, Object>> list = new ArrayList<>();
        for (VoucherOrder o : page(paid, page(r))) {
            list.add(voucherOrderVO(u, o));
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    // ---------------------------------------------------------------- wallet and orders

    private Map<String, Object> redPackets(HycServer.Req r, boolean available) {
        User u = userByMobile(r);
        String today = LocalDate.now().format(DAY);
        List<RedPacket> found = new ArrayList<>();
        for (RedPacket p : u.redPackets) {
            boolean usable = !p.used && p.validEndDate.compareTo(today) >= 0;
            if (usable == available) {
                found.add(p);
            }
        }
        if (available) {
            found.sort(Comparator.comparing(p -> p.validEndDate));
        } else {
            found.sort((a, b) -> b.validEndDate.compareTo(a.validEndDate));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (RedPacket p : page(found, page(r))) {
            list.add(redPacketVO(u, p, available ? "WeiShiYong" : p.used ? "YiYongWan" : "Yiguoqi"));
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    private Map<String, Object> coupons(HycServer.Req r) {
        User u = userByMobile(r);
        String today = LocalDate.now().format(DAY);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("id", c.id);
            vo.put("amount", c.amount);
            vo.put("code", c.code);
            vo.put("mobile", u.mobile);
            vo.put("startDate", c.startDate);
            vo.put("endDate", c.endDate);
            vo.put("validUsedType", c.validUsedType);
            vo.put("validStationId", c.validStationId);
            vo.put("validStationName", "ZHIDING".equals(c.validUsedType) ? station(c.validStationId).name : "");
            vo.put("remarks", c.remarks);
            vo.put("usedTime", c.usedTime);
            vo.put("status", c.used ? "USED" : c.endDate.compareTo(today) < 0 ? "EXPIRED" : "TOUSE");
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        return m;
    }

    private Map<String, Object> fuelStat(HycServer.Req r) {
        User u = userByMobile(r);
        long total = 0;
        long actual = 0;
        TreeMap<String, long[]> months = new TreeMap<>();
        List<FuelOrder> paid = paidOrders(u);
        for (FuelOrder o : paid) {
            total += o.totalPrice;
            actual += actualTotal(o);
            long[] month = months.computeIfAbsent(o.created.substring(0, 7), k -> new long[3]);
            month[0] += o.totalPrice;
            month[1] += actualTotal(o);
            month[2]++;
        }
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map.Entry<String, long[]> e : months.entrySet()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("time", e.getKey());
            d.put("totalPrice", e.getValue()[0]);
            d.put("actualPrice", e.getValue()[1]);
            d.put("savingPrice", e.getValue()[0] - e.getValue()[1]);
            d.put("count", e.getValue()[2]);
            details.add(d);
        }
        Map<String, Object> m = ok("");
        m.put("totalCount", paid.size());
        m.put("totalPrice", total);
        m.put("actualPrice", actual);
        m.put("savingPrice", total - actual);
        m.put("jiayouDetailList", details);
        return m;
    }

    private Map<String, Object> fuelOrders(HycServer.Req r) {
        User u = userByAccount(r);
        List<FuelOrder> orders = paidOrders(u);
        orders.sort((a, b) -> b.created.compareTo(a.created));
        List<Map<String, Object>> list = new ArrayList<>();
        for (FuelOrder o : page(orders, page(r))) {
            Station s = station(o.stationId);
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("id", o.id);
            vo.put("price", actualTotal(o) - o.voucherPrice);
            vo.put("stationId", s.id);
            vo.put("address", s.address);
            vo.put("gasValue", o.gasValue);
            vo.put("gasValueName", gas(o.gasValue).name);
            vo.put("pinpai", s.pinpai);
            vo.put("stationName", s.name);
            vo.put("status", "Paid");
            vo.put("totalPrice", o.totalPrice);
            vo.put("actualTotalPrice", actualTotal(o));
            vo.put("redPacketPrice", o.redPacketPrice);
            vo.put("zhiFuMethod", o.zhiFuMethod);
            vo.put("created", o.created);
            vo.put("modified", o.created);
            vo.put("redPacketEnabled", s.redpacketEnabled);
            vo.put("invoiceable", o.invoiceable);
            vo.put("invoiceTitle", o.invoiceTitle);
            list.add(vo);
        }
        Map<String, Object> m = ok("");
        m.put("list", list);
        m.put("masterSwitchOpened", data.redPacketShareOpen);
        return m;
    }

    private Map<String, Object> members(HycServer.Req r) {
        User u = userByAccount(r);
        Map<String, Object> m = ok("");
        m.put("memberVOList", page(u.members, page(r)));
        return m;
    }

    private Map<String, Object> bindMember(HycServer.Req r) {
        User u = userByAccount(r);
        String code = r.get("cardNumber");
        for (MemberCode c : data.memberCodes) {
            if (c.code.equalsIgnoreCase(code)) {
                if (c.boundTo != null) {
                    throw new Refusal("该激活码已被使用");
                }
                c.boundTo = u.accountId;
                Member member = new Member();
                member.memberMerchantName = c.merchant;
                member.cardNumber = c.code;
                u.members.add(member);
                return ok("绑定成功");
            }
        }
        throw new Refusal("激活码无效");
    }

    // ---------------------------------------------------------------- shapes

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", "1");
        m.put("message", message);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", "-1");
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> listVO(String key, List<Map<String, Object>> list) {
        Map<String, Object> m = ok("");
        m.put(key, list);
        return m;
    }

    private static List<Map<String, Object>> merchantDiscounts(Station s) {
        List<Map<String, Object>> discounts = new ArrayList<>();
        for (int i = 0; i < s.discounts.size(); i++) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", i + 1);
            d.put("stationId", s.id);
            d.put("content", s.discounts.get(i));
            d.put("created", s.modified);
            discounts.add(d);
        }
        return discounts;
    }

    private Map<String, Object> ownedVoucherVO(User u, OwnedVoucher o) {
        Voucher v = voucher(o.daijinquanId);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", o.id);
        vo.put("accountId", Long.parseLong(u.accountId));
        vo.put("daijinquanId", v.id);
        vo.put("daijinquanOrderId", o.orderId);
        vo.put("mianzhi", v.mianzhi);
        vo.put("placeType", v.placeType);
        vo.put("placeValue", placeValue(v));
        vo.put("gasValue", v.gasValue);
        vo.put("gasValueName", gas(v.gasValue).shortName);
        vo.put("usage", v.mianzhi - left(o));
        vo.put("shengyu", left(o));
        vo.put("status", "KeYong");
        vo.put("validStartDate", o.validStartDate);
        vo.put("validEndDate", o.validEndDate);
        vo.put("stationName", "ZhiDing".equals(v.placeType) ? station(v.stationId).name : "");
        vo.put("pinpai", v.pinpai);
        vo.put("cityName", v.cityName);
        vo.put("xuzhifu", v.xuzhifu);
        return vo;
    }

    private static Map<String, Object> redPacketVO(User u, RedPacket p, String status) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("redPacketAccountId", p.id);
        vo.put("accountId", Long.parseLong(u.accountId));
        vo.put("mobile", u.mobile);
        vo.put("price", p.price);
        vo.put("validStartDate", p.validStartDate);
        vo.put("validEndDate", p.validEndDate);
        vo.put("status", status);
        vo.put("jiayouOrderId", p.jiayouOrderId);
        vo.put("created", p.created);
        return vo;
    }

    /** A Ping++ charge for the amount; the payment SDK stand-ins leave it unpaid. */
    private static String charge(long orderNo, String channel, long amount, String subject) {
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", "ch_" + orderNo);
        charge.put("object", "charge");
        charge.put("livemode", false);
        charge.put("paid", false);
        charge.put("channel", channel);
        charge.put("order_no", String.valueOf(orderNo));
        charge.put("amount", amount);
        charge.put("currency", "cny");
        charge.put("subject", subject);
        return new Gson().toJson(charge);
    }

    /** The app's payType as {Ping++ channel, zhiFuMethod}. */
    private static String[] payment(String payType) {
        if ("alipay".equals(payType)) {
            return new String[]{"alipay", "Zhifubao"};
        } else if ("wx".equals(payType)) {
            return new String[]{"wx", "Weixin"};
        } else if ("TYPE4".equals(payType)) {
            return new String[]{"upacp", "Yinlian"};
        }
        throw new Refusal("请选择支付方式");
    }

    /** StationVO; distance is given only when the caller's position is known. */
    private Map<String, Object> stationVO(Station s, Double lat, Double lng) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", s.id);
        vo.put("name", s.name);
        vo.put("address", s.address);
        vo.put("avatar", s.avatar);
        vo.put("city", s.city);
        vo.put("cityCode", s.cityCode);
        vo.put("phone", s.phone);
        vo.put("pinpai", s.pinpai);
        vo.put("lat", s.lat);
        vo.put("lng", s.lng);
        vo.put("enabled", s.enabled);
        vo.put("hasMerchantDiscount", !s.discounts.isEmpty());
        if (lat != null) {
            vo.put("distance", (double) Math.round(distance(lat, lng, s.lat, s.lng)));
        }
        vo.put("modified", s.modified);
        vo.put("redpacketEnabled", s.redpacketEnabled);
        vo.put("pointEnabled", s.pointEnabled);
        vo.put("pointUseEnabled", s.pointUseEnabled);
        vo.put("pointExchangeDes", s.pointExchangeDes);
        vo.put("manualPayEnabled", s.manualPayEnabled);
        vo.put("weChatPublicAccountsPayEnabled", s.weChatPublicAccountsPayEnabled);
        return vo;
    }

    /** DaijinquanVO; for a purchase made on purchaseDay a DAYS voucher gets its end date. */
    private Map<String, Object> voucherVO(Voucher v, LocalDate purchaseDay) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", v.id);
        vo.put("faxingId", v.faxingId);
        vo.put("mianzhi", v.mianzhi);
        vo.put("xuzhifu", v.xuzhifu);
        vo.put("pinpai", v.pinpai);
        vo.put("placeType", v.placeType);
        vo.put("placeTypeName", "ZhiDing".equals(v.placeType) ? "指定油站" : "通用");
        vo.put("placeValue", placeValue(v));
        vo.put("status", onSale(v) ? "OnSale" : "SoldOut");
        vo.put("gasValue", v.gasValue);
        vo.put("gasValueName", gas(v.gasValue).shortName);
        vo.put("cityName", v.cityName);
        vo.put("validType", v.validType);
        vo.put("validDays", v.validDays);
        if ("FROM_END".equals(v.validType)) {
            vo.put("validEndDate", v.validEndDate);
        } else if (purchaseDay != null) {
            vo.put("validStartDate", purchaseDay.format(DAY));
            vo.put("validEndDate", purchaseDay.plusDays(v.validDays).format(DAY));
        }
        vo.put("beizhu", v.beizhu);
        vo.put("created", v.created);
        vo.put("modified", v.created);
        vo.put("total", v.total);
        vo.put("purchased", v.purchased);
        if ("ZhiDing".equals(v.placeType)) {
            vo.put("stationVO", stationVO(station(v.stationId), null, null));
        }
        return vo;
    }

    private Map<String, Object> voucherOrderVO(User u, VoucherOrder o) {
        Map<String, Object> m = ok("");
        m.put("orderId", o.orderId);
        m.put("daijinquanId", o.daijinquanId);
        m.put("accountId", Long.parseLong(u.accountId));
        m.put("payChannel", o.payChannel);
        m.put("zhiFuMethod", o.zhiFuMethod);
        m.put("status", o.status);
        m.put("created", o.created);
        m.put("modified", o.modified);
        m.put("daijinquanVO", voucherVO(voucher(o.daijinquanId), LocalDate.parse(o.created.substring(0, 10), DAY)));
        return m;
    }

    // ---------------------------------------------------------------- lookups and rules

    User findUser(String mobile) {
        for (User u : data.users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private User userByMobile(HycServer.Req r) {
        User u = findUser(r.get("mobile"));
        if (u == null) {
            throw new Refusal("请先登录");
        }
        return u;
    }

    private User userByAccount(HycServer.Req r) {
        String accountId = r.get("accountId");
        for (User u : data.users) {
            if (u.accountId.equals(accountId)) {
                return u;
            }
        }
        throw new Refusal("请先登录");
    }

    private Station findStation(long id) {
        for (Station s : data.stations) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private Station station(long id) {
        Station s = findStation(id);
        if (s == null) {
            throw new IllegalStateException("seed names a missing station " + id);
        }
        return s;
    }

    private Station stationOrRefuse(long id) {
        Station s = findStation(id);
        if (s == null) {
            throw new Refusal("抱歉，加油站已不存在");
        }
        return s;
    }

    private Voucher voucher(long id) {
        for (Voucher v : data.vouchers) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private Voucher voucherOrRefuse(long id) {
        Voucher v = voucher(id);
        if (v == null) {
            throw new Refusal("代金券不存在");
        }
        return v;
    }

    private VoucherOrder voucherOrder(long orderId) {
        for (User u : data.users) {
            for (VoucherOrder o : u.voucherOrders) {
                if (o.orderId == orderId) {
                    return o;
                }
            }
        }
        return null;
    }

    private Gas gas(String code) {
        for (Gas g : data.gases) {
            if (g.code.equals(code)) {
                return g;
            }
        }
        throw new IllegalStateException("unknown gas code " + code);
    }

    /** Creates the voucher account a paid order buys. */
    private OwnedVoucher own(User u, VoucherOrder o) {
        Voucher v = voucher(o.daijinquanId);
        LocalDate bought = LocalDate.parse(o.created.substring(0, 10), DAY);
        OwnedVoucher owned = new OwnedVoucher();
        owned.id = nextId++;
        owned.daijinquanId = v.id;
        owned.orderId = o.orderId;
        owned.validStartDate = bought.format(DAY);
        owned.validEndDate = "FROM_END".equals(v.validType) ? v.validEndDate : bought.plusDays(v.validDays).format(DAY);
        u.ownedVouchers.add(owned);
        return owned;
    }

    private long left(OwnedVoucher o) {
        long used = 0;
        for (Usage usage : o.usages) {
            used += usage.price;
        }
        return voucher(o.daijinquanId).mianzhi - used;
    }

    private static List<FuelOrder> paidOrders(User u) {
        List<FuelOrder> paid = new ArrayList<>();
        for (FuelOrder o : u.fuelOrders) {
            if ("Paid".equals(o.status)) {
                paid.add(o);
            }
        }
        return paid;
    }

    private static long redPacketOrderCount(User u) {
        long count = 0;
        for (FuelOrder o : paidOrders(u)) {
            if (o.redPacketPrice > 0) {
                count++;
            }
        }
        return count;
    }

    private boolean usable(OwnedVoucher o, String today) {
        return left(o) > 0 && o.validEndDate.compareTo(today) >= 0;
    }

    private static boolean usable(RedPacket p, String today) {
        return !p.used && p.validStartDate.compareTo(today) <= 0 && p.validEndDate.compareTo(today) >= 0;
    }

    private int points(User u, long stationId) {
        Integer p = u.points.get(String.valueOf(stationId));
        return p == null ? 0 : p;
    }

    /** Amount due after merchant discount and red packet. */
    private static long actualTotal(FuelOrder o) {
        return o.totalPrice - o.discountPrice - o.redPacketPrice;
    }

    private boolean onSale(Voucher v) {
        return v.total - v.purchased > 0
                && (!"FROM_END".equals(v.validType) || v.validEndDate.compareTo(LocalDate.now().format(DAY)) >= 0);
    }

    private static boolean usableAt(Voucher v, Station s) {
        if ("ZhiDing".equals(v.placeType)) {
            return v.stationId == s.id;
        }
        return v.pinpai.equals(s.pinpai) && v.cityCode.equals(s.cityCode);
    }

    private static boolean samePlace(Voucher a, Voucher b) {
        if ("ZhiDing".equals(a.placeType)) {
            return a.stationId == b.stationId;
        }
        return a.pinpai.equals(b.pinpai) && a.cityCode.equals(b.cityCode);
    }

    private static String placeValue(Voucher v) {
        return "ZhiDing".equals(v.placeType) ? String.valueOf(v.stationId) : v.cityCode;
    }

    private static boolean matchCop(Station s, String copType) {
        return !"HeZuo".equals(copType) || s.enabled;
    }

    /** An empty or "all" brand does not filter. */
    private static boolean matchPinpai(String pinpai, String wanted) {
        return wanted.isEmpty() || "all".equals(wanted) || wanted.equals(pinpai);
    }

    /** A known gas code filters on what the station sells; "all" or anything else does not filter. */
    private boolean matchGas(Station s, String code) {
        return !isGasCode(code) || s.prices.containsKey(code);
    }

    private boolean matchGasCode(String gasValue, String code) {
        return !isGasCode(code) || code.equals(gasValue);
    }

    private boolean isGasCode(String code) {
        for (Gas g : data.gases) {
            if (g.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String maskCar(String carNumber) {
        if (carNumber.length() <= 4) {
            return carNumber;
        }
        return carNumber.substring(0, 2) + "***" + carNumber.substring(carNumber.length() - 2);
    }

    private static String yuan(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format("%.2f", fen / 100.0);
    }

    // ---------------------------------------------------------------- parameters, paging, dates

    private static long num(HycServer.Req r, String key) {
        try {
            return (long) Double.parseDouble(r.get(key));
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误: " + key);
        }
    }

    private static double coord(HycServer.Req r, String key) {
        try {
            return Double.parseDouble(r.get(key));
        } catch (NumberFormatException e) {
            throw new Refusal("缺少位置信息");
        }
    }

    private static int page(HycServer.Req r) {
        return r.get("page").isEmpty() ? 1 : (int) Math.max(1, num(r, "page"));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** "+30" / "-12" days from today, or an absolute yyyy-MM-dd. */
    static String day(String spec) {
        if (spec == null || spec.isEmpty() || !(spec.startsWith("+") || spec.startsWith("-"))) {
            return spec;
        }
        return LocalDate.now().plusDays(Long.parseLong(spec.split(" ")[0].replace("+", ""))).format(DAY);
    }

    /** "-3 08:15" (days from today, time of day; 10:00 if left out), or an absolute yyyy-MM-dd HH:mm:ss. */
    static String time(String spec) {
        if (spec == null || spec.isEmpty() || !(spec.startsWith("+") || spec.startsWith("-"))) {
            return spec;
        }
        String[] parts = spec.split(" ");
        LocalTime at = parts.length > 1 ? LocalTime.parse(parts[1]) : LocalTime.of(10, 0);
        return LocalDateTime.of(LocalDate.now().plusDays(Long.parseLong(parts[0].replace("+", ""))), at).format(TIME);
    }
}
