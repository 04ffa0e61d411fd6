/*
 * Data bean for one entry in the dynamic "mine" module list, filled from the reply's data array by
 * FastJsonUtils in MinePresenter. It holds the module's type, title, tag, image, target URL and a
 * raw value string, and the nested Module annotation lists the known type strings.
 */
package com.caldanor.comp_user_center.mine;

public class ModuleInfoBean {

    /**
     * Used only as a holder for string constants that match the moduleType values.
     */
    @interface Module {
        String MODULE_SELF_INFO = "MineInfo";
        String MODULE_NUMBERHOME = "NumberHome";
        String MODULE_MINE = "MineService";
    }

    private String moduleGotoUrl;
    private String moduleImgUrl;
    private String moduleTag;
    private String moduleTitle;
    private String moduleType;
    private String value;

    public static BaseModuleValue getModuleDetail(ModuleInfoBean moduleInfoBean) {
        String moduleType = moduleInfoBean.moduleType;
        // A switch on a String throws NullPointerException when moduleType is null, so a bean
        // passed here must have its type set.
        switch (moduleType) {
            case Module.MODULE_SELF_INFO:
                return null;
            case Module.MODULE_MINE:
                return null;
            case Module.MODULE_NUMBERHOME:
                return null;
            default:
                break;
        }
        return null;
    }

    public String getModuleGotoUrl() {
        return moduleGotoUrl;
    }

    public void setModuleGotoUrl(String moduleGotoUrl) {
        this.moduleGotoUrl = moduleGotoUrl;
    }

    public String getModuleImgUrl() {
        return moduleImgUrl;
    }

    public void setModuleImgUrl(String moduleImgUrl) {
        this.moduleImgUrl = moduleImgUrl;
    }

    public String getModuleTag() {
        return moduleTag;
    }

    public void setModuleTag(String moduleTag) {
        this.moduleTag = moduleTag;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
