package com.talnora.sdk.entrance.entity;

/**
 * A status report for the platform: 4 stop, 5 restart, 6 logout or exit, 8 role info.
 */
public class EfunPlatformEntity extends EfunRoleEntity {
	private int platformStatu;

	public int getPlatformStatu() {
		return platformStatu;
	}

	public void setPlatformStatu(int platformStatu) {
		this.platformStatu = platformStatu;
	}
}
