/*
 * Wraps an article list that starts empty, so an absent field yields no items.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class ArticleListVO extends BaseResponse {
	public ArrayList<ArticleVO> vos=new ArrayList<ArticleVO>() ;
}
