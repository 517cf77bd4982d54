/*
 * Checks how MiscPart.parseAppInfo fills an AppInfo from app-info XML. In an indented document
 * every field must be filled: numeric tags become ints and the rest stay text. Map entries fill a
 * six-slot array counted by mapCount. A second document with seven map entries checks that only
 * the first six are kept and that the apk tag after them is still read.
 */
package com.google.psoffers.appinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.MiscPart;

@RunWith(RobolectricTestRunner.class)
public class AppInfoXmlHandlerTest {

    @Test
    public void anIndentedDocumentFillsEveryField() {
        AppInfo info = MiscPart.parseAppInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<app>\n"
                + "  <name>Tiles</name>\n  <appid>300</appid>\n  <size>12M</size>\n  <starnum>4</starnum>\n"
                + "  <paytype>2</paytype>\n  <downloads>12000</downloads>\n  <recommend>1</recommend>\n"
                + "  <tag>puzzle</tag>\n  <version>2.0</version>\n  <data>2024-01-02</data>\n"
                + "  <detail>Slide the tiles</detail>\n  <pic>http://localhost/icon.png</pic>\n"
                + "  <maps>\n    <map>s1.png</map>\n    <map>s2.png</map>\n  </maps>\n"
                + "  <apk>http://localhost/tiles.apk</apk>\n</app>\n");
        assertEquals("Tiles", info.name);
        assertEquals("300", info.appid);
        assertEquals("12M", info.size);
        assertEquals(4, info.starnum);
        assertEquals(2, info.paytype);
        assertEquals(12000, info.downloads);
        assertEquals(1, info.recommend);
        assertEquals("puzzle", info.tag);
        assertEquals("2.0", info.version);
        assertEquals("2024-01-02", info.data);
        assertEquals("Slide the tiles", info.detail);
        assertEquals("http://localhost/icon.png", info.pic);
        assertEquals(2, info.mapCount);
        // Unused slots stay null, so the array keeps length six whatever the count.
        assertArrayEquals(new String[]{"s1.png", "s2.png", null, null, null, null}, info.maps);
        assertEquals("http://localhost/tiles.apk", info.apkUrl);

        // Seven shots: the six that maps holds are kept, and the rest of the document still parses.
        info = MiscPart.parseAppInfo("<app><maps><map>1</map><map>2</map><map>3</map><map>4</map><map>5</map>"
                + "<map>6</map><map>7</map></maps><apk>http://localhost/tiles.apk</apk></app>");
        // The seventh entry is dropped rather than overflowing the array. apkUrl being set shows
        // that parsing goes on past it.
        assertEquals(6, info.mapCount);
        assertArrayEquals(new String[]{"1", "2", "3", "4", "5", "6"}, info.maps);
        assertEquals("http://localhost/tiles.apk", info.apkUrl);
    }
}
