/*
 * One-method contract mapping an input Object to an output Object.
 */
package com.prilador.sdk.net;

public interface ParseInfo {
    Object parseInBackgroud(Object obj);
}
