/*
 * Version record with id, title, content, download URL and OS name.
 */
package com.galraria.hyc.http.model;

public class AppVersionVO extends BaseResponse {

    public long id;
    public String version;
    public String title;
    public String content;
    public String downloadUrl;
    public String os;
}
