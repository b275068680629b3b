/*
 * Holds one club comment parsed from the comments JSON: its author's name and icon, its text and
 * its creation time. The constructor sets only name, content and create_time.
 */
package com.fenvetix.hicard;

public class ClubCommentsItem {
	private String id; 
	private String user_id; 
	private String club_id; 
	private String content;
	private String create_time; 
	private String icon;
	private String name; 
	
	public ClubCommentsItem(String name,String content,String create_time){
		super();
		this.name = name;
		this.content = content;
		this.create_time = create_time;
	}
	
	public String getId() {
		return id;
	}
	
	public String getUser_id() {
		return user_id;
	}
	
	public String getClub_id() {
		return club_id;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getName() {
		return name;
	}
}
