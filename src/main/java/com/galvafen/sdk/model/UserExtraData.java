/*
 * Holds six role fields behind plain getters and setters, with no validation or derived values. In
 * the shown code it travels from a caller through GalvaFenUser.submitExtraData to the user
 * component, and that call is skipped when GalvaFenUser.init has not supplied a component.
 */
package com.galvafen.sdk.model;

/**
 * Role details handed to the user component through GalvaFenUser.submitExtraData. Every field,
 * including moneyNum, is a String and stays null until set.
 */
public class UserExtraData {


    /**
     * Its server and role fields match those in PayParams, but the two classes share no type, so
     * values must be copied across by hand.
     */
    private String serverID;

    private String serverName;

    private String roleID;

    private String roleName;

    private String roleLevel;

    private String moneyNum;

	public String getMoneyNum() {
		return moneyNum;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
