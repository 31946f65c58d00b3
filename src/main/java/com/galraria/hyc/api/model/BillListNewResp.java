/*
 * Response model for a bill history grouped by month. billList holds one BillListEntity per month,
 * and each holds a monthDate, a totalPrice and its own billDetailList of single orders. Callers
 * walk getBillList() and then each entity's getBillDetailList(). Every getter returns the stored
 * list itself, so editing that list edits this object. Every field is null until it is set or
 * filled from JSON.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and so are BillListEntity and BillDetailListEntity, so a non-empty list can be serialized.
 */
public class BillListNewResp extends BaseResponse implements Serializable {
    /**
     * Matched by field name, so the JSON key is billList. A missing key leaves this null rather
     * than empty, so check it before iterating.
     */
    private List<BillListEntity> billList;

    public List<BillListEntity> getBillList() {
        return billList;
    }

    public void setBillList(List<BillListEntity> billList) {
        this.billList = billList;
    }

    /**
     * Inner, not static, so it carries a hidden reference to the enclosing response, which Java
     * serialization writes along with it.
     */
    public class BillListEntity implements Serializable {
        private List<BillDetailListEntity> billDetailList;
        private String monthDate;
        /**
         * Stored as sent; it is not summed from the detail entries here, so nothing keeps the two
         * consistent.
         */
        private String totalPrice;

        public List<BillDetailListEntity> getBillDetailList() {
            return billDetailList;
        }

        public String getMonthDate() {
            return monthDate;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setBillDetailList(List<BillDetailListEntity> billDetailList) {
            this.billDetailList = billDetailList;
        }

        public void setMonthDate(String monthDate) {
            this.monthDate = monthDate;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        /**
         * Nested inner class, two levels deep; it is Serializable too.
         */
        public class BillDetailListEntity implements Serializable {
            /**
             * A string like the other amounts; nothing here compares it with the month's
             * totalPrice.
             */
            private String groupTotalPrice;
            private String id;
            /**
             * A boxed Long, unlike the string fields, so it is null rather than zero when the key
             * is absent. Unboxing it without a check would throw.
             */
            private Long milliseconds;
            /**
             * orderTime and orderTimeMonth stay unparsed strings; milliseconds is this entity's
             * only numeric time value.
             */
            private String orderTime;
            private String orderTimeMonth;
            private String orderType;
            private String parkingId;
            private String parkingImg;
            private String parkingName;
            private String payOrderId;
            private String payType;
            private String price;

            public String getGroupTotalPrice() {
                return groupTotalPrice;
            }

            public String getId() {
                return id;
            }

            public Long getMilliseconds() {
                return milliseconds;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public String getOrderTimeMonth() {
                return orderTimeMonth;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getParkingId() {
                return parkingId;
            }

            public String getParkingImg() {
                return parkingImg;
            }

            public String getParkingName() {
                return parkingName;
            }

            public String getPayOrderId() {
                return payOrderId;
            }

            public String getPayType() {
                return payType;
            }

            public String getPrice() {
                return price;
            }

            public void setGroupTotalPrice(String groupTotalPrice) {
                this.groupTotalPrice = groupTotalPrice;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMilliseconds(Long milliseconds) {
                this.milliseconds = milliseconds;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public void setOrderTimeMonth(String orderTimeMonth) {
                this.orderTimeMonth = orderTimeMonth;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public void setParkingId(String parkingId) {
                this.parkingId = parkingId;
            }

            public void setParkingImg(String parkingImg) {
                this.parkingImg = parkingImg;
            }

            public void setParkingName(String parkingName) {
                this.parkingName = parkingName;
            }

            public void setPayOrderId(String payOrderId) {
                this.payOrderId = payOrderId;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
