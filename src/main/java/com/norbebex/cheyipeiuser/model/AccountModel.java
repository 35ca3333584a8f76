/*
 * Plain data holder for one payment account: its organizationAccountId, accountType, account text,
 * accountHolder, and a bank's id and name. All six fields are Strings that start null. Each
 * accessor only stores or returns its field with no checks, so nothing here ties bankId to
 * bankName.
 */
package com.norbebex.cheyipeiuser.model;

public class AccountModel {
	private String organizationAccountId;
	private String accountType;
	private String account;
	private String accountHolder;
	private String bankId;
	private String bankName;

	public String getOrganizationAccountId() {
		return organizationAccountId;
	}

	public void setOrganizationAccountId(String organizationAccountId) {
		this.organizationAccountId = organizationAccountId;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
