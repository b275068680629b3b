package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * One page of comments on a shop, goods item or technician: data, the overall score (allscore,
 * out of 10, as text), the number of comments (num) and the number of pages (total). The
 * answer to posting a comment is read with this class too; there only res and message count.
 */
public class AllCommentBean extends BaseBean {

	/**
	 * Null when this class reads the reply to posting a comment.
	 */
	private List<CommentItem> data;
	/**
	 * Text such as "8.5", to be parsed before any arithmetic.
	 */
	private String allscore;
	private int num;
	private int total;

	public List<CommentItem> getData() {
		return data;
	}

	public String getAllscore() {
		return allscore;
	}

	public int getNum() {
		return num;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * One comment; user_name falls back to the masked user_phone. isShowContent is not sent by
	 * the server: the preview lists fold a comment while it is true.
	 */
	public class CommentItem {
		private String content;
		private String user_icon;
		private String user_name;
		private String user_phone;
		private String create_time;
		private String score;
		/**
		 * False after parsing, because the server never sends this field.
		 */
		private boolean isShowContent;

		public String getContent() {
			return content;
		}

		public String getUser_icon() {
			return user_icon;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getUser_phone() {
			return user_phone;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getScore() {
			return score;
		}

		public boolean getIsShowContent() {
			return isShowContent;
		}

		public void setIsShowContent(boolean isShowContent) {
			this.isShowContent = isShowContent;
		}

	}
}
