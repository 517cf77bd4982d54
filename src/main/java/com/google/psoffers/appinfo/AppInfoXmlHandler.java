/*
 * Fills an AppInfo from the SAX events of one app description. startElement records the element
 * name and empties the buffer. characters appends each chunk and rewrites the matching field with
 * all the text gathered so far. endElement advances the map slot and reads apk. endDocument logs
 * the result and copies the number of map entries into info, so info.mapCount is meant to be read
 * after the parse completes.
 */
package com.google.psoffers.appinfo;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppInfoXmlHandler extends DefaultHandler {
    /**
     * Index of the next free slot in info.maps. It advances once per closed map element and is
     * capped at 6, so the seventh and later maps are ignored.
     */
    int mapCount = 0;
    AppInfo info;
    StringBuffer textBuffer = new StringBuffer();
    /**
     * Name of the element whose text is arriving. It is empty between an end tag and the next
     * start tag, so stray whitespace is assigned to no field.
     */
    String currentElement;

    public AppInfoXmlHandler(AppInfo info) {
        this.info = info;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        textBuffer.append(ch, start, length);
        // The field is set from the whole buffer on every chunk, so a string value split into two
        // chunks still ends up complete.
        String value = textBuffer.toString();

        if (currentElement.equals("name")) {
            info.name = value;

        } else if (currentElement.equals("appid")) {
            info.appid = value;

        } else if (currentElement.equals("size")) {
            info.size = value;

        } else if (currentElement.equals("starnum")) {
            // Numeric fields are parsed on every chunk; partial text of a number split across
            // chunks raises NumberFormatException and stops the parse.
            info.starnum = Integer.parseInt(value);
        } else if (currentElement.equals("paytype")) {
            info.paytype = Integer.parseInt(value);
        } else if (currentElement.equals("downloads")) {
            info.downloads = Integer.parseInt(value);
        } else if (currentElement.equals("recommend")) {
            info.recommend = Integer.parseInt(value);
        }else if (currentElement.equals("tag")) {
            info.tag = value;
        } else if (currentElement.equals("version")) {
            info.version = value;
        } else if (currentElement.equals("data")) {
            info.data = value;
        } else if (currentElement.equals("detail")) {
            info.detail = value;
        } else if (currentElement.equals("pic")) {
            info.pic = value;
        } else if (currentElement.equals("map") && mapCount < 6) {
            info.maps[mapCount] = value;
        }


    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        Log.d("SAX", "name:" + info.name);
        Log.d("SAX", "appid:" + info.appid);
        Log.d("SAX", "size:" + info.size);

        Log.d("SAX", "star:" + info.starnum);
        Log.d("SAX", "paytype:" + info.paytype);
        Log.d("SAX", "downloads:" + info.downloads);
        Log.d("SAX", "recommend:" + info.recommend);
        Log.d("SAX", "version:" + info.version);
        Log.d("SAX", "tag:" + info.tag);

        Log.d("SAX", "detail:" + info.detail);
        Log.d("SAX", "data:" + info.data);
        Log.d("SAX", "pic:" + info.pic);
        Log.d("SAX", "apk地址" + info.apkUrl);
        // mapCount stops at the six values that maps holds; later map elements are not kept.
        for (int i = 0; i < mapCount; i++) {
            Log.d("SAX", "缩略图" + i + "  :" + info.maps[i]);
        }
        // Copied after the loop so that info.mapCount matches the number of slots filled in maps.
        info.mapCount = mapCount;

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equals("map") && mapCount < 6) {
            mapCount++;
        } else if (localName.equals("apk")) {
            // apk is read from the buffer at its end tag instead of in characters, so its text is
            // taken once, when complete.
            info.apkUrl = textBuffer.toString();
        }
        // text after an end tag (indentation) belongs to no element
        currentElement = "";

    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,

                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // localName is filled only by a namespace-aware parser.
        currentElement = localName;
        textBuffer.delete(0, textBuffer.length());

    }

}
