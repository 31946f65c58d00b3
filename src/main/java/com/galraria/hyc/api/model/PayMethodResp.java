/*
 * Payment-method list: a message, a result code, and a list of entries, each with an int `id`, a
 * type string and a description. It does not extend BaseResponse, so it declares `message` and
 * `resultCode` itself.
 */
package com.galraria.hyc.api.model;

import java.util.List;

public class PayMethodResp {
    private String message;

    private List<PayMehtodListEntity> payMehtodList;

    private String resultCode;

    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    public void setPayMehtodList(List<PayMehtodListEntity> payMehtodList) {
        this.payMehtodList = payMehtodList;
    }
    public List<PayMehtodListEntity> getPayMehtodList() {
        return payMehtodList;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public String getResultCode() {
        return resultCode;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing `PayMethodResp`.
     */
    public class PayMehtodListEntity {
        private String fentenixPayType;

        /**
         * This is a primitive int, so a missing id reads as 0.
         */
        private int id;

        private String payMethodDesc;

        public void setFentenixPayType(String fentenixPayType) {
            this.fentenixPayType = fentenixPayType;
        }
        public String getFentenixPayType() {
            return fentenixPayType;
        }

        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        public void setPayMethodDesc(String payMethodDesc) {
            this.payMethodDesc = payMethodDesc;
        }
        public String getPayMethodDesc() {
            return payMethodDesc;
        }

    }

}
