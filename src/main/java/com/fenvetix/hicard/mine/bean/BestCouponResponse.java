/*
 * Holds the reply to the best-coupon request: the inherited base fields, one coupon in data, and
 * nowp, num and total. PayConfirmActivity parses a reply into this class and, once isSuccess
 * holds, reads data's money and id to apply that coupon. BestCouponItem is a plain bean of getters
 * and setters with no checks or logic.
 */
package com.fenvetix.hicard.mine.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

public class BestCouponResponse extends BaseResponse{
	
	/**
	 * Package-private, unlike its neighbours, and a single object rather than a list; readers
	 * reach it through getData.
	 */
	BestCouponItem data;
	/**
	 * nowp, num and total have getters but no setters, so nothing in this class assigns them.
	 */
	private String nowp;
	private String num;
	private int total;
	public BestCouponItem getData() {
		return data;
	}
	public String getNowp() {
		return nowp;
	}
	public String getNum() {
		return num;
	}
	public int getTotal() {
		return total;
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing BestCouponResponse. Only
	 * id and money are typed as numbers; the rest, including the validity times, stay raw strings
	 * and are not parsed here.
	 */
	public class BestCouponItem{

					private int id;//优惠券的ID
					/**
					 * The payment screen subtracts this as a double from the bill's discounted
					 * amount and floors the result at zero.
					 */
					private double money;//优惠券金额
					private String brandgoods_id;//品牌下商品的ID
					private String create_time;//生成时间
					private String description;//优惠券描述
					private String range_type;//使用范围
					private String status;//优惠券状态
					private String user_range;//使用者范围
					private String begin_time;//优惠券有效期开始时间
					private String end_time;//优惠券有效期结束时间
					private String name;//优惠券名称
					private String pay_range;//支付方式
					private String pictrue;//优惠券背景
					private String range;//券的使用范围
					
					public int getId() {
						return id;
					}
					public void setId(int id) {
						this.id = id;
					}
					public double getMoney() {
						return money;
					}
					public void setMoney(double money) {
						this.money = money;
					}
					public String getBrandgoods_id() {
						return brandgoods_id;
					}
					public void setBrandgoods_id(String brandgoods_id) {
						this.brandgoods_id = brandgoods_id;
					}
					public String getCreate_time() {
						return create_time;
					}
					public void setCreate_time(String create_time) {
						this.create_time = create_time;
					}
					public String getDescription() {
						return description;
					}
					public void setDescription(String description) {
						this.description = description;
					}
					public String getRange_type() {
						return range_type;
					}
					public void setRange_type(String range_type) {
						this.range_type = range_type;
					}
					public String getStatus() {
						return status;
					}
					public void setStatus(String status) {
						this.status = status;
					}
					public String getUser_range() {
						return user_range;
					}
					public void setUser_range(String user_range) {
						this.user_range = user_range;
					}
					public void setBegin_time(String begin_time) {
						this.begin_time = begin_time;
					}
					public void setEnd_time(String end_time) {
						this.end_time = end_time;
					}
					public void setName(String name) {
						this.name = name;
					}
					public void setPay_range(String pay_range) {
						this.pay_range = pay_range;
					}
					public void setPictrue(String pictrue) {
						this.pictrue = pictrue;
					}
					public void setRange(String range) {
						this.range = range;
					}
					public String getBegin_time() {
						return begin_time;
					}
					public String getEnd_time() {
						return end_time;
					}
					public String getName() {
						return name;
					}
					public String getPay_range() {
						return pay_range;
					}
					public String getPictrue() {
						return pictrue;
					}
					public String getRange() {
						return range;
					}
	}
}
