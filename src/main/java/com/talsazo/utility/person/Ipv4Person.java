/*
 * Holds static IP, netmask and gateway strings and renders them as a "network" JSON key-value
 * fragment.
 */
package com.talsazo.utility.person;

public class Ipv4Person {

    public String staticIp;
    public String netmask;
    public String gateway;


    /**
     * Each getter removes CR and LF so the value stays on one line; the field must be set first,
     * since replace on a null field throws NullPointerException.
     */
    public String getGateway() {
        return gateway.replace("\r", "").replace("\n", "");
    }

    public String getStaticIp() {
        return staticIp.replace("\r", "").replace("\n", "");
    }

    public String getNetmask() {
        return netmask.replace("\r", "").replace("\n", "");
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setStaticIp(String staticIp) {
        this.staticIp = staticIp;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    @Override
    public String toString() {
        return "\"network\":" + "{\"static-ip\":\"" + getStaticIp() + "\"," + "\"Netmask\":\"" +
                getNetmask() + "\"," + "\"gateway\":\"" + getGateway() + "\"}";
    }
}
