/*
 * Splits a stored string of the form account&token&secret into its three fields, each getter
 * returning null for null input; for "acc&tok&sec" they return "acc", "tok" and "sec".
 */
package com.talrotra.singlewords;

public class ShareString 
{
	public static String getAccount(String allInfo)
	{
		if(allInfo == null)
			return null;
		else
		{
			int i=0;
			int size = allInfo.length();
			for(; i<size && allInfo.charAt(i)!='&';)
				i++;
			// With no '&' the whole string is returned.
			return allInfo.substring(0, i);
		}
	}
	
	public static String getToken(String allInfo)
	{
		if(allInfo == null)
			return null;
		else
		{
			int i=0,j=0;
			for(i=0; allInfo.charAt(i)!='&';)
				i++;		
			for(j=i+1; allInfo.charAt(j)!='&';)
				j++;	
			return allInfo.substring(i+1, j);		
		}
	}
	
	public static String getSecret(String allInfo)
	{
		if(allInfo == null)
			return null;
		else
		{
			int i=0;
			int len = allInfo.length();
			for(i=0; allInfo.charAt(i)!='&';)
				i++;		
			for(i++; allInfo.charAt(i)!='&';)
				i++;	
			return allInfo.substring(++i, len);
		}
	}
	
}
