/*
 * Turns a JSON response into a GdtEntity, copying ret from the top level and dstlink and clickid
 * from the nested object under ParserTags.clktype_data.
 */
package com.prilador.sdk.parser;

import com.prilador.sdk.JsonParser;
import com.prilador.sdk.ParserTags;
import com.prilador.sdk.entity.GdtEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtParser extends JsonParser<GdtEntity> {
	@Override
	public Object parseInBackgroud(Object data) {
		GdtEntity gdtEntity = new GdtEntity();
		try {
			// A JSONException from malformed text or a non-object nested value is caught below, so
			// the caller gets a partly filled or empty entity instead of an exception.
			JSONObject jo = new JSONObject(data.toString());
			if (jo.has("ret")) {
				gdtEntity.setRet(getStringValue(jo, "ret"));
			}
			if (jo.has(ParserTags.clktype_data)) {
				JSONObject jodata = jo.getJSONObject(ParserTags.clktype_data);
				if (jodata.has(ParserTags.dstlink)) {
					gdtEntity.setDstlink(getStringValue(jodata, ParserTags.dstlink));
				}
				if (jodata.has(ParserTags.clickid)) {
					gdtEntity.setClickid(getStringValue(jodata, ParserTags.clickid));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gdtEntity;
	}

}
