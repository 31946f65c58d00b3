/*
 * Bundles lists of ads, articles and pro jiayou orders; each list starts empty, so absent fields
 * give empty lists rather than null.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;
import java.util.List;

public class AppIndexVO extends BaseResponse {
	public List<AdsVO> ads=new ArrayList<AdsVO>();
	public List<ArticleVO> articleVOs=new ArrayList<ArticleVO>();
	public List<ProJiayouOrderVO> proJiayouOrderVOs=new ArrayList<ProJiayouOrderVO>();
}
