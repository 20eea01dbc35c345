/*
 * Plain bean for a medal panel, holding a title, a carbon emission string and a list of
 * EnvironmentalProtectMetalData. Its getters and setters store and return references unchanged.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;
import java.util.List;

public class MedalMessageData implements Serializable{

    private String carbonEmission;
    private String title;
    /**
     * Null until setMedals is called; the stored list is the caller's own instance.
     */
    private List<EnvironmentalProtectMetalData> medals;

    public String getCarbonEmission() {
        return carbonEmission;
    }

    public void setCarbonEmission(String carbonEmission) {
        this.carbonEmission = carbonEmission;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<EnvironmentalProtectMetalData> getMedals() {
        return medals;
    }

    public void setMedals(List<EnvironmentalProtectMetalData> medals) {
        this.medals = medals;
    }
}
