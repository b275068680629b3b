/*
 * Adds only the authorization code field to the common BaseResponse fields; Gson parsing fills it.
 */
package com.fenvetix.hicard.mine.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

/**
 * 授权接口(Oauth2 authorize)的返回，成功时带回换取token用的code
 */
public class AuthResponse extends BaseResponse {

	private String code;

	public String getCode() {
		return code;
	}
}
