/*
 * Response carrying a list of per-car entries. Each entry holds a car number and its id, a lock
 * flag, an order id, a cost and a time. Every value is a string, reached through plain getters and
 * setters that do no checking.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and so is the inner entity class, so a filled list can be serialized as well.
 */
public class ParkingTimeAndCostListResp extends BaseResponse implements Serializable{
    /**
     * This has no initializer, so it stays null until it is set or parsed. Check it before
     * iterating.
     */
    private List<ParkingTimeAndCostListEntity> parkingTimeAndCostList;

    public List<ParkingTimeAndCostListEntity> getParkingTimeAndCostList() {
        return parkingTimeAndCostList;
    }

    public void setParkingTimeAndCostList(List<ParkingTimeAndCostListEntity> parkingTimeAndCostList) {
        this.parkingTimeAndCostList = parkingTimeAndCostList;
    }

    /**
     * This is a non-static inner class, so each entry keeps a hidden reference to its enclosing
     * response. Java serialization therefore writes that response along with the entry, and
     * building an entry by hand needs `resp.new ParkingTimeAndCostListEntity()`.
     */
    public class ParkingTimeAndCostListEntity implements Serializable {
        private String carNum;

        private String carNumId;

        /**
         * This is kept as the raw text received, not parsed into a boolean.
         */
        private String isLock;

        private String orderParkingId;

        /**
         * Cost and time are strings, so any arithmetic needs the caller to parse them first.
         */
        private String parkingCost;

        private String parkingTime;

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }
        public String getCarNum() {
            return carNum;
        }

        public void setCarNumId(String carNumId) {
            this.carNumId = carNumId;
        }
        public String getCarNumId() {
            return carNumId;
        }

        public void setIsLock(String isLock) {
            this.isLock = isLock;
        }
        public String getIsLock() {
            return isLock;
        }

        public void setOrderParkingId(String orderParkingId) {
            this.orderParkingId = orderParkingId;
        }
        public String getOrderParkingId() {
            return orderParkingId;
        }

        public void setParkingCost(String parkingCost) {
            this.parkingCost = parkingCost;
        }
        public String getParkingCost() {
            return parkingCost;
        }

        public void setParkingTime(String parkingTime) {
            this.parkingTime = parkingTime;
        }
        public String getParkingTime() {
            return parkingTime;
        }

    }
}
