/*
 * Static file helpers: resolving a Uri to a path, deleting, renaming, copying files and
 * directories, saving a Bitmap as PNG and hashing a file with MD5. There are two families. The
 * plain methods log or ignore failures and return nothing: delete, rename, copy, copyDirectory and
 * save. The *OrThrow methods check their inputs and throw IOException instead. Directory copies
 * recurse: copyDirectoryOrThrow calls itself and copyOrThrow, while copyDirectory calls
 * doCopyDirectory, which uses copy.
 */
package com.ixriza.sdk.component.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	/**
	 * A content Uri is looked up through its MediaStore DATA column, and a file Uri uses its path
	 * directly. Any other scheme, a null cursor, an empty cursor or a missing column returns null.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {

		String filePath = null;

		if ("content".equals(uri.getScheme())) {

			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						filePath = cursor.getString(columnIndex);
					}
				} finally {
					cursor.close();
				}
			}

		} else if ("file".equals(uri.getScheme())) {
			filePath = new File(uri.getPath()).getAbsolutePath();
		}
		return filePath;
	}

	public static boolean exists(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	public static void delete(String path) {

		if (path == null) {
			return;
		}

		File file = new File(path);
		if (file.exists()) {
			boolean deleted = file.delete();
			if (!deleted) {
				LogUtil.e("delete fail:" + file.getAbsolutePath());
			}
		}
	}

	public static void deleteDir(String path) {

		if (path == null) {
			return;
		}

		deleteDir(new File(path));
	}

	/**
	 * Each child is deleted before the method recurses into it. A file or empty directory goes at
	 * once, while a non-empty child directory fails that first delete, which is logged, and is
	 * emptied and removed by the recursive call. The directory itself is deleted last.
	 */
	public static void deleteDir(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					boolean deleted = f.delete();
					if (!deleted) {
						LogUtil.e("delete fail:" + f.getAbsolutePath());
					}
					deleteDir(f);
				}
			}
		}
		boolean deleted = file.delete();
		if (!deleted) {
			LogUtil.e("delete fail:" + file.getAbsolutePath());
		}
	}

	/**
	 * Does nothing for null paths, equal paths or a missing source. A failed rename is only
	 * logged.
	 */
	public static void rename(String fromPath, String toPath) {
		if (fromPath == null || toPath == null) {
			return;
		}

		if (fromPath.equals(toPath)) {
			return;
		}

		File from = new File(fromPath);
		if (!from.exists()) {
			return;
		}

		File to = new File(toPath);
		boolean renameSuccess = from.renameTo(to);
		if (!renameSuccess) {
			LogUtil.e("rename file fail:" + from.getAbsolutePath());
		}
	}

	public static void renameOrThrow(String fromPath, String toPath) throws IOException {
		if (fromPath == null || fromPath.isEmpty() || toPath == null || toPath.isEmpty()) {
			throw new IOException("Rename path is empty");
		}
		File from = new File(fromPath);
		File target = new File(toPath);
		// Comparing canonical files catches the same file written two ways, such as "a/../b" and
		// "b", and treats it as an invalid source.
		if (!from.exists() || from.getCanonicalFile().equals(target.getCanonicalFile())) {
			throw new IOException("Invalid rename source: " + fromPath);
		}
		if (!from.renameTo(target)) {
			throw new IOException("Failed to rename: " + fromPath);
		}
	}

	public static void copyOrThrow(File from, File to) throws IOException {
		if (from == null || to == null || !from.isFile()) {
			throw new IOException("Copy source is not a file");
		}
		if (from.getCanonicalFile().equals(to.getCanonicalFile())) {
			throw new IOException("Copy source equals destination");
		}
		// Creates any missing parent folders of the destination before opening it.
		// try-with-resources closes both streams even if a write fails.
		ensureDirectory(to.getAbsoluteFile().getParentFile());
		try (InputStream input = new FileInputStream(from);
			OutputStream output = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
		}
	}

	public static void copyDirectoryOrThrow(File src, File dst) throws IOException {
		if (src == null || dst == null || !src.isDirectory()) {
			throw new IOException("Copy source is not a directory");
		}
		String srcPath = src.getCanonicalPath();
		String dstPath = dst.getCanonicalPath();
		// Adding the separator keeps the check exact: a source of /data/res rejects /data/res/sub
		// but allows /data/res2.
		if (srcPath.equals(dstPath) || dstPath.startsWith(srcPath + File.separator)) {
			throw new IOException("Copy destination is inside source");
		}
		ensureDirectory(dst);
		File[] entries = src.listFiles();
		if (entries == null) {
			throw new IOException("Failed to list source directory");
		}
		for (File entry : entries) {
			File child = new File(dst, entry.getName());
			if (entry.isDirectory()) {
				copyDirectoryOrThrow(entry, child);
			} else {
				copyOrThrow(entry, child);
			}
		}
	}

	private static void ensureDirectory(File directory) throws IOException {
		if (directory == null ||
			(!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory())) {
			throw new IOException("Failed to create destination directory");
		}
	}

	/**
	 * Returns quietly on a null bitmap or an empty path or name. A failed mkdirs is only logged,
	 * and the later open error is logged too.
	 */
	public static void save(Bitmap bitmap, String path, String name) {
		if (bitmap == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			//允许多层创建
			boolean mkdirsSuccess = file.mkdirs();
			if (!mkdirsSuccess) {
				LogUtil.e("mkdir fail:" + file.getAbsolutePath());
			}
		}
		File realFile = new File(path, name);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(realFile);
			// PNG is lossless, so the quality value of 100 is ignored by the encoder.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

		} catch (FileNotFoundException e) {
			LogUtil.e(Log.getStackTraceString(e));
		} catch (IOException e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	public static void copy(File src, File des) {

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(des);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			// copy failures are ignored
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Gives up, with a log entry where there is one, when the source is missing, the destination
	 * cannot be created or written, or both are the same path. The whole copy is best-effort,
	 * because each file goes through copy, which ignores errors.
	 */
	public static void copyDirectory(File src, File des) {

		if (src == null || !src.exists()) {
			return;
		}

		if (des == null) {
			return;
		}

		if (!des.exists()) {
			boolean mkdirsSuccess = des.mkdirs();
			if (!mkdirsSuccess) {
				LogUtil.e("mkdir fail:" + des.getAbsolutePath());
				return;
			}
		}

		if (!des.canWrite()) {
			LogUtil.e("can not write:" + des.getAbsolutePath());
			return;
		}

		String srcPath = src.getAbsolutePath();
		String desPath = des.getAbsolutePath();
		if (TextUtils.equals(srcPath, desPath)) {
			return;
		}

		List<String> exFilter = null;
		// When the destination lies inside the source, the destination and its current children
		// are excluded so the walk does not copy the copy into itself. For example, copying /x
		// into /x/backup skips /x/backup when it is met while listing /x.
		if (desPath.startsWith(srcPath)) {
			exFilter = new ArrayList<>();
			exFilter.add(des.getAbsolutePath());
			File[] children = des.listFiles();
			if (children.length > 0) {
				for (File child : children) {
					exFilter.add(child.getAbsolutePath());
				}
			}
		}

		doCopyDirectory(src, des, exFilter);
	}

	private static void doCopyDirectory(File src, File des, List<String> exFilter) {
		if (!des.exists()) {
			des.mkdirs();
		}

		for (File file : src.listFiles()) {
			File currentDes = new File(des, file.getName());
			// Matches on absolute paths, so only entries recorded in copyDirectory are skipped.
			if (exFilter != null && exFilter.contains(file.getAbsolutePath())) {
				continue;
			}
			if (file.isDirectory()) {
				doCopyDirectory(file, currentDes, exFilter);
			} else {
				copy(file, currentDes);
			}
		}
	}

	/**
	 * Reads the file in 1 MB chunks and returns 32 lowercase hex characters. Any exception,
	 * including a missing file, gives null.
	 */
	public static String calcFileMd5(File file) {
		MessageDigest digest;
		FileInputStream fileInputStream = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			fileInputStream = new FileInputStream(file);
			byte[] buffer = new byte[1024 * 1024];
			while (true) {
				int length = fileInputStream.read(buffer);
				if (length == -1) {
					break;
				}
				digest.update(buffer, 0, length);
			}
			return bytesToHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder ret = new StringBuilder();
		for (byte aByte : bytes) {
			ret.append(byteToHex(aByte));
		}
		return ret.toString();
	}

	private static String byteToHex(byte b) {
		// Masking with 0xFF makes the byte unsigned, so 0x80 gives "80" rather than a
		// sign-extended value.
		String ret = Integer.toHexString(b & 0xFF);
		// Only 0 to 15 produce one digit, so they get a leading zero, for example 0x0A gives "a"
		// and then "0a". Negative bytes already give two digits.
		if (b >= 0x0 && b <= 0xF) {
			ret = "0" + ret;
		}
		return ret;
	}
}
