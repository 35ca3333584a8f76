/*
 * Holds two independent lists from one response: Earning entries describing consignments and
 * RebateRule entries logging rebates. Most accessors just store and return, but three RebateRule
 * getters clean up text: getConsignmentId and getMark turn null or the literal string "null" into
 * "", and getCreationDates strips ".0". The two entry types share only a consignmentId field, and
 * no code here joins them.
 */
package com.norbebex.cheyipeiuser.model;

import java.util.List;

public class EarningListModel {

	/**
	 * Both lists are null until set, and their lengths need not match.
	 */
	private List<Earning> list;
	private List<RebateRule> rebateRuleLogList;

	public List<Earning> getList() {
		return list;
	}

	public void setList(List<Earning> list) {
		this.list = list;
	}

	public List<RebateRule> getRebateRuleLogList() {
		return rebateRuleLogList;
	}

	public void setRebateRuleLogList(List<RebateRule> rebateRuleLogList) {
		this.rebateRuleLogList = rebateRuleLogList;
	}

	/**
	 * Non-static inner class, so an Earning created outside the model needs an enclosing instance.
	 */
	public class Earning {
		private String consignmentId;
		// 省份
		private String targetProvince;
		// 城市
		private String targetCity;
		// 区县
		private String targetDistrict;
		// 乡镇
		private String targetBlock;
		// 详细地址
		private String targetAddress;
		// 收货人
		private String consigneeContactMan;
		// 收货人电话
		private String consigneeContactTel;
		// cod代收款
		private String codAmount;

		/**
		 * Read and written through getOrderDate and setOrderDate, so the accessor names differ
		 * from the field name.
		 */
		private String orderDates;

		private String consigneeAbbreviation;

		public String getConsignmentId() {
			return consignmentId;
		}

		public void setConsignmentId(String consignmentId) {
			this.consignmentId = consignmentId;
		}

		public String getOrderDate() {
			return orderDates;
		}

		public void setOrderDate(String orderDates) {
			this.orderDates = orderDates;
		}

		public String getConsigneeAbbreviation() {
			return consigneeAbbreviation;
		}

		public void setConsigneeAbbreviation(String consigneeAbbreviation) {
			this.consigneeAbbreviation = consigneeAbbreviation;
		}

		public String getTargetProvince() {
			return targetProvince;
		}

		public void setTargetProvince(String targetProvince) {
			this.targetProvince = targetProvince;
		}

		public String getTargetCity() {
			return targetCity;
		}

		public void setTargetCity(String targetCity) {
			this.targetCity = targetCity;
		}

		public String getTargetDistrict() {
			return targetDistrict;
		}

		public void setTargetDistrict(String targetDistrict) {
			this.targetDistrict = targetDistrict;
		}

		public String getTargetBlock() {
			return targetBlock;
		}

		public void setTargetBlock(String targetBlock) {
			this.targetBlock = targetBlock;
		}

		public String getTargetAddress() {
			return targetAddress;
		}

		public void setTargetAddress(String targetAddress) {
			this.targetAddress = targetAddress;
		}

		/**
		 * Reads consigneeContactMan; callers must use this exact method name.
		 */
		public String getNsigneeContactMan() {
			return consigneeContactMan;
		}

		public void setNsigneeContactMan(String consigneeContactMan) {
			this.consigneeContactMan = consigneeContactMan;
		}

		public String getConsigneeContactTel() {
			return consigneeContactTel;
		}

		public void setConsigneeContactTel(String consigneeContactTel) {
			this.consigneeContactTel = consigneeContactTel;
		}

		public String getCodAmount() {
			return codAmount;
		}

		public void setCodAmount(String codAmount) {
			this.codAmount = codAmount;
		}

		/**
		 * Lists every field, with the order date shown under the field name orderDates.
		 */
		@Override
		public String toString() {
			return "Earning [consignmentId=" + consignmentId + ", orderDates="
					+ orderDates + ", consigneeAbbreviation="
					+ consigneeAbbreviation + ", targetProvince="
					+ targetProvince + ", targetCity=" + targetCity
					+ ", targetDistrict=" + targetDistrict + ", targetBlock="
					+ targetBlock + ", targetAddress=" + targetAddress
					+ ", consigneeContactMan=" + consigneeContactMan
					+ ", consigneeContactTel=" + consigneeContactTel
					+ ", codAmount=" + codAmount + "]";
		}

	}

	public class RebateRule {
		private String ruleType;
		private String consignmentId;
		private String creationDates;
		private String mark;
		private String rebateAmount;
		private String ruleTypeName;

		public String getRuleType() {
			return ruleType;
		}

		public void setRuleType(String ruleType) {
			this.ruleType = ruleType;
		}

		public String getRuleTypeName() {
			return ruleTypeName;
		}

		public void setRuleTypeName(String ruleTypeName) {
			this.ruleTypeName = ruleTypeName;
		}

		/**
		 * Returns "" when the field is null or holds the text "null", so "null" gives "" and
		 * "C100" gives "C100". The literal is compared first, so a null field cannot throw before
		 * the null check.
		 */
		public String getConsignmentId() {
			return !"null".equals(consignmentId) && consignmentId != null ? consignmentId
					: "";
		}

		public void setConsignmentId(String consignmentId) {
			this.consignmentId = consignmentId;
		}

		/**
		 * Removes every ".0" in the stored text, so "12:30:45.0" becomes "12:30:45". The field
		 * must be non-null here, because replaceAll is called on it directly.
		 */
		public String getCreationDates() {
			return creationDates.replaceAll("\\.0", "");
		}

		public void setCreationDates(String creationDates) {
			this.creationDates = creationDates;
		}

		public String getMark() {
			// Same rule as getConsignmentId: null and "null" both come back as "".
			return !"null".equals(mark) && mark != null ? mark : "";
		}

		public void setMark(String mark) {
			this.mark = mark;
		}

		public String getRebateAmount() {
			return rebateAmount;
		}

		public void setRebateAmount(String rebateAmount) {
			this.rebateAmount = rebateAmount;
		}

		@Override
		public String toString() {
			// Prints the raw fields rather than the getter results, so a missing mark shows as
			// null and creationDates keeps its ".0"; ruleType is left out.
			return "RebateRule [ruleTypeName=" + ruleTypeName
					+ ", consignmentId=" + consignmentId + ", creationDates="
					+ creationDates + ", mark=" + mark + ", rebateAmount="
					+ rebateAmount + "]";
		}

	}
}
