/*
 * Response with no fields beyond the inherited resultCode and message.
 */
package com.galraria.hyc.api.model;

public class CardPriority extends BaseResponse {
}
