/*
 * Single article with id, title, link, image link and time string.
 */
package com.galraria.hyc.http.model;

public class ArticleVO extends BaseResponse {
	public long id;
	public String title;
	public String link;
	public String imageLink;
	public String time;
}
