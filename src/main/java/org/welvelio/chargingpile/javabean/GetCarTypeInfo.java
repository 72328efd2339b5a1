/*
 * Holds a title, a logo string and a CarModel list. The accessors only read and write fields.
 * setModel stores the given list by reference, so later changes to that list show through
 * getModel.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class GetCarTypeInfo {

    private String title;
    private String logo;
    private List<CarModel> model;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<CarModel> getModel() {
        return model;
    }

    public void setModel(List<CarModel> model) {
        this.model = model;
    }
}
