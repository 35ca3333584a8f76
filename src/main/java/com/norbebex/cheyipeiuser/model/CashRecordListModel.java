/*
 * Wraps a list of withdrawal records, each a flat bag of string fields with one getter and one
 * setter apiece. Unlike the address and training models it does not extend BaseModel, so it has no
 * msg or ret. No method computes or checks anything: amounts, dates and ids pass through as the
 * text they were set with, and getList returns the stored list itself.
 */
package com.norbebex.cheyipeiuser.model;

import java.util.List;

public class CashRecordListModel {
	
	/**
	 * Null until setList is called, so callers must check before iterating.
	 */
	private List<CashRecord> list;

	public List<CashRecord> getList() {
		return list;
	}

	public void setList(List<CashRecord> list) {
		this.list = list;
	}

	/**
	 * Non-static inner class: each instance belongs to a CashRecordListModel, so code outside it
	 * creates one with outer.new CashRecord().
	 */
	public class CashRecord {
		private String withdrawId;//提现ID
		private String withdrawMethodId;//提现方法ID
		private String withdrawDate;//提现日期
		private String userId;//用户ID
		/**
		 * Kept as a string, so summing or comparing amounts needs parsing first, and the caller
		 * must handle null or non-numeric text.
		 */
		private String amount;//金额
		/**
		 * statusId and the status name below are separate fields that no code here keeps
		 * consistent, so set both together.
		 */
		private String statusId;//状态ID
		/**
		 * Stored independently of withdrawDate; neither setter touches the other field.
		 */
		private String withdrawDates;
		private String mobile;//司机注册号码
		private String operatedDate;
		private String organizationId;
		private String userLoginName;
		private String methodType;//提现方法
		/**
		 * The four fields creationDate, createdBy, lastUpdatedDate and lastUpdatedBy are plain
		 * strings with no defaults, so each reads null until set.
		 */
		private String creationDate;
		private String createdBy;
		private String lastUpdatedDate;
		private String lastUpdatedBy;
		/**
		 * bankId and withdrawBank are set separately, and nothing here checks that the id and the
		 * bank name agree.
		 */
		private String bankId;
		private String accountUserName;//收款人户头
		private String withdrawAccount;//收款人帐号
		/**
		 * The last and first names are stored separately with no combined getter, so any full name
		 * has to be built from the two.
		 */
		private String driverLastName;//司机姓
		private String driverFirstName;//司机名
		/**
		 * userName, userLoginName and driverLoginName are three distinct fields with no link
		 * between them.
		 */
		private String userName;
		private String withdrawBank;//收款人银行
		private String status;//状态名字
		private String operated;//操作人
		/**
		 * The accessors keep this exact spelling, getBusCopmanyName and setBusCopmanyName, so
		 * callers must use it as written.
		 */
		private String busCopmanyName;//公司名称
		private String driverLoginName;//司机登录用户名
		/**
		 * Only stored and returned; no other field or method here refers to it.
		 */
		private String orderTypeId;
		
		public String getCreationDate() {
			return creationDate;
		}

		public void setCreationDate(String creationDate) {
			this.creationDate = creationDate;
		}

		public String getCreatedBy() {
			return createdBy;
		}

		public void setCreatedBy(String createdBy) {
			this.createdBy = createdBy;
		}

		public String getLastUpdatedDate() {
			return lastUpdatedDate;
		}

		public void setLastUpdatedDate(String lastUpdatedDate) {
			this.lastUpdatedDate = lastUpdatedDate;
		}

		public String getLastUpdatedBy() {
			return lastUpdatedBy;
		}

		public void setLastUpdatedBy(String lastUpdatedBy) {
			this.lastUpdatedBy = lastUpdatedBy;
		}
		
		public String getWithdrawId() {
			return withdrawId;
		}

		public void setWithdrawId(String withdrawId) {
			this.withdrawId = withdrawId;
		}

		public String getWithdrawMethodId() {
			return withdrawMethodId;
		}

		public void setWithdrawMethodId(String withdrawMethodId) {
			this.withdrawMethodId = withdrawMethodId;
		}

		public String getWithdrawDate() {
			return withdrawDate;
		}

		public void setWithdrawDate(String withdrawDate) {
			this.withdrawDate = withdrawDate;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getStatusId() {
			return statusId;
		}

		public void setStatusId(String statusId) {
			this.statusId = statusId;
		}

		public String getWithdrawDates() {
			return withdrawDates;
		}

		public void setWithdrawDates(String withdrawDates) {
			this.withdrawDates = withdrawDates;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getOperatedDate() {
			return operatedDate;
		}

		public void setOperatedDate(String operatedDate) {
			this.operatedDate = operatedDate;
		}

		public String getOrganizationId() {
			return organizationId;
		}

		public void setOrganizationId(String organizationId) {
			this.organizationId = organizationId;
		}

		public String getUserLoginName() {
			return userLoginName;
		}

		public void setUserLoginName(String userLoginName) {
			this.userLoginName = userLoginName;
		}

		public String getMethodType() {
			return methodType;
		}

		public void setMethodType(String methodType) {
			this.methodType = methodType;
		}

		public String getBankId() {
			return bankId;
		}

		public void setBankId(String bankId) {
			this.bankId = bankId;
		}

		public String getAccountUserName() {
			return accountUserName;
		}

		public void setAccountUserName(String accountUserName) {
			this.accountUserName = accountUserName;
		}

		public String getWithdrawAccount() {
			return withdrawAccount;
		}

		public void setWithdrawAccount(String withdrawAccount) {
			this.withdrawAccount = withdrawAccount;
		}

		public String getDriverLastName() {
			return driverLastName;
		}

		public void setDriverLastName(String driverLastName) {
			this.driverLastName = driverLastName;
		}

		public String getDriverFirstName() {
			return driverFirstName;
		}

		public void setDriverFirstName(String driverFirstName) {
			this.driverFirstName = driverFirstName;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getWithdrawBank() {
			return withdrawBank;
		}

		public void setWithdrawBank(String withdrawBank) {
			this.withdrawBank = withdrawBank;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getOperated() {
			return operated;
		}

		public void setOperated(String operated) {
			this.operated = operated;
		}

		public String getBusCopmanyName() {
			return busCopmanyName;
		}

		public void setBusCopmanyName(String busCopmanyName) {
			this.busCopmanyName = busCopmanyName;
		}

		public String getDriverLoginName() {
			return driverLoginName;
		}

		public void setDriverLoginName(String driverLoginName) {
			this.driverLoginName = driverLoginName;
		}

		public String getOrderTypeId() {
			return orderTypeId;
		}

		public void setOrderTypeId(String orderTypeId) {
			this.orderTypeId = orderTypeId;
		}
		
	}
	
}
