/*
 * Paging state; startPager is computed once, while count is 0, so it is 1.
 */
package com.jalvetec.util;

public class Pager {

	//当前页码值
	public int size = 1;
    public int count = 0;
	//开始页码
    public int startPager = count * 10 + 1;
  //结束页码
	public int endPager;
}
