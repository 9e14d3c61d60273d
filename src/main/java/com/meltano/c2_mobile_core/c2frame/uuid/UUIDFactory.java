/*
 * Returns a per-install device id kept in a file named deviceid inside a caller-chosen folder. The
 * first call creates a random UUID and writes it there, and later calls read it back. The two file
 * helpers do the I/O and swallow their own errors, so a failed read looks like a missing file and
 * produces a new id.
 */
package com.meltano.c2_mobile_core.c2frame.uuid;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.meltano.c2_mobile_core.c2frame.utils.StrUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class UUIDFactory {
	public final static String PREFS_DEVICE_ID = "PREFS_DEVICE_ID";

	/**
	 * 用于生成客户端唯一Id
	 */
	public static String generateUUIDbyJava(Context context, String folder) {

		java.util.UUID uuid = null;
		// The class-wide lock stops two threads in this process from both finding no file and then
		// writing different ids.
		synchronized (UUIDFactory.class) {
			String savedId = "";

			// SdCard
			// 生成的UUID文件，保存在SD卡上

			if (StrUtils.isBlank(savedId)) {
				// This check only logs; the file is read and written whatever it returns.
				if (!checkSdcard()) {
					Log.e("CC","SD卡不能正常使用，可能引起错误，请先确定SD卡有效性！");
				}
				String storedUuid = readFileData(new File(folder, "deviceid").getPath());
				if (StrUtils.isBlank(storedUuid)) {
					uuid = java.util.UUID.randomUUID();
					writeFileData(folder, "deviceid", uuid.toString());
				} else {
					// File content that is not a valid UUID string makes fromString throw
					// IllegalArgumentException, which is not caught here.
					uuid = java.util.UUID.fromString(storedUuid);
				}
			} else {
				uuid = java.util.UUID.fromString(savedId);
			}
		}
		return uuid.toString();
	}

	/**
	 * 判断SDCard是否存在且可写
	 */
	public static boolean checkSdcard() {
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 写文件
	 */
	public static void writeFileData(String path, String fileName, String content) {// path存放目录，fileName文件名
		FileOutputStream fos = null;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(path, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening without append truncates any old content, so the file holds only this write;
			// getBytes uses the platform default charset.
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {

				e2.printStackTrace();
			}
		}
	}

	/**
	 * 读取文件
	 */
	public static String readFileData(String fileName) {

		// Any failure, such as a missing file, leaves this empty string as the result.
		String result = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			result = new String(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
