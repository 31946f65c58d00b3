/*
 * Order record used as notice data: getText turns car number, station and amounts into one Chinese
 * display sentence.
 */
package com.galraria.hyc.http.model;

import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.view.notice.PublicNoticeData;

public class ProJiayouOrderVO extends PublicNoticeData {

    public long totalPrice;
    public String carNumber;
    public String stationName;
    public boolean hasDiscount;
    public long actualTotalPrice;
    public long discountPrice;

    @Override
    public String getText(){
        // Amounts are held as longs and rendered through MathUtils.scale2Long2Double with a factor
        // of 100.
        String text = carNumber + "在" + stationName + "加油"  + MathUtils.scale2Long2Double(totalPrice,100) + "元";
        // The saving clause is added only when hasDiscount is set; otherwise discountPrice is left
        // out of the text.
        if(hasDiscount){
            text = text + ",节省" + MathUtils.scale2Long2Double(discountPrice,100) + "元";
        }
        return text;
    }
}
