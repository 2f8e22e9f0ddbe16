/*
 * Builds a string of the given length from letters and digits, each drawn uniformly by one shared
 * Random; a length of zero gives an empty string.
 */
package com.talrotra.singlewords;

import java.util.Random;

/**
 * 随机串（nonce）
 */
public class RandomString {
	
	static final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	static Random random = new Random();
	
	public static String getRandomString(int length){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < length; i++){
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
