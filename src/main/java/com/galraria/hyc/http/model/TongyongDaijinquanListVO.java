package com.galraria.hyc.http.model;

import java.util.ArrayList;

/**
 * Response carrying DaijinquanVO entries in a list initialised to empty.
 */
public class TongyongDaijinquanListVO extends BaseResponse{
    public ArrayList<DaijinquanVO> list = new ArrayList<DaijinquanVO>();
}
