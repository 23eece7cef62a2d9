package com.beldevel.bean;

/**
 * Wraps one seqNo String, the same field name Bean4AddDebitCard carries.
 */
public class BeanResp4SeqNo {
	String seqNo;

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
}
