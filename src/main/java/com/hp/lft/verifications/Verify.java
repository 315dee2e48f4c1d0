package com.hp.lft.verifications;

import com.hp.lft.verifications.internal.DefaultVerifyHandler;
import com.hp.lft.verifications.internal.VerifyHandler;

/**
 * Static facade over a single handler. Every overload forwards to the handler's four-argument
 * form, with "" filling any name or description the caller left out. The handler's result is
 * returned unchanged, so callers can branch on the outcome as well as having it reported.
 */
public class Verify {
	
	// Performs and reports all verifications of this class.
	private static VerifyHandler verifyHandler = new DefaultVerifyHandler();
	
	/**
	 * 1 >=   2 is 'false'<br>
	 * 2 >=   1 is 'true'<br>
	 * 2 ==  2 is 'true'<br>
	 * Uses empty string as verification name and description.
	 */
	public static boolean greaterOrEqual(int arg1, int arg2){
		// Calls with byte or char arguments also resolve to this int overload through widening.
		// Mixed int and long arguments go to the long overload.
		return verifyHandler.greaterOrEqual(arg1, arg2, "", "");
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int)}
	 */
	public static boolean greaterOrEqual(long arg1, long arg2){
		return verifyHandler.greaterOrEqual(arg1, arg2, "", "");
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int)}
	 */
	public static boolean greaterOrEqual(short arg1, short arg2){
		return verifyHandler.greaterOrEqual(arg1, arg2, "", "");
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int)}
	 */
	public static boolean greaterOrEqual(double arg1, double arg2){
		// Two float arguments choose the float overload, not this one. A float mixed with a double
		// widens to double and lands here.
		return verifyHandler.greaterOrEqual(arg1, arg2, "", "");
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int)}
	 */
	public static boolean greaterOrEqual(float arg1, float arg2){
		return verifyHandler.greaterOrEqual(arg1, arg2, "", "");
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int)}
	 */
	public static boolean greaterOrEqual(Comparable arg1, Comparable arg2){
		// Raw Comparable: the two arguments need not be of the same type for this to compile.
		// Primitive arguments choose the primitive overloads before any boxing to Comparable is
		// considered.
		return verifyHandler.greaterOrEqual(arg1, arg2, "", "");
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int, String, String)}<br>
	 * Uses empty string as verification description.
	 */
	public static boolean greaterOrEqual(int arg1, int arg2, String verificationName){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, "");
	}
	
	/**
	 * See {@link #greaterOrEqual(long, long, String, String)}<br>
	 * Uses empty string as verification description.
	 */
	public static boolean greaterOrEqual(long arg1, long arg2, String verificationName){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, "");
	}
	
	/**
	 * See {@link #greaterOrEqual(short, short, String, String)}<br>
	 * Uses empty string as verification description.
	 */
	public static boolean greaterOrEqual(short arg1, short arg2, String verificationName){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, "");
	}
	
	/**
	 * See {@link #greaterOrEqual(double, double, String, String)}<br>
	 * Uses empty string as verification description.
	 */
	public static boolean greaterOrEqual(double arg1, double arg2, String verificationName){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, "");
	}
	
	/**
	 * See {@link #greaterOrEqual(float, float, String, String)}<br>
	 * Uses empty string as verification description.
	 */
	public static boolean greaterOrEqual(float arg1, float arg2, String verificationName){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, "");
	}
	
	/**
	 * See {@link #greaterOrEqual(Comparable, Comparable, String, String)}<br>
	 * Uses empty string as verification description.
	 */
	public static boolean greaterOrEqual(Comparable arg1, Comparable arg2, String verificationName){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, "");
	}
	
	/**
	 * 1 >=   2 is 'false'<br>
	 * 2 >=   1 is 'true'<br>
	 * 2 ==  2 is 'true'<br>
	 */
	public static boolean greaterOrEqual(int arg1, int arg2, String verificationName, String verificationDescription){
		// This is the fully specified form that the shorter int overloads document against. The
		// name and description are passed through exactly as given.
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int, String, String)}
	 */
	public static boolean greaterOrEqual(long arg1, long arg2, String verificationName, String verificationDescription){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int, String, String)}
	 */
	public static boolean greaterOrEqual(short arg1, short arg2, String verificationName, String verificationDescription){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int, String, String)}
	 */
	public static boolean greaterOrEqual(double arg1, double arg2, String verificationName, String verificationDescription){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int, String, String)}
	 */
	public static boolean greaterOrEqual(float arg1, float arg2, String verificationName, String verificationDescription){
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
	 * See {@link #greaterOrEqual(int, int, String, String)}
	 */
	public static boolean greaterOrEqual(Comparable arg1, Comparable arg2, String verificationName, String verificationDescription){
		// Raw Comparable, as in the two-argument form. Whether mismatched types are compared is
		// decided by the handler.
		return verifyHandler.greaterOrEqual(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
	 * <p>
	 * 1 <   2 is 'true'<br>
	 * 2 <   1 is 'false'<br>
	 * 2 ==  2 is 'false'<br>
	 * </p>
	 * @param arg1
	 * @param arg2
	 * @param name
	 * @param description
	 * @return
	 */
	public static boolean less(int arg1, int arg2, String name, String description){		
		// Strict comparison: equal values give false here, while lessOrEqual gives true for them.
		return verifyHandler.less(arg1, arg2, name, description);
	}
	
	/**
     * 1 <   2 is 'true'<br>
     * 2 <   1 is 'false'<br>
     * 2 ==  2 is 'false'<br>
     * @param arg1
     * @param arg2
     * @param name
     * @param description
     * @return
     */
	public static boolean less(long arg1, long arg2, String name, String description){		
		return verifyHandler.less(arg1, arg2, name, description);
	}
	
	/**
     * 1 <   2 is 'true'<br>
     * 2 <   1 is 'false'<br>
     * 2 ==  2 is 'false'<br>
     * @param arg1
     * @param arg2
     * @param name
     * @param description
     * @return
     */
	public static boolean less(double arg1, double arg2, String name, String description){		
		return verifyHandler.less(arg1, arg2, name, description);
	}
	
	/**
     * 1 <   2 is 'true'<br>
     * 2 <   1 is 'false'<br>
     * 2 ==  2 is 'false'<br>
     * @param arg1
     * @param arg2
     * @param name
     * @param description
     * @return
     */
	public static boolean less(float arg1, float arg2, String name, String description){		
		return verifyHandler.less(arg1, arg2, name, description);
	}
	
	/**
     * 1 <   2 is 'true'<br>
     * 2 <   1 is 'false'<br>
     * 2 ==  2 is 'false'<br>
     * @param arg1
     * @param arg2
     * @param name
     * @param description
     * @return
     */
	public static boolean less(short arg1, short arg2, String name, String description){		
		return verifyHandler.less(arg1, arg2, name, description);
	}
	
	/**
     * 1 <   2 is 'true'<br>
     * 2 <   1 is 'false'<br>
     * 2 ==  2 is 'false'<br>
     * @param arg1
     * @param arg2
     * @param name
     * @param description
     * @return
     */
	public static boolean less(Comparable arg1, Comparable arg2, String name, String description){		
		// Raw Comparable, so any two Comparable values compile against this signature.
		return verifyHandler.less(arg1, arg2, name, description);
	}
	
	/**
     * See {@link #less(int, int, String, String)}<br>
     * Uses empty string as verification description.
     */
	public static boolean less(int arg1, int arg2, String name){
		return verifyHandler.less(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #less(long, long, String, String)}<br>
     * Uses empty string as verification description.
     */
	public static boolean less(long arg1, long arg2, String name){
		return verifyHandler.less(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #less(double, double, String, String)}<br>
     * Uses empty string as verification description.
     */
	public static boolean less(double arg1, double arg2, String name){
		return verifyHandler.less(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #less(float, float, String, String)}<br>
     * Uses empty string as verification description.
     */
	public static boolean less(float arg1, float arg2, String name){
		return verifyHandler.less(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #less(short, short, String, String)}<br>
     * Uses empty string as verification description.
     */
	public static boolean less(short arg1, short arg2, String name){
		return verifyHandler.less(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #less(Comparable, Comparable, String, String)}<br>
     * Uses empty string as verification description.
     */
	public static boolean less(Comparable arg1, Comparable arg2, String name){
		return verifyHandler.less(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #less(int, int, String, String)}<br>
     * Uses empty string as verification name and description.
     */
	public static boolean less(int arg1, int arg2){
		// Both the name and the description are "" here, so the run results carry no caller text
		// for this check.
		return verifyHandler.less(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #less(long, long, String, String)}<br>
     * Uses empty string as verification name and description.
     */
	public static boolean less(long arg1, long arg2){
		return verifyHandler.less(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #less(double, double, String, String)}<br>
     * Uses empty string as verification name and description.
     */
	public static boolean less(double arg1, double arg2){
		return verifyHandler.less(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #less(float, float, String, String)}<br>
     * Uses empty string as verification name and description.
     */
	public static boolean less(float arg1, float arg2){
		return verifyHandler.less(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #less(short, short, String, String)}<br>
     * Uses empty string as verification name and description.
     */
	public static boolean less(short arg1, short arg2){
		return verifyHandler.less(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #less(Comparable, Comparable, String, String)}<br>
     * Uses empty string as verification name and description.
     */
	public static boolean less(Comparable arg1, Comparable arg2){
		return verifyHandler.less(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #lessOrEqual(int, int, String)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean lessOrEqual(int arg1, int arg2){	
		// The javadoc points to the three-argument form, but this call passes "" for both the name
		// and the description.
		return verifyHandler.lessOrEqual(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #lessOrEqual(long, long, String)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean lessOrEqual(long arg1, long arg2){	
		return verifyHandler.lessOrEqual(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #lessOrEqual(double, double, String)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean lessOrEqual(double arg1, double arg2){	
		return verifyHandler.lessOrEqual(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #lessOrEqual(float, float, String)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean lessOrEqual(float arg1, float arg2){	
		return verifyHandler.lessOrEqual(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #lessOrEqual(short, short, String)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean lessOrEqual(short arg1, short arg2){	
		return verifyHandler.lessOrEqual(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #lessOrEqual(Comparable, Comparable, String)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean lessOrEqual(Comparable arg1, Comparable arg2){	
		// Raw Comparable with "" for both the name and the description.
		return verifyHandler.lessOrEqual(arg1, arg2, "", "");
	}
	
	
	
	/**
	 * 1 <=   2 is 'true'<br>
	 * 2 <=   1 is 'false'<br>
	 * 2 ==  2 is 'true'<br>
	 */
	public static boolean lessOrEqual(int arg1, int arg2, String name, String description){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, description);
	}
	
	/**
	 * 1 <=   2 is 'true'<br>
	 * 2 <=   1 is 'false'<br>
	 * 2 ==  2 is 'true'<br>
	 */
	public static boolean lessOrEqual(long arg1, long arg2, String name, String description){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, description);
	}
	
	/**
	 * 1 <=   2 is 'true'<br>
	 * 2 <=   1 is 'false'<br>
	 * 2 ==  2 is 'true'<br>
	 */
	public static boolean lessOrEqual(double arg1, double arg2, String name, String description){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, description);
	}
	
	/**
	 * 1 <=   2 is 'true'<br>
	 * 2 <=   1 is 'false'<br>
	 * 2 ==  2 is 'true'<br>
	 */
	public static boolean lessOrEqual(float arg1, float arg2, String name, String description){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, description);
	}
	
	/**
	 * 1 <=   2 is 'true'<br>
	 * 2 <=   1 is 'false'<br>
	 * 2 ==  2 is 'true'<br>
	 */
	public static boolean lessOrEqual(short arg1, short arg2, String name, String description){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, description);
	}
	/**
	 * Comparable form with no javadoc of its own. It behaves like the other four-argument
	 * lessOrEqual overloads: both strings go through unchanged.
	 */
	public static boolean lessOrEqual(Comparable arg1, Comparable arg2, String name, String description){	
		// Argument order is kept: arg1 is the value expected to be less than or equal to arg2.
		return verifyHandler.lessOrEqual(arg1, arg2, name, description);
	}
	
	/**
     * See {@link #lessOrEqual(int, int, String, String)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param name
     * @return
     */
	public static boolean lessOrEqual(int arg1, int arg2, String name){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #lessOrEqual(long, long, String, String)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param name
     * @return
     */
	public static boolean lessOrEqual(long arg1, long arg2, String name){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #lessOrEqual(double, double, String, String)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param name
     * @return
     */
	public static boolean lessOrEqual(double arg1, double arg2, String name){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #lessOrEqual(float, float, String, String)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param name
     * @return
     */
	public static boolean lessOrEqual(float arg1, float arg2, String name){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #lessOrEqual(short, short, String, String)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param name
     * @return
     */
	public static boolean lessOrEqual(short arg1, short arg2, String name){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, "");
	}
	
	/**
     * See {@link #lessOrEqual(Comparable, Comparable, String, String)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param name
     * @return
     */
	public static boolean lessOrEqual(Comparable arg1, Comparable arg2, String name){	
		return verifyHandler.lessOrEqual(arg1, arg2, name, "");
	}
	
	
	/**
     * verify if arg1 is greater than arg2.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     * @param arg1
     * @param arg2
     * @return true for success and false for failure.
     */
	public static boolean greater(int arg1, int arg2, String verificationName, String verificationDescription){		
		// Strict comparison: for 2 and 2 this returns false, unlike greaterOrEqual.
		return verifyHandler.greater(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
     * verify if arg1 is greater than arg2.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     * @param arg1
     * @param arg2
     * @return true for success and false for failure.
     */
	public static boolean greater(long arg1, long arg2, String verificationName, String verificationDescription){		
		return verifyHandler.greater(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
     * verify if arg1 is greater than arg2.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     * @param arg1
     * @param arg2
     * @return true for success and false for failure.
     */
	public static boolean greater(double arg1, double arg2, String verificationName, String verificationDescription){		
		return verifyHandler.greater(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
     * verify if arg1 is greater than arg2.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     * @param arg1
     * @param arg2
     * @return true for success and false for failure.
     */
	public static boolean greater(float arg1, float arg2, String verificationName, String verificationDescription){		
		return verifyHandler.greater(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
     * verify if arg1 is greater than arg2.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     * @param arg1
     * @param arg2
     * @return true for success and false for failure.
     */
	public static boolean greater(short arg1, short arg2, String verificationName, String verificationDescription){		
		return verifyHandler.greater(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
     * verify if arg1 is greater than arg2.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     * @param arg1
     * @param arg2
     * @return true for success and false for failure.
     */
	public static boolean greater(Comparable arg1, Comparable arg2, String verificationName, String verificationDescription){		
		// Raw Comparable, so mismatched argument types compile. The handler decides their outcome.
		return verifyHandler.greater(arg1, arg2, verificationName, verificationDescription);
	}
	
	/**
     * See {@link #greater(int arg1, int arg2, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param verificationName
     * @return
     */
	public static boolean greater(int arg1, int arg2, String verificationName){		
		return verifyHandler.greater(arg1, arg2, verificationName, "");
	}
	
	/**
     * See {@link #greater(long arg1, long arg2, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param verificationName
     * @return
     */
	public static boolean greater(long arg1, long arg2, String verificationName){		
		return verifyHandler.greater(arg1, arg2, verificationName, "");
	}
	
	/**
     * See {@link #greater(double arg1, double arg2, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param verificationName
     * @return
     */
	public static boolean greater(double arg1, double arg2, String verificationName){		
		return verifyHandler.greater(arg1, arg2, verificationName, "");
	}
	
	/**
     * See {@link #greater(float arg1, float arg2, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param verificationName
     * @return
     */
	public static boolean greater(float arg1, float arg2, String verificationName){		
		return verifyHandler.greater(arg1, arg2, verificationName, "");
	}
	
	/**
     * See {@link #greater(short arg1, short arg2, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param verificationName
     * @return
     */
	public static boolean greater(short arg1, short arg2, String verificationName){		
		return verifyHandler.greater(arg1, arg2, verificationName, "");
	}
	
	/**
     * See {@link #greater(Comparable arg1, Comparable arg2, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     * @param arg1
     * @param arg2
     * @param verificationName
     * @return
     */
	public static boolean greater(Comparable arg1, Comparable arg2, String verificationName){		
		return verifyHandler.greater(arg1, arg2, verificationName, "");
	}
	
	/**
     * See {@link #greater(int arg1, int arg2, String verificationName)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean greater(int arg1, int arg2){		
		// "" is passed for both the name and the description, even though the javadoc mentions
		// only the name.
		return verifyHandler.greater(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #greater(long arg1, long arg2, String verificationName)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean greater(long arg1, long arg2){		
		return verifyHandler.greater(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #greater(double arg1, double arg2, String verificationName)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean greater(double arg1, double arg2){		
		return verifyHandler.greater(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #greater(float arg1, float arg2, String verificationName)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean greater(float arg1, float arg2){		
		return verifyHandler.greater(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #greater(short arg1, short arg2, String verificationName)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean greater(short arg1, short arg2){		
		return verifyHandler.greater(arg1, arg2, "", "");
	}
	
	/**
     * See {@link #greater(Comparable arg1, Comparable arg2, String verificationName)}<br>
     * Uses empty string as verification name.
     * @param arg1
     * @param arg2
     * @return
     */
	public static boolean greater(Comparable arg1, Comparable arg2){		
		// Raw Comparable with "" for both the name and the description.
		return verifyHandler.greater(arg1, arg2, "", "");
	}
	
	/**
	 * verify if expected is not equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the value that actual should differ from
	 * @param actual - the actual value
	 * @return
	 */
	public static boolean areNotEqual(int expected,int actual, String verificationName, String verificationDescription) {
		// There is no float overload of areNotEqual, so float arguments widen to the double form.
		return verifyHandler.areNotEqual(expected, actual, verificationName, verificationDescription);
	}
	/**
	 * verify if expected is not equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the value that actual should differ from
	 * @param actual - the actual value
	 * @return
	 */
	public static boolean areNotEqual(long expected,long actual, String verificationName, String verificationDescription) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, verificationDescription);
	}
	
	/**
	 * verify if expected iterable is not equal to actual iterable.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * 
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static boolean areNotEqual(Iterable expected,Iterable actual, String verificationName, String verificationDescription) {
		// Unlike areEqual for Iterable, this passes expected first and actual second.
		return verifyHandler.areNotEqual(expected, actual, verificationName, verificationDescription);
	}
	/**
	 * verify if expected is not equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the value that actual should differ from
	 * @param actual - the actual value
	 * @return
	 */
	public static boolean areNotEqual(double expected,double actual, String verificationName, String verificationDescription) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, verificationDescription);
	}
	/**
	 * verify if expected is not equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the value that actual should differ from
	 * @param actual - the actual value
	 * @return
	 */
	public static boolean areNotEqual(short expected,short actual, String verificationName, String verificationDescription) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, verificationDescription);
	}
	/**
	 * verify if expected is not equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the value that actual should differ from
	 * @param actual - the actual value
	 * @return
	 */
	public static boolean areNotEqual(Comparable expected,Comparable actual, String verificationName, String verificationDescription) {
		// Raw Comparable. Two Strings select the String overload instead, because String is the
		// more specific parameter type.
		return verifyHandler.areNotEqual(expected, actual, verificationName, verificationDescription);
	}
	/**
	 * See {@link #areNotEqual(int expected,int actual, String verificationName, String verificationDescription)}<br> 
     * Uses empty string as verification description.
	 * @param expected
	 * @param actual
	 * @param verificationName
	 * @return
	 */
	public static boolean areNotEqual(int expected,int actual, String verificationName) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, "");
	}
	/**
	 * See {@link #areNotEqual(long expected,long actual, String verificationName, String verificationDescription)} <br>
     * Uses empty string as verification description.
	 * @param expected
	 * @param actual
	 * @param verificationName
	 * @return
	 */
	public static boolean areNotEqual(long expected,long actual, String verificationName) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, "");
	}
	/**
	 * See {@link #areNotEqual(double expected, double actual, String verificationName, String verificationDescription)} <br>
     * Uses empty string as verification description.
	 * @param expected
	 * @param actual
	 * @param verificationName
	 * @return
	 */
	public static boolean areNotEqual(double expected,double actual, String verificationName) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, "");
	}
	/**
	 * See {@link #areNotEqual(short expected, short actual, String verificationName, String verificationDescription)} <br>
     * Uses empty string as verification description.
	 * @param expected
	 * @param actual
	 * @param verificationName
	 * @return
	 */
	public static boolean areNotEqual(short expected,short actual, String verificationName) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, "");
	}
	/**
	 * See {@link #areNotEqual(Comparable expected, Comparable actual, String verificationName, String verificationDescription)} <br>
     * Uses empty string as verification description.
	 * @param expected
	 * @param actual
	 * @param verificationName
	 * @return
	 */
	public static boolean areNotEqual(Comparable expected,Comparable actual, String verificationName) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, "");
	}
	
	/**
	 * See {@link #areNotEqual(int expected,int actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static boolean areNotEqual(int expected,int actual) {
		return verifyHandler.areNotEqual(expected, actual, "", "");
	}
	/**
	 * See {@link #areNotEqual(long expected,long actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static boolean areNotEqual(long expected,long actual) {
		return verifyHandler.areNotEqual(expected, actual, "", "");
	}
	/**
	 * See {@link #areNotEqual(double expected,double actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static boolean areNotEqual(double expected,double actual) {
		return verifyHandler.areNotEqual(expected, actual, "", "");
	}
	/**
	 * See {@link #areNotEqual(short expected,short actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static boolean areNotEqual(short expected,short actual) {
		return verifyHandler.areNotEqual(expected, actual, "", "");
	}
	/**
	 * See {@link #areNotEqual(Comparable expected,Comparable actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static boolean areNotEqual(Comparable expected,Comparable actual) {
		// Raw Comparable with "" for both the name and the description.
		return verifyHandler.areNotEqual(expected, actual, "", "");
	}
	
	/**
	 * verify if a String is not equal to another String.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the String that actual should differ from
	 * @param actual - the actual String
	 * @return
	 */
	public static boolean areNotEqual(String expected, String actual, String verificationName, String verificationDescription) {
		// This String overload is chosen over the Comparable one for String arguments, because
		// String is more specific.
		return verifyHandler.areNotEqual(expected, actual, verificationName, verificationDescription);
	}
	
	/**
	 * verify if a String is not equal to another String. Uses empty string as verification description.
     * Parameter verificationName is used to identify the verification in the run results.
	 * @param expected - the String that actual should differ from
	 * @param actual - the actual String
	 * @param verificationName - identify the verification in the run results
	 * @return
	 */
	public static boolean areNotEqual(String expected, String actual, String verificationName) {
		return verifyHandler.areNotEqual(expected, actual, verificationName, "");
	}
	
	/**
	 * verify if a String is not equal to another String. Use empty string as verification description and name.
	 * @param expected - the String that actual should differ from
	 * @param actual - the actual String
	 * @return
	 */
	public static boolean areNotEqual(String expected, String actual) {
		return verifyHandler.areNotEqual(expected, actual, "", "");
	}
	
	/**
	 * verify if a String is not equal to another String in a case-insensitive manner.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the String that actual should differ from
	 * @param actual - the actual String
	 * @return
	 */
	public static boolean areNotEqualIgnoringCase(String expected, String actual, String verificationName, String verificationDescription) {
		// Expected and actual keep the caller's order. The case-insensitive rule itself is applied
		// by the handler.
		return verifyHandler.areNotEqualIgnoringCase(expected, actual, verificationName, verificationDescription);
	}
	/**
	 * verify if a String is not equal to another String in a case-insensitive manner. Uses empty string as verification description.
     * Parameter verificationName is used to identify the verification in the run results.
	 * @param expected - the String that actual should differ from
	 * @param actual - the actual String
	 * @param verificationName - identify the verification in the run results
	 * @return
	 */
	public static boolean areNotEqualIgnoringCase(String expected, String actual, String verificationName) {
		return verifyHandler.areNotEqualIgnoringCase(expected, actual, verificationName, "");
	}
	/**
	 * verify if a String is not equal to another String in a case-insensitive manner. Use empty string as verification description and name.
	 * @param expected - the String that actual should differ from
	 * @param actual - the actual String
	 * @return
	 */
	public static boolean areNotEqualIgnoringCase(String expected, String actual) {
		return verifyHandler.areNotEqualIgnoringCase(expected, actual, "", "");
	}
	/**
	 * verify if actual iterable contains expected value.  
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param actual
	 * @param expected
	 * @return
	 */
	public static boolean contains(Iterable actual, Object expected, String verificationName, String verificationDescription) {
		// The collection comes first and the sought value second, and they are passed to the
		// handler in that order.
		return verifyHandler.contains(actual, expected, verificationName, verificationDescription);
	}
	/**
	 * verify if actual iterable contains expected value.
     * Parameter verificationName is used to identify the verification in the run results, while verificationDescription is an empty string.
	 * @param actual
	 * @param expected
	 * @param verificationName
	 * @return
	 */
	public static boolean contains(Iterable actual, Object expected, String verificationName) {
		return verifyHandler.contains(actual, expected, verificationName, "");
	}
	/**
	 * verify if actual iterable contains expected value. Both verification name and description are empty strings.
	 * @param actual
	 * @param expected
	 * @return
	 */
	public static boolean contains(Iterable actual,Object expected) {
		// The expected value is typed Object, so a primitive argument is boxed before the call.
		return verifyHandler.contains(actual, expected, "", "");
	}
	
	/**
	 * Verifies if expected is equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected
	 * @param actual
	 * @param verificationName
	 * @param verificationDescription
	 * @return
	 */
	public static boolean areEqual(Iterable expected, Iterable actual, String verificationName, String verificationDescription) {
		// The arguments go to the handler in swapped order, actual first and then expected, unlike
		// the scalar and String overloads of areEqual. Any handler that reports the two sides by
		// position must account for this.
		return verifyHandler.areEqual(actual, expected, verificationName, verificationDescription);
	}
	
	/**
	 * Verifies if expected is equal to actual.
     * Parameter verificationName is used to identify the verification in the run results, while verificationDescription is an empty string.
	 * @param expected
	 * @param actual
	 * @param verificationName
	 * @return
	 */
	public static boolean areEqual(Iterable expected, Iterable actual, String verificationName) {
		// Same swapped order as the four-argument Iterable overload: actual is passed first,
		// expected second.
		return verifyHandler.areEqual(actual, expected, verificationName, "");
	}
	
	/**
	 * Verifies if expected is equal to actual.
	 * Both verification name and description are empty strings. 
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static boolean areEqual(Iterable expected, Iterable actual) {
		// Same swapped order as the other Iterable overloads: actual first, then expected, with
		// empty name and description.
		return verifyHandler.areEqual(actual, expected, "", "");		
	}
	
	/**
     * Verifies if expected is equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     */
    public static boolean areEqual(int expected, int actual, String verificationName, String verificationDescription) {
        // byte and char arguments widen to this int form. A float pair has no four-argument
        // areEqual of its own, so it widens to the double overload.
        return verifyHandler.areEqual(expected, actual, verificationName, verificationDescription);
    }
    
    /**
     * Verifies if expected is equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     */
    public static boolean areEqual(long expected, long actual, String verificationName, String verificationDescription) {
        return verifyHandler.areEqual(expected, actual, verificationName, verificationDescription);
    }
    
    /**
     * Verifies if expected is equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     */
    public static boolean areEqual(double expected, double actual, String verificationName, String verificationDescription) {
        // Two floats reach this overload by widening, because there is no four-argument float
        // form. The handler therefore compares the widened double values.
        return verifyHandler.areEqual(expected, actual, verificationName, verificationDescription);
    }
    
    /**
     * Verifies if expected is equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     */
    public static boolean areEqual(short expected, short actual, String verificationName, String verificationDescription) {
        return verifyHandler.areEqual(expected, actual, verificationName, verificationDescription);
    }
    /**
     * Verifies if expected is equal to actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
     */
    public static boolean areEqual(Comparable expected, Comparable actual, String verificationName, String verificationDescription) {
        // Raw Comparable. String arguments select the String overload instead.
        return verifyHandler.areEqual(expected, actual, verificationName, verificationDescription);
    }
    
    /**
     * See {@link #areEqual(int expected, int actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     */
    public static boolean areEqual(int expected, int actual, String verificationName) {
        return verifyHandler.areEqual(expected, actual, verificationName, "");
    }
    /**
     * See {@link #areEqual(long expected, long actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     */
    public static boolean areEqual(long expected, long actual, String verificationName) {
        return verifyHandler.areEqual(expected, actual, verificationName, "");
    }
    /**
     * Verifies if expected is equal to actual.<br>
     * Uses empty string as verification description.
     */
    public static boolean areEqual(float expected, float actual, String verificationName) {
        // This is the only float-specific areEqual. Float pairs without a name, or with a name and
        // a description, widen to the double overloads instead.
        return verifyHandler.areEqual(expected, actual, verificationName, "");
    }
    /**
     * See {@link #areEqual(double expected, double actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     */
    public static boolean areEqual(double expected, double actual, String verificationName) {
        return verifyHandler.areEqual(expected, actual, verificationName, "");
    }
    /**
     * See {@link #areEqual(short expected, short actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     */
    public static boolean areEqual(short expected, short actual, String verificationName) {
        return verifyHandler.areEqual(expected, actual, verificationName, "");
    }
    
    /**
     * See {@link #areEqual(Comparable expected, Comparable actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification description.
     */
    public static boolean areEqual(Comparable expected, Comparable actual, String verificationName) {
        return verifyHandler.areEqual(expected, actual, verificationName, "");
    }
    
    /**
     * See {@link #areEqual(int expected, int actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
     */
    public static boolean areEqual(int expected, int actual) {
        return verifyHandler.areEqual(expected, actual, "", "");
    }
    
    /**
     * See {@link #areEqual(long expected, long actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
     */
    public static boolean areEqual(long expected, long actual) {
        return verifyHandler.areEqual(expected, actual, "", "");
    }
    /**
     * See {@link #areEqual(double expected, double actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
     */
    public static boolean areEqual(double expected, double actual) {
        // Two floats with no name also resolve here through widening to double.
        return verifyHandler.areEqual(expected, actual, "", "");
    }
    /**
     * See {@link #areEqual(short expected, short actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
     */
    public static boolean areEqual(short expected, short actual) {
        return verifyHandler.areEqual(expected, actual, "", "");
    }
    
    /**
     * See {@link #areEqual(Comparable expected, Comparable actual, String verificationName, String verificationDescription)}<br>
     * Uses empty string as verification name and description.
     */
    public static boolean areEqual(Comparable expected, Comparable actual) {
        return verifyHandler.areEqual(expected, actual, "", "");
    }
	
	/**
	 * verify if a string is equal to another string.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected - the expected string
	 * @param actual - the actual string
	 * @return
	 */
	public static boolean areEqual(String expected, String actual, String verificationName, String verificationDescription) {
		// This is chosen over the Comparable overload for String arguments, because String is the
		// more specific parameter type.
		return verifyHandler.areEqual(expected, actual, verificationName, verificationDescription);
	}
	
	/**
	 * verify if a string is equal to another string. Uses empty string as verification description.
     * Parameter verificationName is used to identify the verification in the run results.
	 * @param expected - the expected string
	 * @param actual - the actual string
	 * @param verificationName - identify the verification in the run results
	 * @return
	 */
	public static boolean areEqual(String expected, String actual, String verificationName) {
		return verifyHandler.areEqual(expected, actual, verificationName, "");
	}
	
	/**
	 * verify if expected string is equal to actual string. Use empty string as verification description and name.
	 * @param expected - the expected string
	 * @param actual - the actual string
	 * @return
	 */
	public static boolean areEqual(String expected, String actual) {
		return verifyHandler.areEqual(expected, actual, "", "");
	}	
		
	
	/**
	 * verify if expected string is equal to actual string in a case-insensitive manner.  
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param expected
	 * @param actual
	 * @return
	 */	
	public static boolean areEqualIgnoringCase(String expected, String actual, String verificationName, String verificationDescription) {
		// Expected and actual keep the caller's order. How case is folded is up to the handler.
		return verifyHandler.areEqualIgnoringCase(expected, actual, verificationName, verificationDescription);
	}
	

	/**
	 * verify if expected string is equal to actual string in a case-insensitive manner. Uses empty string as verification description.
	 * @param expected - the expected string
	 * @param actual - the actual string
	 * @param verificationName - identify the verification in the run results
	 * @return
	 */
	public static boolean areEqualIgnoringCase(String expected, String actual, String verificationName) {
		return verifyHandler.areEqualIgnoringCase(expected, actual, verificationName, "");
	}
	
	/**
	 * verify if expected string is equal to actual string in a case-insensitive manner. Use empty string as verification description and name.
	 * @param expected - the expected string
	 * @param actual - the actual string
	 * @return
	 */
	public static boolean areEqualIgnoringCase(String expected, String actual) {
		return verifyHandler.areEqualIgnoringCase(expected, actual, "", "");
	}
	

	/**
	 * Verify if a regular expression produces a match within the given string.
     * Both verification name and description are empty strings.
	 * @param actual - the string being matched
	 * @param regexPattern - the regular expressions pattern
	 * @return
	 */
	public static boolean isMatch(String actual,String regexPattern){
		// The handler takes the pattern first and the subject string second, the reverse of this
		// method's own parameter order. Keep this order if the parameters are reordered.
		return verifyHandler.isMatch(regexPattern, actual, "", "");
	}
	
	/**
	 * Verify if a regular expression produces a match within the given string.
     * Parameter verificationName is used to identify the verification in the run results, while verificationDescription is an empty string.
	 * @param actual - the string being matched
	 * @param regexPattern - the regular expressions pattern
	 * @param verificationName - identify the verification in the run results
	 * @return
	 */
	public static boolean isMatch(String actual,String regexPattern, String verificationName){
		// Pattern first, subject second, as in the two-argument overload.
		return verifyHandler.isMatch(regexPattern, actual, verificationName, "");
	}
	
	/**
	 * Verify if a regular expression produces a match within the given string.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param actual - the string being matched
	 * @param regexPattern - the regular expressions pattern
	 * @param verificationName - identify the verification in the run results
	 * @param verificationDescription - identify the verification in the run results
	 * @return
	 */
	public static boolean isMatch(String actual,String regexPattern, String verificationName, String verificationDescription){
		// Pattern first, subject second, as in the other isMatch overloads.
		return verifyHandler.isMatch(regexPattern, actual, verificationName, verificationDescription);
	}
	
	
	/**
	 * Verify string containment between expected and actual.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 */
	public static boolean contains(String expected, String actual, String verificationName, String verificationDescription){
		// Unlike isMatch and the Iterable contains, the arguments keep the caller's order here:
		// expected first, then actual.
		return verifyHandler.contains(expected, actual, verificationName, verificationDescription);
	}
	
	/**
	 * Verify string containment between expected and actual. Use empty string as verification description.
	 */
	public static boolean contains(String expected, String actual, String verificationName){
		return verifyHandler.contains(expected, actual, verificationName, "");
	}
	
	/**
	 * Verify string containment between expected and actual. Use empty string as verification description and name.
	 */
	public static boolean contains(String expected, String actual){
		return verifyHandler.contains(expected, actual, "", "");
	}
	
	/**
	 * Verify if actual string starts with expected string. 
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.	 
	 */
	public static boolean startsWith(String expected, String actual, String verificationName, String verificationDescription){
		// The prefix is the first argument and the checked string the second, and both go to the
		// handler in that order.
		return verifyHandler.startsWith(expected, actual, verificationName, verificationDescription);
	}
	
	/**
	 * Verify if actual string starts with expected string. Use empty string as verification description and name.	 
	 * @return
	 */
	public static boolean startsWith(String expected, String actual){
		return verifyHandler.startsWith(expected, actual, "", "");
	}
	
	/**
	 * Verify if actual string starts with expected string. Use empty string as verification description.
	 *
	 */
	public static boolean startsWith(String expected, String actual, String verificationName){
		return verifyHandler.startsWith(expected, actual, verificationName, "");
	}
	
	/**
	 * Verify if actual string ends with expected string. 
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.	 
	 */
	public static boolean endsWith(String expected, String actual, String verificationName, String verificationDescription){
		// The suffix is the first argument and the checked string the second, and both go to the
		// handler in that order.
		return verifyHandler.endsWith(expected, actual, verificationName, verificationDescription);
	}
	
	/**
	 * Verify if actual string ends with expected string. Use empty string as verification description and name.	  
	 */
	public static boolean endsWith(String expected, String actual){
		return verifyHandler.endsWith(expected, actual, "", "");
	}
	
	/**
	 * Verify if actual string ends with expected string. Use empty string as verification description.
	 */
	public static boolean endsWith(String expected, String actual, String verificationName){
		return verifyHandler.endsWith(expected, actual, verificationName, "");
	}
	
	/**
     * Verify if condition is true.
     * Parameters verificationKey and verificationDescription are used to identify the verification in the run results.
     */
    public static boolean isTrue(boolean condition, String verificationKey, String verificationDescription) {
        // The second argument is called verificationKey here, but it fills the same name slot as
        // verificationName in the other methods.
        return verifyHandler.isTrue(condition, verificationKey, verificationDescription);
    }
    
	/**
     * Verify if condition is true. Use empty string as verification description.<br>
     * Parameter verificationKey is used to identify the verification in the run results
     */
    public static boolean isTrue(boolean condition, String verificationKey) {
        return verifyHandler.isTrue(condition, verificationKey, "");
    }
    
    /**
     * Verify if condition is true. Use empty string as verification description and name.<br>
     */
    public static boolean isTrue(boolean condition) {
        // Both the key and the description are "", so the result entry carries no caller text.
        return verifyHandler.isTrue(condition, "", "");
    }
    
    /**
     * Verify if condition is false.
     * Parameters verificationKey and verificationDescription are used to identify the verification in the run results.
     */
    public static boolean isFalse(boolean condition, String verificationKey, String verificationDescription) {
        // Same key slot as in isTrue. Only the expected truth value differs.
        return verifyHandler.isFalse(condition, verificationKey, verificationDescription);
    }
    
	/**
     * Verify if condition is false. Use empty string as verification description.<br>
     * Parameter verificationKey is used to identify the verification in the run results
     */
    public static boolean isFalse(boolean condition, String verificationKey) {
        return verifyHandler.isFalse(condition, verificationKey, "");
    }
    
    /**
     * Verify if condition is false. Use empty string as verification description and name.<br>
     */
    public static boolean isFalse(boolean condition) {
        return verifyHandler.isFalse(condition, "", "");
    }

    /**
	 * Verify if string is null or empty.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 */
	public static boolean isNullOrEmpty(String aString, String verificationName, String verificationDescription){
		// Null and "" are both meant to pass this check. The test itself is done by the handler,
		// which receives the null reference as is.
		return verifyHandler.isNullOrEmpty(aString, verificationName, verificationDescription);
	}

	/**
	 * Verify if string is null or empty. Use empty string as verification description.
	 *
	 */
	public static boolean isNullOrEmpty(String aString, String verificationName){
		return verifyHandler.isNullOrEmpty(aString, verificationName, "");
	}
	

	/**
	 * Verify if string is null or empty. Use empty string as verification name and description.
	 */
	public static boolean isNullOrEmpty(String aString){
		return verifyHandler.isNullOrEmpty(aString, "", "");
	}
	

	/**
	 * Verify if string is not null or empty.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 */
	
	public static boolean isNotNullOrEmpty(String aString, String verificationName, String verificationDescription){
		// This is the inverse of isNullOrEmpty: the verification is meant to pass only for a
		// non-null, non-empty string.
		return verifyHandler.isNotNullOrEmpty(aString, verificationName, verificationDescription);
	}
	
	/**
	 * Verify if string is not null or empty. Use empty string as verification description.
	 */
	
	public static boolean isNotNullOrEmpty(String aString, String verificationName){
		return verifyHandler.isNotNullOrEmpty(aString, verificationName, "");
	}
	
	/**
	 * Verify if string is not null or empty. Use empty string as verification name and description.
	 */
	public static boolean isNotNullOrEmpty(String aString){
		return verifyHandler.isNotNullOrEmpty(aString, "", "");
	}
	
	/**
	 * Verify if collection is null or empty.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.
	 * @param collection
	 * @param verificationName
	 * @param verificationDescription
	 * @return
	 */
	public static boolean isNullOrEmpty(Iterable collection, String verificationName, String verificationDescription){
		// The Iterable overload is separate from the String one, so a String argument never
		// reaches it. The emptiness test is left to the handler.
		return verifyHandler.isNullOrEmpty(collection, verificationName, verificationDescription);
	}
	
	/**
	 * Verify if collection is null or empty. Use empty string as verification description.
	 * @param collection
	 * @param verificationName
	 * @return
	 */
	public static boolean isNullOrEmpty(Iterable collection, String verificationName){
		return verifyHandler.isNullOrEmpty(collection, verificationName, "");
	}
	
	/**
	 * Verify if collection is null or empty. Use empty string as verification description and verificationName.
	 * @param collection
	 * @return
	 */
	public static boolean isNullOrEmpty(Iterable collection){
		return verifyHandler.isNullOrEmpty(collection, "", "");
	}

	/**
	 * Verify if collection is not null or empty.
     * Parameters verificationName and verificationDescription are used to identify the verification in the run results.  
	 */
	public static boolean isNotNullOrEmpty(Iterable collection, String verificationName, String verificationDescription){
		// This is the inverse of the Iterable isNullOrEmpty: the verification is meant to pass
		// only for a non-null Iterable with at least one element.
		return verifyHandler.isNotNullOrEmpty(collection, verificationName, verificationDescription);
	}
	
	/**
	 * Verify if collection is not null or empty. Use empty string as verification description.<br>  
	 */
	public static boolean isNotNullOrEmpty(Iterable collection, String verificationName){
		return verifyHandler.isNotNullOrEmpty(collection, verificationName, "");
	}

	/**
	 * Verify if collection is not null or empty. Use empty string as verification description and name.
	 */
	public static boolean isNotNullOrEmpty(Iterable collection){
		return verifyHandler.isNotNullOrEmpty(collection, "", "");
	}
	

}
