/*
 * City entry with a code, a name and several other string values, mapped from JSON by Gson. Every
 * field carries @Expose, so it is still read when Gson is set to skip unannotated fields.
 * JuHeRespResult holds a list of these.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JuHeCity {
    @Expose
    private String abbr;
    @Expose
    @SerializedName("city_code")
    private String cityCode;
    @Expose
    @SerializedName("city_name")
    private String cityName;
    @Expose
    private String classa;
    @Expose
    private String classno;
    @Expose
    @SerializedName("class")
    private String _class;
    @Expose
    private String engine;
    @Expose
    private String engineno;
    @Expose
    private String regist;
    @Expose
    private String registno;

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getClassa() {
        return classa;
    }

    public void setClassa(String classa) {
        this.classa = classa;
    }

    public String getClassno() {
        return classno;
    }

    public void setClassno(String classno) {
        this.classno = classno;
    }

    /**
     * Named getClass_ because Object.getClass() is final and cannot be overridden or given another
     * return type.
     */
    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getRegist() {
        return regist;
    }

    public void setRegist(String regist) {
        this.regist = regist;
    }

    public String getRegistno() {
        return registno;
    }

    public void setRegistno(String registno) {
        this.registno = registno;
    }
}
