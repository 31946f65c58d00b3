/*
 * Response carrying RedPacketAccountVO entries in a list initialised to empty.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class RedPacketAccountListVO extends BaseResponse{

    public ArrayList<RedPacketAccountVO> list = new ArrayList<>();

}
