/*
 * Declares an empty class with no fields or methods.
 */
package com.jalvetec.member.member;

public class Code {

}
