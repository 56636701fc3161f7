/*
 * Holds one order's billing values on top of the player, role and server fields inherited from
 * EfunRoleEntity. Every member is a plain getter or setter with no checks, so each value stays
 * null until its setter is called.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;

/**
 * One order for EfunSDK.efunPay; its callback hears the billing result.
 */
public class EfunPayEntity extends EfunRoleEntity {
	private EfunPayCallBack efunCallBack;
	/**
	 * Money, stone count and product id are kept as strings and never parsed here, so any format
	 * the caller gives passes through unchanged.
	 */
	private String payMoney;
	private String payStone;
	private String payType;
	private String productId;

	public EfunPayCallBack getEfunCallBack() {
		return efunCallBack;
	}

	public void setEfunCallBack(EfunPayCallBack efunCallBack) {
		this.efunCallBack = efunCallBack;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getPayStone() {
		return payStone;
	}

	public void setPayStone(String payStone) {
		this.payStone = payStone;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
