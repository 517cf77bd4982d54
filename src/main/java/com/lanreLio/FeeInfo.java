package com.lanreLio;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A pay agent's fee file, an XML asset: under the root, &lt;item id price code desc/&gt; elements are
 * the fee items (price in fen, code the channel's charge code, absent if the channel doesn't sell
 * the item); any other element is a value (AppId, AppKey) named by its tag.
 */
public class FeeInfo {

    public static class FeeItem {
        private final int payId;
        private final int price;
        private final String code;
        private final String desc;

        FeeItem(int payId, int price, String code, String desc) {
            this.payId = payId;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Values by tag name; a repeated tag keeps the last one.
     */
    private final Map<String, String> values = new HashMap<>();
    /**
     * Items are kept in file order, and getFeeItem returns the first match.
     */
    private final List<FeeItem> items = new ArrayList<>();

    public FeeInfo() {
    }

    public boolean loadXmlFile(Context context, String file) {
        // Try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open(file)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                // Skips text and comment nodes, so whitespace between elements is ignored.
                if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) nodes.item(i);
                if (e.getTagName().equals("item")) {
                    // A missing or non-numeric id or price throws NumberFormatException and the
                    // load returns false; items parsed earlier stay, but initFeeInfo then discards
                    // this object. code is null when absent, because getAttribute would give "".
                    items.add(new FeeItem(Integer.parseInt(e.getAttribute("id")),
                            Integer.parseInt(e.getAttribute("price")),
                            e.hasAttribute("code") ? e.getAttribute("code") : null, e.getAttribute("desc")));
                } else {
                    // Only direct children of the root are read. Text is trimmed, so <AppId> 123
                    // </AppId> gives "123".
                    values.put(e.getTagName(), e.getTextContent().trim());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The value of this key, or null. */
    public String getValue(String key) {
        return values.get(key);
    }

    /** The item of this pay id at this price, or null: an item is bought only at its own price. */
    public FeeItem getFeeItem(int payId, int price) {
        for (FeeItem item : items) {
            if (item.payId == payId && item.price == price) {
                return item;
            }
        }
        return null;
    }
}
