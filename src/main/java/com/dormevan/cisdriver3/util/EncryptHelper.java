package com.dormevan.cisdriver3.util;

import com.dormevan.cisdriver3.domain.OMSystem;

import java.util.Calendar;

import tgio.rncryptor.RNCryptorNative;

public class EncryptHelper {
	static EncryptHelper _instance = new EncryptHelper();
	
	RNCryptorNative rncryptor= new RNCryptorNative();
	
	public static synchronized EncryptHelper getInstance() {
		return _instance;
	}
	
	private EncryptHelper() {
	}
	
	public String encryptStringToAESBase64(String what,OMSystem sys) {
		Calendar c= Calendar.getInstance();
		// key is the system password followed by the sum of year, month (1-based) and day of month
		int a= (c.get(Calendar.MONTH)+1)+c.get(Calendar.YEAR)+c.get(Calendar.DAY_OF_MONTH);
		
		String keyKey= sys.getSpecificSystemSettings().getEncryptionPassword()+a;
		// The key changes every day, and different dates can give the same sum: month 1 day 2 and
		// month 2 day 1 of one year share a key.
		return new String(rncryptor.encrypt(what, keyKey));
	}
	
	
		
}
