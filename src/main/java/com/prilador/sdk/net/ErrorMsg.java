/*
 * Mutable error holder pairing a numeric code with a message text, printable via toString.
 */
package com.prilador.sdk.net;

public class ErrorMsg {
    public int errorCode;//错误类型
    public String errorMessage;//错误的信息内容

    @Override
    public String toString() {
        return "errorCode : " + errorCode + " || errorMsg : " + errorMessage;
    }
}
