/*
 * Mutable holder for one question row: the question text q, its three answer options a1 to a3, and
 * the row's id and date. Every field stays null until its setter is called.
 */
package com.zenranex.punchbox.immt_a_chs.util;

/**
 * 题目：数据库Questions表的一行
 */
public class QAEntity {
	private String id;
	private String date;
	private String q;
	private String a1;
	private String a2;
	private String a3;

	public void setId(String id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getA1() {
		return a1;
	}

	public void setA1(String a1) {
		this.a1 = a1;
	}

	public String getA2() {
		return a2;
	}

	public void setA2(String a2) {
		this.a2 = a2;
	}

	public String getA3() {
		return a3;
	}

	public void setA3(String a3) {
		this.a3 = a3;
	}
}
