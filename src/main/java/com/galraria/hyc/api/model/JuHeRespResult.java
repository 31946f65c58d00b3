/*
 * A province with its code and the JuHeCity entries under it, read by Gson from the province,
 * province_code and citys keys.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JuHeRespResult {
    @Expose
    private String province;
    @Expose
    @SerializedName("province_code")
    private String provinceCode;
    @Expose
    private List<JuHeCity> citys = new ArrayList<JuHeCity>();

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public List<JuHeCity> getCitys() {
        return citys;
    }

    public void setCitys(List<JuHeCity> citys) {
        this.citys = citys;
    }
}
