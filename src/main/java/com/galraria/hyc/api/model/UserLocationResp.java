/*
 * Adds no fields; it carries only what BaseResponse provides, and is Serializable.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;

public class UserLocationResp extends BaseResponse implements Serializable{
}
