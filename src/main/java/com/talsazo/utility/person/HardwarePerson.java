/*
 * Holds volume and brightness integers and renders them as JSON key-value fragments under the key
 * "Hardware", either both at once through toString or one at a time through toBrightnessJson and
 * toVolumeJson; the numbers are written unquoted.
 */
package com.talsazo.utility.person;

public class HardwarePerson {

    public int volume;
    public int brightness;

    public int getBrightness() {
        return brightness;
    }

    public int getVolume() {
        return volume;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String toBrightnessJson(){
        return "\"Hardware\":" + "{\"brightness\":" + brightness+"}";
    }
    public String toVolumeJson(){
        return "\"Hardware\":" + "{\"volume\":" + volume+"}";
    }

    @Override
    public String toString() {
        return "\"Hardware\":" + "{\"volume\":" + getVolume() + ", \"brightness\":" +getBrightness()+"}";
    }
}
