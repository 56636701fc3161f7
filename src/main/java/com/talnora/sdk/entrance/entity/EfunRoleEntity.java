/*
 * Shared base of EfunPayEntity and EfunPlatformEntity, so orders and status reports carry the same
 * player, role and server fields. All of them are plain strings with no validation or conversion:
 * each getter returns what its setter last stored, or null before any call.
 */
package com.talnora.sdk.entrance.entity;

/**
 * The player's role and server, as both pay orders and status reports carry them.
 */
public class EfunRoleEntity {
	private String creditId;
	private String remark;
	private String roleId;
	/**
	 * The level is a string, not a number, so callers pass it as text and nothing here compares or
	 * checks it.
	 */
	private String roleLevel;
	private String roleName;
	/**
	 * Code and name of the server are set separately and nothing here keeps them consistent with
	 * each other.
	 */
	private String serverCode;
	private String serverName;
	private String userId;

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
