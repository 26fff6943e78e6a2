/*
 * Builds a string by XOR-masking a fixed list of integers with a constant seed and turning each
 * result into bytes.
 */
package com.solvalix.ninja.data;

import java.util.ArrayList;
import java.util.List;

public class keyGenerator {
	static String generateKey(){
		List<Integer> l = new ArrayList<Integer>();
		l.add(0x00000000);
		l.add(0x00000000);
		l.add(0x00000000);
		l.add(0x00000000);
		l.add(0x00000000);
		l.add(0x00000000);
		l.add(0x00000000);
		l.add(0x00000000);
		return toString(l);
	}
	
	/**
	 * Each int gives four bytes, low byte first, so eight ints make 32 bytes; the String is built
	 * with the platform default charset.
	 */
	private static String toString(List<Integer> l){
		byte[] bytes=new byte[l.size()*4];
		int k=0;
		int seed=0x209c1f7a;
		for(int i:l){
			int t=i^seed;
			for(int j=0;j<4;j++){
				byte b=(byte)(t&0x000000ff);
				t=t>>8;
				bytes[k]=b;
				k++;
			}
		}
		return new String(bytes);
	}
}
