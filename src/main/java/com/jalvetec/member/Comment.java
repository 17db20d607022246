/*
 * Serializable record of one user review (author, phone, score, text, time, avatar), with a nested
 * list field named data.
 */
package com.jalvetec.member;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
	
	public String commentId;
	public String memberId;
	public String memberNikeName;//昵称
	public String tel;//手机号
	public Double commentScore;//评分
	public String commentContent;//评论内容
	public String commentTime;//时间
	public String head;//头像
	public List<Comment> data;
}
