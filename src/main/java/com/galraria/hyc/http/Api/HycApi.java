package com.galraria.hyc.http.Api;

import com.galraria.hyc.http.model.AccountStationDaijinquanVO;
import com.galraria.hyc.http.model.AccreditationResultVO;
import com.galraria.hyc.http.model.AppIndexVO;
import com.galraria.hyc.http.model.AppLoginVO;
import com.galraria.hyc.http.model.AppVersionVO;
import com.galraria.hyc.http.model.ArticleListVO;
import com.galraria.hyc.http.model.AvatarVO;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.http.model.CarVO;
import com.galraria.hyc.http.model.CouponListVO;
import com.galraria.hyc.http.model.DaijinquanAccountUsageRecordListVO;
import com.galraria.hyc.http.model.DaijinquanDetailVO;
import com.galraria.hyc.http.model.DaijinquanOrderListPageVO;
import com.galraria.hyc.http.model.DaijinquanOrderVO;
import com.galraria.hyc.http.model.JiayouOrderVO;
import com.galraria.hyc.http.model.MemberListPageVO;
import com.galraria.hyc.http.model.MyBillStatVO;
import com.galraria.hyc.http.model.MyDaijinquanListVO;
import com.galraria.hyc.http.model.MyJiayouOrderListPageVO;
import com.galraria.hyc.http.model.NearDaijinquanListVO;
import com.galraria.hyc.http.model.NearestStationVO;
import com.galraria.hyc.http.model.ParkingListVO;
import com.galraria.hyc.http.model.PointExchangeDetailVO;
import com.galraria.hyc.http.model.RedPacketAccountListVO;
import com.galraria.hyc.http.model.StationDetailVO;
import com.galraria.hyc.http.model.StationListVO;
import com.galraria.hyc.http.model.TongyongDaijinquanListVO;

import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 好友车服务器接口：查询用 GET，修改用 POST 表单，上传用 multipart
 */
public interface HycApi {

    // ---------- 首页 ----------

    //版本检查 os
    @GET("app/version")
    Flowable<AppVersionVO> version(@QueryMap Map<String, Object> params);

    //首页数据：广告、资讯、最新加油订单 os
    @GET("app/home")
    Flowable<AppIndexVO> getHomeDataV2(@QueryMap Map<String, String> params);

    //资讯列表，page 从 1 开始，每页 10 条
    @GET("app/articles")
    Flowable<ArticleListVO> getHomeArticles(@Query("page") int page);

    //意见反馈 phoneModel osType osVersion ram cpu resolution accountId comment
    @FormUrlEncoded
    @POST("app/comment")
    Flowable<BaseResponse> collectComment(@FieldMap Map<String, String> params);

    // ---------- 登录与账户 ----------

    //获取短信验证码 mobile
    @FormUrlEncoded
    @POST("user/smscode")
    Flowable<BaseResponse> getSMSCode(@FieldMap Map<String, String> params);

    //验证码登录 mobile authcode spreadId(推广者ID, 可空)
    @FormUrlEncoded
    @POST("user/login")
    Flowable<AppLoginVO> login(@FieldMap Map<String, String> params);

    //我的爱车 mobile
    @GET("user/car")
    Flowable<CarVO> getMyCarData(@QueryMap Map<String, String> params);

    //修改昵称 mobile name
    @FormUrlEncoded
    @POST("user/nickname")
    Flowable<BaseResponse> updateNickname(@FieldMap Map<String, String> params);

    //修改行驶里程 mobile distance
    @FormUrlEncoded
    @POST("user/car/licheng")
    Flowable<BaseResponse> updateCarRunTotal(@FieldMap Map<String, String> params);

    //修改上路时间 mobile shanglu
    @FormUrlEncoded
    @POST("user/car/shanglu")
    Flowable<BaseResponse> updateCarBeginRuntime(@FieldMap Map<String, String> params);

    //上传头像：mobile 与图片 avatar
    @Multipart
    @POST("user/avatar")
    Flowable<AvatarVO> updateUserImage(@Part("mobile") RequestBody userId, @Part MultipartBody.Part avatar);

    //司机认证结果 mobile
    @GET("driver/cert")
    Flowable<AccreditationResultVO> getDriverCertResult(@QueryMap Map<String, String> params);

    //提交司机认证，file2 仅货车有
    @Multipart
    @POST("driver/cert")
    Flowable<BaseResponse> driverCert(@Part("phone") RequestBody phone,
                                      @Part("carNum") RequestBody carNum,
                                      @Part("vehicleCategory") RequestBody vehicleCategory,
                                      @Part("vehicleType") RequestBody vehicleType,
                                      @Part("validEndDate") RequestBody validEndDate,
                                      @Part MultipartBody.Part file1,
                                      @Part MultipartBody.Part file2);

    // ---------- 加油站与停车场 ----------

    //加油站列表 lng lat distance gasValue page copType
    @GET("station/list")
    Flowable<StationListVO> getFuelStationListV3(@QueryMap Map<String, String> params);

    //地图范围内的加油站 lng lat markerLng markerLat distance gasValue copType
    @GET("station/map")
    Flowable<StationListVO> getFuelStationListMapV3(@QueryMap Map<String, String> params);

    //所在的合作加油站 lng lat distance
    @GET("station/nearest")
    Flowable<NearestStationVO> getSingleFuelStV2(@QueryMap Map<String, String> params);

    //加油站详情 id
    @GET("station/detail")
    Flowable<StationDetailVO> getFuelStationDetail(@QueryMap Map<String, String> params);

    //加油站详情（含本人积分） id mobile
    @GET("station/detail")
    Flowable<StationDetailVO> getFuelStationDetailV2(@QueryMap Map<String, String> params);

    //非合作停车场 lng lat distance page
    @GET("parking/list")
    Flowable<ParkingListVO> getFeihezuoParkings(@QueryMap Map<String, String> params);

    // ---------- 油站手动加油支付 ----------

    //油站加油支付信息：油品、油枪、优惠、可用红包与代金券 stationId accountId mobile
    @GET("fuel/charging/info")
    Flowable<AccountStationDaijinquanVO> getFuelChargingInfo(@QueryMap Map<String, String> params);

    //加油下单 accountId mobile stationId youqiangId gasType totalPrice daijinquanAccountId redPacketAccountId payType
    @FormUrlEncoded
    @POST("fuel/charging/order")
    Flowable<JiayouOrderVO> createFuelChargingOrder(@FieldMap Map<String, String> params);

    //查询加油订单支付结果 jiayouOrderId
    @GET("fuel/charging/pay/result")
    Flowable<BaseResponse> checkFuelChargingPayResult(@QueryMap Map<String, String> params);

    // ---------- 积分 ----------

    //油站积分 mobile stationId
    @GET("point/info")
    Flowable<PointExchangeDetailVO> getJifenInfo(@QueryMap Map<String, String> params);

    //积分兑换申请 accountId mobile stationId point
    @FormUrlEncoded
    @POST("point/exchange")
    Flowable<BaseResponse> exchangeApplyJifen(@FieldMap Map<String, String> params);

    // ---------- 代金券 ----------

    //附近油站的代金券 lnt lat distance gasValue page
    @GET("voucher/near")
    Flowable<NearDaijinquanListVO> getNearVoucherList(@QueryMap Map<String, String> params);

    //通用代金券 cityCode gasType pinpai
    @GET("voucher/common")
    Flowable<TongyongDaijinquanListVO> getCommonVoucherList(@QueryMap Map<String, String> params);

    //代金券详情 daijinquanId stationId
    @GET("voucher/detail")
    Flowable<DaijinquanDetailVO> getFuelVoucherDetail(@QueryMap Map<String, String> params);

    //购买代金券下单 faxingId accountId orderType payType amount mobile
    @FormUrlEncoded
    @POST("voucher/pay")
    Flowable<DaijinquanOrderVO> fuelVoucherPay(@FieldMap Map<String, String> params);

    //查询代金券订单支付结果 daijinquanOrderId
    @GET("voucher/pay/result")
    Flowable<BaseResponse> checkPayFuelVoucherResult(@QueryMap Map<String, String> params);

    //结束未支付的代金券订单 orderId daijinquanId operateCode(1取消 2失败)
    @FormUrlEncoded
    @POST("voucher/order/over")
    Flowable<Void> fuelVoucherOrderOver(@FieldMap Map<String, String> params);

    //我的代金券 accountId page
    @GET("my/vouchers")
    Flowable<MyDaijinquanListVO> getMyVoucherListV3(@QueryMap Map<String, String> params);

    //单张代金券使用记录 daijinquanAccountId
    @GET("my/voucher/usage")
    Flowable<DaijinquanAccountUsageRecordListVO> getMyFuelSingleVoucherUsageList(@QueryMap Map<String, String> params);

    //代金券购买记录 accountId page
    @GET("my/voucher/orders")
    Flowable<DaijinquanOrderListPageVO> getMyVoucherPurchaseRecordList(@QueryMap Map<String, String> params);

    // ---------- 钱包与订单 ----------

    //可用红包 mobile page
    @GET("my/hongbao")
    Flowable<RedPacketAccountListVO> getMyAvailableFuelHongbaoList(@QueryMap Map<String, String> params);

    //已过期、已用完的红包 mobile page
    @GET("my/hongbao/unavailable")
    Flowable<RedPacketAccountListVO> getMyUnAvailableFuelHongbaoList(@QueryMap Map<String, String> params);

    //优惠券 mobile
    @GET("my/coupons")
    Flowable<CouponListVO> getMyCouponList(@QueryMap Map<String, String> params);

    //加油账单统计 mobile
    @GET("my/jiayou/stat")
    Flowable<MyBillStatVO> getMyFuelChargingBillstat(@QueryMap Map<String, String> params);

    //加油订单 accountId page
    @GET("my/jiayou/orders")
    Flowable<MyJiayouOrderListPageVO> getMyFuelChargingList(@QueryMap Map<String, String> params);

    //已绑定的合作油站会员卡 accountId page
    @GET("my/members")
    Flowable<MemberListPageVO> getMyFuelBangdingHezuoMemberList(@QueryMap Map<String, String> params);

    //用激活码绑定会员卡 accountId cardNumber
    @FormUrlEncoded
    @POST("my/member/bind")
    Flowable<BaseResponse> cardnumberbinding(@FieldMap Map<String, String> params);
}
