/*
 * Recharge history nested three levels deep. The response holds a list of month groups. Each group
 * has a `monthDate`, a `totalAmount` and a list of detail records. Each record carries amounts, a
 * type, a creation time and a millisecond timestamp. All levels are Serializable and use unchecked
 * getters and setters, so any list may be null.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;
import java.util.List;

public class RechargeRecordResp extends BaseResponse implements Serializable{

    /**
     * This is null until it is set or parsed; nothing creates an empty list.
     */
    private List<RechargeRecordListEntity> rechargeRecordList;

    public List<RechargeRecordListEntity> getRechargeRecordList() {
        return rechargeRecordList;
    }

    public void setRechargeRecordList(List<RechargeRecordListEntity> rechargeRecordList) {
        this.rechargeRecordList = rechargeRecordList;
    }

    /**
     * This is a non-static inner class, so each group keeps a hidden reference to its response,
     * and Java serialization writes that response too. Building one in code needs `resp.new
     * RechargeRecordListEntity()`.
     */
    public class RechargeRecordListEntity implements Serializable {
        private String monthDate;

        private List<RechargeRecordDetailEntity> rechargeRecordDetail;

        /**
         * This is a string, so totals must be parsed before arithmetic; "10.5" plus "2" only gives
         * 12.5 after parsing.
         */
        private String totalAmount;

        public void setMonthDate(String monthDate) {
            this.monthDate = monthDate;
        }
        public String getMonthDate() {
            return monthDate;
        }

        public void setRechargeRecordDetail(List<RechargeRecordDetailEntity> rechargeRecordDetail) {
            this.rechargeRecordDetail = rechargeRecordDetail;
        }
        public List<RechargeRecordDetailEntity> getRechargeRecordDetail() {
            return rechargeRecordDetail;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }
        public String getTotalAmount() {
            return totalAmount;
        }

        /**
         * This is nested one level deeper, so its outer instance is a group: `group.new
         * RechargeRecordDetailEntity()`. Serializing a record therefore also pulls in its group
         * and, through the group, the response.
         */
        public class RechargeRecordDetailEntity implements Serializable {
            private String amount;

            private String createTime;

            /**
             * `groupTotalAmount` and `monthDate` sit on every record as well as on the enclosing
             * group. Nothing here keeps the two copies in step.
             */
            private String groupTotalAmount;

            /**
             * This is a boxed Long, so it is null when absent. Unboxing it into a long without a
             * check throws a NullPointerException.
             */
            private Long milliseconds;

            private String monthDate;

            private String presentAmount;

            private String rechargeType;

            public void setAmount(String amount) {
                this.amount = amount;
            }
            public String getAmount() {
                return amount;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
            public String getCreateTime() {
                return createTime;
            }

            public void setGroupTotalAmount(String groupTotalAmount) {
                this.groupTotalAmount = groupTotalAmount;
            }
            public String getGroupTotalAmount() {
                return groupTotalAmount;
            }

            public void setMilliseconds(Long milliseconds) {
                this.milliseconds = milliseconds;
            }
            public Long getMilliseconds() {
                return milliseconds;
            }

            public void setMonthDate(String monthDate) {
                this.monthDate = monthDate;
            }
            public String getMonthDate() {
                return monthDate;
            }

            public void setPresentAmount(String presentAmount) {
                this.presentAmount = presentAmount;
            }
            public String getPresentAmount() {
                return presentAmount;
            }

            public void setRechargeType(String rechargeType) {
                this.rechargeType = rechargeType;
            }
            public String getRechargeType() {
                return rechargeType;
            }

        }

    }
}
