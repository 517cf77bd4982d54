/*
 * Returns the fetched value as its toString() text, with no JSON parsing.
 */
package com.prilador.sdk;

public class ClickParser extends JsonParser<String> {

	@Override
	public Object parseInBackgroud(Object oValue) {
		return oValue.toString();
	}
	
}
