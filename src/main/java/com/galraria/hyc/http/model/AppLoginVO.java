/*
 * Login response with account fields plus ad and article lists; strings and lists start empty, so
 * fields the JSON omits don't surface as null.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;
import java.util.List;

public class AppLoginVO extends BaseResponse {
    public String accountId="";
    public String name="";
    public String avatar="";
    public String yijiayou="";
    public String nexttime="";
    public String shanglu="";
    public String licheng="";
	public List<AdsVO> ads=new ArrayList<AdsVO>();
	public List<ArticleVO> articleVOs=new ArrayList<ArticleVO>();
}
