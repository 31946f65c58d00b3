/*
 * Checks the money helpers and the order notice: fen amounts come out as yuan through MathUtils,
 * blank or bad number strings read as zero, and ProJiayouOrderVO.getText adds the saving only when
 * hasDiscount is set.
 */
package com.galraria.hyc.utils;

import static org.junit.Assert.assertEquals;

import com.galraria.hyc.http.model.ProJiayouOrderVO;

import org.junit.Test;

/** 金额以分存储, 显示为元; 首页公告由订单拼出. */
public class MoneyRulesTest {

    @Test
    public void fenIsShownAsYuanRoundedHalfUp() {
        assertEquals(123.45, MathUtils.scale2Long2Double(12345L, 100), 0);
        assertEquals(0.01, MathUtils.scale2Long2Double(1L, 100), 0);
        // 12.5 fen over 100 is 0.125, which rounds half up to 0.13. Non-numeric input gives "0".
        assertEquals("0.13", MathUtils.scale2Long2Double("12.5", 100));
        assertEquals("0", MathUtils.scale2Long2Double("abc", 100));
    }

    @Test
    public void blankOrBadNumbersReadAsZero() {
        assertEquals(0, MathUtils.integerValueOf("  "));
        assertEquals(0, MathUtils.integerValueOf("x1"));
        // "12.9" reads as 12, so the fraction is dropped rather than rounded.
        assertEquals(12, MathUtils.integerValueOf("12.9"));
    }

    @Test
    public void orderNoticeNamesTheSavingOnlyWithADiscount() {
        ProJiayouOrderVO order = new ProJiayouOrderVO();
        order.carNumber = "粤B12345";
        order.stationName = "南山站";
        order.totalPrice = 20000;
        order.discountPrice = 1550;
        // totalPrice 20000 fen shows as 200.0 and discountPrice 1550 as 15.5.
        assertEquals("粤B12345在南山站加油200.0元", order.getText());
        order.hasDiscount = true;
        assertEquals("粤B12345在南山站加油200.0元,节省15.5元", order.getText());
    }
}
