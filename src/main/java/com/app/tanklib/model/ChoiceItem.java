/*
 * One selectable option, keyed by index and shown by itemName, with optional dicValue and code
 * values and an isChoice flag.
 */
package com.app.tanklib.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceItem implements Serializable {
	public  String index;
	public  String itemName;

	public  String dicValue;
	public String code;
	public ChoiceItem(){
		
	}
	public ChoiceItem(String index){
		this.index = index;
	}
	public ChoiceItem(String index,String itemName){
		this.index = index;
		this.itemName = itemName;
	}
	
	public ChoiceItem(String index,String itemName,String code){
		this.index = index;
		this.itemName = itemName;
		this.code = code;
	}

	public boolean isChoice;

	/**
	 * Equality is by index alone, which ChoiceResult relies on when it looks options up with
	 * indexOf.
	 */
	@Override
	public boolean equals(Object o) {
		return this.index.equals(((ChoiceItem)o).index);
	}

	/**
	 * A missing or null "key" or "text" entry leaves the current value untouched.
	 */
	public void buideJson(JSONObject json)  throws JSONException{
		if(!json.isNull("key"))
			index = json.getString("key");
		if(!json.isNull("text"))
			itemName = json.getString("text");
	}
}
