/*
 * Parses a sign-in response into a SignInEntity. It reads ret, aid, rid and slf at the top level,
 * then url and a package list from a second JSON document stored as text under ParserTags.par.
 */
package com.prilador.sdk.parser;

import android.text.TextUtils;

import com.prilador.sdk.JsonParser;
import com.prilador.sdk.ParserTags;
import com.prilador.sdk.entity.SignInEntity;
import com.prilador.sdk.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInParser extends JsonParser<SignInEntity> {

	@Override
	public Object parseInBackgroud(Object data) {

		SignInEntity si = new SignInEntity();
		try {
			JSONObject jo = new JSONObject(data.toString().trim());
			if (jo.has("ret")) {
				si.setRet(getIntegerValue(jo, "ret"));
			}
			if (jo.has(ParserTags.aid)) {
				si.setAid(getStringValue(jo, ParserTags.aid));
			}
			if (jo.has(ParserTags.rid)) {
				si.setRid(getStringValue(jo, ParserTags.rid));
			}
			if (jo.has("slf")) {
				si.setSlf(getStringValue(jo, "slf"));
			}
			if (jo.has(ParserTags.par)) {
				// The par value is itself JSON text, so it is read as a string and parsed again;
				// if that parse fails, parsing stops but fields already set are kept.
				String parStr = getStringValue(jo, ParserTags.par);
				JSONObject parJo = new JSONObject(parStr);
				if (parJo.has("url")) {
					si.setUrl(getStringValue(parJo, "url"));
				}
				if (parJo.has("pkg")) {
					String pkgNames = getStringValue(parJo, "pkg");
					if (!TextUtils.isEmpty(pkgNames)) {
						// Comma-separated names become separate list entries, so "a,b" adds a and
						// b; split drops trailing empty pieces, but "a,,b" still adds an empty
						// entry.
						if (pkgNames.contains(",")) {
							String[] pkgName = pkgNames.split(",");
							for (String temp : pkgName) {
								si.getPkgList().add(temp);
							}
						} else {
							si.getPkgList().add(pkgNames);
						}
					}
				}
			}
		} catch (JSONException e) {
			try {
				SDKLog.i(getClass().getName(), "JSONException:" + e.getMessage());
			} catch (Exception e1) {
			}

		}

		return si;
	}
}
