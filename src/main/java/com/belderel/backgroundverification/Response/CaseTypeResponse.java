/*
 * Holds one case type from the getCaseTypes list: its name, id and short name. Gson matches fields
 * by exact name, so ShortName needs a JSON key with the capital S.
 */
package com.belderel.backgroundverification.Response;

public class CaseTypeResponse {

    private String type;

    private String typeId;

    private String ShortName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }
}
