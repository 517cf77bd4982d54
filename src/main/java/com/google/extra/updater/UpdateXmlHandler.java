/*
 * Fills an UpdateInfo from the SAX events of one update response. startElement empties the shared
 * text buffer, characters appends each chunk to it, and endElement copies the buffer into the
 * field whose name matches the element's local name. A resultCode that is not zero, or is not a
 * number, throws and ends the parse. Only fields whose elements closed before that point are set.
 */
package com.google.extra.updater;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateXmlHandler extends DefaultHandler {
    /**
     * Text seen since the most recent start tag; SAX may deliver one element's text in several
     * chunks, so they are joined here.
     */
    StringBuffer text = new StringBuffer();
    UpdateInfo info = null;
    private final String resultCodeKey = "resultCode";
    private final String versionKey = "version";
    private final String downurlKey = "downurl";
    private final String flagKey = "flag";
    private final String tipsKey = "tips";
    private final String domainKey = "domain";
    private final String serverKey = "server";
    private final String progressTypeKey = "progressType";


    /**
     * The handler writes into the given info in place, so the caller reads the fields after parse
     * returns or throws.
     */
    UpdateXmlHandler(UpdateInfo info) {
        super();
        this.info = info;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        this.text.append(ch, start, length);
    }


    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here keeps whitespace between tags and a parent's leading text out of the next
        // element's value.
        text.delete(0, text.length());

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Matching uses localName, which is filled only when the parser is namespace-aware; names
        // not listed here leave info unchanged.
        if (localName.equals(resultCodeKey)) {
            // Throws NumberFormatException on empty or non-numeric text, which aborts the parse; a
            // nonzero code aborts it too, so later elements are not read.
            int code = Integer.parseInt(text.toString());
            if (code != 0)
                throw new SAXException("resultCode=" + code);
        } else if (localName.equals(versionKey)) {
            info.version = text.toString();
        } else if (localName.equals(downurlKey)) {
            info.downurl = text.toString();
        } else if (localName.equals(flagKey)) {
            info.flag = text.toString();
        } else if (localName.equals(tipsKey)) {
            info.tips = text.toString();
        } else if (localName.equals(domainKey)) {
            info.domain = text.toString();
        } else if (localName.equals(serverKey)) {
            info.server = text.toString();
        } else if (localName.equals(progressTypeKey)) {
            info.progressType = text.toString();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

}
