package org.brinetia.common;

/**
 * A key shown before, as the history menu lists it.
 */
public class HistoryItem {

	public String word;
	public Integer wordid;
	public String remark;

	public HistoryItem(String word, Integer wordid, String remark) {
		this.word = word;
		this.wordid = wordid;
		this.remark = remark;
	}
}
