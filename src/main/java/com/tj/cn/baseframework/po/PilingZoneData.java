/*
 * Groups pile points under an integer Id, in a list that starts empty and is handed out and
 * replaced by reference.
 */
package com.tj.cn.baseframework.po;

import java.util.ArrayList;
import java.util.List;

public class PilingZoneData {
    public static final String TABLE_NAME = "PilingZone";

    private int Id;
    private List<PilePointModel> pilesInZone = new ArrayList<PilePointModel>();

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public List<PilePointModel> getPilesInZone() {
        return pilesInZone;
    }

    public void setPilesInZone(List<PilePointModel> pilesInZone) {
        this.pilesInZone = pilesInZone;
    }

    /**
     * Empties the list in place, so a list already obtained from getPilesInZone is emptied as
     * well.
     */
    public void clear() {
        if (pilesInZone.size() != 0) {
            pilesInZone.clear();
        }
    }
}
