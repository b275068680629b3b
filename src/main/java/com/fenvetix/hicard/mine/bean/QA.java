/*
 * An immutable pair of string resource ids for one help entry; HelpListAdapter passes both to
 * setText(int).
 */
package com.fenvetix.hicard.mine.bean;

/**
 * 帮助页的一条问答，问题和答案都是字符串资源id
 */
public class QA {

	private int question;
	private int answer;

	public QA(int question, int answer) {
		this.question = question;
		this.answer = answer;
	}

	public int getQuestion() {
		return question;
	}

	public int getAnswer() {
		return answer;
	}
}
