/*
 * Plain record with name, type and code strings, an int id, and int maxPages and minPages.
 */
package com.galraria.hyc.api.model;

public class Certificate {
	public String name;
	public String type;
	public int id;
	public String code;
	public int maxPages;
	public int minPages;
}
