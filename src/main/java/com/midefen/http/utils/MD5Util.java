/*
 * Turns a string into the 32-character lowercase hex form of its MD5 digest; main only prints
 * sample conversions to standard output.
 */
package com.midefen.http.utils;

import java.security.MessageDigest;

public class MD5Util {
	static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	public static final String getMD5(String s) {
		try {
	      // getBytes uses the platform default charset; a null s throws here and ends in the
	      // catch, which returns null.
	      byte[] strTemp = s.getBytes();
	      MessageDigest mdTemp = MessageDigest.getInstance("MD5");
	      mdTemp.update(strTemp);
	      byte[] md = mdTemp.digest();
	      int j = md.length;
	      char str[] = new char[j * 2];
	      int k = 0;
	      for (int i = 0; i < j; i++) {
	        byte byte0 = md[i];
	        // Each byte gives two hex chars, high nibble first, and the & 0xf drops sign
	        // extension, so byte 0xAB (-85) yields 'a' then 'b'.
	        str[k++] = hexDigits[byte0 >>> 4 & 0xf];
	        str[k++] = hexDigits[byte0 & 0xf];
	      }
	      return new String(str);
		} catch(Exception ex) {
		  ex.printStackTrace();
		  return null;
		}
	}
	public static void main(String[] args) {
		String a="0.01";
double b=	Double.parseDouble(a);
int c=(int) (b*100);
String currName="2014-2332";
// substring(5) of "2014-2332" prints "2332".
System.out.println(currName.substring(5,currName.length()));
System.out.println(System.currentTimeMillis());
System.out.println(c);
	}

}
