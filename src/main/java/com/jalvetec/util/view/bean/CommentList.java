/*
 * Holds one comment-list response: a status code, two tip messages and the list of comments.
 */
package com.jalvetec.util.view.bean;

import com.jalvetec.member.Comment;

import java.util.List;

public class CommentList {

	public String retcode;
	public String retTipsDev;
	public String retTipsApp;
	public List<Comment> data;
}
