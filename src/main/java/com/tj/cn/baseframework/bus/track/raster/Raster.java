/*
 * A grid cell, addressed by row and column, that counts passes and carries an attribute field. It
 * is read from a database cursor and written back as ContentValues. Equality and hashing use only
 * row and col, so cells at the same position act as the same key in hash-based collections
 * whatever their pass counts.
 */
package com.tj.cn.baseframework.bus.track.raster;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.track.base.base.IAttributeField;
import com.tj.cn.commonutils.track.base.base.IFieldHelper;

public class Raster {
    private static final String TAG = "Raster";
    public int row;
    public int col;
    public int passCount;
    public IAttributeField attrfield;
    /**
     * fromDdCursor sets only this field, while getContentValues writes only attrfield, so an
     * attribute read from the cursor is not written back unless setAttrfield is also called.
     */
    public Object curAttrfield;
    public Raster() {
    }

    public Raster(int row, int col) {
        this.row = row;
        this.col = col;
        this.passCount = 0;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public IAttributeField getAttrfield() {
        return attrfield;
    }

    public void setAttrfield(IAttributeField attrfield) {
        this.attrfield = attrfield;
    }

    public Object getCurAttrfield() {
        return curAttrfield;
    }

    public void setCurAttrfield(Object curAttrfield) {
        this.curAttrfield = curAttrfield;
    }

    /**
     * The cursor must be positioned on a row whose columns 0, 1 and 2 are the integer row, column
     * and pass count; column 3 is decoded by the helper.
     */
    public void fromDdCursor(Cursor cursor, IFieldHelper helper){
        this.setRow(cursor.getInt(0));
        this.setCol(cursor.getInt(1));
        this.setPassCount(cursor.getInt(2));
        this.setCurAttrfield(helper.getCurField(cursor,3));
    }

    /**
     * Writes the keys Row, Col and PassCount, and attrfield adds its own keys only when it is
     * non-null.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put( "Row",this.row);
        contentValues.put( "Col",this.col);
        contentValues.put( "PassCount",this.passCount);
        if (attrfield != null) {
            attrfield.putContentValues(contentValues);
        }
        return contentValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Raster)){
            return  false;
        }
        Raster key = (Raster) obj;
        return (key.row == this.row && key.col == this.col);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it uses the same two fields. For example, row 2 and col 5
        // give 31*2+5 = 67.
        return 31 * row + col;
    }
}
