/*
 * Serializable fee-rule record, so it can travel in an Intent. Its type, fees and texts are all
 * kept as strings.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;

public class FeeRuleJsonStandardOne implements Serializable {
    public  String type;
    public  String maxFee;
    public  String firstTimeText;
    public  String timeText;
    public  String unitPriceText;/*单价 (元)*/
    public  String timesPrice;/*按次计费*/
}
