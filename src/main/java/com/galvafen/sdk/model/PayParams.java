/*
 * Holds one purchase request, with product, amount and role details, as plain mutable fields
 * behind getters and setters. It does no validation and derives no field from any other. Until
 * set, the ints are 0, the strings are null and isFixedPay is false. Because it is Serializable,
 * it can be carried through Java serialization.
 */
package com.galvafen.sdk.model;

import java.io.Serializable;

public class PayParams implements Serializable  {

	private String extension;

	private String productId;

	private String productName;

	private String productDesc;

	/**
	 * price, buyNum, ratio and coinNum are independent ints with no checks, so callers must keep
	 * any relation between them consistent themselves.
	 */
	private int price;

	private int buyNum;

	private int ratio;

	private int coinNum;


	/**
	 * Nothing here generates orderID; it stays null until setOrderID is called.
	 */
	private String orderID;

	/**
	 * Its accessors follow bean boolean naming: isFixedPay() to read and setFixedPay to write.
	 */
	private boolean isFixedPay;

	private String serverID;

	private String serverName;

	private String roleID;

	private String roleName;

	/**
	 * roleLevel and vip are Strings, so no numeric parsing or range check is applied to them.
	 */
	private String roleLevel;

	private String vip;

	public int getCoinNum() {
		return coinNum;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public String getExtension() {
		return extension;
	}

	public String getOrderID() {
		return orderID;
	}

	public int getPrice() {
		return price;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getRatio() {
		return ratio;
	}

	public String getServerID() {
		return serverID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerName() {
		return serverName;
	}

	public String getVip() {
		return vip;
	}

	public String getRoleID() {
		return roleID;
	}

	public boolean isFixedPay() {
		return isFixedPay;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFixedPay(boolean isFixedPay) {
		this.isFixedPay = isFixedPay;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
}
