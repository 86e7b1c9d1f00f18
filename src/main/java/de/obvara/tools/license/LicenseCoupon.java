/*
 * Declares the license coupon type, which holds no fields or methods.
 */
package de.obvara.tools.license;

public class LicenseCoupon {

}
