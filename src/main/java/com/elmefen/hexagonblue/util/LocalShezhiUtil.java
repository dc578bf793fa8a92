/*
 * Turns ShezhiBean and CheckBean objects into Base64 text and back using Java object
 * serialization, so they can be kept as plain strings. Each ...ToString method writes the object
 * into an in-memory byte buffer and then Base64-encodes those bytes. Each stringTo... method
 * decodes the Base64 text and reads the object back. A string reads back only while the bean class
 * is still serializable in a compatible form. The two decoders differ when input is empty or
 * cannot be read: the ShezhiBean one returns null, and the CheckBean one returns a
 * default-constructed bean.
 */
package com.elmefen.hexagonblue.util;

import android.util.Base64;

import com.elmefen.hexagonblue.bean.CheckBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

public class LocalShezhiUtil {

	public static String shezhiToString(ShezhiBean shezhiBean) {
		// Returned as an empty string when the bean is null or the write throws before encoding.
		String shezhiString = "";

		if (null != shezhiBean) {
			// 创建一个内存缓冲区，所有发送到其中的数据皆可保存在内存数组中
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try {
				// 创建对象输出流,并封装ByteArrayOutputStream流
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						baos);
				// 将对象写入字节流
				objectOutputStream.writeObject(shezhiBean);
				// 将字节流编码成base64的字符串
				shezhiString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
				objectOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return shezhiString;
	}

	/**
	 * 本地字符串转shezhi
	 * */
	public static ShezhiBean stringToShezhi(String shezhiStr) {
		byte[] shezhiBytes;
		ShezhiBean shezhiBean = null;
		if (null != shezhiStr && !"".equals(shezhiStr)) {
			// Both sides use Base64.DEFAULT, so the line breaks the encoder inserts are accepted
			// here.
			shezhiBytes = Base64.decode(shezhiStr.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(shezhiBytes);
			try {
				// 与ObjectOutputStream相反
				ObjectInputStream ois = new ObjectInputStream(bais);
				shezhiBean = (ShezhiBean) ois.readObject();
				ois.close();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return shezhiBean;
	}

	public static String checkedToString(CheckBean checkBean) {
		String checkedString = "";

		if (null != checkBean) {
			// 创建一个内存缓冲区，所有发送到其中的数据皆可保存在内存数组中
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try {
				// 创建对象输出流,并封装ByteArrayOutputStream流
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						baos);
				// 将对象写入字节流
				objectOutputStream.writeObject(checkBean);
				// 将字节流编码成base64的字符串
				checkedString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
				objectOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return checkedString;
	}

	/**
	 * 本地字符串转checked
	 * */
	public static CheckBean stringToChecked(String checkedStr) {
		byte[] checkedBytes;
		// Starts as a fresh bean, so null or empty input, or input that fails to deserialize,
		// still returns a non-null default CheckBean.
		CheckBean checkBean = new CheckBean();
		if (null != checkedStr && !"".equals(checkedStr)) {
			checkedBytes = Base64.decode(checkedStr.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(checkedBytes);
			try {
				// 与ObjectOutputStream相反
				ObjectInputStream ois = new ObjectInputStream(bais);
				checkBean = (CheckBean) ois.readObject();
				ois.close();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return checkBean;
	}
}
