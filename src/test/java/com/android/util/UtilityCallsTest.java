/*
 * Tests of small helpers: JsonParse between beans and maps, IOUtils stream conversions including
 * null and failing streams, LogUtil appending to or overwriting a file in Config.ROOT_DIR, and the
 * defaults AdvertisementModel.buildFromXmlMap applies when optional keys are missing.
 */
package com.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.model.AdvertisementModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilityCallsTest {

    @Test
    public void jsonParseReadsBeansAndWritesMaps() throws Exception {
        // The JSON uses the bean's field names (clickType, linkUrl), and clickType 2 reads back as
        // CLICK_TYPE_APK.
        AdvertisementModel model = JsonParse.getJsonParse().parseJson(
                "{\"title\":\"极速贷\",\"clickType\":2,\"linkUrl\":\"http://loan.example\"}", AdvertisementModel.class);
        assertEquals("极速贷", model.getTitle());
        assertEquals(AdvertisementModel.CLICK_TYPE_APK, model.getClickType());

        // LinkedHashMap keeps insertion order, so the expected string lists uid before count, with
        // the number left unquoted.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("uid", "10001");
        map.put("count", 3);
        assertEquals("{\"uid\":\"10001\",\"count\":3}", JsonParse.getJsonParse().mapToJson(map));
    }

    @Test
    public void ioUtilsConvertStreams() throws Exception {
        byte[] bytes = "贷款信用卡".getBytes("UTF-8");
        assertEquals("贷款信用卡", IOUtils.inputStream2String(new ByteArrayInputStream(bytes)));
        assertArrayEquals(bytes, IOUtils.inputStream2ByteArray(new ByteArrayInputStream(bytes)));
        // available() equal to the byte count shows the returned stream holds all of the input.
        assertEquals(bytes.length, IOUtils.inputStream2ByteArrayIS(new ByteArrayInputStream(bytes)).available());
        assertNull(IOUtils.inputStream2String(null));
        assertNull(IOUtils.inputStream2ByteArrayIS(null));
        // A stream whose read always throws must give null rather than propagate the IOException.
        assertNull(IOUtils.inputStream2ByteArrayIS(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        }));
    }

    @Test
    public void logUtilAppendsOrOverwrites() throws Exception {
        // Creates the folder and removes any earlier crash.log, so the append check starts from no
        // file.
        new File(Config.ROOT_DIR).mkdirs();
        File log = new File(Config.ROOT_DIR, "crash.log");
        log.delete();
        // The two-argument writeFile appends, so two calls leave both lines in order.
        assertTrue(LogUtil.writeFile("crash.log", "第一行\n"));
        assertTrue(LogUtil.writeFile("crash.log", "第二行\n"));
        assertEquals("第一行\n第二行\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        // With false as the third argument the file is overwritten, leaving only the new text.
        assertTrue(LogUtil.writeFile("crash.log", "重写", false));
        assertEquals("重写", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }

    @Test
    public void advertisementFromXmlMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", "新春贷款");
        map.put("link_url", "http://loan.example");
        // With no click_type the model defaults to CLICK_TYPE_LINK, and the colour and money
        // getters stay null.
        AdvertisementModel plain = AdvertisementModel.buildFromXmlMap(map);
        assertEquals(AdvertisementModel.CLICK_TYPE_LINK, plain.getClickType());
        assertNull(plain.getColorTitle());
        assertNull(plain.getMoney());

        // click_type "1" reads as CLICK_TYPE_API, and the colour and money keys fill their getters
        // unchanged.
        map.put("click_type", "1");
        map.put("title_color", "#ff0000");
        map.put("sub_title_color", "#00ff00");
        map.put("money", "5000");
        AdvertisementModel full = AdvertisementModel.buildFromXmlMap(map);
        assertEquals(AdvertisementModel.CLICK_TYPE_API, full.getClickType());
        assertEquals("#ff0000", full.getColorTitle());
        assertEquals("#00ff00", full.getColorSubTitle());
        assertEquals("5000", full.getMoney());
        // A null map gives a null model instead of an exception.
        assertNull(AdvertisementModel.buildFromXmlMap(null));
    }
}
