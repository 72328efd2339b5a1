/*
 * Holds two int fields, idle and count, each with a plain getter and setter; both start at zero.
 */
package org.welvelio.chargingpile.javabean;

public class ChargerData {
    int idle;
    
    int count;

    public int getIdle() {
        return idle;
    }

    public void setIdle(int idle) {
        this.idle = idle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    
}
