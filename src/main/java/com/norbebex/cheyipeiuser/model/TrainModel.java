/*
 * Describes one page of training sessions: paging counters on the model, plus a TrainList that
 * repeats the same counters and holds the TrainItem entries. The two sets of counters are separate
 * fields, and no code copies values between them, so they match only if both are set. toString
 * nests down the chain, printing the TrainList and, through its ArrayList, each item.
 */
package com.norbebex.cheyipeiuser.model;

import java.util.ArrayList;

/**
 * Extends BaseModel, so msg and ret also travel with each instance, though toString does not print
 * them.
 */
public class TrainModel extends BaseModel {
	private int pageSize;
	private int totalPageSize;
	private int listSize;
	private int totalSize;
	private int pageIndex;
	/**
	 * Null until setlist is called, in which case toString prints "list=null".
	 */
	private TrainList list;

	/**
	 * Prints the five outer counters followed by the nested TrainList's own text.
	 */
	@Override
	public String toString() {
		return "TrainModel [pageSize=" + pageSize + ", totalPageSize="
				+ totalPageSize+", listSize="+listSize+", totalSize="+totalSize
				+",  pageIndex=" + pageIndex + ", list=" + list + "]";
	}

	public int getpageSize() {
		return pageSize;
	}

	public void setpageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int gettotalPageSize() {
		return totalPageSize;
	}

	public void settotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
	
	public int getlistSize() {
		return listSize;
	}

	public void setlistSize(int listSize) {
		this.listSize = listSize;
	}
	
	
	public int gettotalSize() {
		return totalSize;
	}

	public void settotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getpageIndex() {
		return pageIndex;
	}

	public void setpageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public TrainList getlist() {
		return list;
	}

	public void setlist(TrainList list) {
		this.list = list;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing TrainModel instance.
	 */
	public class TrainItem {
		String lineName;
		String stageName;
		String startTime;
		String organizationName;
		String contactTel;//联系电话
		String address;//详细地址
		/**
		 * Starts false, so it reads false until setIs(true) is called.
		 */
		boolean is=false;//是否报名培训
		public boolean isIs() {
			return is;
		}

		public void setIs(boolean is) {
			this.is = is;
		}
		public String getcontactTel() {
			return contactTel;
		}

		public void setcontactTel(String contactTel) {
			this.contactTel = contactTel;
		}
		public String getaddress() {
			return address;
		}

		public void setaddress(String address) {
			this.address = address;
		}
		public String getlineName() {
			return lineName;
		}

		public void setlineName(String lineName) {
			this.lineName = lineName;
		}
		public String getstageName() {
			return stageName;
		}

		public void setstageName(String stageName) {
			this.stageName = stageName;
		}
		public String getstartTime() {
			return startTime;
		}

		public void setstartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getorganizationName() {
			return organizationName;
		}

		public void setorganizationName(String organizationName) {
			this.organizationName = organizationName;
		}
		
		/**
		 * Includes every field, with the flag printed as true or false.
		 */
		@Override
		public String toString() {
			return "TrainItem [lineName=" + lineName + ", stageName="
					+ stageName + ", startTime=" + startTime
					+ ", organizationName=" + organizationName
					+ ", contactTel=" + contactTel + ", address=" + address
					+ ", is=" + is + "]";
		}
	}

	/**
	 * Non-static like TrainItem; its counters share names with the outer model's fields but are
	 * separate storage.
	 */
	public class TrainList {
		private int totalSize;
		private int totalPageSize;
		private int pageSize;
		private int pageIndex;
		private int listSize;
		private ArrayList<TrainItem> list;
		
		public int gettotalSize() {
			return totalSize;
		}

		public void settotalSize(int totalSize) {
			this.totalSize = totalSize;
		}
		
		/**
		 * This pair reads and writes totalPageSize under the name totalPages, and toString labels
		 * it totalPages too.
		 */
		public int gettotalPages() {
			return totalPageSize;
		}

		public void settotalPages(int totalPages) {
			totalPageSize = totalPages;
		}
		
		public int getpageSize() {
			return pageSize;
		}

		public void setpageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
		public int getpageIndex() {
			return pageIndex;
		}

		public void setpageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		public int getlistSize() {
			return listSize;
		}

		public void setlistSize(int listSize) {
			this.listSize = listSize;
		}

		/**
		 * Returns the stored ArrayList itself, which is null until setitemList is called; changes
		 * made through it show in later reads and in toString.
		 */
		public ArrayList<TrainItem> getitemList() {
			return list;
		}

		public void setitemList(ArrayList<TrainItem> itemList) {
			this.list = itemList;
		}

		@Override
		public String toString() {
			return "TrainList [totalSize=" + totalSize + ", totalPages="
					+ totalPageSize + ", pageSize=" + pageSize + ", pageIndex="
					+ pageIndex + ", listSize=" + listSize + ", itemList=" + list
					+ "]";
		}
	}
}
