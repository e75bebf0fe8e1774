package com.ralvomex.gasstation.api;

import java.io.Serializable;

/**
 * The host app's user as handed to AijkApi: identity card, mobile, name and sex are required,
 * avatar and birthday optional. Sex may be given as a code ("1" male, "2" female) or as text.
 */
public class UserBean implements Serializable {

	/**
	 * Fixed so serialized users stay readable as long as the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String avatar;
	private String birthday;
	private String idcard;
	private String mobile;
	private String name;
	private String sex;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Sex as the text the screens send on: "男" for code 1, "女" for code 2, any other value as
	 * given.
	 */
	public String getSexValue() {
		// Only the exact strings "1" and "2" map to text. Null stays null.
		if ("1".equals(sex)) {
			return "男";
		}
		if ("2".equals(sex)) {
			return "女";
		}
		return sex;
	}
}
