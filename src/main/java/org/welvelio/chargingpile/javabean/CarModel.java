/*
 * Holds a single title string for a car model entry.
 */
package org.welvelio.chargingpile.javabean;

public class CarModel {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
