/*
 * Holds a selection from a list of ChoiceItem options, either in single mode (type 1, field
 * result) or in multiple mode (type 2, list results). The constructor resolves a stored selection
 * string against the options by index. The getters render the selection as display text or as
 * comma-joined values, codes or indexes. Any other type keeps nothing selected and makes the
 * string getters return empty text.
 */
package com.app.tanklib.model;

import com.app.tanklib.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceResult implements Serializable {
	
	// 1 = single choice, 2 = multiple choice
	public int type = 0;
	public ChoiceItem result;
	public List<ChoiceItem> results = new ArrayList<ChoiceItem>();
	/**
	 * Scratch buffer that each string getter rebuilds, so it holds only what the last getter
	 * produced.
	 */
	public StringBuffer sb;
	
	public ChoiceResult(int type) {
		this.type = type;
	}
	public ChoiceResult(int type,String result,ArrayList<ChoiceItem> data) {
		this.type = type;
		// An empty result keeps the type but selects nothing.
		if(StringUtil.isEmpty(result))
			return;
		switch(this.type){
		case 1 :
			// Starts as a bare item holding only the index and is replaced by the matching option
			// when data has one. With no match, itemName stays null.
			this.result = new ChoiceItem(result);
			if(data.indexOf(this.result) != -1)
				this.result = data.get(data.indexOf(this.result));
			break;
		case 2:
			// For "2,5,9" where only 2 and 9 exist in data, results gets those two items in that
			// order. data must be non-null whenever result is non-empty.
			String[] ids = result.split(",");
			if(ids != null && ids.length > 0) {
				for (int i=0;i<ids.length;i++) {
					int j = data.indexOf(new ChoiceItem(ids[i]));
					if(j != -1)
						this.results.add(data.get(j));
				}
			}
			break;
		}
	}

	public boolean isNotEmpty(){
		switch(type){
		case 1 :
			return result != null;
		case 2:
			return results != null && results.size() > 0;
		default:
			return false;
		}
	}
	
	public void clear(){
		result = null;
		results.clear();
	}
	
	public void addResult(ChoiceItem item){
		switch(type){
		case 1 :
			result = item;
			break;
		case 2:
			results.add(item);
			break;
		}
	}
	
	/**
	 * Both modes return 请选择 when nothing is chosen.
	 */
	public String getDisplayValue(){
		sb = new StringBuffer();
		switch(type){
		case 1 :
			if(result == null)
				return "请选择";
			return result.itemName;
		case 2:
			if(results != null)
				for (ChoiceItem item : results) {
					sb.append(item.itemName).append(",");
				}
			// Drops the trailing comma, so "Red,Blue," becomes "Red,Blue".
			if(sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			if(sb.length() == 0)
				return "请选择";
		}
		return sb.toString();
	}


	public boolean contain(String indexValue){
		// Null or empty input is never contained.
		if(StringUtil.isEmpty(indexValue))
			return false;
		switch(type){
			case 1 :
				return result != null && indexValue.equals(result.index);
			case 2:
				for (ChoiceItem item : results) {
					if(indexValue.equals(item.index))
						return true;
				}
		}
		return false;
	}
	public String getValue(){
		sb = new StringBuffer();
		switch(type){
		case 1 :
			if(result == null)
				return "";
			// dicValue wins over index when it is set: index "3" with dicValue "M" gives "M".
			return String.valueOf(StringUtil.isEmpty(result.dicValue) ? result.index : result.dicValue);
		case 2:
			for (ChoiceItem item : results) {
				sb.append(StringUtil.isEmpty(item.dicValue) ? item.index : item.dicValue).append(",");
			}
			if(sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public String getCode(){
		sb = new StringBuffer();
		switch(type){
			case 1 :
				if(result == null)
					return "";
				return String.valueOf(StringUtil.isEmpty(result.code) ? "" : result.code);
			case 2:
				// Each item adds its code and a comma, and the last comma is kept: codes "A" and
				// none give "A,,".
				for (ChoiceItem item : results) {
					sb.append(StringUtil.isEmpty(item.code) ? "" : item.code).append(",");
				}
		}
		return sb.toString();
	}
	
	public String getIndexValue(){
		sb = new StringBuffer();
		switch(type){
		case 1 :
			if(result == null)
				return "";
			return String.valueOf(result.index);
		case 2:
			for (ChoiceItem item : results) {
				sb.append(item.index).append(",");
			}
			if(sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	/**
	 * Unlike contain, a null id throws.
	 */
	public boolean contains(String id){
		switch(type){
		case 1 :
			return result != null && id.equals(result.index);
		case 2:
			for (ChoiceItem item : results) {
				if(id.equals(item.index))
					return true;
			}
		}
		return false;
	}
}
