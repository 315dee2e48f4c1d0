/*
 * JUnit 4 tests that drive a DefaultVerifyHandler and assert the outcome each call returns. They
 * pair passing and failing cases for equality, inequality and the four orderings over byte, short,
 * int, long, float and double. Further pairs cover equality over Stack collections, the
 * true/false, null, NaN and empty checks, regex matching, and the containment, prefix, suffix and
 * case-insensitive string checks. Messages and parameter names go in as null or empty strings, so
 * the tests look only at the returned outcome. The tests expect failing checks to return false
 * rather than throw, since each goes on to assert on the result.
 */
package com.hp.lft.verifications.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Stack;

import org.junit.Assert;
import org.junit.Test;

public class VerifyHandlerUnitTests {
	
	/**
	 * JUnit 4 builds a new instance of this class for each test method, so each test gets its own
	 * handler and no state carries over between tests.
	 */
	private VerifyHandler verifyHandler = new DefaultVerifyHandler();
	
	@Test
	public void areEqual_OnNumericObjects_ShouldSuccess()
	{
		byte byteToTest = (byte)35;
		// The byte widens to int at the call, so the int overload compares 35 with 35; the message
		// is an empty string here and null in the later calls.
		boolean result = verifyHandler.areEqual(35,byteToTest,"",null);
		assertEquals(result,true);

		double doubleToTest = (double)35;
		result = verifyHandler.areEqual((double)35,doubleToTest,null,null);
		assertEquals(result,true);

		float floatToTest = (float)35;
		// With no float areEqual overload, the float widens to double and is compared as 35.0
		// against 35.0.
		result = verifyHandler.areEqual((double)35,floatToTest,null,null);
		assertEquals(result,true);

		int intToTest =  35;
		result = verifyHandler.areEqual(35,intToTest,null,null);
		assertEquals(result,true);

		long longToTest =  (long)35;
		result = verifyHandler.areEqual((long)35,longToTest,null,null);
		assertEquals(result,true);

		short shortToTest =  (short)35;
		// The literal 35 is an int, so the short only widens and the int overload runs, not the
		// short one.
		result = verifyHandler.areEqual(35,shortToTest,null,null);
		assertEquals(result,true);
		
	}
	
	
	
	@Test
	public void areEqual_OnNumeric_ShouldFail()
	{
		byte byteToTest = (byte)35;
		// Each call pits 31 against 35, so each numeric overload reached here must report false.
		boolean result = verifyHandler.areEqual(31,byteToTest,null,null);
		assertEquals(result,false);

		double doubleToTest = (double)35;
		result = verifyHandler.areEqual((double)31,doubleToTest,null,null);
		assertEquals(result,false);

		float floatToTest = (float)35;
		result = verifyHandler.areEqual((double)31,floatToTest,null,null);
		assertEquals(result,false);

		int intToTest =  35;
		result = verifyHandler.areEqual(31,intToTest,null,null);
		assertEquals(result,false);

		long longToTest =  (long)35;
		result = verifyHandler.areEqual((long)31,longToTest,null,null);
		assertEquals(result,false);

		short shortToTest =  (short)35;
		result = verifyHandler.areEqual(31,shortToTest,null,null);
		assertEquals(result,false);
		
	}
	
	@Test
	public void areEqual_OnCollection_ShouldSuccess()
	{
		Stack<String> obj1 = new Stack<String>();
		obj1.push("Test");
		
		Stack<String> obj2 = new Stack<String>();
		obj2.push("Test");
		
		// Stack is not Comparable, so this resolves to the Object overload; two stacks holding the
		// same single element are equal under Stack's list equality, which the assertEquals just
		// below confirms on its own.
		boolean result = verifyHandler.areEqual(obj1,obj2,null,null);
		assertEquals(obj1,obj2);
		assertEquals(result,true);
	}
	
	@Test
	public void areEqual_OnCollection_ShouldFail()
	{
		Stack<String> obj1 = new Stack<String>();
		obj1.push("Test");
		
		Stack<String> obj2 = new Stack<String>();
		obj2.push("Test1");
		
		// Same size but different elements, "Test" against "Test1", so list equality fails.
		boolean result = verifyHandler.areEqual(obj1,obj2,null,null);
		assertEquals(result,false);

	}
	
	@Test
	public void areNotEqual_ShouldSuccess()
	{
		byte byteToTest = (byte)35;
		boolean result = verifyHandler.areNotEqual(31,byteToTest,null,null);
		assertEquals(result,true);

		double doubleToTest = (double)35;
		result = verifyHandler.areNotEqual((double)31,doubleToTest,null,null);
		assertEquals(result,true);

		float floatToTest = (float)35;
		// Unlike areEqual, areNotEqual has a float overload, so both float arguments stay float
		// here.
		result = verifyHandler.areNotEqual((float)31,floatToTest,null,null);
		assertEquals(result,true);

		int intToTest =  35;
		result = verifyHandler.areNotEqual(31,intToTest,null,null);
		assertEquals(result,true);

		// Despite its name the variable is a short; with the int literal 31 the call still goes to
		// the int overload.
		short uintToTest =  35;
		result = verifyHandler.areNotEqual(31,uintToTest,null,null);
		assertEquals(result,true);

		long longToTest =  (long)35;
		result = verifyHandler.areNotEqual((long)31,longToTest,null,null);
		assertEquals(result,true);
		
	}
	
	@Test
	public void areNotEqual_ShouldFail()
	{
		byte byteToTest = (byte)35;
		boolean result = verifyHandler.areNotEqual(35,byteToTest,null,null);
		assertEquals(result,false);

		double doubleToTest = (double)35;
		result = verifyHandler.areNotEqual((double)35,doubleToTest,null,null);
		assertEquals(result,false);

		float floatToTest = (float)35;
		result = verifyHandler.areNotEqual((float)35,floatToTest,null,null);
		assertEquals(result,false);

		int intToTest =  35;
		result = verifyHandler.areNotEqual(35,intToTest,null,null);
		assertEquals(result,false);

		long longToTest =  (long)35;
		result = verifyHandler.areNotEqual((long)35,longToTest,null,null);
		assertEquals(result,false);

		short shortToTest =  (short)35;
		result = verifyHandler.areNotEqual(35,shortToTest,null,null);
		assertEquals(result,false);
		
	}
	
	@Test
	public void areNotEqual_OnCollection_ShouldSuccess()
	{
		Stack<String> obj1 = new Stack<String>();
		obj1.push("Test1");
		
		Stack<String> obj2 = new Stack<String>();
		obj2.push("Test");
		
		// The result is held as Object, so assertEquals compares the boxed Boolean with an
		// autoboxed true through equals.
		Object result = verifyHandler.areNotEqual(obj1,obj2,null,null);
		assertNotEquals(obj1,obj2);
		assertEquals(result,true);
	}
	
	@Test
	public void areNotEqual_OnCollection_ShouldFail()
	{
		Stack<String> obj1 = new Stack<String>();
		obj1.push("Test");
		
		Stack<String> obj2 = new Stack<String>();
		obj2.push("Test");
		
		boolean result = verifyHandler.areNotEqual(obj1,obj2,null,null);
		assertEquals(result,false);

	}
	
	@Test
	public void greater_ShouldSuccess()
	{
		byte byteToTest = (byte)35;
		// The first argument is the one tested: 36 is strictly greater than 35, so the check
		// passes.
		boolean result = verifyHandler.greater(36,byteToTest,null,null);
		assertEquals(result,true);

		double doubleToTest = (double)35;
		result = verifyHandler.greater((double)36,doubleToTest,null,null);
		assertEquals(result,true);

		float floatToTest = (float)35;
		result = verifyHandler.greater((float)36,floatToTest,null,null);
		assertEquals(result,true);

		int intToTest =  35;
		result = verifyHandler.greater(36,intToTest,null,null);
		assertEquals(result,true);

		long longToTest =  (long)35;
		result = verifyHandler.greater((long)36,longToTest,null,null);
		assertEquals(result,true);

		short shortToTest =  (short)35;
		result = verifyHandler.greater(36,shortToTest,null,null);
		assertEquals(result,true);
		
	}
	
	@Test
	public void greater_ShouldFailTest()
	{
		byte byteToTest = (byte)35;
		// Equal values, 35 against 35, must fail because greater is strict.
		boolean result = verifyHandler.greater(35,byteToTest,null,null);
		assertEquals(result,false);

		double doubleToTest = (double)35;
		result = verifyHandler.greater((double)35,doubleToTest,null,null);
		assertEquals(result,false);

		float floatToTest = (float)35;
		result = verifyHandler.greater((float)35,floatToTest,null,null);
		assertEquals(result,false);

		int intToTest =  35;
		result = verifyHandler.greater(35,intToTest,null,null);
		assertEquals(result,false);

		long longToTest =  (long)35;
		result = verifyHandler.greater((long)35,longToTest,null,null);
		assertEquals(result,false);

		short shortToTest =  (short)35;
		result = verifyHandler.greater(35,shortToTest,null,null);
		assertEquals(result,false);
		
	}
	
	@Test
	public void greaterOrEqual_ShouldSuccess()
	{
		byte byteToTest = (byte)35;
		boolean result = verifyHandler.greaterOrEqual(36,byteToTest,null,null);
		assertEquals(result,true);		
		// The boundary case: 35 against 35 passes greaterOrEqual though it fails greater.
		result = verifyHandler.greaterOrEqual(35,byteToTest,null,null);
		assertEquals(result,true);

		double doubleToTest = (double)35;
		result = verifyHandler.greaterOrEqual((double)36,doubleToTest,null,null);
		assertEquals(result,true);

		float floatToTest = (float)35;
		result = verifyHandler.greaterOrEqual((float)36,floatToTest,null,null);
		assertEquals(result,true);	
		result = verifyHandler.greaterOrEqual((float)35,floatToTest,null,null);
		assertEquals(result,true);

		int intToTest =  35;
		result = verifyHandler.greaterOrEqual(36,intToTest,null,null);
		assertEquals(result,true);	
		result = verifyHandler.greaterOrEqual(35,intToTest,null,null);
		assertEquals(result,true);

		long longToTest =  (long)35;
		result = verifyHandler.greaterOrEqual((long)36,longToTest,null,null);
		assertEquals(result,true);
		result = verifyHandler.greaterOrEqual((long)35,longToTest,null,null);
		assertEquals(result,true);

		short shortToTest =  (short)35;
		result = verifyHandler.greaterOrEqual(36,shortToTest,null,null);
		assertEquals(result,true);
		result = verifyHandler.greaterOrEqual(35,shortToTest,null,null);
		assertEquals(result,true);
		
	}
	
	@Test
	public void greaterOrEqual_ShouldFailTest()
	{
		byte byteToTest = (byte)35;
		// 34 is below 35, so even the inclusive comparison fails.
		boolean result = verifyHandler.greaterOrEqual(34,byteToTest,null,null);
		assertEquals(result,false);

		double doubleToTest = (double)35;
		result = verifyHandler.greaterOrEqual((double)34,doubleToTest,null,null);
		assertEquals(result,false);

		float floatToTest = (float)35;
		result = verifyHandler.greaterOrEqual((float)34,floatToTest,null,null);
		assertEquals(result,false);

		int intToTest =  35;
		result = verifyHandler.greaterOrEqual(34,intToTest,null,null);
		assertEquals(result,false);

		long longToTest =  (long)35;
		result = verifyHandler.greaterOrEqual((long)34,longToTest,null,null);
		assertEquals(result,false);

		short shortToTest =  (short)35;
		result = verifyHandler.greaterOrEqual(34,shortToTest,null,null);
		assertEquals(result,false);
		
	}
	
	@Test
	public void less_ShouldSuccess()
	{
		// The second values are 45 here, so 36 against 45 puts the first value below the second
		// and less passes.
		byte byteToTest = (byte)45;
		boolean result = verifyHandler.less(36,byteToTest,null,null);
		assertEquals(result,true);

		double doubleToTest = (double)45;
		result = verifyHandler.less((double)36,doubleToTest,null,null);
		assertEquals(result,true);

		float floatToTest = (float)45;
		result = verifyHandler.less((float)36,floatToTest,null,null);
		assertEquals(result,true);

		int intToTest =  45;
		result = verifyHandler.less(36,intToTest,null,null);
		assertEquals(result,true);

		long longToTest =  (long)45;
		result = verifyHandler.less((long)36,longToTest,null,null);
		assertEquals(result,true);

		short shortToTest =  (short)45;
		result = verifyHandler.less(36,shortToTest,null,null);
		assertEquals(result,true);
		
	}
	
	@Test
	public void less_ShouldFail()
	{
		byte byteToTest = (byte)35;
		// Equal values fail the strict less check, mirroring greater.
		boolean result = verifyHandler.less(35,byteToTest,null,null);
		assertEquals(result,false);

		double doubleToTest = (double)35;
		result = verifyHandler.less((double)35,doubleToTest,null,null);
		assertEquals(result,false);

		float floatToTest = (float)35;
		result = verifyHandler.less((float)35,floatToTest,null,null);
		assertEquals(result,false);

		int intToTest =  35;
		result = verifyHandler.less(35,intToTest,null,null);
		assertEquals(result,false);

		long longToTest =  (long)35;
		result = verifyHandler.less((long)35,longToTest,null,null);
		assertEquals(result,false);

		short shortToTest =  (short)35;
		result = verifyHandler.less(35,shortToTest,null,null);
		assertEquals(result,false);		
	}
	
	@Test
	public void lessOrEqual_ShouldSuccess()
	{
		byte byteToTest = (byte)36;
		// Both the equal case, 36 against 36, and the below case, 35 against 36, must pass.
		boolean result = verifyHandler.lessOrEqual(36,byteToTest,null,null);
		assertEquals(result,true);
		result = verifyHandler.lessOrEqual(35,byteToTest,null,null);
		assertEquals(result,true);

		double doubleToTest = (double)36;
		result = verifyHandler.lessOrEqual((double)36,doubleToTest,null,null);
		assertEquals(result,true);

		float floatToTest = (float)36;
		result = verifyHandler.lessOrEqual((float)36,floatToTest,null,null);
		assertEquals(result,true);
		result = verifyHandler.lessOrEqual((float)35,floatToTest,null,null);
		assertEquals(result,true);

		int intToTest =  36;
		result = verifyHandler.lessOrEqual(36,intToTest,null,null);
		assertEquals(result,true);
		result = verifyHandler.lessOrEqual(35,intToTest,null,null);
		assertEquals(result,true);

		long longToTest =  (long)36;
		result = verifyHandler.lessOrEqual((long)36,longToTest,null,null);
		assertEquals(result,true);
		result = verifyHandler.lessOrEqual((long)35,longToTest,null,null);
		assertEquals(result,true);

		short shortToTest =  (short)36;
		result = verifyHandler.lessOrEqual(36,shortToTest,null,null);
		assertEquals(result,true);
		result = verifyHandler.lessOrEqual(35,shortToTest,null,null);
		assertEquals(result,true);
		
	}
	
	@Test
	public void lessOrEqual_ShouldFailTest()
	{
		
		byte byteToTest = (byte)30;
		// 34 against 30 puts the first value above the second, so lessOrEqual fails for each type.
		boolean result = verifyHandler.lessOrEqual(34,byteToTest,null,null);
		assertEquals(result,false);

		double doubleToTest = (double)30;
		result = verifyHandler.lessOrEqual((double)34,doubleToTest,null,null);
		assertEquals(result,false);

		float floatToTest = (float)30;
		result = verifyHandler.lessOrEqual((float)34,floatToTest,null,null);
		assertEquals(result,false);

		int intToTest =  30;
		result = verifyHandler.lessOrEqual(34,intToTest,null,null);
		assertEquals(result,false);

		long longToTest =  (long)30;
		result = verifyHandler.lessOrEqual((long)34,longToTest,null,null);
		assertEquals(result,false);

		short shortToTest =  (short)30;
		result = verifyHandler.lessOrEqual(34,shortToTest,null,null);
		assertEquals(result,false);
		
	}
	
	@Test
	public void true_and_istrue_ShouldSuccess()
	{
		// The return value is not read; the test completes as long as isTrue(true, null, null)
		// returns normally.
		verifyHandler.isTrue(true,null,null);
		Assert.assertTrue("",true);
		
	}
	
	@Test
	public void true_and_istrue_ShouldFail()
	{
		Object result = verifyHandler.isTrue(false,null,null);
		assertEquals(result,false);
		Assert.assertFalse("",false);
	}
	
	@Test
	public void false_and_isfalse_ShouldSuccess()
	{
		// isFalse passes when the condition is false.
		boolean result = verifyHandler.isFalse(false,null,null);
		assertEquals(result,true);
	}
	
	@Test
	public void false_and_isfalse_ShouldFail()
	{
		// With true in, the check fails.
		boolean result = verifyHandler.isFalse(true,null,null);
		assertEquals(result,false);
	}
	
	@Test
	public void is_Null_ShouldSuccess()
	{
		Object result = verifyHandler.isNull(null,null,null);
		assertEquals(result,true);
	}
	
	@Test
	public void is_Null_ShouldFail()
	{
		Object obj = new Object();
		// A bare new Object() is the non-null case: it must fail isNull and, in the tests below,
		// pass isNotNull.
		Object result = verifyHandler.isNull(obj,null,null);
		assertEquals(result,false);
	}
	
	@Test
	public void is_NotNull_ShouldSuccess()
	{
		Object obj = new Object();
		Object result = verifyHandler.isNotNull(obj,null,null);
		assertEquals(result,true);
	}
	
	@Test 
	public void is_NotNull_ShouldFail()
	{
		Object result = verifyHandler.isNotNull(null,null,null);
		assertEquals(result,false);
	}
	
	@Test
	public void is_NaN_ShouldSuccess()
	{
		// Double.NaN must pass, while the finite 2.0 in the next test must fail.
		Object result = verifyHandler.isNaN(Double.NaN,null,null);
		assertEquals(result,true);
	}
	
	@Test
	public void is_NaN_ShouldFail()
	{
		double d = 2.0;
		Object result = verifyHandler.isNaN(d,null,null);
		assertEquals(result,false);
	}
	
	@Test
	public void is_Empty_ShouldSuccess()
	{
		// The empty string must pass as empty, while "GG" in the next test has two characters and
		// must fail.
		Object result = verifyHandler.isNullOrEmpty("",null,null);
		assertEquals(result,true);
	}
	
	@Test
	public void is_Empty_ShouldFail()
	{
		Object result = verifyHandler.isNullOrEmpty("GG",null,"");
		assertEquals(result,false);
	}
	
	
	@Test
	public void is_Match_ShouldSuccess()
	{
		// Anchored pattern: one or more word characters, hyphens or dots, an @, one or more labels
		// each ending in a dot, then a final label of two or three letters, digits or hyphens.
		String pattern = "^[\\w-\\.]{1,}\\@([\\da-zA-Z-]{1,}\\.){1,}[\\da-zA-Z-]{2,3}$";
		String actual = "mail@mail.com";
		Object result = verifyHandler.isMatch(pattern,actual,"","");
		assertEquals(result,true);
	}
	
	@Test
	public void is_Match_ShouldFail()
	{
		String pattern = "^[\\w-\\.]{1,}\\@([\\da-zA-Z-]{1,}\\.){1,}[\\da-zA-Z-]{2,3}$";
		// Without an @ the text cannot get past the literal @ in the pattern, so the match fails.
		String actual = "mailmail.com";
		Object result = verifyHandler.isMatch(pattern,actual,"","");
		assertEquals(result,false);
	}
	
	@Test
	public void contains_ShouldSuccess()
	{
		String str1 = "ct";
		String str2 = "ctn";
		// The first argument is what is searched for and the second is searched in: "ct" occurs in
		// "ctn", so this passes despite the parameter names.
		boolean result = verifyHandler.contains(str1,str2,"","");
		assertEquals(result,true);
	}
	
	@Test
	public void contains_ShouldFail()
	{
		String str1 = "ctn";
		String str2 = "ct";
		// Swapping them fails, as "ctn" does not occur in the shorter "ct".
		Object result = verifyHandler.contains(str1,str2,null,null);
		assertEquals(result,false);
	}
	
	@Test
	public void startsWith_ShouldSuccess()
	{
		String str1 = "ct";
		String str2 = "ctn";
		// "ctn" begins with "ct", so the second argument starting with the first passes.
		Object result = verifyHandler.startsWith(str1,str2,null,null);
		assertEquals(result,true);
	}
	
	@Test
	public void startsWith_ShouldFail()
	{
		String str1 = "ctn";
		String str2 = "act";
		// "act" begins with "a", not "ctn", so this fails.
		Object result = verifyHandler.startsWith(str1,str2,null,null);
		assertEquals(result,false);
	}
	
	@Test
	public void endsWith_ShouldSuccess()
	{
		String str1 = "ctn";
		String str2 = "sadasddctn";
		// "sadasddctn" ends with "ctn"; as with contains, the first argument is the suffix looked
		// for.
		Object result = verifyHandler.endsWith(str1,str2,null,null);
		assertEquals(result,true);
	}
	
	@Test
	public void endsWith_ShouldFail()
	{
		String str1 = "sadasddctn";
		String str2 = "ctn";
		// With the order swapped, the three-character "ctn" cannot end with the ten-character
		// "sadasddctn", so the check fails.
		Object result = verifyHandler.endsWith(str1,str2,null,null);
		assertEquals(result,false);
	}
	
	
	@Test
	public void areEqualIgnoringCase_ShouldSuccess()
	{
		String str1 = "ctN";
		String str2 = "ctn";
		// "ctN" and "ctn" differ only in the case of the last letter.
		Object result = verifyHandler.areEqualIgnoringCase(str1,str2,null,null);
		assertEquals(result,true);
	}
	
	@Test
	public void areEqualIgnoringCase_ShouldFail()
	{
		String str1 = "ctn";
		String str2 = "ctN1";
		// The extra "1" makes the lengths differ, so ignoring case cannot make them equal.
		Object result = verifyHandler.areEqualIgnoringCase(str1,str2,null,null);
		assertEquals(result,false);
	}
	
	@Test
	public void is_CollectionNullOrEmpty_ShouldSuccess()
	{
		
		
		Stack<String> obj1 = null;
		// A null reference and, below, a freshly built empty Stack must both count as null or
		// empty.
		boolean result =  verifyHandler.isNullOrEmpty(obj1,null,null);
		assertTrue(result);
		
		obj1 = new Stack<String>();
		result =  verifyHandler.isNullOrEmpty(obj1,null,null);
		assertTrue(result);
		
	}
	
	@Test
	public void Is_CollectionNotNullOrEmpty_ShouldSuccess()
	{
		Stack<String> obj1 = new Stack<String>();
		// The same Stack is checked empty and then after one push, so the second call must see its
		// current size: false first, then true.
		boolean result =  verifyHandler.isNotNullOrEmpty(obj1,null,null);
		assertFalse(result);
		obj1.push("2");
		result =  verifyHandler.isNotNullOrEmpty(obj1,null,null);
		assertTrue(result);
	}

}
