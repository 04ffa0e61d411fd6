/*
 * Holds the display name, second name, tag and two resource ids (one for each selection state)
 * that describe a bottom tab. The constructor sets the public fields once, and toString prints
 * them field by field.
 */
package com.caldanor.icity.jmshlj.modules.main.bean;

public class TabItem {

    public String name;
    public String cName;
    public String tag;
    public int unSelectedRes;
    public int selectedRes;

    public TabItem(String name, String cName, String tag, int unSelectedRes, int selectedRes) {
        this.name = name;
        this.cName = cName;
        this.tag = tag;
        this.unSelectedRes = unSelectedRes;
        this.selectedRes = selectedRes;
    }

    @Override
    public String toString() {
        return "TabItem{" +
                "name='" + name + '\'' +
                ", cName='" + cName + '\'' +
                ", tag='" + tag + '\'' +
                ", unSelectedRes=" + unSelectedRes +
                ", selectedRes=" + selectedRes +
                '}';
    }
}
