/*
 * Response model for one bill's detail: the shared resultCode and message plus a nested bill
 * object whose values are all strings. Callers read getBill() and then the entity's getters. The
 * setters allow filling it by hand.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;

/**
 * Implements Serializable, and so does BillEntity, so a non-null bill can be serialized as well.
 */
public class BillDetailNewResp extends BaseResponse implements Serializable {
    private BillEntity bill;

    public BillEntity getBill() {
        return bill;
    }

    public void setBill(BillEntity bill) {
        this.bill = bill;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing response. Java
     * serialization of a BillEntity therefore writes that response too.
     */
    public class BillEntity implements Serializable {
        /**
         * Amounts such as actualPrice, cash, overage, preferentialPrice and price stay text, so
         * any arithmetic needs the caller to parse them first.
         */
        private String actualPrice;
        private String carNum;
        private String cash;
        private String createTime;
        private String orderStatus;
        private String orderType;
        private String overage;
        private String parkingName;
        /**
         * createTime and parkingTime are kept in whatever string format arrives; nothing here
         * parses or checks them.
         */
        private String parkingTime;
        private String payMethod;
        private String preferentialPrice;
        private String price;

        public String getActualPrice() {
            return actualPrice;
        }

        public String getCarNum() {
            return carNum;
        }

        public String getCash() {
            return cash;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOverage() {
            return overage;
        }

        public String getParkingName() {
            return parkingName;
        }

        public String getParkingTime() {
            return parkingTime;
        }

        public String getPayMethod() {
            return payMethod;
        }

        public String getPreferentialPrice() {
            return preferentialPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setOverage(String overage) {
            this.overage = overage;
        }

        public void setParkingName(String parkingName) {
            this.parkingName = parkingName;
        }

        public void setParkingTime(String parkingTime) {
            this.parkingTime = parkingTime;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public void setPreferentialPrice(String preferentialPrice) {
            this.preferentialPrice = preferentialPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
