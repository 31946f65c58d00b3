/*
 * Checked exception that carries a text together with the original error as its cause.
 */
package com.galraria.hyc.http.exception;

/**
 * 请求失败：message 为可显示给用户的说明
 */
public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
