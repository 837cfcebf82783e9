/*
 * One class serves for both a company and a department. The two constructors fill different fields
 * and leave the rest at their defaults, so which getters carry data depends on the constructor
 * used.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 公司或部门
 */
public class JoinedGroup {

    private int groupId;
    private String name;
    private int managerId;
    private boolean checked;
    private String verifyType;
    private String defaultDptName;
    private int defaultDptId;

    /**
     * 部门
     */
    public JoinedGroup(int groupId, String name, boolean checked, String verifyType) {
        // For a department, managerId and defaultDptId stay 0 and defaultDptName stays null.
        this.groupId = groupId;
        this.name = name;
        this.checked = checked;
        this.verifyType = verifyType;
    }

    /**
     * 公司，带默认部门
     */
    public JoinedGroup(int groupId, String name, int managerId, boolean checked, String defaultDptName,
                       int defaultDptId) {
        // For a company, verifyType stays null.
        this.groupId = groupId;
        this.name = name;
        this.managerId = managerId;
        this.checked = checked;
        this.defaultDptName = defaultDptName;
        this.defaultDptId = defaultDptId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getManagerId() {
        return managerId;
    }

    /**
     * Only the checked state can change after construction.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public String getDefaultDptName() {
        return defaultDptName;
    }

    public int getDefaultDptId() {
        return defaultDptId;
    }
}
