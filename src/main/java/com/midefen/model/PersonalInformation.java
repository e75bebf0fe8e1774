/*
 * Parses the reader's comma-separated "label:value" text into a card holder record; any field
 * whose label is absent stays null.
 */
package com.midefen.model;

/**
 * The holder of an ID card as the reader gives it.
 */
public class PersonalInformation {

	private String name;
	private String sex;
	private String nation;
	private String birthday;
	private String address;
	private String idcard;

	/** Reads "姓名:..,性别:..,民族:..,出生:..,住址:..,公民身份号码:.."; null without a number. */
	public static PersonalInformation parse(String text) {
		// A text without the number label gives null, which BluetoothIDCard reports as a failed
		// read.
		if (text == null || !text.contains("公民身份号码:")) {
			return null;
		}
		PersonalInformation p = new PersonalInformation();
		// Each part splits at its first colon only, so a value may contain colons but not commas;
		// parts without a colon and unknown labels are skipped.
		for (String part : text.split(",")) {
			int colon = part.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = part.substring(0, colon);
			String value = part.substring(colon + 1);
			if ("姓名".equals(key)) p.name = value;
			else if ("性别".equals(key)) p.sex = value;
			else if ("民族".equals(key)) p.nation = value;
			else if ("出生".equals(key)) p.birthday = value;
			else if ("住址".equals(key)) p.address = value;
			else if ("公民身份号码".equals(key)) p.idcard = value;
		}
		return p;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getNation() {
		return nation;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getIdcard() {
		return idcard;
	}
}
