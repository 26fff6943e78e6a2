package com.solvalix.ninja.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Decoder {

	public static String getPublicKey(){
		List<Integer> encoded = new ArrayList<Integer>();
		// Placeholder for the XOR-encoded key words.
		encoded.add(0);
		
		return decode(encoded, keyGenerator.generateKey());
	}
	
	// XORs each word with the repeating key and unpacks it little-endian into bytes.
	private static String decode(List<Integer> encoded, String key){
		List<Integer> encodedKey = toIntList(key);
		Iterator<Integer> iter = encodedKey.iterator();
		
		int input,key_int;
		// Every word gives four bytes, so any zero padding stays in the result.
		byte[] bytes = new byte[encoded.size() * 4];
		int count = 0;
		// Key words repeat when the key is shorter than the input.
		for(Integer e: encoded){
			if(iter.hasNext()){
				key_int = iter.next();
			}
			else{
				iter = encodedKey.iterator();
				key_int = iter.next();
			}
			
			input = e ^ key_int;
			
			byte b;
			for(int i = 0; i < 4; i++){
				b = (byte)(input & 255);
				input = input >> 8;
				bytes[count] = b;
				count++;
			}
		}
		// Uses the platform default charset.
		return new String(bytes);
	}
	

	// Packs the string's bytes into little-endian ints, four bytes per word.
	private static List<Integer> toIntList(String str){
		List<Integer> encoded = new ArrayList<Integer>();
		byte[] bytes = str.getBytes();
	
		int size = bytes.length;
		// Rounds up so a partial last word is kept: 5 bytes give 2 words, with the top three bytes
		// of the second left zero.
		int[] int_str = new int[(size+3)/4];
		
		int count = 0;
		for(int i = 0; i < size; i += 4 ){
			int_str[count] = 0;
			for(int j = 3; j >= 0; j--){
				int_str[count] = (int_str[count] << 8); 
				if(j + i < size)
					int_str[count] += bytes[i + j];
			}
			encoded.add(int_str[count]);
			count++;
		}
		return encoded;
	}
	
}
