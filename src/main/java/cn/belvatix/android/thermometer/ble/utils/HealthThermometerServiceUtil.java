/*
 * Decodes temperature packets in which byte 0 is a flag byte, bytes 1–3 are a 24-bit mantissa with
 * byte 1 least significant, and byte 4 is a signed power-of-ten exponent. A timestamp may follow
 * at bytes 5–11, and byte 12 may carry an extra value. decodeTemperature and getSmartThermoValue
 * share the mantissa path through convertNegativeByteToPositiveShort and
 * getTwosComplimentOfNegativeMantissa and return hundredths of a degree. checkOver and
 * checkMeasuring look for marker values in the mantissa bytes.
 */
package cn.belvatix.android.thermometer.ble.utils;

import com.basic.util.ByteUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

public class HealthThermometerServiceUtil {

	private static final int SHIFT_LEFT_16BITS = 16;
	private static final int SHIFT_LEFT_8BITS = 8;
	private static final int HIDE_MSB_8BITS_OUT_OF_16BITS = 0xff;
	private static final int HIDE_MSB_8BITS_OUT_OF_32BITS = 0xffffff;

	private static final int FIRST_BIT_MASK = 0x01;
	private static final int SECOND_BIT_MASK = 0x02;
	private static final int THIRD_BIT_MASK = 0x04;

	private static final int GET_BIT24 = 0x400000;

	/**
	 * <p>Function: 判断是否超量程
	 * <p>Description:
	 * @param data 接收到温度的原始数据
	 * @return true表示超量程，false表示没有超量程
	 *
	 */
	public static boolean checkOver(byte[] data) {
		return checkSpecialValue(data, (byte)0xFF);
	}
	
	/**
	 * <p>Function: 判断是否在测量中
	 * <p>Description:
	 * @param data 接收到温度的原始数据
	 * @return true表示测量中，false表示没有在测量中
	 *
	 */
	public static boolean checkMeasuring(byte[] data) {
		return checkSpecialValue(data, (byte)0xEE);
	}
	
	/**
	 * <p>Function: 判断是否是特殊数值（超量程值0xFF和测量中状态值0xEE）
	 * <p>Description:
	 * @param data 接收到温度的原始数据
	 * @param value 特殊数值
	 * @return true表示是特殊的数值，false表示不是特殊的数值
	 *
	 */
	private static boolean checkSpecialValue(byte[] data, byte value) {
		boolean rtn = false;
		// Null arrays and arrays of four bytes or fewer are never special; otherwise bytes 1–3
		// must all equal the marker, and bytes 0 and 4 are ignored.
		if(data != null && data.length > 4) {
			rtn = true;
			for(int i = 1; i <= 3; i++) {
				if(data[i] != value) {
					rtn = false;
				}
			}
		}
		
		return rtn;
	}

	/**
	 * <p>Function: 从原始数据中读取时间戳
	 * <p>Description:
	 * @param data 接收到温度的原始数据
	 * @return 返回时间戳，单位秒
	 *
	 */
	public static int getTimestamp(byte[] data) {

		if (data.length > 0) {
			// Bit 1 (0x02) of the flag byte marks a timestamp in bytes 5–11; without it the result
			// is 0, and the 1-based wire month is shifted for Calendar.
			if ((data[0] & SECOND_BIT_MASK) != 0) {
				short year = ByteUtil.getShort(new byte[] { data[5], data[6] });
				byte month = data[7];
				byte day_of_month = data[8];
				byte hour = data[9];
				byte minute = data[10];
				byte second = data[11];
				
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month - 1, day_of_month, hour, minute, second);
				
				return TimeUtil.getTimestamp(calendar.getTimeInMillis());
			}
		}

		return 0;
	}

	/**
	 * <p>Function: 从原始数据中读取温度值
	 * <p>Description:
	 * @param data 接收到温度的原始数据
	 * @return 返回温度值，单位0.01℃
	 * 
	 */
	public static int getValue(byte[] data) {
		return decodeTemperature(data);
	}
	
	public static int decodeTemperature(byte[] data) {
		byte b = data[0];
		byte c = data[4];

		// all 32-bit address are unsigned value, so we need to convert all here before calculation.
		short tempByte1 = convertNegativeByteToPositiveShort(data[1]);
		short tempByte2 = convertNegativeByteToPositiveShort(data[2]);
		short tempByte3 = convertNegativeByteToPositiveShort(data[3]);
		// Worked example: bytes 1–3 of 0x72, 0x0E and 0x00 give 0x000E72 = 3698, and exponent byte
		// 0xFE (-2) makes it 36.98, returned as 3698.
		int mantissa = ((tempByte3 << SHIFT_LEFT_16BITS)
				| (tempByte2 << SHIFT_LEFT_8BITS) | tempByte1)
				& HIDE_MSB_8BITS_OUT_OF_32BITS;
		mantissa = getTwosComplimentOfNegativeMantissa(mantissa);

		double tempFloatValue = (double) mantissa * Math.pow(10, c);
		// Bit 0 marks Fahrenheit: mantissa 986 with exponent -1 is 98.6, which converts to 37.0
		// and is returned as 3700.
		if ((b & 0x01) != 0) {
			// 如果最低一位为1，表示是华氏模式。要处理成摄氏度。
			tempFloatValue = 5.0 / 9.0 * (tempFloatValue - 32);
		}

		tempFloatValue *= 100;

		return (int) Math.round(tempFloatValue);
	}
	

	public static int getCalculateFlag(byte[] data) {
		if(data != null && data.length > 12) {
			byte calculateFlag = data[12];
			// Byte 12 counts only when its top bit is set: 0x85 yields 5, while 0x05 or a packet
			// of 12 bytes or fewer yields 0.
			if ((calculateFlag & 0x80) != 0) {
				calculateFlag = (byte) (calculateFlag & 0x7f);
				Logger.i("ble calculate flag : " + calculateFlag);
				return calculateFlag;
			}
		}
		return 0;
	}

	public static int getSmartThermoValue(byte[] data) {
		byte c = data[4];

		// all 32-bit address are unsigned value, so we need to convert all here before calculation.
		short tempByte1 = convertNegativeByteToPositiveShort(data[1]);
		short tempByte2 = convertNegativeByteToPositiveShort(data[2]);
		short tempByte3 = convertNegativeByteToPositiveShort(data[3]);
		int mantissa = ((tempByte3 << SHIFT_LEFT_16BITS)
				| (tempByte2 << SHIFT_LEFT_8BITS) | tempByte1)
				& HIDE_MSB_8BITS_OUT_OF_32BITS;
		mantissa = getTwosComplimentOfNegativeMantissa(mantissa);

		// Same decoding as decodeTemperature but without the Fahrenheit conversion, so the value
		// stays in whatever unit the device sent.
		double tempFloatValue = (double) mantissa * Math.pow(10, c);

		tempFloatValue *= 100;
		
		return (int) Math.round(tempFloatValue);
	}
	
	/**
	 * Smart Thermo Pro 的温度值对应的用户ID。
	 */
	public static int getSmartThermoUserId(byte[] data) {
		if(data != null && data.length > 12) {
			byte userId = data[12];
			// Returns byte 12 as a signed value, unlike getCalculateFlag, which strips the top
			// bit.
			return userId;
		}
		return 0;
	}

	private static short convertNegativeByteToPositiveShort(byte b) {
		if (b < 0) {
			// Masking undoes sign extension: (byte) 0xF0 is -16 and becomes 240.
			return (short) (b & HIDE_MSB_8BITS_OUT_OF_16BITS);
		} else {
			return b;
		}
	}

	private static int getTwosComplimentOfNegativeMantissa(int mantissa) {
		// When bit 0x400000 is set, the value is negated as a 24-bit two's complement: 0xFFFFFE
		// gives (0x000001 + 1) * -1 = -2.
		if ((mantissa & GET_BIT24) != 0) {
			return ((((~mantissa) & HIDE_MSB_8BITS_OUT_OF_32BITS) + 1) * (-1));
		} else {
			return mantissa;
		}
	}
}
