// The app's stand-in server: the data classes of its in-memory state, first filled from seed.json.
package hycserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole state as seed.json gives it. Dates in the seed may be absolute ("2017-05-02",
 * "2017-05-02 10:30:00") or relative to the server's start: "+30" / "-12" days, optionally with a
 * time of day ("-3 08:15"). HycStore turns them into absolute values on load.
 */
class HycSeed {
    List<Version> versions = new ArrayList<>();
    List<Gas> gases = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Station> stations = new ArrayList<>();
    List<Parking> parkings = new ArrayList<>();
    List<Voucher> vouchers = new ArrayList<>();
    List<MemberCode> memberCodes = new ArrayList<>();
    List<User> users = new ArrayList<>();
    /** 红包分享总开关 (masterSwitchOpened of the fuel order list). */
    boolean redPacketShareOpen;
    /** Red packets on fuel orders: on or off, at most this many orders of a user (0 = no limit), from this order total on (fen). */
    boolean appRedPacketOpen;
    int orderCountLimitOfRedPacket;
    long orderPriceLimitOfRedPacket;

    /* The older app family (HycOldStore): parking lots with monthly passes, campaigns, pay methods, recharge. */
    List<Lot> lots = new ArrayList<>();
    List<Campaign> campaigns = new ArrayList<>();
    List<PayMethod> payMethods = new ArrayList<>();
    /** recharge amounts offered, in yuan, comma-separated; favourable is the tip shown with them */
    String rechargeAmounts = "";
    String rechargeFavourable = "";
    /** the merchant ids a WeChat pay request names */
    String wechatAppId = "";
    String wechatPartnerId = "";
    /** plate prefix (province, or province and letter) -> the city the car is registered in */
    List<PlateCity> plateCities = new ArrayList<>();
    /** the coupon in the red envelope each account may open once */
    Envelope envelope;

    static class Version {
        long id;
        String version;
        String title;
        String content;
        String downloadUrl;
        String os;
    }

    /** A fuel grade: code as the app sends it (G9293), name at the station (93#(京92)), short name on vouchers (92). */
    static class Gas {
        String code;
        String name;
        String shortName;
    }

    static class Ad {
        String title;
        String imageLink;
        String link;
    }

    static class Article {
        long id;
        String title;
        String link;
        String imageLink;
        String time;
    }

    static class Station {
        long id;
        String name;
        String address;
        String avatar = "";
        String city;
        String cityCode;
        String phone = "";
        String pinpai;
        double lat;
        double lng;
        /** 合作油站 */
        boolean enabled;
        boolean manualPayEnabled;
        boolean weChatPublicAccountsPayEnabled;
        boolean pointEnabled;
        boolean pointUseEnabled;
        String pointExchangeDes = "";
        boolean redpacketEnabled;
        /** gas code -> price per litre in fen; a grade that is missing is not sold here */
        Map<String, Long> prices = new LinkedHashMap<>();
        /** merchant discount texts */
        List<String> discounts = new ArrayList<>();
        String modified = "";
        /** 油枪, for manual payment */
        List<Nozzle> nozzles = new ArrayList<>();
        /** the station's discount for app users, taken off fuel orders */
        UserDiscount userDiscount;
        boolean invoiceOpen;
    }

    static class Nozzle {
        long youqiangId;
        String gasType;
        boolean enabled = true;
    }

    /** type ZheKou: the order pays value percent (value "98" = 98%). */
    static class UserDiscount {
        long id;
        String type;
        String value;
        String des;
        boolean enabled;
    }

    static class Parking {
        String name;
        String address;
        double lat;
        double lng;
        String price;
    }

    /** A voucher on sale (代金券发行): ZhiDing vouchers belong to one station, TongYong ones to a brand in a city. */
    static class Voucher {
        long id;
        long faxingId;
        String placeType;
        long stationId;
        String pinpai;
        String cityCode;
        String cityName;
        String gasValue;
        long mianzhi;
        long xuzhifu;
        /** DAYS (validDays from purchase) or FROM_END (until validEndDate) */
        String validType;
        int validDays;
        String validEndDate;
        String beizhu = "";
        long total;
        long purchased;
        String created;
    }

    /** An activation code of a partner station's member card; boundTo is the accountId that used it. */
    static class MemberCode {
        String code;
        String merchant;
        String boundTo;
    }

    static class User {
        String mobile;
        String accountId;
        String name = "";
        String avatar = "";
        String licheng = "设置";
        String shanglu = "";
        String nexttime = "";
        String carNumber = "";
        /** stationId -> points */
        Map<String, Integer> points = new LinkedHashMap<>();
        Cert cert;
        List<RedPacket> redPackets = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<VoucherOrder> voucherOrders = new ArrayList<>();
        List<OwnedVoucher> ownedVouchers = new ArrayList<>();
        List<FuelOrder> fuelOrders = new ArrayList<>();
        List<Member> members = new ArrayList<>();

        /* the older app family */
        String token = "";
        String deviceId = "";
        String clientId = "";
        /** wallet balance in fen */
        long balance;
        List<OldCar> cars = new ArrayList<>();
        List<BankCard> bankCards = new ArrayList<>();
        List<Monthly> monthlies = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        List<Recharge> recharges = new ArrayList<>();
        List<ActCoupon> actCoupons = new ArrayList<>();
        boolean envelopeOpened;
    }

    static class Cert {
        /** Handling, Success, Failed */
        String status;
        String carNum;
        String vehicleCategory;
        String vehicleType;
        String validEndDate;
        transient byte[] file1;
        transient byte[] file2;
    }

    static class RedPacket {
        long id;
        int price;
        String validStartDate;
        String validEndDate;
        boolean used;
        long jiayouOrderId;
        String created;
    }

    static class Coupon {
        int id;
        int amount;
        String code;
        String startDate;
        String endDate;
        /** ALL or ZHIDING */
        String validUsedType;
        long validStationId;
        String remarks = "";
        boolean used;
        String usedTime = "";
    }

    /** A purchase of a voucher. status: UnPaid, Paid, Cancelled, Failed. */
    static class VoucherOrder {
        long orderId;
        long daijinquanId;
        String payChannel;
        String zhiFuMethod;
        long amount;
        String status;
        String created;
        String modified;
        /** usage records of the voucher this (paid) order bought; seed only */
        List<Usage> usages = new ArrayList<>();
    }

    /** A voucher the user owns (代金券账户), bought by a paid order. */
    static class OwnedVoucher {
        long id;
        long daijinquanId;
        long orderId;
        String validStartDate;
        String validEndDate;
        List<Usage> usages = new ArrayList<>();
    }

    static class Usage {
        long id;
        long price;
        long stationId;
        String created;
    }

    /**
     * A fuel order. totalPrice is the fuel bought; minus discountPrice (station discount) and
     * redPacketPrice it gives the amount due; of that, voucherPrice was paid by voucher and the
     * rest by zhiFuMethod. status: UnPaid or Paid; only paid orders count anywhere.
     */
    static class FuelOrder {
        long id;
        String status = "Paid";
        long stationId;
        long youqiangId;
        String gasValue;
        long totalPrice;
        long discountPrice;
        long redPacketPrice;
        long voucherPrice;
        long daijinquanAccountId;
        long redPacketAccountId;
        String payChannel;
        String zhiFuMethod;
        String created;
        boolean invoiceable;
        String invoiceTitle = "";
    }

    static class Member {
        String memberMerchantName;
        String cardNumber;
    }

    /**
     * A parking lot of the older family (code = parkingId): monthly price in fen, the phones shown on
     * monthly passes (property wyCSP, platform fentenixCSP) and the documents a monthly application needs.
     */
    static class Lot {
        String code;
        String name;
        String alias;
        String address;
        String img = "";
        long monthlyPrice;
        String wyCSP = "";
        String fentenixCSP = "";
        List<CertType> certificates = new ArrayList<>();
        double lat;
        double lng;
        /** spaces in all, spaces free; indoor 1 underground/indoor, 2 open air */
        int places;
        int freePlaces;
        int indoor;
        /** fee text, free-time text, daily cap in yuan, charging hours; ruleType 0 standard, 1 by time of day */
        String fee = "";
        String freeParking = "";
        String dayMaxMoney = "";
        String feeTime = "";
        int ruleType;
    }

    /** A document a lot asks for; id 1..8 is the section of the certification screen. */
    static class CertType {
        int id;
        String name;
        String type;
        String code;
        int minPages;
        int maxPages;
    }

    /** status "1" running, other values ended; an image is img/detailImg + "_" + size flag (1..4) + ".jpg". */
    static class Campaign {
        String id;
        String type;
        String baseType;
        String status;
        String img;
        String detailImg;
    }

    /** fentenixPayType: "3" Alipay, "4" WeChat, "5" UnionPay, "99" wallet balance. */
    static class PayMethod {
        int id;
        String fentenixPayType;
        String payMethodDesc;
    }

    /** isLock "1" locked / "2" not; isStay "1" in a lot / "2" not; isVerify "1" verified / "2" not. */
    static class OldCar {
        String carNumId;
        String carNum;
        String isLock = "2";
        String isStay = "2";
        String isVerify = "1";
    }

    static class BankCard {
        String bindId;
        String bank;
        String lastNo;
        String markId;
        int prior;
    }

    /**
     * A monthly pass of a car at a lot. status: "1" under review, "2" refused, "3" approved,
     * "4" awaiting payment, "5" paid with auto-renewal cancelled, "6" paid and renewing, "7" lapsed.
     */
    static class Monthly {
        String monthlyId;
        String lotCode;
        String carNum;
        String status;
        String billDay;
    }

    /**
     * A paid parking bill: a stay (start..end) or a monthly fee (monthly, monthTime yyyy-MM).
     * price minus preferential is what was paid; overage of it came from the wallet, the rest by payMethod.
     */
    static class Bill {
        String id;
        String payOrderId;
        String thirdPartyOrderCode = "";
        String lotCode;
        String carNum;
        String start;
        String end;
        boolean monthly;
        String monthTime = "";
        long price;
        long preferential;
        long overage;
        String payMethod;
        String created;
    }

    /** A wallet recharge: amount and present (bonus) in fen; status Paid or UnPaid. */
    static class Recharge {
        String id;
        long amount;
        long present;
        String payMethod;
        String status = "Paid";
        String created;
    }

    /** A coupon won in a campaign; value in fen. */
    static class ActCoupon {
        String couponId;
        String desc;
        String effectiveDate;
        String scope;
        long value;
        String type;
        String created;
    }

    static class PlateCity {
        String prefix;
        String cityCode;
        String cityName;
    }

    /** value in fen; the coupon is good for days from the day it is opened */
    static class Envelope {
        String desc;
        String scope;
        String type;
        long value;
        int days;
    }
}
