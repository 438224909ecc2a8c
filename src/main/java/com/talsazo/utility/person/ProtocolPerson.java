/*
 * Holds a protocol string and renders it as the JSON pair "Protocol":"value", with the value
 * written unchanged.
 */
package com.talsazo.utility.person;

public class ProtocolPerson {


    public String protocol;


    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return "\"Protocol\":\"" + getProtocol() + "\"";
    }
}
