package com.beldevel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but whether Bean4Record is serializable cannot be seen here.
 */
public class BeanResp4BorrowAlsoRecord implements Serializable{
	boolean isLast;
	
	List<Bean4Record> records;

	public List<Bean4Record> getRecords() {
		return records;
	}

	public boolean isLast() {
		return isLast;
	}

	/**
	 * The setter is named setIsLast while the getter is isLast.
	 */
	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	public void setRecords(List<Bean4Record> records) {
		this.records = records;
	}
	
}
