/*
 * Parsing tests for two answer classes: the XML auto-register answer and the JSON home ads answer,
 * both fed from UTF-8 byte streams built by stream(). The tests check that an accepted answer
 * exposes its fields and that parseData returns false for each answer it rejects.
 */
package com.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.network.resultdata.AdvertisementResultData;
import com.android.network.resultdata.AutoRegisterResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultDataTest {

    private static InputStream stream(String text) throws Exception {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    /**
     * The parseData result is ignored here, so callers check the parsed fields instead.
     */
    private static AutoRegisterResultData register(String xml) throws Exception {
        AutoRegisterResultData data = new AutoRegisterResultData(RuntimeEnvironment.getApplication());
        data.parseData(stream(xml));
        return data;
    }

    @Test
    public void registerInfoMustHaveTheRightTypeAndAnErrorCode() throws Exception {
        // The info element's error and detail become the error code and tip, and the register
        // element's uid becomes the id, even with a nonzero error.
        AutoRegisterResultData data = register("<root><info type=\"register\" error=\"3\" detail=\"稍后再试\"/>"
                + "<register uid=\"10007\"/></root>");
        assertEquals(3, data.getErrorCode());
        assertEquals("稍后再试", data.getErrorTip());
        assertEquals("10007", data.getUserAutoRegisterId());

        AutoRegisterResultData other = new AutoRegisterResultData(RuntimeEnvironment.getApplication());
        // Rejected cases: an info of another type, an info without error, and a null stream. One
        // object is reused, and each call must return false.
        assertFalse(other.parseData(stream("<root><info type=\"config\" error=\"0\"/><register uid=\"1\"/></root>")));
        assertFalse(other.parseData(stream("<root><info type=\"register\"/><register uid=\"1\"/></root>")));
        assertFalse(other.parseData((InputStream) null));
    }

    @Test
    public void adsAnswerIsReadOrRejectedWhole() throws Exception {
        String item = "{\"ad_id\":\"1\",\"ad_code\":\"c\",\"link_url\":\"l\",\"pic_url\":\"p\",\"click_type\":0,"
                + "\"title\":\"极速贷\",\"sub_title\":\"s\",\"loan_limit\":\"5000元\",\"apply_num\":\"12\",\"monthly_rate\":\"0.8%\"}";
        String json = "{\"error\":\"0\",\"data\":{\"top_banner\":[" + item + "],\"hot_icon\":[" + item
                + "],\"hot_loan\":[" + item + "],\"hot_credit_card\":[],\"loan_tab\":\"lt\",\"credit_card_tab\":\"ct\"}}";
        AdvertisementResultData data = new AdvertisementResultData();
        assertTrue(data.parseData(stream(json)));
        // The loan limit and apply count come back decorated, so 5000元 becomes 额度：5000元 and 12
        // becomes 12人.
        assertEquals("额度：5000元", data.getmHotProductList().get(0).getLoanLimit());
        assertEquals("12人", data.getmHotProductList().get(0).getApplyNum());
        assertEquals("ct", data.getCreditCard());

        // replace changes monthly_rate in all three items, and a missing field makes the whole
        // answer fail.
        assertFalse(new AdvertisementResultData().parseData(stream(json.replace("\"monthly_rate\"", "\"rate\""))));
    }
}
