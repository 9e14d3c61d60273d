package com.meltano.c2_mobile_core.c2frame.uuid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for string ids: timestamp ids, random 36-character ids in dashed form, and
 * prefixed message client ids.
 */
public class UUID {

	private static final long ONE_STEP = 100;
	private static long lastTime;
	static {
		lastTime = System.currentTimeMillis();
	}

	private static final char[] DIGITS = "0123456789".toCharArray();

	private static String addZero(int i, int len) {
		String s = String.valueOf(i);
		for (int j = s.length(); j < len; j++) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * Result is the 17-digit local timestamp of lastTime plus two more characters. A call in the
	 * same millisecond as the previous one appends two random digits, and the first call in a new
	 * millisecond appends "00".
	 */
	private static String generateId() {
		String random = "";
		String postfix = "";
		boolean done = false;
		while (!done) {
			long now = System.currentTimeMillis();
			if (now == lastTime) {
				long diff = 0l;
				if (diff == ONE_STEP) {
					continue;
				}
				random = randomDigits(2);
			} else {
				lastTime = now;
				postfix = "00";
			}
			done = true;
		}
		String dateStr = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.getDefault()).format(new Date(lastTime));
		return dateStr + random + postfix;
	}

	/**
	 * 使用时间+随机产生时的主键
	 */
	public static String timeUUID() {
		return generateId();
	}

	private static String randomDigits(int length) {
		return randomDigits(length, DIGITS.length);
	}

	/**
	 * Each character is picked from the first randRange entries of DIGITS. Math.random() is
	 * below 1, so the index stays below randRange. A randRange larger than the table throws.
	 */
	private static String randomDigits(int length, int randRange) {
		if (randRange > DIGITS.length) {
			throw new IllegalArgumentException();
		}
		char[] cs = new char[length];
		for (int i = 0; i < cs.length; i++) {
			cs[i] = DIGITS[(int) (Math.random() * randRange)];
		}
		return new String(cs);
	}

	/**
	 * 随机字符串
	 */
	public static String uuid() {
		char[] alphanumerics =
				"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
						.toCharArray();
		char[] hexUuids = new char[36];
		hexUuids[23] = '-';
		hexUuids[18] = '-';
		hexUuids[13] = '-';
		hexUuids[8] = '-';
		// Set the version to 4
		hexUuids[14] = '4';
		// Fill in random data. We need to set some variant bits but at the
		// moment we
		// can keep it simple and just clobber a couple of nibbles in the
		// clock_seq_hi_and_reserved
		// field in each UUID.
		for (int index = 0; index < 36; index++) {
			// A new char array starts filled with '\0', so only the dash and version positions set
			// above are skipped.
			if (hexUuids[index] == 0) {
				int hexVal = (int) (Math.random() * 16);
				// Indexes stay within 0–15, so only 0-9 and A-F are used from the 62-character
				// table. Position 19 is limited to indexes 8–11, which gives '8', '9', 'A' or 'B'.
				hexUuids[index] = alphanumerics[index == 19 ? (hexVal & 0x3) | 0x8 : (hexVal & 0xF)];
			}
		}
		return new String(hexUuids);
	}
	
	/**
	 * 生成消息客户端id，最长20个字符
	 */
	public static String MsgClientId(String id){
		//csu_前缀
		String rid="csu_"+id;
		// The result is capped at 20 characters, so at most 16 characters of id are kept. A null
		// id gives "csu_null".
		return rid.length()>20?rid.substring(0,20):rid;
	}
}
