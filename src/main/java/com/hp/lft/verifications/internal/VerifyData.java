/*
 * Holds one or two argument values with the boolean outcome of a check; the one-argument
 * constructor delegates with arg2 left null, and only getters are public.
 */
package com.hp.lft.verifications.internal;

public class VerifyData {

	
	Object arg1 = null;
	Object arg2 = null;
	boolean result = false;
	
	public VerifyData(Object arg1,Object arg2, boolean result)
	{
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.result = result;
	}
	
	public VerifyData(Object arg1, boolean result)
	{
		this(arg1,null, result);		
	}
	
	public Object getArg1()
	{
		return arg1;
	}
	
	public Object getArg2()
	{
		return arg2;
	}
	
	public boolean getResult()
	{
		return result;
	}

}
