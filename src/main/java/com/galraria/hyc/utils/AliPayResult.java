/*
 * Parses a payment result string by splitting it on ";" and taking the braced value of the
 * resultStatus and result parts. Unmatched parts are ignored, and a null input leaves both fields
 * null.
 */
package com.galraria.hyc.utils;

/**
 * 支付宝返回的结果串: resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {

    public String resultStatus;
    public String result;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first, because it also starts with "result" and would
            // otherwise be read as the result part.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        // Returns the text between "key={" and the last "}", e.g. "resultStatus={9000}" gives
        // "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }
}
