/*
 * Styling record for a tag: colours stored as strings, plus sizes and opacity, parsed from JSON.
 * The colour getters turn the stored strings into int colours through Utils.parseColor.
 * getTextColor and getFontSize base their result on whether the background or border colour parses
 * to a non-zero value. toJSON writes the stored raw values, not the derived ones.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.feed.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TagTemplateItem {

    public static final int COLOR_BG_DEFAULT = 0;
    public static final int COLOR_TEXT_DEFAULT = 0xFF999999;
    public static final int COLOR_TEXT = 0x0;

    private int id;
    private boolean isDefault;
    private String textColor;
    private int fontSize;
    private String bgColor;
    private int borderSize;
    private String borderColor;
    /**
     * Starts at 1.0, and JSON parsing falls back to 1.0 when the key is missing, so such an item
     * keeps 1.0.
     */
    private double opacity = 1.0;

    public TagTemplateItem() {
        super();
    }

    public TagTemplateItem(String json) {
        super();
        try {
            JSONObject jSONObject = new JSONObject(json);
            id = jSONObject.optInt("id");
            // True only for the integer 1; toJSON writes it back as 1 or 0.
            isDefault = jSONObject.optInt("isDefault") == 1;
            textColor = jSONObject.optString("textColor");
            fontSize = jSONObject.optInt("fontSize");
            bgColor = jSONObject.optString("bgColor");
            borderSize = jSONObject.optInt("borderSize");
            borderColor = jSONObject.optString("borderColor");
            opacity = jSONObject.optDouble("opacity", 1.0);
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Chooses a default before parsing textColor: COLOR_TEXT_DEFAULT, or COLOR_TEXT when the
     * background colour parses to a non-zero value. That default is passed to Utils.parseColor
     * together with the stored string.
     */
    public int getTextColor() {
        int color = COLOR_TEXT_DEFAULT;
        if (getBgColor() != 0) {
            color = COLOR_TEXT;
        }
        return Utils.parseColor(textColor, color);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Returns 12, or 10 when either the background or the border colour parses to a non-zero
     * value. For example, a non-zero border colour with no background still gives 10.
     */
    public int getFontSize() {
        int size = 12;
        if (getBgColor() != 0 || getBorderColor() != 0 ) {
            size = 10;
        }
        return size;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * COLOR_BG_DEFAULT, 0, is passed as the default. getTextColor and getFontSize treat a result
     * of 0 as no background.
     */
    public int getBgColor() {
        return Utils.parseColor(bgColor, COLOR_BG_DEFAULT);
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public int getBorderColor() {
        return Utils.parseColor(borderColor, COLOR_BG_DEFAULT);
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * Writes the stored strings and the fontSize field as held, not the values the getters
     * compute.
     */
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("isDefault", isDefault ? 1 : 0);
            jo.put("textColor", textColor);
            jo.put("fontSize", fontSize);
            jo.put("bgColor", bgColor);
            jo.put("borderSize", borderSize);
            jo.put("borderColor", borderColor);
            jo.put("opacity", opacity);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return jo;
    }
}
