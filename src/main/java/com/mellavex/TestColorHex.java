/*
 * Checks ColorHex.str2colorRGB, which turns a '#'-prefixed hex string into an int colour, always
 * called here with 0x00 as the second argument. testStr2 covers one to six hex digits in lower,
 * upper and mixed case, a bare '#', and the word transparent; testTime only prints the elapsed
 * time and asserts nothing.
 */
package com.mellavex;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.StrFunc;

import junit.framework.TestCase;

public class TestColorHex extends TestCase{

	public void testStr2() {
		assertEquals(ColorHex.str2colorRGB("#000001",0x00),1);
		assertEquals(ColorHex.str2colorRGB("#000010",0x00),16);
		assertEquals(ColorHex.str2colorRGB("#000100",0x00),256);
		assertEquals(ColorHex.str2colorRGB("#001000",0x00),4096);
		assertEquals(ColorHex.str2colorRGB("#010000",0x00),65536);
		assertEquals(ColorHex.str2colorRGB("#100000",0x00),1048576);
		assertEquals(ColorHex.str2colorRGB("#123456",0x00),1193046);
		// Shorter strings are read as plain hex rather than expanded: '#12345' is 0x12345 = 74565
		// and '#123' is 0x123 = 291.
		assertEquals(ColorHex.str2colorRGB("#12345",0x00),74565);
		assertEquals(ColorHex.str2colorRGB("#1234",0x00),4660);
		assertEquals(ColorHex.str2colorRGB("#123",0x00),291);
		assertEquals(ColorHex.str2colorRGB("#12",0x00),18);
		assertEquals(ColorHex.str2colorRGB("#1",0x00),1);
		// A '#' with no digits yields 0.
		assertEquals(ColorHex.str2colorRGB("#",0x00),0);
		
		assertEquals(ColorHex.str2colorRGB("#ffffff",0x00),16777215);
		assertEquals(ColorHex.str2colorRGB("#000000",0x00),0);
		assertEquals(ColorHex.str2colorRGB("#abcdef",0x00),11259375);
		assertEquals(ColorHex.str2colorRGB("#123def",0x00),1195503);
		assertEquals(ColorHex.str2colorRGB("#12ef",0x00),4847);
		assertEquals(ColorHex.str2colorRGB("#1ef",0x00),495);
		assertEquals(ColorHex.str2colorRGB("#ef",0x00),239);
		
		// Upper-case letters give the same values as the lower-case block above, e.g. '#abcdeF' is
		// 0xabcdef = 11259375.
		assertEquals(ColorHex.str2colorRGB("#Ffffff",0x00),16777215);
		assertEquals(ColorHex.str2colorRGB("#000000",0x00),0);
		assertEquals(ColorHex.str2colorRGB("#abcdeF",0x00),11259375);
		assertEquals(ColorHex.str2colorRGB("#123Def",0x00),1195503);
		assertEquals(ColorHex.str2colorRGB("#12Ef",0x00),4847);
		assertEquals(ColorHex.str2colorRGB("#1eF",0x00),495);
		assertEquals(ColorHex.str2colorRGB("#EF",0x00),239);
		
		// transparent, in any letter case, maps to 0x1fffffff, which is above 0xffffff and so
		// differs from every six-digit colour.
		assertEquals(ColorHex.str2colorRGB("transparent",0x00),0x1fffffff);
		assertEquals(ColorHex.str2colorRGB("tranSparent",0x00),0x1fffffff);
	}
	
	public void testTime(){
		String[] ss = "#Ffffff,#abcdeF,#ef,transparent".split(",");
		 
		long t = System.currentTimeMillis();
		for(int j= 0; j < ss.length;j++){
			String s = ss[j];
			// Four strings at 100000 calls each is 400000 calls, all measured as one total.
			for(int i =0; i < 100000; i++){
				ColorHex.str2colorRGB(s,0x00);
			}
		}
		t = System.currentTimeMillis() - t;
		System.out.println("str2colorRGB不同颜色10万次耗时"+StrFunc.formatTime(t));
	}

}
