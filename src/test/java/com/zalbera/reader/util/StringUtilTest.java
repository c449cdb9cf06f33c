package com.zalbera.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The title sort's rules: which first characters are Chinese, and their pinyin first letter. */
public class StringUtilTest {

    @Test
    public void chineseTitlesSortByPinyinFirstLetter() {
        assertTrue(StringUtil.checkChinese('书'));
        assertFalse(StringUtil.checkChinese('B'));
        assertFalse(StringUtil.checkChinese('，'));
        // 啊 a, 读 du, 阅 yue, 座 zuo (the last common character), 中国 zhong guo
        assertEquals("ADYZ", StringUtil.getPinYinHeadChar("啊读阅座"));
        assertEquals("ZG", StringUtil.getPinYinHeadChar("中国"));
        assertTrue(StringUtil.getPinYinHeadChar("读").charAt(0) < StringUtil.getPinYinHeadChar("阅").charAt(0));
        // a rare character has no first letter in the table and stands for itself
        assertEquals("亍", StringUtil.getPinYinHeadChar("亍"));
    }
}
